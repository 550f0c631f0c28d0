/*
 * Finds the region of a phone number in a prebuilt SQLite file. init copies db/callhome.db from
 * assets into the database directory when it is absent, then creates the single instance, which
 * opens the file once and keeps the handle. lookup normalises the number and returns fixed codes
 * for short, local and international numbers. Otherwise it queries tel_location by area code for
 * landlines, or mob_location by the first seven digits for other numbers. getInstance returns null
 * until init has run.
 */
package com.quadania.uscreen.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 手机归属地地理位置
 */
public final class PhoneLocator extends SQLiteOpenHelper {
    /**
     * Opened once in the constructor and shared by every lookup; when it is null or closed, a
     * lookup returns null.
     */
    private SQLiteDatabase db = null;
    private static Context appContext = null;
    private static final Integer DB_VERSION = 1;
    private static final Integer LEGACY_VERSION = 2;

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (appContext == null) {
            // Only a missing file triggers the copy; an existing file is reused as is.
            if (!context.getDatabasePath("callhome.db").exists()) { // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                File destPath = context.getDatabasePath("callhome.db").getParentFile();
                if (!destPath.exists()) {
                    destPath.mkdir();
                }
                try (InputStream is = context.getAssets().open("db/callhome.db"); // 欲导入的数据库
                     OutputStream fos = new FileOutputStream(context.getDatabasePath("callhome.db"))) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Copies in 1 KB chunks; on failure the stack trace is printed and the helper
                    // is still created over whatever file exists.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Setting appContext makes later init calls do nothing, so only the first context is
            // used.
            appContext = context;
            instance = new PhoneLocator(context);
        }
    }

    public static PhoneLocator instance;

    public static synchronized PhoneLocator getInstance() {
        return instance;
    }

    private PhoneLocator(Context context) {
        super(context, "callhome.db", null, DB_VERSION);
        try {
            // Falls back to a read-only handle if the writable open throws; lookups only read.
            this.db = this.getWritableDatabase();
        } catch (Exception e) {
            this.db = this.getReadableDatabase();
        }
    }

    /**
     * Nothing is created; the queries rely on tables already present in the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 結果對象
     */
    public final class PhoneLocation {
        /**
         * Negative ids mark results not taken from the database: -1 local, -2 unknown, -3
         * international; otherwise it is the matched row's _id.
         */
        private Integer id;
        private String location;

        public PhoneLocation(Integer id, String location) {
            this.location = location;
            this.id = id;
        }

        public String getLocation() {
            return this.location;
        }
    }

    /**
     * 根据电话号码 段首几位 取归属地
     */
    public PhoneLocation lookup(String phoneNumber) {
        Cursor cursor = null;
        PhoneLocation result = null;
        phoneNumber = phoneNumber.replaceAll(" ", "");

        try {
            // E.g. "123" gives -2 and "1234567" gives -1.
            if (phoneNumber.length() <= 7) { // 号码7位数内
                if (phoneNumber.length() < 4) { // 不足 4 位
                    result = new PhoneLocation(-2, "未知号码");
                } else {
                    result = new PhoneLocation(-1, "本地号码");
                }
            } else {
                String firstChar = phoneNumber.substring(0, 1);
                String[] args = null;
                String co = "+86";
                if ("0".equals(firstChar)) {
                    // 固定电话: 去掉开头的 0 后按区号查询
                    phoneNumber = phoneNumber.substring(1);
                    firstChar = phoneNumber.substring(0, 1);
                    if (!firstChar.equals("1") && !firstChar.equals("2")) {
                        args = new String[]{phoneNumber.substring(0, 3)};
                    } else {
                        args = new String[]{phoneNumber.substring(0, 2)};
                    }
                    if (this.db != null && this.db.isOpen()) {
                        cursor = this.db.rawQuery("select * from tel_location where _id = ? ", args);
                        if (cursor.moveToNext()) {
                            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String location = cursor.getString(cursor.getColumnIndex("location"));
                            result = new PhoneLocation(id, location);
                        } else {
                            result = null;
                        }
                    } else {
                        cursor = null;
                        result = null;
                    }
                } else if ("+".equals(firstChar) && phoneNumber.indexOf(co) != 0) {
                    result = new PhoneLocation(-3, "国际号码");
                } else if (phoneNumber.length() < 10) {
                    result = new PhoneLocation(-1, "本地号码");
                } else {
                    // E.g. "+8613812345678" becomes "13812345678" and queries prefix "1381234";
                    // more than 11 digits left gives -2.
                    if (phoneNumber.indexOf(co) == 0) {
                        phoneNumber = phoneNumber.substring(3);
                    } else {
                        co = "86";
                        if (phoneNumber.indexOf(co) == 0) {
                            phoneNumber = phoneNumber.substring(2);
                        }
                    }
                    if (phoneNumber.length() > 11) {
                        result = new PhoneLocation(-2, "未知号码");
                    } else {
                        args = new String[]{phoneNumber.substring(0, 7)};
                        if (this.db != null && this.db.isOpen()) {
                            cursor = this.db.rawQuery("select * from mob_location where _id = ? ", args);
                            if (cursor.moveToNext()) {
                                Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
                                String location = cursor.getString(cursor.getColumnIndex("location"));
                                result = new PhoneLocation(id, location);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and whatever result was set before it is returned; the
            // cursor is closed in every case.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return result;
    }
}
