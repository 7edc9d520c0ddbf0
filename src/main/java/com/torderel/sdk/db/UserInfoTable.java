/*
 * Maps rows of userInfoTable onto UserModel. COLUMNS is the projection
 * DatabaseManager.queryUserByAccount requests, and fromCursor reads the first row of such a cursor
 * into a new model, or returns null when there is no row.
 */
package com.torderel.sdk.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.torderel.sdk.model.UserModel;

/**
 * 用户信息表
 */
public final class UserInfoTable implements BaseColumns {

    /**
     * The names match the columns DatabaseHelper creates; fromCursor looks each one up by name, so
     * their order here does not affect it.
     */
    public static final String[] COLUMNS = { _ID, "sesskey", "userId", "userAccount", "loginTime", "userImg", "userNick", "userMob", "userName", "idCard", "userCity", "userImgPath", "token" };

    /**
     * 把游标对象转换成用户对象.
     */
    public static UserModel fromCursor(final Cursor cursor) {
        UserModel user = null;
        if (cursor == null || cursor.getCount() == 0) {
            Log.w("UserInfoTable", "Cann't parse Cursor, bacause cursor is null or empty.");
        } else {
            user = new UserModel();
            // Moves the caller's cursor to its first row; only that row is read, even when several
            // rows match.
            cursor.moveToFirst();
            user.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
            user.setSesskey(cursor.getString(cursor.getColumnIndex("sesskey")));
            user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
            user.setLoginTime(cursor.getString(cursor.getColumnIndex("loginTime")));

            String userImg = cursor.getString(cursor.getColumnIndex("userImg"));
            // Backslashes are stripped from a non-empty value, so a\/b.png becomes a/b.png; null
            // or empty passes through unchanged.
            user.setUserImg(TextUtils.isEmpty(userImg) ? userImg : userImg.replace("\\", ""));

            user.setUserNick(cursor.getString(cursor.getColumnIndex("userNick")));
            user.setUserMob(cursor.getString(cursor.getColumnIndex("userMob")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            user.setIdCard(cursor.getString(cursor.getColumnIndex("idCard")));
            user.setUserCity(cursor.getString(cursor.getColumnIndex("userCity")));
            int columnIndex = cursor.getColumnIndex("userImgPath");
            // getColumnIndex gives -1 when the cursor lacks this column, and the model then gets
            // an empty path.
            if (columnIndex == -1) {
                user.setUserImgPath("");
            } else {
                user.setUserImgPath(cursor.getString(columnIndex));
            }
            user.setToken(cursor.getString(cursor.getColumnIndex("token")));
        }
        return user;
    }
}
