/*
 * Defines and migrates the local SQLite schema: opening through this helper gives a database named
 * torderel_db at schema version 2. A fresh install gets all three tables from onCreate, and an
 * existing version 1 database is brought forward by onUpgrade. The open and close overrides only
 * add a log line before deferring to SQLiteOpenHelper.
 */
package com.torderel.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * on the next open. onCreate must still produce the newest schema, because on a new install it
     * runs instead of onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(final Context context) {
        this(context, "torderel_db");
    }

    private DatabaseHelper(final Context context, final String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#close()
     */
    @Override
    public final synchronized void close() {
        Log.d("TordeRelDatabase", "Close Database.");
        super.close();
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        Log.d("TordeRelDatabase", "Create Database.");
        // userInfoTable already has the token column here, so a new install at version 2 never
        // needs the ALTER in onUpgrade.
        db.execSQL("CREATE TABLE creditFavoriteTable (_id integer primary key autoincrement, cardnum text not null)");
        db.execSQL("CREATE TABLE userInfoTable (_id integer primary key autoincrement, sesskey text not null, userId text not null, userAccount text null, loginTime text null, userImg text null, userNick text null, userMob text null, userName text null, idCard text null, userCity text null, userImgPath text null, token text null)");
        db.execSQL("CREATE TABLE recordlistTable (_id integer primary key autoincrement, ordSerial text not null, ordTime text not null, ordTitle text null, merId text null, merName text null, proId text null, proName text null, ordMoney text null, ordType text null, ordResult text null, UserAccount text null)");
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public final void onOpen(final SQLiteDatabase db) {
        Log.d("TordeRelDatabase", "Open Database.");
        super.onOpen(db);
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("TordeRelDatabase", "Upgrade Database.");

        // Example: a device holding version 1 opens with version 2, so oldVersion is 1 and
        // newVersion is 2. Case 2 then adds token, and existing rows hold NULL in it.
        if (newVersion > oldVersion) {
            switch (newVersion) {
            case 2:
                db.execSQL("ALTER TABLE userInfoTable ADD token TEXT NULL");
                break;
            default:
                break;
            }
        }
    }
}
