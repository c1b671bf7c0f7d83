/*
 * Pins the device store's behaviour under Robolectric: how insertDevice treats a known or repeated
 * address, how list queries filter by code, how a connection is marked, found and cleared, why
 * deleting the connected device is refused, and how DbOpenHelper names and reopens a per-user
 * file. Rows are built through bindThree or raw inserts and read back as
 * "code|name|address|status" strings, so content and order are both compared. closeStore closes
 * the "system" helper after each test; that is the store DeviceTable and BleDeviceTools use.
 */
package com.ls.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ls.ble.constant.DeviceParam;
import com.ls.ble.constant.SimpleDevice;
import com.ls.ble.db.DbOpenHelper;
import com.ls.ble.db.DeviceTable;
import com.ls.ble.tools.BleDeviceTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeStore() {
        DbOpenHelper.getCurrentUserInstance(context, "system").closeDB();
    }

    private static SimpleDevice device(String code, String name, String address, int statue) {
        SimpleDevice device = new SimpleDevice();
        device.setCode(code);
        device.setName(name);
        device.setAddress(address);
        device.setStatue(statue);
        return device;
    }

    /**
     * Keeps query order, so each expected list also fixes the order rows come back in.
     */
    private static List<String> describe(List<SimpleDevice> devices) {
        List<String> rows = new ArrayList<>();
        for (SimpleDevice d : devices) {
            rows.add(d.getCode() + "|" + d.getName() + "|" + d.getAddress() + "|" + d.getStatue());
        }
        return rows;
    }

    /**
     * Two rows share Device_Two_Code, so code filters return more than one row. AA:03 has status
     * 1, which shows that only status 3 counts as connected and is cleared.
     */
    private void bindThree() {
        DeviceTable.getInstance(context).insertDevices(Arrays.asList(
                device(DeviceParam.Device_One_Code, DeviceParam.Device_One_Name, "AA:01", 2),
                device(DeviceParam.Device_Two_Code, DeviceParam.Device_Two_Name, "AA:02", 2),
                device(DeviceParam.Device_Two_Code, DeviceParam.Device_Two_Name, "AA:03", 1)));
    }

    @Test
    public void bindingAddsNewAddressesAndOnlyUpdatesTheStatusOfAStoredOne() {
        DeviceTable table = DeviceTable.getInstance(context);
        bindThree();
        // AA:01 is already stored, so no row is added: code and name stay from the first bind and
        // only the status becomes 3.
        table.insertDevice(device(DeviceParam.Device_Four_Code, "other", "AA:01", 3));

        assertEquals(Arrays.asList(
                "LS203|测距仪|AA:01|3", "LS172|靠尺|AA:02|2", "LS172|靠尺|AA:03|1"),
                describe(table.selectDevices()));
    }

    @Test
    public void anAddressStoredTwiceGetsAThirdRow() {
        DeviceTable table = DeviceTable.getInstance(context);
        // Two rows holding only an address are written straight into the store DeviceTable reads,
        // so AA:09 matches more than one row.
        ContentValues cv = new ContentValues();
        cv.put("device_address", "AA:09");
        SQLiteDatabase db = DbOpenHelper.getCurrentUserInstance(context, "system").getWritableDatabase();
        db.insert(DeviceTable.DEVICE_TABLE, null, cv);
        db.insert(DeviceTable.DEVICE_TABLE, null, cv);

        // With the address matched twice, insertDevice adds a new row rather than updating, giving
        // 3 rows; the raw rows have no code, so only the new one comes back for Device_Three_Code.
        table.insertDevice(device(DeviceParam.Device_Three_Code, DeviceParam.Device_Three_Name, "AA:09", 2));

        assertEquals(3, table.selectDevices().size());
        assertEquals(Arrays.asList("LS173|角尺|AA:09|2"),
                describe(table.selectDevices(DeviceParam.Device_Three_Code)));
    }

    @Test
    public void listsAllBoundDevicesAndThoseOfOneCode() {
        BleDeviceTools tools = BleDeviceTools.getInstance(context);
        bindThree();

        assertEquals(3, tools.selectAllBindDeviceWithCode(context).size());
        assertEquals(Arrays.asList("LS172|靠尺|AA:02|2", "LS172|靠尺|AA:03|1"),
                describe(tools.selectBindDeviceWithCode(context, DeviceParam.Device_Two_Code)));
        // An unbound code yields an empty list, not null.
        assertTrue(tools.selectBindDeviceWithCode(context, DeviceParam.Device_Four_Code).isEmpty());
    }

    @Test
    public void marksAConnectionAndFindsOnlyTheConnectedDeviceOfACode() {
        DeviceTable table = DeviceTable.getInstance(context);
        bindThree();
        // No row has status 3 yet, so the lookup returns null.
        assertNull(table.selectConnectDevice(DeviceParam.Device_Two_Code));

        // Code and name are null: the row is found by address and only its status changes, as the
        // next check still sees LS172 and its name.
        table.updateDeviceConnectStatue(device(null, null, "AA:03", 3));

        SimpleDevice connected = table.selectConnectDevice(DeviceParam.Device_Two_Code);
        assertEquals("LS172|靠尺|AA:03|3", describe(Arrays.asList(connected)).get(0));
        assertNull(table.selectConnectDevice(DeviceParam.Device_One_Code));
    }

    @Test
    public void clearingTurnsConnectedIntoBoundAndLeavesOtherStatuses() {
        DeviceTable table = DeviceTable.getInstance(context);
        bindThree();
        table.updateDeviceConnectStatue(device(null, null, "AA:02", 3));

        // Only the status-3 row changes, back to 2; AA:03 keeps status 1.
        table.clearDeviceConnectStatue();

        assertNull(table.selectConnectDevice(DeviceParam.Device_Two_Code));
        assertEquals(Arrays.asList("LS172|靠尺|AA:02|2", "LS172|靠尺|AA:03|1"),
                describe(table.selectDevices(DeviceParam.Device_Two_Code)));
    }

    @Test
    public void refusesToDeleteTheConnectedDeviceAndDeletesOnlyTheOneGiven() {
        BleDeviceTools tools = BleDeviceTools.getInstance(context);
        bindThree();
        DeviceTable.getInstance(context).updateDeviceConnectStatue(device(null, null, "AA:02", 3));
        SimpleDevice connected = DeviceTable.getInstance(context).selectConnectDevice(DeviceParam.Device_Two_Code);

        // The device comes from the store with status 3, so deletion is refused, a toast is shown
        // and no row goes.
        assertFalse(tools.deleteBindDevice(context, connected));
        assertEquals("不能删除当前连接的设备", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tools.selectAllBindDeviceWithCode(context).size());

        // Index 1 is AA:03 because the list keeps insertion order; it is not connected, so it can
        // be deleted while AA:02 stays connected.
        SimpleDevice other = tools.selectBindDeviceWithCode(context, DeviceParam.Device_Two_Code).get(1);
        assertTrue(tools.deleteBindDevice(context, other));
        assertEquals(Arrays.asList("LS203|测距仪|AA:01|2", "LS172|靠尺|AA:02|3"),
                describe(tools.selectAllBindDeviceWithCode(context)));
    }

    @Test
    public void opensTheUserStoreAndFindsItsRowsAgainAfterClosing() {
        // An empty user id is rejected with a NullPointerException carrying this message.
        try {
            DbOpenHelper.getCurrentUserInstance(context, "");
            fail("an empty id was taken");
        } catch (NullPointerException e) {
            assertEquals("current user is null", e.getMessage());
        }
        DbOpenHelper helper = DbOpenHelper.getCurrentUserInstance(context, "system");
        // The file name is the user id followed by .db3.
        assertEquals("system.db3", helper.getDatabaseName());
        SQLiteDatabase db = helper.getWritableDatabase();
        bindThree();
        helper.closeDB();
        assertFalse(db.isOpen());

        // The three rows written through DeviceTable are still there after closing, so they live
        // in the "system" file.
        DbOpenHelper reopened = DbOpenHelper.getCurrentUserInstance(context, "system");
        Cursor c = reopened.getReadableDatabase().rawQuery("SELECT count(*) FROM device_table", null);
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();
        reopened.closeDB();

        // Another id gets its own file name.
        assertEquals("other.db3", DbOpenHelper.getCurrentUserInstance(context, "other").getDatabaseName());
    }
}
