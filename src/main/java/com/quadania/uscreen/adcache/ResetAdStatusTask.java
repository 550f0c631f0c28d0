/*
 * Runnable that sets status to 0 for each listed uuid, one statement apiece. Those rows then drop
 * out of status-bit queries and are spared by ExpiredAdsCleanupTask.
 */
package com.quadania.uscreen.adcache;

import android.database.sqlite.SQLiteDatabase;

final class ResetAdStatusTask implements Runnable {
    final String[] uuids;
    final SQLiteDatabase database;

    ResetAdStatusTask(final String[] uuids, final SQLiteDatabase database) {
        this.uuids = uuids;
        this.database = database;
    }

    @Override
    public final void run() {
        for(String uuid : uuids) {
            final String sql = "update ads_info SET status = 0 WHERE ad_uuid = ?";
            database.execSQL(sql, new Object[] { uuid });
        }
    }
}
