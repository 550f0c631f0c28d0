/*
 * Deletes ads not accessed for a week, together with their cached image files. It selects the
 * matching rows and deletes each row's ad_image file through the disk cache. It then removes the
 * rows in one statement. Any failure ends the task quietly.
 */
package com.quadania.uscreen.adcache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class ExpiredAdsCleanupTask implements Runnable {
    final SQLiteDatabase database;

    ExpiredAdsCleanupTask(final SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public final void run() {
        try {
            long time_stamp = System.currentTimeMillis();
            // one week
            final long days_in_millis = 7L * 24 * 3600 * 1000L;
            // 7 × 24 × 3600 × 1000 = 604,800,000 ms, subtracted from now to get the cutoff.
            time_stamp -= days_in_millis;

            // A NULL access_time or NULL favorite makes the comparison NULL, so never-accessed ads
            // and rows with no favorite value are kept. Rows with status 0 are kept as well.
            String whereSQL = "access_time < " + time_stamp + " AND status = 1 AND favorite <> 1 ";
            Cursor cursor = database.query(true, "ads_info", null, whereSQL, null, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // Images go first, while the rows that hold their urls still exist. The delete below
            // repeats the same condition.
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    CacheFiles.DiskImageCache.delete(cursor.getString(cursor.getColumnIndex("ad_image")));
                }
            }
            cursor.close();
            String sql = "delete from ads_info WHERE access_time < " + time_stamp + " AND status = 1 AND favorite <> 1 ";
            database.execSQL(sql);
        } catch (Exception e) {
        }
    }
}
