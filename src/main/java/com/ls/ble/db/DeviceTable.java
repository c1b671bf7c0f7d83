/*
 * Stores device records (code, name, address, status) in one SQLite table and maps rows to
 * SimpleDevice objects. A lazily created singleton gets its database from
 * DbOpenHelper.getCurrentUserInstance, so it opens "system.db3" unless the helper already exists.
 * DbOpenHelper calls createTable from onCreate and resets this singleton through close. Reads and
 * writes each open the database and wrap their work in a transaction. Status "3" selects the
 * connected device, and clearDeviceConnectStatue turns every 3 into 2.
 */
package com.ls.ble.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ls.ble.constant.SimpleDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceTable {
	public static final String DEVICE_TABLE = "device_table";// 表名
	public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS `" + DEVICE_TABLE
			+ "`";// 删除表
	private DbOpenHelper dbHelper;// 数据库管理工具DbOpenHelper
	private static DeviceTable deviceTable;// 设备表处理工具

	/** 创建表 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS `" + DEVICE_TABLE + "` (" +
			"`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"`device_code` Text, " +
			"`device_name` Text, " +
			"`device_address` Text, " +
			"`device_statue` Text)";// 创建表的SQL

	/**
	 * If the helper singleton already exists, its database is used and the "system" id has no
	 * effect.
	 */
	private DeviceTable(Context context) {
		dbHelper = DbOpenHelper.getCurrentUserInstance(context,
				"system");
	}

	/** 返回单例设备表处理实例 */
	public synchronized static DeviceTable getInstance(Context context) {
		if (deviceTable == null) {
			deviceTable = new DeviceTable(context);
		}
		return deviceTable;
	}

	/** 创建表 */
	void createTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	/** 删除设备表 */
	void dropTable(SQLiteDatabase db) {
		db.execSQL(DROP_TABLE_SQL);
	}

	/**
	 * Reads the row at the cursor's current position without moving it, unlike
	 * createDeviceByCursor; a null cursor yields a SimpleDevice with nothing set. getInt on the
	 * Text status column relies on SQLite converting numeric text such as "3" to 3.
	 */
	public static SimpleDevice newCreateDeviceByCursor(
			Cursor c) {
		SimpleDevice device = new SimpleDevice();
		if (c != null) {
			device.setCode(c.getString(c
					.getColumnIndex("device_code")));
			device.setAddress(c.getString(c
					.getColumnIndex("device_address")));
			device.setName(c.getString(c
					.getColumnIndex("device_name")));
			device.setStatue(c.getInt(c.getColumnIndex("device_statue")));
		}
		return device;
	}

	/**
	 * 查询所有设备记录
	 * 
	 * @return
	 */
	public synchronized List<SimpleDevice> selectDevices() {
		List<SimpleDevice> devices = new ArrayList<SimpleDevice>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// The read runs inside a transaction that is marked successful only after the cursor
			// is closed; on failure, finally ends it unmarked.
			db.beginTransaction();
			Cursor c = db.rawQuery("SELECT * FROM " + DEVICE_TABLE, null);
			while (c.moveToNext()) {
				SimpleDevice device = newCreateDeviceByCursor(c);
				devices.add(device);
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			db.endTransaction();
		}
		return devices;
	}

	/**
	 * 根据设备标志码查询设备记录
	 * 
	 * @param device_code
	 * @return
	 */
	public synchronized List<SimpleDevice> selectDevices(String device_code) {
		List<SimpleDevice> devices = new ArrayList<SimpleDevice>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// The code is bound as a parameter, and every row whose code matches exactly is
			// returned, so an unknown code gives an empty list.
			Cursor c = db.query(DEVICE_TABLE, null, "device_code=?", new String[] {
					device_code }, null, null, null);
			while (c.moveToNext()) {
				SimpleDevice device = newCreateDeviceByCursor(c);
				devices.add(device);
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			db.endTransaction();
		}
		return devices;
	}

	/**
	 * 读取游标的下一条记录生成设备
	 * 
	 * @param c
	 * @return
	 */
	public static SimpleDevice createDeviceByCursor(Cursor c) {
		SimpleDevice device = new SimpleDevice();
		// Advances before reading, so on a fresh cursor it reads the first row; if no row remains,
		// the returned device is left empty.
		if (c != null && c.moveToNext()) {
			device.setCode(c.getString(c
					.getColumnIndex("device_code")));
			device.setAddress(c.getString(c
					.getColumnIndex("device_address")));
			device.setName(c.getString(c
					.getColumnIndex("device_name")));
			device.setStatue(c.getInt(c.getColumnIndex("device_statue")));
		}
		return device;
	}

	/**
	 * 批量插入设备记录
	 * 
	 * @param devices
	 */
	public synchronized void insertDevices(List<SimpleDevice> devices) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Each insertDevice opens its own transaction, nested inside this outer one on the
			// same database, so the rows become permanent only when the outer transaction
			// succeeds. An empty list commits nothing.
			for (int j = 0; j < devices.size(); j++)
			{
				SimpleDevice device = devices.get(j);
				insertDevice(device);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateDeviceConnectStatue(SimpleDevice device) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("device_statue", device.getStatue());
			// Changes only the status column, on every row with that address; no match updates
			// nothing.
			db.update(DEVICE_TABLE, cv, "device_address=?", new String[] { device
					.getAddress() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void clearDeviceConnectStatue() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("device_statue", "2");
			// Resets every row with status "3" to "2" at once, whatever its code.
			db.update(DEVICE_TABLE, cv, "device_statue=?", new String[] { "3" });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized SimpleDevice selectConnectDevice(String cur_device_code) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SimpleDevice device = null;
		try {
			db.beginTransaction();
			Cursor cursor = db.query(DEVICE_TABLE, null, "device_code=? and device_statue=?",
					new String[] { cur_device_code, "3" }, null, null, null);
			// Returns null when nothing matches; with several matches only the first row is read.
			if (cursor != null && cursor.getCount() >= 1)
			{
				device = createDeviceByCursor(cursor);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return device;
	}

	public synchronized SimpleDevice deleteConnectDevice(String cur_device_code) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SimpleDevice device = null;
		try {
			db.beginTransaction();
			Cursor cursor = db.query(DEVICE_TABLE, null, "device_code=?",
					new String[] { cur_device_code }, null, null, null);
			if (cursor != null && cursor.getCount() >= 1)
			{
				// Deletes every row with this code regardless of status; the count check only
				// skips the delete when no row matches.
				db.delete(DEVICE_TABLE, "device_code=?", new String[] { cur_device_code });
			}
			cursor.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return device;
	}

	/** 根据设备地址删除设备记录 */
	public synchronized void deleteDevice(String device_address) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Runs without its own transaction and removes every row sharing the address.
		db.delete(DEVICE_TABLE, "device_address=?", new String[] { device_address });
	}

	public void insertDevice(SimpleDevice device) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = null;
			Cursor cursor = db.query(DEVICE_TABLE, null, "device_address=?",
					new String[] { device.getAddress() }, null, null, null);
			// Upserts by address: exactly one match updates only the status, while zero or several
			// matches insert a new full row. For example, if two rows already share an address, a
			// third is added.
			if (cursor != null && cursor.getCount() == 1)
			{
				cv = new ContentValues();
				cv.put("device_statue", device.getStatue());
				db.update(DEVICE_TABLE, cv, "device_address=?",
						new String[] { device.getAddress() });
			} else
			{
				cv = new ContentValues();
				cv.put("device_code", device.getCode());
				cv.put("device_address", device.getAddress());
				cv.put("device_statue", device.getStatue());
				cv.put("device_name", device.getName());
				db.insert(DEVICE_TABLE, null, cv);
			}
			// The cursor is closed before the transaction is marked successful.
			if (cursor != null && cursor.isClosed() == false)
			{
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	void close() {
		// Only drops the singleton reference; the next getInstance builds a new one bound to the
		// current helper.
		deviceTable = null;
	}

}
