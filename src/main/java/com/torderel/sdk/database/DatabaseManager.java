/*
 * Reads and writes the SDK's login accounts, current-user record and work key through static
 * methods that share one DatabaseHelper. getInstance must run first, since its constructor is what
 * assigns that helper, and every method except tableExists and columnExists dereferences it. The
 * save methods work as upserts: hasRow looks up the account column, then the row is either updated
 * in place or inserted, and the short save aliases forward to them. LoginAccountsTable and
 * UserInfoTable supply table and column names, and their fromCursor methods turn the cursors
 * returned here into model objects.
 */
package com.torderel.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.torderel.sdk.model.AccountRecord;
import com.torderel.sdk.model.LoginInfo;

public final class DatabaseManager {

    /**
     * Set once by getInstance; no method here resets it.
     */
    private static DatabaseManager instance = null;

    /**
     * Static although assigned in the constructor, so every static method that uses it depends on
     * getInstance having been called; until then it is null.
     */
    private static DatabaseHelper dbHelper = null;

    private DatabaseManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 清除指定登录账户保存的密码
     */
    public static int clearPassword(String username) {
        // Stays -1 when no row exists for the account; otherwise it becomes the number of rows
        // updated.
        int retValue = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (DatabaseManager.hasRow(LoginAccountsTable.TABLE_NAME, LoginAccountsTable.COLUMN_USERACCOUNT, username)) {
            ContentValues values = new ContentValues();
            values.put(LoginAccountsTable.COLUMN_USERACCOUNT, username);
            values.put(LoginAccountsTable.COLUMN_ACCOUNTPASSWORD, "");
            // The row keeps its account and time; the password becomes an empty string and the
            // remembered flag false, which SQLite stores as 0.
            values.put(LoginAccountsTable.COLUMN_ACCOUNTREMEMBERED, false);
            retValue=db.update(LoginAccountsTable.TABLE_NAME, values, LoginAccountsTable.COLUMN_USERACCOUNT + " =? ", new String[]{username});
        }
        return retValue;
    }

    /**
     * 把workKey字段更新到数据库
     * @param userId
     * @param workKey
     * @return
     */
    public static int updateWorkKey(String userId ,String workKey){
        // Updates only rows already present for this userId and never inserts, so the result is 0
        // when saveUserInfo has not yet stored the user.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(UserInfoTable.COLUMN_WORKKEY, workKey);
        return db.update(UserInfoTable.TABLE_NAME, values, UserInfoTable.COLUMN_USERID + " =? ", new String[]{userId});
    }

    /**
     * Same result as updateWorkKey: the number of rows updated.
     */
    public static int saveUserKey(String userId, String workKey) {
        return updateWorkKey(userId, workKey);
    }

    public static long saveLoginInfo(LoginInfo info) {
        return saveUserInfo(info);
    }

    public static long saveAccountRecord(AccountRecord accountRecord) {
        return saveLoginAccount(accountRecord);
    }

    /**
     * Insert the login account to database
     */
    public static long saveLoginAccount(AccountRecord accountRecord) {
        // Returns the new row id after an insert, the updated row count after an update, and -1 if
        // the insert fails.
        long retValue = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Keyed on the account name: an existing row is overwritten rather than a second row added
        // for the same account.
        if (DatabaseManager.hasRow(LoginAccountsTable.TABLE_NAME, LoginAccountsTable.COLUMN_USERACCOUNT, accountRecord.getAccountUser())) {
            retValue = DatabaseManager.updateLoginAccount(accountRecord);
        } else {
            ContentValues values = new ContentValues();
            values.put(LoginAccountsTable.COLUMN_USERACCOUNT, accountRecord.getAccountUser());
            values.put(LoginAccountsTable.COLUMN_ACCOUNTPASSWORD, accountRecord.getAccountPassword());
            values.put(LoginAccountsTable.COLUMN_ACCOUNTREMEMBERED, accountRecord.getAccountRemembered());
            values.put(LoginAccountsTable.COLUMN_ACCOUNT_TIME, accountRecord.getAccountTime());
            retValue = db.insert(LoginAccountsTable.TABLE_NAME, null, values);
        }
        return retValue;
    }

