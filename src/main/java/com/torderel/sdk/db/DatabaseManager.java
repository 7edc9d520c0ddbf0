/*
 * Stores and looks up user records in userInfoTable through one shared DatabaseHelper. getInstance
 * must run once with a Context before any static method is used, since it is the only code that
 * creates the helper. saveUser and updateUser first ask exists whether a row with the same
 * userAccount is present. queryUserByAccount returns a cursor shaped by UserInfoTable.COLUMNS for
 * UserInfoTable.fromCursor.
 */
package com.torderel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torderel.sdk.model.UserModel;

/**
 * 数据库管理类
 */
public final class DatabaseManager {
	private static DatabaseManager instance = null;
	/**
	 * Static so the static methods can reach it without an instance; it stays null until the first
	 * getInstance call.
	 */
	private static DatabaseHelper dbHelper = null;

	private DatabaseManager(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 保存用户信息到数据库.
	 * 
	 * @param user
	 * 
	 * @return 保存成功的记录的行Id
	 */
	public static long saveUser(UserModel user) {
		long result;
		// Gets the data repository in write mode
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 已经存在的用户
		if (exists("userInfoTable", "userAccount", user.getUserAccount())) {
			// On this path the result is the count of updated rows from updateUser, typically 1,
			// not a row id. On the insert path, insert returns -1 on failure.
			result = updateUser(user);
		} else {
			// 新用户
			ContentValues cv = new ContentValues();
			cv.put("sesskey", user.getSesskey());
			cv.put("userId", user.getUserId());
			cv.put("userAccount", user.getUserAccount());
			cv.put("loginTime", user.getLoginTime());
			cv.put("userImg", user.getUserImg());
			cv.put("userNick", user.getUserNick());
			cv.put("userMob", user.getUserMob());
			cv.put("userName", user.getUserName());
			cv.put("idCard", user.getIdCard());
			cv.put("userCity", user.getUserCity());
			// A new row always starts with an empty image path, whatever the model holds; only
			// updateUser writes the model's userImgPath.
			cv.put("userImgPath", "");
			cv.put("token", user.getToken());
			result = db.insert("userInfoTable", null, cv);
		}
		return result;
	}

	/**
	 * 更新用户资料.
	 * 
	 * @param user
	 *            user info
	 * 
	 * @return the number of rows affected
	 */
	public static int updateUser(UserModel user) {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 只更新已经存在的用户
		if (exists("userInfoTable", "userAccount", user.getUserAccount())) {
			// userAccount is left out of the values because it is the key the WHERE clause
			// matches; when no row matches, the method returns 0.
			ContentValues cv = new ContentValues();
			cv.put("sesskey", user.getSesskey());
			cv.put("userId", user.getUserId());
			cv.put("loginTime", user.getLoginTime());
			cv.put("userImg", user.getUserImg());
			cv.put("userNick", user.getUserNick());
			cv.put("userMob", user.getUserMob());
			cv.put("userName", user.getUserName());
			cv.put("idCard", user.getIdCard());
			cv.put("userCity", user.getUserCity());
			cv.put("userImgPath", user.getUserImgPath());
			cv.put("token", user.getToken());
			result = db.update("userInfoTable", cv, "userAccount =? ",
					new String[] { user.getUserAccount() });
		}
		return result;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the first call's Context is
	 * kept, and later arguments are ignored.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			Log.d("TordeRelDatabase", "getInstance.");
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * Returns null when no row matches; a non-null cursor stays open for the caller to close.
	 */
	public static Cursor queryUserByAccount(String userAccount) {
		Cursor cursor = dbHelper.getReadableDatabase().query("userInfoTable", UserInfoTable.COLUMNS,
				"userAccount=? ", new String[] { userAccount }, null, null, null);

		if (cursor == null || cursor.getCount() <= 0) {
			cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * 以指定的列名和列值查询单个记录是否存在.
	 * 
	 * @param tableName
	 *            表名
	 * @param keyColumn
	 *            列名
	 * @param keyValue
	 *            行值
	 * @return
	 */
	private static boolean exists(String tableName, String keyColumn, String keyValue) {
		// Only keyValue is bound as an argument; tableName and keyColumn go into the SQL text as
		// written.
		Cursor cursor = dbHelper.getReadableDatabase().query(tableName, new String[] { "_id" },
				keyColumn + "=? ", new String[] { keyValue }, null, null, null);
		boolean result = cursor != null && cursor.getCount() > 0;
		cursor.close();
		return result;
	}

}
