/*
 * Thin facade over the DeviceTable singleton for listing and deleting stored device records,
 * itself kept as a lazily created singleton that holds the first Context passed in. Each method
 * uses the Context argument it receives rather than the stored one.
 */
package com.ls.ble.tools;

import android.content.Context;
import android.widget.Toast;

import com.ls.ble.constant.SimpleDevice;
import com.ls.ble.db.DeviceTable;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceTools {

    private static BleDeviceTools instance;
    private Context context;

    public BleDeviceTools(Context context)
    {
        this.context = context;
    }


    public static BleDeviceTools getInstance(Context context)
    {
        if (instance == null)
        {
            instance  = new BleDeviceTools(context);
        }
        return  instance;
    }


    /*
      查询绑定的设备记录
     */
    public List<SimpleDevice> selectBindDeviceWithCode(Context context, String device_code)
    {
        List<SimpleDevice> temp_data = new ArrayList<>();
        // The list built on the line above is replaced by the one selectDevices returns.
        temp_data = DeviceTable.getInstance(context).selectDevices(device_code);
        return temp_data;
    }

    /*
     查询绑定的设备记录
*/
    public List<SimpleDevice> selectAllBindDeviceWithCode(Context context)
    {
            List<SimpleDevice> temp_data = new ArrayList<>();
            temp_data = DeviceTable.getInstance(context).selectDevices();
            return temp_data;
    }

    /*
    删除本地的蓝牙数据

     */
    public boolean deleteBindDevice(Context context, SimpleDevice currentDevice)
    {
        boolean tag = false;
        // Status 3 blocks deletion: a short toast is shown and false returned. Any other status
        // removes every row with the device's address and returns true.
        if (currentDevice.getStatue() == 3)
        {
            Toast.makeText(context,"不能删除当前连接的设备",Toast.LENGTH_SHORT).show();
        }else
        {
            DeviceTable.getInstance(context).deleteDevice(currentDevice.getAddress());
            tag = true;
        }
        return tag;
    }



}
