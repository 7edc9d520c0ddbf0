/*
 * Creates and migrates the SDK's local SQLite database, a file named torderel_db at schema version
 * 11. The framework calls onCreate to build all six tables when no database file exists yet, and
 * calls onUpgrade instead when an existing file carries a lower version, so a table or column
 * added in a new version belongs in both methods. DatabaseManager constructs this helper and runs
 * all reads and writes through it, while its static tableExists and columnExists checks guard the
 * upgrade steps.
 */
package com.torderel.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Final and package-private, so only code in this package can open the database through it.
 */
final class DatabaseHelper extends SQLiteOpenHelper {

    // 数据库的版本号
    private static int DATABASE_VERSION = 11;

    /**
     * 构造函数
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // 数据库的名
        this(context, "torderel_db");
    }

    /**
     * 构造函数
     *
     * @param context
     * @param name
     */
    private DatabaseHelper(Context context, String name) {
        // The null factory selects the default cursor type; the version passed here is what the
        // framework compares with the version stored in the file to choose between onCreate and
        // onUpgrade.
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    /**
     * Runs once, on the first open of a new file, after which the file reads as version 11 and no
     * upgrade step runs; the tables here must already hold every column that onUpgrade adds.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 创建最常使用的收款账户卡号表
        db.execSQL("CREATE TABLE creditFavoriteTable (_id integer primary key autoincrement, "
                + "cardnum text not null)");

        // 创建当前登录者信息表
        db.execSQL("CREATE TABLE userInfoTable (_id integer primary key autoincrement, "
                + "sesskey text not null, userId text not null, userAccount text null, "
                + "loginTime text null, userImg text null, userNick text null, "
                + "userMob text null, userName text null, idCard text null, "
                + "userCity text null, userImgPath text null, token text null, workKey text null)");
        // 创建记录列表表
        db.execSQL("CREATE TABLE recordlistTable (_id integer primary key autoincrement, "
                + "ordSerial text not null, ordTime text not null, ordTitle text null, "
                + "merId text null, merName text null, proId text null, "
                + "proName text null, ordMoney text null, ordType text null, "
                + "ordResult text null, UserAccount text null, goodsName text null)");
        // 创建登录账户表
        db.execSQL("CREATE TABLE loginAccountsTable (_id integer primary key autoincrement, "
                + "accountUser text not null, accountPassword text , "
                + "accountRemembered integer not null, accounttime date not null)");
        // 创建交易记录表
        db.execSQL("CREATE TABLE qrOrderTable (_id integer primary key autoincrement, "
                + "userAccount text null, orderSerial text null, "
                + "orderStatus integer null, createTime text null, "
                + "payStatus integer null, productName text null, orderMoney integer null)");
        // 创建登录手机号管理表
        db.execSQL("CREATE TABLE PhoneNumRecordTable (_id integer primary key autoincrement, "
                + "accountUser text not null, phoneNumber text not null, "
                + "phoneNumberTime date not null)");
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Switches on the target version, not the old one, and the cases have no break, so
            // control falls from the matching case through every lower one down to case 2. For
            // example, upgrading from 9 to 11 enters case 11 and then runs the steps for 10, 9, 8,
            // 7, 6, 5 and 2; each step checks for its table or column first, so the ones already
            // done are skipped. A target version with no case label runs no step.
            switch (newVersion) {
                // New steps for a later version go above this case, with DATABASE_VERSION raised
                // to match and the new table or column added to onCreate too.
                case 11:
                    // update version 11, 在qrOrderTable表中加上orderMoney(订单总金额)列
                    if(DatabaseManager.tableExists(db, "qrOrderTable") && !DatabaseManager.columnExists(db, "qrOrderTable", "orderMoney")) {
                        db.execSQL("ALTER TABLE qrOrderTable ADD orderMoney TEXT NULL");
                    }
                case 10:
                    // update version 10, 在qrOrderTable表中加上productName(商品名称)列
                    if(DatabaseManager.tableExists(db, "qrOrderTable") && !DatabaseManager.columnExists(db, "qrOrderTable", "productName")) {
                        db.execSQL("ALTER TABLE qrOrderTable ADD productName TEXT NULL");
                    }
                case 9:
                    // update version 9, 在recordlistTable表中加上goodsName(商品名称)列
                    if(!DatabaseManager.columnExists(db, "recordlistTable", "goodsName")) {
                        db.execSQL("ALTER TABLE recordlistTable ADD goodsName TEXT NULL");
                    }
                case 8:
                    // update version 8, 新建表 PhoneNumRecordTable
                    if (!DatabaseManager.tableExists(db, "PhoneNumRecordTable")) {
                        db.execSQL("CREATE TABLE PhoneNumRecordTable (_id integer primary key autoincrement, "
                                + "accountUser text not null, phoneNumber text not null, "
                                + "phoneNumberTime date not null)");
                    }
                // When upgrading from a version below 7, cases 11 and 10 find no qrOrderTable and
                // do nothing; this step then creates the table with productName and orderMoney
                // already in it.
                case 7:
                    // update version 7, 新建表 qrOrderTable
                    if(!DatabaseManager.tableExists(db, "qrOrderTable")) {
                        db.execSQL("CREATE TABLE qrOrderTable (_id integer primary key autoincrement, "
                                + "userAccount text null, orderSerial text null, "
                                + "orderStatus integer null, createTime text null, "
                                + "payStatus integer null, productName text null, orderMoney integer null)");
                    }
                case 6:
                    // update verison 6, 在userInfoTable表中加上workKey列
                if(!DatabaseManager.columnExists(db, "userInfoTable", "workKey")) {
                    db.execSQL("ALTER TABLE userInfoTable ADD workKey TEXT NULL");
                }
                case 5:
                    // update version 5, 新建表 loginAccountsTable
                    if (!DatabaseManager.tableExists(db, "loginAccountsTable")) {
                        db.execSQL("CREATE TABLE loginAccountsTable (_id integer primary key autoincrement, "
                                + "accountUser text not null, accountPassword text , "
                                + "accountRemembered integer not null, accounttime date not null)");
                    }
                // Reached by every upgrade whose target has a case label, since all cases above
                // fall through to here.
                case 2:
                    // 在userInfoTable表中加上token列
                if(!DatabaseManager.columnExists(db, "userInfoTable", "token")) {
                    db.execSQL("ALTER TABLE userInfoTable ADD token TEXT NULL");
                }
            }

        }
    }

}
