/*
 * Names the columns of userInfoTable and turns the first row of a cursor, as returned by
 * DatabaseManager.queryUserInfo, into a LoginInfo. The columns array is the projection that query
 * uses, so it lists every column fromCursor reads.
 */
package com.torderel.sdk.database;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.torderel.sdk.model.LoginInfo;

/**
 * 用户信息
 */
public final class UserInfoTable implements BaseColumns {
    public static final String TABLE_NAME = "userInfoTable";
    // 成员变量
    public static final String COLUMN_SESSKEY = "sesskey";//SESSION
    public static final String COLUMN_USERID = "userId";//用户ID
    public static final String COLUMN_USERACCOUNT = "userAccount";//用户账户
    public static final String COLUMN_LOGINTIME = "loginTime";//登录时间
    public static final String COLUMN_USERIMG = "userImg";//用户头像地址
    public static final String COLUMN_USERNICK = "userNick";//用户昵称
    public static final String COLUMN_USERMOB = "userMob";//用户手机号
    public static final String COLUMN_USERNAME = "userName";//用户名称
    public static final String COLUMN_IDCARD = "idCard";//用户身份证号
    public static final String COLUMN_USERCITY = "userCity";//用户城市
    public static final String COLUMN_USERIMGPATH = "userImgPath";//用户头像本地地址
    /**
     * token and workKey were added to the table by upgrade steps 2 and 6 in DatabaseHelper, so
     * files from older versions hold them only after onUpgrade has run.
     */
    public static final String COLUMN_TOKEN = "token";//token
    public static final String COLUMN_WORKKEY = "workKey";//workKey

    //TABLE columns数组
    public static final String[] columns = new String[]{
            _ID,
            COLUMN_SESSKEY,
            COLUMN_USERID,
            COLUMN_USERACCOUNT,
            COLUMN_LOGINTIME,
            COLUMN_USERIMG,
            COLUMN_USERNICK,
            COLUMN_USERMOB,
            COLUMN_USERNAME,
            COLUMN_IDCARD,
            COLUMN_USERCITY,
            COLUMN_USERIMGPATH,
            COLUMN_TOKEN,
            COLUMN_WORKKEY
    };

    private static String[] accountColumns = new String[]{
            COLUMN_USERACCOUNT
    };

    /**
     * Returns null, with a warning logged, when the cursor is null or empty.
     */
    public static LoginInfo fromCursor(Cursor data) {
        LoginInfo loginInfo = null;
        if (data != null && data.getCount() != 0) {
            loginInfo = new LoginInfo();
            // Moves to the first row itself, so only that row is read; the account lookup in
            // queryUserInfo and the upsert in saveUserInfo keep one row per account.
            data.moveToFirst();
            loginInfo.setId(data.getInt(data.getColumnIndex(UserInfoTable._ID)));
            loginInfo.setSesskey(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_SESSKEY)));
            loginInfo.setUserId(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERID)));
            loginInfo.setUserAccount(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERACCOUNT)));
            loginInfo.setLoginTime(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_LOGINTIME)));
            String imgUrl = data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERIMG));
            // Removes every backslash from a non-empty image URL, for example turning a\/b.png
            // into a/b.png; null and empty values pass through unchanged.
            loginInfo.setUserImg(!TextUtils.isEmpty(imgUrl) ? imgUrl.replace("\\", "") : imgUrl);
            loginInfo.setUserNick(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERNICK)));
            loginInfo.setUserMob(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERMOB)));
            loginInfo.setUserName(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERNAME)));
            loginInfo.setIdCard(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_IDCARD)));
            loginInfo.setUserCity(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERCITY)));
            // getColumnIndex returns -1 when the cursor's projection lacks this column; the path
            // then becomes an empty string instead of being read. The other columns have no such
            // check and must be in the projection.
            if (data.getColumnIndex(UserInfoTable.COLUMN_USERIMGPATH) == -1) {
                loginInfo.setUserImgPath("");
            } else {
                loginInfo.setUserImgPath(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_USERIMGPATH)));
            }
            loginInfo.setToken(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_TOKEN)));
            // Null when no work key has been stored, since saveUserInfo inserts a new row without
            // one.
            loginInfo.setWorkKey(data.getString(data.getColumnIndex(UserInfoTable.COLUMN_WORKKEY)));
        } else {
            Log.w("UserInfoTable", "Cann't parse Cursor, bacause cursor is null or empty.");
        }

        return loginInfo;
    }
}
