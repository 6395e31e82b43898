package com.galnovik.wireless.hubei.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.galnovik.wireless.hubei.util.Lg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mirrors a server change feed into local SQLite tables. Each update method walks a JSON array.
 * Rows with IsEnable == 1 are upserted and any other value deletes the row by id, so a missing or
 * non-numeric IsEnable counts as a delete.
 */
public class LocalDB {
    /**
     * Static and shared by every instance. It must be opened before any update method runs,
     * because each method dereferences it directly.
     */
    public static SQLiteDatabase db;
    
    public void updateEntertainment(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // The fields are packed into one column with the literal " SEPARATOR " between
                // them, so any reader must split on that exact token in this order: name, intro,
                // details, price range. A missing field becomes "", so the count of separators
                // stays fixed. For example, "A", "", "B", "10-20" is stored as "A SEPARATOR
                // SEPARATOR B SEPARATOR 10-20".
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Intro") + " SEPARATOR " + object.optString("Details")
                        + " SEPARATOR " + object.optString("PriceRange");
                // REPLACE deletes any row whose primary or unique key conflicts and then inserts
                // the new one. Any columns not listed here are reset to their defaults, not kept.
                sql = "REPLACE INTO " + DBConst.TABLE_RECREATION + "(" + DBConst.COLUMN_RECREATION_ID + "," + DBConst.COLUMN_RECREATION_PRICE + ","
                        + DBConst.COLUMN_RECREATION_RANK + "," + DBConst.COLUMN_RECREATION_DETAIL_MESSAGE + "," + DBConst.COLUMN_RECREATION_SHOP_ID + ")"
                        + " VALUES (?,?,?,?,?);";
                // optString returns "" for absent keys, so a record without an Id is still
                // written, under an empty-string key.
                args = new Object[] { object.optString("Id"), object.optString("Price"), object.optString("Rank"), detailMessage,
                        object.optString("ShopId") };
            } else {
                sql = "delete from " + DBConst.TABLE_RECREATION + " where " + DBConst.COLUMN_RECREATION_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            // Each statement runs on its own. Nothing here opens a transaction, so a JSONException
            // partway through the array leaves the earlier rows already applied.
            db.execSQL(sql, args);
        }
    }

    public void updateShopping(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Uses the same four-field layout as entertainment rows: name, intro, details,
                // price range.
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Intro") + " SEPARATOR " + object.optString("Details")
                        + " SEPARATOR " + object.optString("PriceRange");
                sql = "REPLACE INTO " + DBConst.TABLE_GOODS + "(" + DBConst.COLUMN_GOODS_ID + "," + DBConst.COLUMN_GOODS_PRICE + "," + DBConst.COLUMN_GOODS_RANK
                        + "," + DBConst.COLUMN_GOODS_DETAIL_MESSAGE + "," + DBConst.COLUMN_GOODS_IS_VALLAGE_TOUR + "," + DBConst.COLUMN_GOODS_SHOP_ID + ")"
                        + " VALUES (?,?,?,?,?,?);";
                args = new Object[] { object.optString("Id"), object.optString("Price"), object.optString("Rank"), detailMessage,
                        object.optString("IsVillageTour"), object.optString("ShopId") };
            } else {
                sql = "delete from " + DBConst.TABLE_GOODS + " where " + DBConst.COLUMN_GOODS_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateShop(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Eight separators give nine fields in a fixed order, ending with Star. Star
                // defaults to 0 when it is absent or not a number.
                String detailMessage = object.optString("Name")
                 + " SEPARATOR " + object.optString("Address") + " SEPARATOR " + object.optString("Telephone") + " SEPARATOR " + object.optString("BusinessHours") + " SEPARATOR " 
                 + object.optString("Intro") + " SEPARATOR " + object.optString("Details") + " SEPARATOR " + object.optString("Latitude") + " SEPARATOR " + object.optString("Longitude")
                 + " SEPARATOR " + object.optInt("Star", 0);
                sql = "REPLACE INTO " + DBConst.TABLE_SHOPS + "(" + DBConst.COLUMN_SHOPS_ID + "," + DBConst.COLUMN_SHOPS_DISTRICT_ID + "," + DBConst.COLUMN_SHOPS_RANK
                 + "," + DBConst.COLUMN_SHOPS_DETAIL_MESSAGE + "," + DBConst.COLUMN_SHOPS_FAMOUS + "," + DBConst.COLUMN_SHOPS_IS_VALLAGE_TOUR
                 + "," + DBConst.COLUMN_SHOPS_CITY_ID + "," + DBConst.COLUMN_SHOPS_CONSUMPTION + "," + DBConst.COLUMN_SHOPS_TYPE  + ")"
                 + " VALUES (?,?,?,?,?,?,?,?,?);";
                // The server field IsRecommend is stored in the famous column.
                args = new Object[] { object.optString("Id"), object.optString("DistrictId"), object.optString("Rank"), detailMessage,
                        object.optString("IsRecommend"), object.optString("IsVillageTour"), object.optString("CityId"),
                        object.optString("Consumption"), object.optString("ShopType") };
            } else {
                sql = "delete from " + DBConst.TABLE_SHOPS + " where " + DBConst.COLUMN_SHOPS_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateImage(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_IMAGE + "(" + DBConst.COLUMN_IMAGE_ID + "," + DBConst.COLUMN_IMAGE_POI_ID + "," + DBConst.COLUMN_IMAGE_NAME + "," + DBConst.COLUMN_IMAGE_HEIGH + "," + DBConst.COLUMN_IMAGE_RANK 
                 + "," + DBConst.COLUMN_IMAGE_THUMB_URL + "," + DBConst.COLUMN_IMAGE_URL + "," + DBConst.COLUMN_IMAGE_NEW_ID + "," + DBConst.COLUMN_IMAGE_WIDTH + "," + DBConst.COLUMN_IMAGE_TYPE + "," + DBConst.COLUMN_IMAGE_IS_TITLE_IMG 
                 + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                // The argument order must match the column list above. TopicId goes into the
                // new-id column, and the thumbnail height and width fill the height and width
                // columns.
                args = new Object[] { object.optString("Id"),
                        object.optString("ReferenceId"), object.optString("Name"), object.optString("ThumbnailHeight"),
                        object.optString("Rank"), object.optString("ThumbnailUrl"), object.optString("Url"),
                        object.optString("TopicId"), object.optString("ThumbnailWidth"), object.optString("FileType"), String.valueOf(object.optInt("IsTitleImg")) };
            } else {
                sql = "delete from " + DBConst.TABLE_IMAGE + " where " + DBConst.COLUMN_IMAGE_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateShopPOIType(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_POI_TYPE + "(" + DBConst.COLUMN_POI_TYPE_POI_ID + "," + DBConst.COLUMN_POI_TYPE_TYPE_ID + ")"
                        + " VALUES (?,?);";
            } else {
                // The delete matches on both the POI id and the type id, so it removes one link
                // and keeps the POI's other type links.
                sql = "delete from " + DBConst.TABLE_POI_TYPE + " where " + DBConst.COLUMN_POI_TYPE_POI_ID + "=?"
                        + " and " + DBConst.COLUMN_POI_TYPE_TYPE_ID + "=?";
            }
            // Built after the branch because the upsert and the delete take the same two values,
            // ReferenceId and DetailTypeId.
            args = new Object[] { object.optString("ReferenceId"), object.optString("DetailTypeId") };
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }

    }

    public void updatePOIType(JSONArray result) throws JSONException {
        // Logs the whole array once, and then logs its length on every pass of the loop.
        Lg.e("ee","result: " + result);
        for (int i = 0; i < result.length(); i++) {
            Lg.e("ee","updatePOIType size: " + result.length());
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_TYPE + "(" + DBConst.COLUMN_TYPE_ID + "," + DBConst.COLUMN_TYPE_NAME + "," + DBConst.COLUMN_TYPE_PARENT_ID
                        + "," + DBConst.COLUMN_TYPE_RANK+",type) VALUES (?,?,?,?,?);";
                args = new Object[] { object.optString("Id"),
                        object.optString("Name"), object.optString("ParentId"),
                        object.optString("Rank"), Integer.valueOf(object.optInt("Type")) };
            } else {
                sql = "delete from " + DBConst.TABLE_TYPE + " where " + DBConst.COLUMN_TYPE_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            db.execSQL(sql, args);
        }

    }

    public void updateCity(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                String traffic = object.optString("Traffic");
                // Single quotes in the traffic text become double quotes before the text is packed
                // into the detail string. For example, it's becomes it"s.
                String message = traffic.replace("'","\""); 
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Intro") + " SEPARATOR " + message
                        + " SEPARATOR " + object.optString("Latitude") + " SEPARATOR " + object.optString("Longitude")
                        + " SEPARATOR " + object.optString("Tel");
                // The name and rank are also stored in their own columns, next to the packed
                // detail string.
                sql = "REPLACE INTO " + DBConst.TABLE_CITY + "(" + DBConst.COLUMN_CITY_ID + "," + DBConst.COLUMN_CITY_DETAIL_MESSAGE + ",name,rank)"
                        + " VALUES (?,?,?,?);";
                args = new Object[] { object.optString("Id"), detailMessage, object.optString("Name"),
                        Integer.valueOf(object.optInt("Rank")) };
            } else {
                sql = "delete from " + DBConst.TABLE_CITY + " where " + DBConst.COLUMN_CITY_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateDistrict(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_DISTRICT + "(" + DBConst.COLUMN_DISTRICT_ID + "," + DBConst.COLUMN_DISTRICT_CITY + "," + DBConst.COLUMN_DISTRICT_NAME
                        + "," + DBConst.COLUMN_DISTRICT_RANK + ") VALUES (?,?,?,?);";
                args = new Object[] { object.optString("Id"),
                        object.optString("CityId"), object.optString("Name"),
                        object.optString("Rank") };
            } else {
                sql = "delete from " + DBConst.TABLE_DISTRICT + " where " + DBConst.COLUMN_DISTRICT_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateCoupon(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_COUPON + "(" + DBConst.COLUMN_COUPON_ID 
                        + "," + DBConst.COLUMN_COUPON_INTRO + "," + DBConst.COLUMN_COUPON_NAME + "," + DBConst.COLUMN_COUPON_POI_ID + ")"
                        + " VALUES (?,?,?,?);";
                args = new Object[] { object.optString("Id"),
                        object.optString("Intro"), object.optString("Name"),
                        object.optString("ShopProductId") };
            } else {
                sql = "delete from " + DBConst.TABLE_COUPON + " where " + DBConst.COLUMN_COUPON_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateVoice(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Packs two fields, name and url, with the same separator token.
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Url");
                sql = "REPLACE INTO " + DBConst.TABLE_VOICE + "(" + DBConst.COLUMN_VOICE_ID 
                        + "," + DBConst.COLUMN_VOICE_SPOT_ID + "," + DBConst.COLUMN_HOTEL_DETAIL_MESSAGE + ") VALUES (?,?,?);";
                args = new Object[] { object.optString("Id"), object.optString("ScenicSpotId"), detailMessage };
            } else {
                sql = "delete from " + DBConst.TABLE_VOICE + " where " + DBConst.COLUMN_VOICE_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateBroadcastPoint(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Stored as one string with longitude first, for example "114.3,30.5". A missing
                // value still leaves the comma, so an empty record gives ",".
                String coord = object.optString("Longitude") + "," + object.optString("Latitude");
                sql = "REPLACE INTO " + DBConst.TABLE_BROADCAST_SPOT + "(" + DBConst.COLUMN_BROADCAST_ID + "," + DBConst.COLUMN_BROADCAST_COORDINATE + ","
                        + DBConst.COLUMN_BROADCAST_ANGLE + "," + DBConst.COLUMN_BROADCAST_DISTANCE + "," + DBConst.COLUMN_BROADCAST_VOICE_ID + ")"
                        + " VALUES (?,?,?,?,?);";
                args = new Object[] { object.optString("Id"), coord,
                        object.optString("Direction"), object.optString("Distance"),
                        object.optString("VoiceId") };
            } else {
                sql = "delete from " + DBConst.TABLE_BROADCAST_SPOT + " where " + DBConst.COLUMN_BROADCAST_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }
    
    /**
     * Unlike the other tables, offline resources are updated in place when the row exists and
     * inserted when it does not, rather than written with REPLACE. Columns missing from the values
     * below keep their stored contents.
     */
    public void updateFileResource(JSONArray result) throws JSONException{
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql = "";
            if (object.optInt("IsEnable") == 1) {
                String where = DBConst.COLUMN_DATA_ID + "=?";
                String[] whereArgs = new String[] { object.optString("Id") };
                // The id lookup decides between the update and the insert paths. Only whether a
                // first row exists matters.
                Cursor cursor = db.query(DBConst.TABLE_OFFLINE_DATA, null, where, whereArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    where = DBConst.COLUMN_DATA_ID + " = ?";
                    cv.put(DBConst.COLUMN_DATA_ID, object.optString("Id"));
                    cv.put(DBConst.COLUMN_DATA_ADDRESS, object.optString("DownloadUrl"));
                    cv.put(DBConst.COLUMN_DATA_NAME, object.optString("ResourceName"));
                    cv.put(DBConst.COLUMN_DATA_SIZE, object.optString("Size"));
                    // Always stores 1 here, since this branch runs only when IsEnable is 1.
                    cv.put(DBConst.COLUMN_IS_ENABLE, object.optInt("IsEnable"));
                    cv.put(DBConst.COLUMN_DATA_CREATE_TIME, object.optString("CreateTime"));
                    cv.put(DBConst.COLUMN_DATA_UPDATE_TIME, object.optString("UpdateTime"));
                    cv.put(DBConst.COLUMN_DATA_SCENIC_ID, object.optString("ScenicId"));
                    db.update(DBConst.TABLE_OFFLINE_DATA, cv, where, whereArgs);
                } else {
                    sql = "INSERT INTO " + DBConst.TABLE_OFFLINE_DATA + "(" + DBConst.COLUMN_DATA_ID + "," + DBConst.COLUMN_DATA_ADDRESS + ","
                            + DBConst.COLUMN_DATA_NAME + "," + DBConst.COLUMN_DATA_SIZE + "," + DBConst.COLUMN_IS_ENABLE + ","
                            + DBConst.COLUMN_DATA_CREATE_TIME + "," + DBConst.COLUMN_DATA_UPDATE_TIME + "," + DBConst.COLUMN_DATA_SCENIC_ID + ")"
                            + " VALUES (?,?,?,?,?,?,?,?);";
                    db.execSQL(sql, new Object[] { object.optString("Id"), object.optString("DownloadUrl"),
                            object.optString("ResourceName"), object.optString("Size"),
                            String.valueOf(object.optInt("IsEnable")), object.optString("CreateTime"),
                            object.optString("UpdateTime"), object.optString("ScenicId") });
                }
                // The cursor is closed on both the update and insert paths. An exception thrown
                // before this point would leave it open.
                if (null != cursor) {
                    cursor.close();
                }
            } else {
                sql = "delete from " + DBConst.TABLE_OFFLINE_DATA + " where " + DBConst.COLUMN_DATA_ID + "=?";
                db.execSQL(sql, new Object[] { object.optString("Id") });
            }
            // On the update path sql is still "", so an empty line is logged. Only the insert and
            // delete statements appear in the log.
            Lg.d("wc", sql);
        }
    }
    
    public void updateVillageTour(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                sql = "REPLACE INTO " + DBConst.TABLE_VILLAGETOUR + "(" + DBConst.COLUMN_VILLAGETOUR_ID + "," + DBConst.COLUMN_VILLAGETOUR_ADDRESS + ","
                        + DBConst.COLUMN_VILLAGETOUR_INTRO + "," + DBConst.COLUMN_VILLAGETOUR_LAT + "," + DBConst.COLUMN_VILLAGETOUR_LON
                        + "," + DBConst.COLUMN_VILLAGETOUR_NAME + "," + DBConst.COLUMN_VILLAGETOUR_TEL + "," 
                        + DBConst.COLUMN_VILLAGETOUR_STAR + "," + DBConst.COLUMN_VILLAGETOUR_TYPE + ")"
                        + " VALUES (?,?,?,?,?,?,?,?,?);";
                args = new Object[] { object.optString("Id"), object.optString("Address"),
                        object.optString("Intro"), object.optString("Latitude"), object.optString("Longitude"),
                        object.optString("Name"), object.optString("Tel"),
                        String.valueOf(object.optInt("StartLevel")), object.optString("Type") };
            } else {
                sql = "delete from " + DBConst.TABLE_VILLAGETOUR + " where " + DBConst.COLUMN_VILLAGETOUR_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }
}
