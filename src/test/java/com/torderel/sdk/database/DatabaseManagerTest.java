package com.torderel.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;



import com.torderel.sdk.model.AccountRecord;
import com.torderel.sdk.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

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

    private static List<String> savedAccounts() {
        List<String> accounts = new ArrayList<>();
        Cursor cursor = DatabaseManager.queryLoginAccounts();
        while (cursor.moveToNext()) {
            accounts.add(LoginAccountsTable.fromCursor(cursor).getAccount());
        }
        cursor.close();
        return accounts;
    }

    @Test
    public void keepsLoginAccountRecordsNewestFirst() {
        for (int i = 1; i <= 6; i++) {
            AccountRecord record = new AccountRecord();
            record.setAccountUser("user" + i);
            record.setAccountPassword("");
            record.setAccountTime("2026-12-16 10:0" + i + ":00");
            DatabaseManager.saveLoginAccount(record);
        }
        List<String> accounts = savedAccounts();
        assertEquals(5, accounts.size());
        assertEquals("user6", accounts.get(0));
        assertEquals(1, DatabaseManager.deleteLoginAccount("user6"));
        assertFalse(savedAccounts().contains("user6"));
    }
}