    /**
     * Update the login account to database
     */
    private static int updateLoginAccount(AccountRecord accountRecord) {
        int retValue = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns -1 when no row exists for the account, otherwise the number of rows updated.
        if (DatabaseManager.hasRow(LoginAccountsTable.TABLE_NAME, LoginAccountsTable.COLUMN_USERACCOUNT, accountRecord.getAccountUser())) {
            ContentValues values = new ContentValues();
            values.put(LoginAccountsTable.COLUMN_USERACCOUNT, accountRecord.getAccountUser());
            values.put(LoginAccountsTable.COLUMN_ACCOUNTPASSWORD, accountRecord.getAccountPassword());
            values.put(LoginAccountsTable.COLUMN_ACCOUNTREMEMBERED, accountRecord.getAccountRemembered());
            values.put(LoginAccountsTable.COLUMN_ACCOUNT_TIME, accountRecord.getAccountTime());
            retValue=db.update(LoginAccountsTable.TABLE_NAME, values, LoginAccountsTable.COLUMN_USERACCOUNT + " =? ", new String[]{accountRecord.getAccountUser()});
        }
        return retValue;
    }

    /**
     * Insert the User info to database
     */
    public static long saveUserInfo(LoginInfo info) {
        // Upsert keyed on userAccount: returns the updated row count when a row exists, otherwise
        // the new row id, or -1 if the insert fails.
        long retValue = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (DatabaseManager.hasRow(UserInfoTable.TABLE_NAME, UserInfoTable.COLUMN_USERACCOUNT, info.getUserAccount())) {
            retValue = DatabaseManager.updateUserInfo(info);
        } else {
            ContentValues values = new ContentValues();
            values.put(UserInfoTable.COLUMN_SESSKEY, info.getSesskey());
            values.put(UserInfoTable.COLUMN_USERID, info.getUserId());
            values.put(UserInfoTable.COLUMN_USERACCOUNT, info.getUserAccount());
            values.put(UserInfoTable.COLUMN_LOGINTIME, info.getLoginTime());
            values.put(UserInfoTable.COLUMN_USERIMG, info.getUserImg());
            values.put(UserInfoTable.COLUMN_USERNICK, info.getUserNick());
            values.put(UserInfoTable.COLUMN_USERMOB, info.getUserMob());
            values.put(UserInfoTable.COLUMN_USERNAME, info.getUserName());
            values.put(UserInfoTable.COLUMN_IDCARD, info.getIdCard());
            values.put(UserInfoTable.COLUMN_USERCITY, info.getUserCity());
            // A new row starts with an empty local image path and no work key; the key is written
            // later through updateWorkKey.
            values.put(UserInfoTable.COLUMN_USERIMGPATH, "");
            values.put(UserInfoTable.COLUMN_TOKEN, info.getToken());
            retValue = db.insert(UserInfoTable.TABLE_NAME, null, values);
        }
        return retValue;
    }

    /**
     * Update the User info to database
     */
    private static int updateUserInfo(LoginInfo info) {
        int retValue = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Sets every column except the account it matches on and workKey, so a stored work key
        // survives a later login save.
        if (DatabaseManager.hasRow(UserInfoTable.TABLE_NAME, UserInfoTable.COLUMN_USERACCOUNT, info.getUserAccount())) {
            ContentValues values = new ContentValues();
            values.put(UserInfoTable.COLUMN_SESSKEY, info.getSesskey());
            values.put(UserInfoTable.COLUMN_USERID, info.getUserId());
            values.put(UserInfoTable.COLUMN_LOGINTIME, info.getLoginTime());
            values.put(UserInfoTable.COLUMN_USERIMG, info.getUserImg());
            values.put(UserInfoTable.COLUMN_USERNICK, info.getUserNick());
            values.put(UserInfoTable.COLUMN_USERMOB, info.getUserMob());
            values.put(UserInfoTable.COLUMN_USERNAME, info.getUserName());
            values.put(UserInfoTable.COLUMN_IDCARD, info.getIdCard());
            values.put(UserInfoTable.COLUMN_USERCITY, info.getUserCity());
            values.put(UserInfoTable.COLUMN_USERIMGPATH, info.getUserImgPath());
            values.put(UserInfoTable.COLUMN_TOKEN, info.getToken());
            retValue = db.update(UserInfoTable.TABLE_NAME, values, UserInfoTable.COLUMN_USERACCOUNT + " =? ", new String[]{info.getUserAccount()});
        }
        return retValue;
    }

