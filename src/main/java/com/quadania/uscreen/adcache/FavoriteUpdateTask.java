/*
 * Runnable that sets an ad's favorite column to 1 or 0 by ad_uuid and swallows errors. Rows with
 * favorite 1 are spared by ExpiredAdsCleanupTask and match query bit 2.
 */
package com.quadania.uscreen.adcache;

import android.database.sqlite.SQLiteDatabase;

final class FavoriteUpdateTask implements Runnable {
    final SQLiteDatabase database;
    final boolean favorite;
    final String uuid;

    FavoriteUpdateTask(final SQLiteDatabase database, final boolean favorite, final String uuid) {
        this.database = database;
        this.favorite = favorite;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        try {
            final String sql = "update ads_info SET favorite = " + (favorite ? "1" : "0") + " WHERE ad_uuid = ?";
            database.execSQL(sql, new Object[] { uuid });
        } catch(Exception e) {
        }
    }
}
