/*
 * Runs one session of the device store under Robolectric. Three rows are bound with status 2, and
 * one is marked connected. Deleting the connected row is refused. The mark is cleared, another row
 * is deleted and the rest is printed. DeviceTable writes the rows, BleDeviceTools lists and
 * deletes them, and both go through the "system" store closed at the end.
 */
package com.ls.ble;

import android.content.Context;

import com.ls.ble.constant.DeviceParam;
import com.ls.ble.constant.SimpleDevice;
import com.ls.ble.db.DbOpenHelper;
import com.ls.ble.db.DeviceTable;
import com.ls.ble.tools.BleDeviceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The example: an app that binds devices, connects one, lists, deletes and prints what comes back.
 * Run it with: mvn -q test -Dtest=BleDeviceExample (Robolectric stands in for the device).
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceExample {

    /**
     * Builds a row as freshly bound with status 2, so only an explicit updateDeviceConnectStatue
     * call makes a device connected.
     */
    private static SimpleDevice device(String code, String name, String address) {
        SimpleDevice device = new SimpleDevice();
        device.setCode(code);
        device.setName(name);
        device.setAddress(address);
        device.setStatue(2);
        return device;
    }

    private static void print(String title, List<SimpleDevice> devices) {
        System.out.println(title);
        for (SimpleDevice d : devices) {
            System.out.println("  " + d.getCode() + " " + d.getName() + " " + d.getAddress() + " status " + d.getStatue());
        }
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceTable table = DeviceTable.getInstance(context);
        BleDeviceTools tools = BleDeviceTools.getInstance(context);

        table.insertDevices(Arrays.asList(
                device(DeviceParam.Device_One_Code, DeviceParam.Device_One_Name, "C4:7F:51:00:00:01"),
                device(DeviceParam.Device_Two_Code, DeviceParam.Device_Two_Name, "C4:7F:51:00:00:02"),
                device(DeviceParam.Device_Three_Code, DeviceParam.Device_Three_Name, "C4:7F:51:00:00:03")));

        // Marks the stored C4:7F:51:00:00:02 row with status 3; after this, selectConnectDevice
        // for Device_Two_Code returns that row.
        SimpleDevice ruler = device(DeviceParam.Device_Two_Code, DeviceParam.Device_Two_Name, "C4:7F:51:00:00:02");
        ruler.setStatue(3);
        table.updateDeviceConnectStatue(ruler);

        print("All bound devices:", tools.selectAllBindDeviceWithCode(context));
        print("Bound devices of " + DeviceParam.Device_Two_Code + ":",
                tools.selectBindDeviceWithCode(context, DeviceParam.Device_Two_Code));

        // Non-null only because of the update above; without a status-3 row of the code this
        // returns null and getName would throw.
        SimpleDevice connected = table.selectConnectDevice(DeviceParam.Device_Two_Code);
        System.out.println("Connected: " + connected.getName() + " " + connected.getAddress());

        // The row has status 3, so the call returns false, shows a toast and keeps all three rows.
        boolean deleted = tools.deleteBindDevice(context, connected);
        System.out.println("Delete the connected one: " + deleted + " (toast: " + ShadowToast.getTextOfLatestToast() + ")");

        table.clearDeviceConnectStatue();
        // get(0) relies on the Device_Three_Code row bound at the start; an unbound code gives an
        // empty list and this would throw.
        SimpleDevice level = tools.selectBindDeviceWithCode(context, DeviceParam.Device_Three_Code).get(0);
        // After clearing, no row of the code has status 3, so this prints null.
        System.out.println("After clearing, connected " + DeviceParam.Device_Two_Code + ": "
                + table.selectConnectDevice(DeviceParam.Device_Two_Code));
        System.out.println("Delete " + level.getName() + ": " + tools.deleteBindDevice(context, level));
        print("Left:", tools.selectAllBindDeviceWithCode(context));

        // Closes the "system" database that both the table and the tools wrote through.
        DbOpenHelper.getCurrentUserInstance(context, "system").closeDB();
    }
}
