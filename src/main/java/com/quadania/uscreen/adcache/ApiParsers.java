/*
 * Turns server JSON responses into lists of plain records, and moves ad records between those
 * lists and the local ads_info table. Each JSON parser returns an empty list when its top-level
 * key is missing. It stops at the first malformed element and keeps the elements already parsed.
 * The ad query builds its WHERE clause from a screen type, a status bitmask and the current hour.
 * The write helpers each start a new thread that runs one of the task classes, so their updates
 * land after the call returns and in no guaranteed order.
 */
package com.quadania.uscreen.adcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiParsers {

    public static abstract class ScreenTemplateParser {

        public static final class ScreenTemplate {
            public int id = 0;
            public String name = null;
            public String screenType = null;
            public String screenTypeString = null;
            public String image = null;
            public boolean isDefault = false;
        }

        /**
         * All six keys are required in each template. A missing key or wrong type throws and ends
         * the loop, so a bad third element yields a list holding only the first two templates.
         */
        public static final List parseScreenTemplates(final JSONObject response) {
            final List<ScreenTemplate> list = new ArrayList<ScreenTemplate>();
            JSONArray templates = null;
            try {
                templates = response.getJSONArray("screen_templates");
            } catch(JSONException e) {
                return list;
            }
            if(templates != null && templates.length() != 0) {
                for(int i = 0; i < templates.length(); i++) {
                    try {
                        JSONObject tpl = templates.getJSONObject(i);
                        ScreenTemplate st = new ScreenTemplate();
                        st.id = tpl.getInt("id");
                        st.name = tpl.getString("name");
                        st.screenType = tpl.getString("screen_type");
                        st.screenTypeString = tpl.getString("screen_type_string");
                        st.isDefault = tpl.getBoolean("default");
                        st.image = tpl.getString("image");
                        list.add(st);
                    } catch (JSONException e) {
                        break;
                    }
                }
            }
            return list;
        }
    }

    public static abstract class AdParser {

        /**
         * One ad, either parsed from JSON or read from ads_info. Only the database read fills
         * favorite; parsing leaves it false.
         */
        public static final class AdRecord {
            public String uuid = null;
            public String title = null;
            public String summary = null;
            public String url = null;
            public String image = null;
            public String screenType = null;
            public String paymentType = null;
            public boolean favorite = false;
            public String hours = null;
        }

        /**
         * Reads the ads array. Every key except ad_hours is required, and a record is added only
         * after all of its reads succeed.
         */
        public static final List parseAds(final JSONObject response) {
            List list = new ArrayList<AdRecord>();
            JSONArray adArray = null;
            try {
                adArray = response.getJSONArray("ads");
            } catch(JSONException e) {
                return list;
            }
            if(adArray != null && adArray.length() != 0) {
                for(int i = 0; i < adArray.length(); i++) {
                    try {
                        JSONObject adJson = adArray.getJSONObject(i);
                        AdRecord ad = new AdRecord();
                        ad.uuid = adJson.getString("ad_uuid");
                        ad.title = adJson.getString("ad_title");
                        ad.summary = adJson.getString("ad_summary");
                        ad.url = adJson.getString("ad_url");
                        ad.image = adJson.getString("ad_image");
                        ad.screenType = adJson.getString("ad_screen_type");
                        ad.hours = "111111111111111111111111"; // initialize to display in any time
                        // isNull is true both for an explicit JSON null and for an absent key, so
                        // either case keeps the all-hours mask.
                        if(!adJson.isNull("ad_hours")) {
                            ad.hours = adJson.getString("ad_hours");
                        }
                        // payment_type is read last. If it is missing, the ad built so far is
                        // dropped and no later ads are read.
                        ad.paymentType = adJson.getString("payment_type");
                        list.add(ad);
                    } catch (JSONException e) {
                        break;// interrupt here
                    }
                }
            }
            return list;
        }
        /**
         * Unpaged form: it passes no offset or limit, so every matching row comes back.
         */
        public static final List queryAds(SQLiteDatabase db, String filter_screentype, int filter_status) {
            return queryAdsPaged(db, filter_screentype, filter_status, null, null);
        }
        public static final List queryAdsPaged(SQLiteDatabase db, String filter_screentype,
                                               int filter_status, Integer offset, Integer limit) {
            // Always adds the device's current local hour (0 to 23) as a filter, so an ad is
            // returned only when its mask has a 1 at that hour.
            return queryAdsFiltered(db, filter_screentype, filter_status, offset, limit, new Date().getHours());
        }
        /**
         * Builds a WHERE clause from the screen type, the status bits and the hour, then runs a
         * distinct query on ads_info ordered by access time. Each row is mapped to an AdRecord. A
         * null database or a failing query yields an empty list.
         */
        private static final List queryAdsFiltered(SQLiteDatabase db, String filter_screentype,
                                                   int filter_status, Integer offset, Integer limit, Integer filter_hour) {
            List<AdRecord> list = new ArrayList<AdRecord>();
            if (db == null) {
                return list;
            }
            StringBuffer where = new StringBuffer();
            String[] whereArgs = null;
            if(filter_screentype != null) {
                // Each fragment is padded with spaces and joined by a bare AND. For example, a
                // screen type plus bit 1 gives " ad_screen_type like ? AND status=1 ".
                if(where.length() > 0)
                    where.append("AND");
                where.append(" ad_screen_type like ? ");
                // This is the only bound argument. The type is matched as a substring, so "a"
                // matches any stored type that contains it.
                whereArgs = new String[] { "%" + filter_screentype + "%" };
            }
            // filter_status bits: 1 status, 2 favorite, 4 accessed, 8 public, 0x10 not public
            if((filter_status & 1) != 0) {
                if(where.length() > 0)
                    where.append("AND");
                where.append(" status=1 ");
            }
            if((filter_status & 2) != 0) {
                if(where.length() > 0)
                    where.append("AND");
                where.append(" favorite=1 ");
            }
            // Bit 4 keeps only ads whose access time has been stamped at least once.
            if((filter_status & 4) != 0) {
                if(where.length() > 0)
                    where.append("AND");
                where.append(" access_time IS NOT NULL ");
            }
            // Setting bits 8 and 0x10 together asks for PUBLIC and not PUBLIC at once, so no row
            // can match.
            if((filter_status & 8) != 0) {
                if(where.length() > 0)
                    where.append("AND");
                where.append(" payment_type='PUBLIC' ");
            }
            if((filter_status & 0x10) != 0) {
                if(where.length() > 0)
                    where.append("AND");
                where.append(" payment_type<>'PUBLIC' ");
            }
            if(filter_hour != null) {
                // matches ads whose hour mask has '1' at the given hour
                char[] hours = "________________________".toCharArray();
                // An hour outside 0 to 23 adds no hour condition at all.
                if(filter_hour >= 0 && filter_hour < 24) {
                    hours[filter_hour] = '1';
                    if(where.length() > 0) {
                        where.append("AND");
                    }
                    where.append(" ad_hours like '" + String.valueOf(hours) + "' ");
                }
            }
            Cursor cursor = null;
            String strLimit = null;
            // This is SQLite's "offset,limit" form: offset 20 and limit 10 give "20,10", which is
            // rows 21 to 30. Without a positive limit, the offset is ignored and no limit applies.
            if(limit != null && limit > 0) {
                if(offset != null && offset >= 0) {
                    strLimit = offset + "," + limit;
                } else {
                    strLimit = String.valueOf(limit);
                }
            }
            try {
                // distinct=true drops duplicate whole rows. access_time DESC puts the most
                // recently accessed ads first, and SQLite sorts NULL access times last under DESC.
                cursor = db.query(true, "ads_info", null, where.toString(), whereArgs, null, null, " access_time DESC ", strLimit);
            } catch(Exception e) {
                return list;
            }
            if(cursor == null || cursor.getCount() == 0) {
                if(cursor != null) {
                    cursor.close();
                }
                return list;
            }
            // The inner loop visits every row by position and leaves the cursor on the last row.
            // The next moveToNext then fails, so the outer body runs once.
            while(cursor.moveToNext()) {
                for(int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    AdRecord ad = new AdRecord();
                    // A missing column makes getColumnIndex return -1, and the read then throws.
                    // The record is still added, holding the fields read before the failure.
                    try {
                        ad.uuid = cursor.getString(cursor.getColumnIndex("ad_uuid"));
                        ad.title = cursor.getString(cursor.getColumnIndex("ad_title"));
                        ad.summary = cursor.getString(cursor.getColumnIndex("ad_summary"));
                        ad.url = cursor.getString(cursor.getColumnIndex("ad_url"));
                        ad.image = cursor.getString(cursor.getColumnIndex("ad_image"));
                        ad.hours = cursor.getString(cursor.getColumnIndex("ad_hours"));
                        ad.paymentType = cursor.getString(cursor.getColumnIndex("payment_type"));
                        ad.screenType = cursor.getString(cursor.getColumnIndex("ad_screen_type"));
                        // favorite is true only when the stored value is exactly 1.
                        ad.favorite = (cursor.getLong(cursor.getColumnIndex("favorite")) == 1);
                    } catch(Exception e) {
                    }
                    list.add(ad);
                }
            }
            cursor.close();
            return list;
        }
        /**
         * Writes each record as a row. status and favorite are written only when they are
         * non-null.
         */
        public static final void saveAds(SQLiteDatabase db, List<AdRecord> records, Integer status, Boolean favorite) {
            if (db == null) {
                return;
            }
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ad_uuid", records.get(i).uuid);
                values.put("ad_title", records.get(i).title);
                values.put("ad_summary", records.get(i).summary);
                values.put("ad_url", records.get(i).url);
                values.put("ad_image", records.get(i).image);
                values.put("ad_hours", records.get(i).hours);
                values.put("payment_type", records.get(i).paymentType);
                values.put("ad_screen_type", records.get(i).screenType);
                if(status != null) {
                    values.put("status", status);
                }
                if(favorite != null) {
                    values.put("favorite", favorite ? 1 : 0);
                }
                try {
                    // insertWithOnConflict throws on a constraint violation instead of returning
                    // -1, which sends the record to the update keyed by ad_uuid. With a null
                    // status or favorite, that update leaves those columns as they were.
                    db.insertWithOnConflict("ads_info", null, values, SQLiteDatabase.CONFLICT_NONE);
                } catch (Exception e) {
                    try {
                        // If the update also fails, that record is skipped and the loop moves on
                        // to the next one.
                        db.update("ads_info", values, "ad_uuid=?", new String[] { records.get(i).uuid });
                    } catch(Exception e1) {
                    }
                }
            }
        }
        /**
         * Hands the uuids to a new thread that sets their status to 0. The method returns before
         * the update runs, so a query made straight after may still see the old status.
         */
        public static final void resetAdStatus(SQLiteDatabase db, final String[] uuids) {
            if(db == null) {
                return;
            }
            new Thread(new ResetAdStatusTask(uuids, db)).start();
        }
        /**
         * Runs FavoriteUpdateTask on its own thread; the change lands some time after this call
         * returns.
         */
        public static final void setFavorite(SQLiteDatabase db, final String uuid, final boolean isFavorite) {
            if(db == null) {
                return;
            }
            new Thread(new FavoriteUpdateTask(db, isFavorite, uuid)).start();
        }
        /**
         * Runs AccessTimeUpdateTask on its own thread. A query made straight after may not yet
         * reflect the new ordering.
         */
        public static final void updateAccessTime(SQLiteDatabase db, final String uuid) {
            if(db == null) {
                return;
            }
            new Thread(new AccessTimeUpdateTask(db, uuid)).start();
        }
        /**
         * Starts ExpiredAdsCleanupTask on a new thread, which deletes stale rows and their cached
         * images.
         */
        public static final void cleanExpiredAds(SQLiteDatabase db) {
            if(db == null) {
                return;
            }
            new Thread(new ExpiredAdsCleanupTask(db)).start();
        }
    }


    public static abstract class InfluenceParser {

        /**
         * Shared by three parsers. Only the two ranking parsers set rank and topFive, and in
         * parseNearInfluence topFive marks the entry at the response's index.
         */
        public static final class InfluenceEntry {
            public double influence = 0.0f;
            public String nickname = null;
            public boolean topFive = false;
            public int rank = 0;
        }

        /**
         * Needs both levels and total. The result starts with one entry carrying total, followed
         * by one entry per level in array order. An empty levels array gives an empty list, with
         * total left out too.
         */
        public static final List parseLevels(final JSONObject response) {
            List<InfluenceEntry> list = new ArrayList<InfluenceEntry>();
            double total = 0;
            JSONArray array = null;

            try {
                array = response.getJSONArray("levels");
                // total is read only after levels succeeds; if either is missing, the result is an
                // empty list.
                total = response.getDouble("total");
            } catch(JSONException e) {
                return list;
            }

            if (array != null && array.length() != 0) {
                InfluenceEntry entry = new InfluenceEntry();
                entry.influence = total;
                list.add(entry);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        InfluenceEntry levelEntry = new InfluenceEntry();
                        levelEntry.influence = array.getDouble(i);
                        list.add(levelEntry);
                    } catch (JSONException e) {
                        break;
                    }
                }
            }
            return list;
        }
        /**
         * Rank comes from array position: element 0 is rank 1, and the first five elements are
         * flagged topFive.
         */
        public static final List parseTopInfluence(final JSONObject response) {
            List list = new ArrayList<InfluenceEntry>();
            JSONArray infArray = null;
            try {
                infArray = response.getJSONArray("top_influence");
            } catch(JSONException e) {
                return list;
            }
            if(infArray != null && infArray.length() != 0) {
                for(int i = 0; i < infArray.length(); i++) {
                    try {
                        InfluenceEntry inf = new InfluenceEntry();
                        inf.influence = infArray.getJSONObject(i).getDouble("influence");
                        inf.nickname = infArray.getJSONObject(i).getString("nickname");
                        inf.rank = i+1;
                        inf.topFive = (inf.rank <= 5);
                        list.add(inf);
                    } catch (JSONException e) {
                        break;// interrupt here
                    }
                }
            }
            return list;
        }
        /**
         * Needs near_influence, index and rank all present. Without any one of them, the result is
         * an empty list.
         */
        public static final List parseNearInfluence(final JSONObject response) {
            List list = new ArrayList<InfluenceEntry>();
            JSONArray infArray = null;
            int index = 0, rank = 0;
            try {
                infArray = response.getJSONArray("near_influence");
                index = response.getInt("index");
                rank = response.getInt("rank");
            } catch(JSONException e) {
                return list;
            }
            if(infArray != null && infArray.length() != 0) {
                for(int i = 0; i < infArray.length(); i++) {
                    try {
                        InfluenceEntry inf = new InfluenceEntry();
                        inf.influence = infArray.getJSONObject(i).getDouble("influence");
                        inf.nickname = infArray.getJSONObject(i).getString("nickname");
                        // ranks are counted relative to the entry at "index", which has "rank"
                        inf.rank = i + rank - index;
                        // With index 2 and rank 10, elements 0 to 3 get ranks 8, 9, 10 and 11, and
                        // only element 2 has topFive set.
                        inf.topFive = (index==i);
                        list.add(inf);
                    } catch (JSONException e) {
                        break;// interrupt here
                    }
                }
            }
            return list;
        }
    }


    public static abstract class EarningsParser {

        public static final class DailyEarning {
            public double earning = 0.0f;
        }

        /**
         * Reads seven_days_earnings as numbers, one DailyEarning per element in array order. The
         * first value that cannot be read as a number ends the list.
         */
        public static final List parseSevenDays(final JSONObject response) {
            List list = new ArrayList<DailyEarning>();
            JSONArray jsonArray = null;
            try {
                jsonArray = response.getJSONArray("seven_days_earnings");
            } catch(JSONException e) {
                return list;
            }
            if(jsonArray != null && jsonArray.length() != 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    try {
                        DailyEarning inf = new DailyEarning();
                        inf.earning = jsonArray.getDouble(i);
                        list.add(inf);
                    } catch (JSONException e) {
                        break;// interrupt here
                    }
                }
            }
            return list;
        }
    }

    public static abstract class KeywordCountParser {
        public static final class KeywordCount {
            public int count;
            public String keyword;
        }
        /**
         * Reads the keys of the map object and their integer counts. The first value that cannot
         * be read as an integer ends the loop, keeping the pairs read before it.
         */
        public static final List parseKeywords(final JSONObject response) {
            List list = new ArrayList<KeywordCount>();
            JSONArray keywords = null;
            JSONObject keyMap = null;
            try {
                // names() returns null for an empty map, and the check below turns that into an
                // empty list.
                keywords = response.getJSONObject("map").names();
                keyMap = response.getJSONObject("map");
            } catch(JSONException e) {
                return list;
            }
            if(keyMap == null || keyMap.length() == 0 || keywords == null || keywords.length() == 0) {
                return list;
            }
            for(int i = 0; i < keywords.length(); i++) {
                try {
                    KeywordCount item = new KeywordCount();
                    item.keyword = keywords.getString(i);
                    item.count = keyMap.getInt(item.keyword);
                    list.add(item);
                } catch (JSONException e) {
                    break;// interrupt here
                }
            }
            return list;
        }
    }

    public static abstract class NoticeParser {
        public static final class Notice {
            public String content;
        }
        /**
         * Each element of the notice array is read as a string, with coercion where needed, into
         * one Notice in array order.
         */
        public static final List parseNotices(final JSONObject response) {
            List list = new ArrayList<Notice>();
            JSONArray notices = null;
            try {
                notices = response.getJSONArray("notice");
            } catch(JSONException e) {
                return list;
            }
            if(notices == null || notices.length() == 0) {
                return list;
            }
            for(int i = 0; i < notices.length(); i++) {
                try {
                    Notice item = new Notice();
                    item.content = notices.getString(i);
                    list.add(item);
                } catch (JSONException e) {
                    break;// interrupt here
                }
            }
            return list;
        }
    }
}
