/*
 * Exercises DatabaseManager's user storage on a Robolectric database. A login is saved twice, a
 * work key is set by user id, and everything is read back by account. A file written by the older
 * com.torderel.sdk.db manager is then opened through DatabaseHelper, and its user must read
 * through the current UserInfoTable columns.
 */
package com.torderel.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;



import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Creates the manager for the Robolectric application before each test, so the static calls
     * below have a database to use.
     */
    @Before
    public void open() {
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesALoginInfoAndReadsItBackByAccount() {
        LoginInfo info = new LoginInfo();
        info.setUserAccount("alice@example.com");
        info.setSesskey("S1");
        info.setUserId("U1");
        info.setUserMob("13800138000");
        assertTrue(DatabaseManager.saveUserInfo(info) > 0);
        info.setSesskey("S2");
        DatabaseManager.saveUserInfo(info);
        // updateWorkKey returns the number of rows matched by user id. One row means the second
        // save did not add a duplicate for U1.
        assertEquals(1, DatabaseManager.updateWorkKey("U1", "WK"));

        // The account query must return the second save's session key, S2.
        Cursor cursor = DatabaseManager.queryUserInfo("alice@example.com");
        LoginInfo read = UserInfoTable.fromCursor(cursor);
        cursor.close();
        assertEquals("S2", read.getSesskey());
        assertEquals("U1", read.getUserId());
        assertEquals("13800138000", read.getUserMob());
        assertEquals("WK", DatabaseManager.getWorkKey("U1"));
    }

    @Test
    public void upgradesAVersionTwoDatabaseAndReadsItsUserWithTheTablesColumns() {
        // The db/ twin makes the version 2 file (no qrOrderTable, no workKey); this helper upgrades it.
        com.torderel.sdk.db.DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        UserModel user = new UserModel();
        user.setUserAccount("old@example.com");
        user.setUserId("U2");
        assertTrue(com.torderel.sdk.db.DatabaseManager.saveUser(user) > 0);

        // Opening the file through DatabaseHelper upgrades it. The query uses the current column
        // list, so the old row must still read with its user id.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor cursor = db.query(UserInfoTable.TABLE_NAME, UserInfoTable.columns, null, null, null, null, null);
        assertEquals("U2", UserInfoTable.fromCursor(cursor).getUserId());
        cursor.close();
        // After the upgrade, qrOrderTable must exist and have an orderMoney column.
        assertTrue(DatabaseManager.columnExists(db, "qrOrderTable", "orderMoney"));
    }
}
