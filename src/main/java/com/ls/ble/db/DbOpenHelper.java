/*
 * Manages a single SQLite database through a static helper singleton whose file name depends on
 * which factory method creates it first. getInstance uses the fixed global name, and
 * getCurrentUserInstance uses the given id plus ".db3". When the schema is first created, onCreate
 * asks the DeviceTable singleton to create its table. closeDB closes the database, resets the
 * DeviceTable singleton and clears the helper, so the next factory call builds a fresh one.
 */
package com.ls.ble.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;
	private Context context;


	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
		this.context = context;
	}

	private DbOpenHelper(Context context, String curId) {
		super(context, curId, null, DATABASE_VERSION);
		this.context = context;
	}



	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context);
		}
		return instance;
	}

	/**
	 * get current user database(id + ".db3")
	 * 
	 * @param context
	 * @param curId
	 * @return current user database
	 */
	public synchronized static DbOpenHelper getCurrentUserInstance(Context context, String curId) {
		// Shares the one instance with getInstance, so whichever runs first fixes the file name,
		// and later curId values are ignored until closeDB clears it. Example: curId "system"
		// gives "system.db3"; an empty id throws, and a null id fails in isEmpty.
		if (instance == null) {
			if (curId.isEmpty() == true) {
				throw new NullPointerException("current user is null");
			}
			String curIdFull = curId + ".db3";
			instance = new DbOpenHelper(context, curIdFull);
		}
		return instance;
	}
	
	/**
	 * get global database name
	 * 
	 * @return public database name
	 */
	private static String getUserDatabaseName() {
		return "system_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建设备表
		DeviceTable.getInstance(context).createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public synchronized void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			DeviceTable.getInstance(context).close();// 重置设备表处理实例
			instance = null;
		}
	}

}
