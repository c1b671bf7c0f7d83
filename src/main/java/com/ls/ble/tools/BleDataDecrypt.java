/*
 * Wraps a Context given at construction; its private helper returns the instance field when it is
 * set, and otherwise a newly constructed object.
 */
package com.ls.ble.tools;

import android.content.Context;

public class BleDataDecrypt {

    private Context context;
    private BleDataDecrypt instance;

    public BleDataDecrypt(Context context)
    {
        this.context = context;
    }

    private BleDataDecrypt getInstance(Context context)
    {
        if (instance == null)
        {
           return new BleDataDecrypt(context);
        }else
        {
            return instance;
        }
    }

    private void aesDecInit()
    {

    }
}
