/*
 * Opens the local SQLite file of accounts saved on this device. The file has one table, t_person,
 * with a unique username plus password, time and number columns.
 */
package com.raldeto.maiysdk.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机保存的登录账号（登录页的账号选择列表）
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ml_sdk_account.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time 为毫秒时间（INTEGER 亲和性，字符串写入也按数字排序）；number：1 盒子导入，3 新注册
        db.execSQL("CREATE TABLE IF NOT EXISTS t_person ("
                + "username TEXT UNIQUE, "
                + "password TEXT, "
                + "time INTEGER, "
                + "number INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so saved accounts are lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS t_person");
        onCreate(db);
    }
}