    /**
     * 按登录时间倒序查询最近的登录账户，最多5个
     */
    public static Cursor queryLoginAccounts() {
        // Newest first by accounttime and at most 5 rows. The caller owns the returned cursor and
        // must close it; LoginAccountsTable.fromCursor reads one row per call from its current
        // position.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query(LoginAccountsTable.TABLE_NAME,
                LoginAccountsTable.columns,
                null,
                null,
                null,
                null,
                LoginAccountsTable.COLUMN_ACCOUNT_TIME + " DESC",
                "5");
    }

    /**
     * a public synchronized method ,<br>
     * the unique method to obtain the instance of  DatabaseManager ,
     *
     * @param context Context of the Application
     * @return
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        // The context given on the first call builds the helper; contexts passed on later calls
        // are ignored.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * indicate the existence of table
     *
     * @param db        SQLiteDatabase
     * @param tableName String
     * @return indicate whether the table exists
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // COUNT(*) yields exactly one row, holding 0 or 1 here since table names are unique in
        // sqlite_master.
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * indicate the existence of column
     *
     * @param db         SQLiteDatabase
     * @param tableName  String
     * @param columnName String
     * @return indicate whether the column exists
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Reads the CREATE TABLE text SQLite keeps for the table; SQLite rewrites that text when
        // ALTER TABLE ADD adds a column, so columns from earlier upgrades are seen too.
        Cursor cursor = db.rawQuery(
                "SELECT sql FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        // No row means the table does not exist, which is reported as the column being absent.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        String createSql = cursor.getString(0);
        cursor.close();
        // A case-sensitive substring test on that text: for example, columnExists(db,
        // "userInfoTable", "token") is true once the statement contains token anywhere.
        return createSql.contains(columnName);
    }

    /**
     * indicate whether the table has a row with the value in the column
     *
     * @param tableName  String
     * @param columnName String
     * @param value      String
     * @return indicate whether has row
     */
    private static boolean hasRow(String tableName, String columnName, String value) {
        // Fetches only _id for rows whose column equals value and reports whether any came back;
        // the save, update and clear methods use it to choose between insert and update.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(
                tableName,
                new String[]{BaseColumns._ID},
                columnName + "=? ",
                new String[]{value},
                null,
                null,
                null);
        boolean ret = c != null && c.getCount() > 0;
        c.close();
        return ret;
    }

    /**
     * 删除数据表中的登录账户
     *
     * @param accountUser String
     * @return int
     */
    public static int deleteLoginAccount(String accountUser) {
        // Returns the number of rows deleted, 0 when the account has none.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(LoginAccountsTable.TABLE_NAME, LoginAccountsTable.COLUMN_USERACCOUNT + " =? ", new String[]{accountUser});
    }

    /**
     * Query the User cursor info to database
     *
     * @return
     */
    public static Cursor queryUserInfo(String userAccount) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches on the account name and projects every column in UserInfoTable.columns, which is
        // what UserInfoTable.fromCursor reads.
        Cursor cursor = db.query(UserInfoTable.TABLE_NAME, UserInfoTable.columns,
                UserInfoTable.COLUMN_USERACCOUNT + "=? ", new String[]{userAccount}, null, null,
                null);

        // An empty result is closed here and reported as null, so a non-null return always has at
        // least one row and the caller must close it.
        if (cursor == null || cursor.getCount() <= 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 根据userId读取workKey
     * @param userId String
     * @return 返回workKey
     */
    public static String getWorkKey(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(UserInfoTable.TABLE_NAME,new String[]{UserInfoTable.COLUMN_WORKKEY},
                UserInfoTable.COLUMN_USERID + "=?",new String[]{ userId }, null, null, null);
        // Reads the first matching row: returns its stored key, which is null if none was ever
        // written, or an empty string when no row has this userId.
        if (cursor != null && cursor.moveToFirst()) {
            String workKey = cursor.getString(0);
            cursor.close();
            return workKey;
        } else {
            cursor.close();
            return "";
        }
    }
}
