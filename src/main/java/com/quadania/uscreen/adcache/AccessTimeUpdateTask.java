/*
 * Runnable that stamps one ad row's access_time with the current time in milliseconds, matched by
 * ad_uuid, and swallows any database error. Queries sort on this value, and cleanup ages rows by
 * it.
 */
package com.quadania.uscreen.adcache;

import android.database.sqlite.SQLiteDatabase;

final class AccessTimeUpdateTask implements Runnable {
    final SQLiteDatabase database;
    final String uuid;

    AccessTimeUpdateTask(final SQLiteDatabase database, final String uuid) {
        this.database = database;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        try {
            long time_stamp = System.currentTimeMillis();
            String sql = "update ads_info SET access_time = " + time_stamp + " WHERE ad_uuid = ?";
            database.execSQL(sql, new Object[] { uuid });
        } catch(Exception e) {
        }
    }
}
