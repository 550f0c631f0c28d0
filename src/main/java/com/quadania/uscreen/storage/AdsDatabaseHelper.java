/*
 * Builds the ads SQLite database from numbered SQL asset scripts. Creating a new database and
 * upgrading an older one both replay every script from version 1 up to DB_VERSION in order. An
 * upgrade first drops ads_info, so its existing rows are discarded rather than migrated.
 */
package com.quadania.uscreen.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AdsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本与数据库文件名 编号保持一致
     */
    private static final int DB_VERSION = 3;
    private final Context context;

    public AdsDatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runMigrations(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // After the drop, the same full script sequence as onCreate runs.
        if (oldVersion < newVersion) {
            /*
                废弃旧表，重建新表
             */
            String dropSql = "DROP TABLE IF EXISTS ads_info";
            db.execSQL(dropSql);
            runMigrations(db);
        }
    }

    private void runMigrations(SQLiteDatabase db) {
        // Scripts run in version order; the first one that cannot be read stops the loop, and
        // later versions are skipped without error.
        for (int i = 1; i <= DB_VERSION; i++) {
            List script = readMigrationScript(i);
            if (script == null) {
                break;
            }
            //noinspection unchecked
            for (String statement : (List<String>) script) {
                // Each script line runs as one statement, so every SQL statement must fit on a
                // single line.
                db.execSQL(statement);
            }
        }
    }

    /**
     * 读取数据库升级脚本文件
     *
     * @param version 版本号
     * @return 内容按行读取的字符串List (null代表文件读取失败)
     */
    private List readMigrationScript(int version) {
        try {
            List result = new ArrayList();
            // With DB_VERSION 3 this reads migrate/db_uscreen_v1.sql through v3.sql from assets.
            String scriptName = "migrate/db_uscreen_v" + version + ".sql";
            InputStream inputStream = context.getResources().getAssets().open(scriptName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.add(line);
            }
            bufferedReader.close();
            return result;
        } catch (IOException ignored) {
            return null;
        }
    }
}
