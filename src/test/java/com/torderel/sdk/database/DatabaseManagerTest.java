package com.torderel.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;



import com.torderel.sdk.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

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
        assertEquals(1, DatabaseManager.updateWorkKey("U1", "WK"));

        Cursor cursor = DatabaseManager.queryUserInfo("alice@example.com");
        LoginInfo read = UserInfoTable.fromCursor(cursor);
        cursor.close();
        assertEquals("S2", read.getSesskey());
        assertEquals("U1", read.getUserId());
        assertEquals("13800138000", read.getUserMob());
        assertEquals("WK", DatabaseManager.getWorkKey("U1"));
    }
}
