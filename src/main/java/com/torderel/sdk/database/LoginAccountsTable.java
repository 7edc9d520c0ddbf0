/*
 * Names the columns of loginAccountsTable and turns the current row of a cursor from
 * DatabaseManager.queryLoginAccounts into an AccountRecord.
 */
package com.torderel.sdk.database;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.torderel.sdk.model.AccountRecord;

/**
 * 缓存登录账号 <br>
 * <br>
 * 最多缓存五个 账号 <br>
 */
public final class LoginAccountsTable implements BaseColumns {
    public static final String TABLE_NAME = "loginAccountsTable";
    // 登录账户表的列名
    public static final String COLUMN_USERACCOUNT = "accountUser";//登录用户账户
    public static final String COLUMN_ACCOUNTPASSWORD = "accountPassword";//登录密码
    public static final String COLUMN_ACCOUNTREMEMBERED = "accountRemembered";//记住密码
    public static final String COLUMN_ACCOUNT_TIME = "accounttime";//登录时间

    /**
     * Projection used by queryLoginAccounts; it must keep _id and every other column fromCursor
     * reads, since fromCursor looks each one up by name.
     */
    public static final String[] columns = new String[]{
            "_id", // 必须写_ID
            LoginAccountsTable.COLUMN_USERACCOUNT,
            LoginAccountsTable.COLUMN_ACCOUNTPASSWORD,
            LoginAccountsTable.COLUMN_ACCOUNTREMEMBERED,
            LoginAccountsTable.COLUMN_ACCOUNT_TIME
    };

    /**
     * Reads the row the cursor currently points at and does not move it, so the caller must
     * position it first, for example with moveToNext in a loop over the query result. Returns
     * null, with a warning logged, when the cursor is null or has no rows.
     */
    public static AccountRecord fromCursor(Cursor data) {
        AccountRecord accountRecord = null;
        if (data != null && data.getCount() != 0) {
            accountRecord = new AccountRecord();
                accountRecord.setId(data.getInt(data.getColumnIndex(LoginAccountsTable._ID)));
                accountRecord.setAccountUser(data.getString(data.getColumnIndex(LoginAccountsTable.COLUMN_USERACCOUNT)));
                accountRecord.setAccountPassword(data.getString(data.getColumnIndex(LoginAccountsTable.COLUMN_ACCOUNTPASSWORD)));
                accountRecord.setAccountRemembered(data.getInt(data.getColumnIndex(LoginAccountsTable.COLUMN_ACCOUNTREMEMBERED)));
                accountRecord.setAccountTime(data.getString(data.getColumnIndex(LoginAccountsTable.COLUMN_ACCOUNT_TIME)));
        } else {
            Log.w("LoginAccountsTable", "Cann't parse Cursor, bacause cursor is null or empty.");
        }

        return accountRecord;
    }
}
