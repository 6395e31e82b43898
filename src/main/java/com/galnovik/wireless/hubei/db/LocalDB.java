/*
 * Keeps an on-device SQLite copy of tourism content, fed by server JSON arrays, and turns its rows
 * back into entity objects for the app. create() or getInstance() opens the static db handle that
 * every later method uses. The update methods REPLACE or delete rows keyed by Id. Many of them
 * pack several text fields into one detail_message string joined by " SEPARATOR ", and the query
 * methods pass that string unchanged to entity constructors such as Hotel, SceneArea or Shop. Most
 * queries then attach images through getImagesByPoiId, plus voices, poi_type/type tags, district
 * names and coupons. Favourites live in TB_Collection and getCollection resolves them back through
 * the by-id lookups.
 */
package com.galnovik.wireless.hubei.db;

import static com.galnovik.wireless.hubei.db.DBConst.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.BroadcastSpot;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.DataCollection;
import com.galnovik.wireless.hubei.entity.District;
import com.galnovik.wireless.hubei.entity.Entertainment;
import com.galnovik.wireless.hubei.entity.Food;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.OfflineData;
import com.galnovik.wireless.hubei.entity.PickInfo;
import com.galnovik.wireless.hubei.entity.PickItem;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.entity.VirturalPoi;
import com.galnovik.wireless.hubei.entity.Voice;
import com.galnovik.wireless.hubei.util.DES;
import com.galnovik.wireless.hubei.util.Lg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one process-wide database handle in a static field, shared by every instance. create() and
 * getInstance() both reopen Tour.db under Const.APPPATH whenever the handle is null or closed.
 *
 * Mirrors a server change feed into local SQLite tables. Each update method walks a JSON array.
 * Rows with IsEnable == 1 are upserted and any other value deletes the row by id, so a missing or
 * non-numeric IsEnable counts as a delete.
 *
 * Writes synchronised JSON records into local SQLite tables and builds
 * scene area and scene spot lists with their related images, voices, types,
 * districts and coupons.
 *
 * Query helper over the shared static db handle, which has to be opened and assigned before any
 * method here runs. Each search fills one entity per row and then looks up its images by id.
 */
public class LocalDB {

	/**
	 * Static and shared by every instance. It must be opened before any update method runs,
	 * because each method dereferences it directly.
	 *
	 * Shared handle used by every method here; it must be opened before any call, since no method
	 * checks it for null.
	 */
	public static SQLiteDatabase db;
	/**
	 * Only create() assigns this field; getInstance() returns it as it stands, so it stays null
	 * until create() has run at least once.
	 */
	private static LocalDB sInstance = null;

	/**
	 * Opens the database when the handle is missing or closed, builds the single LocalDB on the
	 * first call, and returns it; later calls reuse both the open handle and the existing
	 * instance.
	 */
	public static LocalDB create() {
		// 创建或者打开数据库
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		// A handle closed elsewhere is replaced with a fresh one rather than reused;
		// openOrCreateDatabase creates Tour.db at that path when the file does not exist yet.
		if (null == db || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
		}
		if (null == sInstance) {
			sInstance = new LocalDB();
		}

		return sInstance;
	}

	/**
	 * Reopens the handle exactly like create() but never constructs the instance, so before the
	 * first create() call it opens db and still returns null.
	 */
	public static LocalDB getInstance() {
		
		// 创建或者打开数据库
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		if (null == db || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
		}
		
		return sInstance;
	}


	/**
	 * 更新下载状态
	 */
	public void updateDownLoadStatus(String id, int state) {
		// Sets the load state of the offline_data row whose data id equals id; with no matching
		// row nothing changes. String.valueOf on a null id yields the text "null", which matches
		// only a row holding that literal id.
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_DATA_LOAD_STATE, state);
		String whereClause = DBConst.COLUMN_DATA_ID + " = ?";
		db.update(DBConst.TABLE_OFFLINE_DATA, values, whereClause, new String[] { String.valueOf(id) });
	}
	/***
	 * 将离线数据中处于某下载状态的记录更新为新状态
	 */
	public void updateDownloadStatus(int old, int now) {
		// Moves every offline row still in state old to state now in a single statement. For
		// example, old 1 and now 0 resets all rows marked 1, and rows in any other state are
		// untouched.
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_DATA_LOAD_STATE, now);
		// Both states are ints, so concatenating old produces a plain numeric comparison; there is
		// no user text that could change the clause.
		String whereClause = DBConst.COLUMN_DATA_LOAD_STATE + " = " + old;
		db.update(DBConst.TABLE_OFFLINE_DATA, values, whereClause, null);
	}

	/**
	 * 获取所有可以下载的离线数据
	 */
	public List<OfflineData> getAllOfflineData() {
		// Returns only offline rows whose is_enable is 1. There is no ORDER BY, so rows come in
		// the table's natural order, and an empty table gives an empty list, never null.
		List<OfflineData> list = new ArrayList<OfflineData>();
		Cursor c = null;
		String whereClause = DBConst.COLUMN_IS_ENABLE + "= 1";
		c = db.query(DBConst.TABLE_OFFLINE_DATA, null, whereClause, null, null,
				null, null);
		if (c != null) {
			// moveToFirst returns false on an empty cursor, and this flag keeps the loop from
			// reading a row that does not exist.
			boolean hasVoice = c.moveToFirst();
			while (hasVoice && !c.isAfterLast()) {
				OfflineData offlineData = new OfflineData();
				offlineData.setmId(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_ID)));
				offlineData.setmAddres(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_ADDRESS)));
				offlineData.setmName(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_NAME)));
				// Size is read as a float although updateFileResource stores it from a JSON
				// string; SQLite converts numeric text such as "12.5" to 12.5 when a float is
				// requested.
				offlineData.setmSize(c.getFloat(c
						.getColumnIndex(DBConst.COLUMN_DATA_SIZE)));
				// updateFileResource never writes the load state, so this holds whatever
				// updateDownLoadStatus or updateDownloadStatus last set, or the column default for
				// a row that was only inserted.
				offlineData.setmState(c.getInt(c
						.getColumnIndex(DBConst.COLUMN_DATA_LOAD_STATE)));
				offlineData.setmCreateTime(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_CREATE_TIME)));
				offlineData.setmUpdateTime(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_UPDATE_TIME)));
				offlineData.setScenicId(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_SCENIC_ID)));

				list.add(offlineData);
				c.moveToNext();
			}
			c.close();
		}

		return list;
	}

	public OfflineData getOfflineDataById(String id) {
		OfflineData offlineData = null;
		Cursor c = null;
		// The id is matched against the scenic id column, not the data id, so this finds the
		// enabled offline package that belongs to one scenic area.
		String whereClause = DBConst.COLUMN_IS_ENABLE + "= 1" + " and " + DBConst.COLUMN_DATA_SCENIC_ID + " = ?";
		Lg.e("ee", "selection: " + whereClause);
		c = db.query(DBConst.TABLE_OFFLINE_DATA, null, whereClause, new String[] { String.valueOf(id) }, null,
				null, null);
		if (c != null) {
			boolean hasVoice = c.moveToFirst();
			// Each matching row overwrites offlineData, so when several enabled packages share the
			// scenic id the last row the cursor yields is returned; with no match the method
			// returns null.
			while (hasVoice && !c.isAfterLast()) {
				offlineData = new OfflineData();
				offlineData.setmId(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_ID)));
				offlineData.setmAddres(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_ADDRESS)));
				offlineData.setmName(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_NAME)));
				offlineData.setmSize(c.getFloat(c
						.getColumnIndex(DBConst.COLUMN_DATA_SIZE)));
				offlineData.setmState(c.getInt(c
						.getColumnIndex(DBConst.COLUMN_DATA_LOAD_STATE)));
				offlineData.setmCreateTime(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_CREATE_TIME)));
				offlineData.setmUpdateTime(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_UPDATE_TIME)));
				offlineData.setScenicId(c.getString(c
						.getColumnIndex(DBConst.COLUMN_DATA_SCENIC_ID)));
				c.moveToNext();
			}
			c.close();
		}
		return offlineData;
	}

	public ArrayList<Voice> getVoiceListByIds(String str) {
		ArrayList<Voice> list = new ArrayList<Voice>();

		if (TextUtils.isEmpty(str)) {
			return list;
		}

		// split drops trailing empty strings. The comma-terminated output of getSpotIdByAreaId,
		// such as "5,7,", therefore yields ["5","7"], and a lone "," yields an empty array that
		// the next check turns into an empty list.
		String[] ids = str.split(",");
		if (null == ids || ids.length <= 0) {
			return list;
		}

		int length = ids.length;
		String where = "";
		// Builds one placeholder per id. For 3 ids the loop gives "?,?,?," and the trim below
		// turns it into "(?,?,?)", so each id is bound as an argument and none is spliced into the
		// SQL text.
		for (int i = 0; i < length; i++) {
			where += "?,";
		}

		// ids holds at least one element here, so where is never empty; the branch strips the last
		// comma and adds the parentheses around the list.
		if (!TextUtils.isEmpty(where)) {
			where = where.substring(0, where.length() - 1);
			where = "(" + where + ")";
		}

		String selection = DBConst.COLUMN_VOICE_ID + " in " + where;

		Cursor c = db.query(DBConst.TABLE_VOICE, null, selection, ids, null,
				null, null);

		if (null != c) {
			// moveToFirst's result is not checked, but on an empty cursor isAfterLast is already
			// true, so the loop body does not run and the list stays empty.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Voice v = new Voice(c.getString(c.getColumnIndex(DBConst.COLUMN_VOICE_ID)),
						c.getString(c.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
				list.add(v);
				c.moveToNext();
			}
			c.close();
		}

		return list;
	}

	public String getSpotIdByAreaId(String id) {
		String spotId = "";
		// Concatenates every spot id of the area, each followed by a comma. Spots 5 and 7 give
		// "5,7,", and an area with no spots gives "". The trailing comma is left in place for
		// getVoiceListByIds, whose split ignores it.
		String sql = "SELECT id FROM scene_spot WHERE scene_area_id=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (null != c) {
			boolean b = c.moveToFirst();
			while (b && !c.isAfterLast()) {
				spotId += c.getString(c.getColumnIndex("id"));
				spotId += ",";
				c.moveToNext();
			}
			c.close();
		}
		return spotId;
	}

	public ArrayList<BroadcastSpot> getAllVoices(String id) {
		
		ArrayList<BroadcastSpot> spotList = new ArrayList<BroadcastSpot>();
		
		// The always-true 1 != 0 lets the optional filter below begin with AND whether or not it
		// is added.
		String sql = "SELECT * FROM broadcast_spot WHERE 1 != 0 ";
		String[] args = null;
		if(!TextUtils.isEmpty(id)) {
			// With an id, this keeps broadcast points whose voice belongs either to a spot inside
			// the scene area with that id or directly to the spot with that id, so the same id is
			// bound twice. An empty or null id returns every broadcast point.
			sql += "AND voice_id IN (SELECT id FROM voice WHERE spot_id IN (SELECT id FROM scene_spot WHERE scene_area_id =?) OR spot_id =?)";
			args = new String[] { id, id };
		}
		
		Log.e("zl", sql);
		Cursor c = db.rawQuery(sql, args);

		if (null != c) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				BroadcastSpot bs = new BroadcastSpot();
				// The coordinate text is "longitude,latitude" as written by updateBroadcastPoint,
				// so index 1 is latitude and index 0 is longitude. A null value, a missing comma
				// or non-numeric text lands in the catch, and both become 0.
				try {
					bs.setLat(Float.parseFloat(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE)).split(",")[1].trim()));
					bs.setLon(Float.parseFloat(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE)).split(",")[0].trim()));
				} catch (Exception e) {
					bs.setLat(0);
					bs.setLon(0);
				}
				
				bs.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_ID)));
				// distance is parsed outside the try, so the stored Distance must be integer text;
				// a null, empty or decimal value throws NumberFormatException out of this method
				// before any list is returned.
				bs.setDistance(Integer.parseInt
						(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_DISTANCE))));
				bs.setAngle(c.getInt(c.getColumnIndex(DBConst.COLUMN_BROADCAST_ANGLE)));
				bs.setVoiceId(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_VOICE_ID)));
				
				
				spotList.add(bs);
				c.moveToNext();
			}
			c.close();
		}
		return spotList;
	}


	public void insertCollectData(DataCollection dataCollection) {
		// The column mapping for the row comes from ContentValueClass.setDataCollection; this
		// method only names the target table.
		db.insert(DBConst.TABLE_DATA_COLLECTION, null,
				ContentValueClass.setDataCollection(dataCollection));
	}

	public void clearDataCollect() {
		// Passing a null where clause deletes every row of the collection table in one statement.
		db.delete(DBConst.TABLE_DATA_COLLECTION, null, null);
	}

	/**
	 * 获取点赞、收藏数据json，经DES加密后返回。
	 */
	public String getCollectData() {
		// Fetches the records for types 1 and 2 through DataCollection.getDataCollectionByType,
		// passing it the shared handle.
		DataCollection dataPriseCollection = DataCollection
				.getDataCollectionByType(db, 1);
		DataCollection dataCollectCollection = DataCollection
				.getDataCollectionByType(db, 2);
		// A type that comes back null is skipped, so the list holds zero, one or two JSON strings.
		ArrayList<String> jsonList = new ArrayList<String>();
		if (null != dataPriseCollection) {
			jsonList.add(JSON.toJSONString(dataPriseCollection));
		}
		if (null != dataCollectCollection) {
			jsonList.add(JSON.toJSONString(dataCollectCollection));
		}
		// ArrayList.toString wraps the elements in brackets joined by ", ", for example "[{...},
		// {...}]". That text, or "[]" when both types are missing, is what DES.encryptForDES
		// receives.
		return DES.encryptForDES(jsonList.toString());
	}
	

	/* update datas */
	public void updateHotel(JSONArray array) throws JSONException {
		// Each element is written by its own execSQL with no surrounding transaction.
		// getJSONObject throws JSONException on a non-object element, which ends the loop with the
		// earlier rows already applied.
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Joins twelve fields with " SEPARATOR " in a fixed order. The hotel queries hand
				// this exact text to Hotel(String), so reordering or adding fields changes what
				// that constructor receives. optString yields "" for a missing key, so every slot
				// keeps its position even when the server omits a field.
				final String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Address") + " SEPARATOR "
						+ object.optString("Telephone") + " SEPARATOR "
						+ object.optString("Website") + " SEPARATOR "
						+ object.optString("Fax")  + " SEPARATOR "
						+ object.optString("BusinessHours") + " SEPARATOR "
						+ object.optString("PriceRange") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("Traffic") + " SEPARATOR " 
						+ object.optString("Latitude") + " SEPARATOR " 
						+ object.optString("Longitude");
				// REPLACE deletes any existing row that conflicts on a unique key and inserts a
				// new one, so on every update a column left out of this list goes back to its
				// default value.
				sql ="REPLACE INTO " + DBConst.TABLE_HOTEL + "("
						+ DBConst.COLUMN_HOTEL_ID + ","
						+ DBConst.COLUMN_HOTEL_STAR + ","
						+ DBConst.COLUMN_HOTEL_RANK + ","
						+ DBConst.COLUMN_HOTEL_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_HOTEL_DISTRICT_ID + ","
						+ DBConst.COLUMN_HOTEL_CITY_ID + ","
						+ DBConst.COLUMN_HOTEL_LOW_PRICE + ","
						+ DBConst.COLUMN_IS_RECOMMEND + ")"
						+ " VALUES (?,?,?,?,?,?,?,?);";
				// StarLevel and MinPrice fall back to 0 and are stored as text, so a missing
				// MinPrice becomes "0". searchHotels later casts low_price to a number to test its
				// price bands.
				args = new Object[] {
						object.optString("Id"),
						String.valueOf(object.optInt("StarLevel", 0)),
						object.optString("Rank"),
						message,
						object.optString("DistrictId"),
						object.optString("CityId"),
						String.valueOf(object.optInt("MinPrice", 0)),
						object.optString("IsRecommend") };
			} else {
				sql = "delete from " + DBConst.TABLE_HOTEL
						+ " where " + DBConst.COLUMN_HOTEL_ID + "=?";
				args = new Object[] { object.optString("Id") };
			}
			
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}
	
	public void updateScenic(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Sixteen fields are joined for SceneArea(String). TicketInfo and IsRecommend also
				// get their own columns below, so each appears both inside this text and as a
				// column that queries can filter and sort on.
				final String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("OpeningTime") + " SEPARATOR "
						+ object.optString("TicketInfo") + " SEPARATOR "
						+ object.optString("Telephone")  + " SEPARATOR "
						+ object.optString("Traffic") + " SEPARATOR "
						+ object.optString("Route") + " SEPARATOR "
						+ object.optString("Notice") + " SEPARATOR "
						+ object.optString("Longitude") + " SEPARATOR " 
						+ object.optString("Latitude") + " SEPARATOR " 
						+ object.optString("RecommendSeason") + " SEPARATOR " 
						+ object.optString("Address") + " SEPARATOR "
						+ object.optString("IsRecommend") + " SEPARATOR "
						+ object.optString("PixelX") + " SEPARATOR "
						+ object.optString("PixelY") + " SEPARATOR "
						+ object.optString("Website");
				// The fourteen columns and fourteen placeholders must stay aligned with the args
				// array. The readers map them back as ORDER_ID to setQunaerId, PRICE to
				// setTicketInfo and PRICE_NUM to setPrice.
				sql ="REPLACE INTO " + DBConst.TABLE_SCENE_AREA + "("
						+ DBConst.COLUMN_AREA_ID + ","
						+ DBConst.COLUMN_AREA_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_AREA_DISTRICT_ID + ","
						+ DBConst.COLUMN_AREA_UPDATE_TIME + ","
						+ DBConst.COLUMN_AREA_CITY_ID + ","
						+ DBConst.COLUMN_AREA_STAR + ","
						+ DBConst.cOLUMN_AREA_RANK + ","
						+ DBConst.COLUMN_AREA_RECOMMEND + ","
						+ DBConst.COLUMN_AREA_ORDER_ID + ","
						+ DBConst.COLUMN_AREA_PRICE + ","
						+ DBConst.COLUMN_AREA_IS_VILLAGE + ","
						+ DBConst.COLUMN_AREA_PRICE_NUM + "," 
						+ DBConst.COLUMN_AREA_OVERVIEW_ID + ","
						+ DBConst.COLUMN_AREA_OVERVIEW_URL 
						+ ")"
						+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				// Star is bound as an Integer, 0 when absent, while most other values here are
				// bound as strings. QunarId fills the order-id column and Price the price-number
				// column.
				args = new Object[] {
						object.optString("Id"),
						message,
						object.optString("DistrictId"),
						object.optString("UpdateTime"),
						object.optString("CityId"),
						Integer.valueOf(object.optInt("Star", 0)),
						object.optString("Rank"),
						object.optString("IsRecommend"),
						object.optString("QunarId"),
						object.optString("TicketInfo"),
						object.optString("IsVillageTour"),
						object.optString("Price"),
						object.optString("OverallViewId"),
						object.optString("OverallViewUrl") };
			} else {
				sql = "delete from " + DBConst.TABLE_SCENE_AREA
						+ " where " + DBConst.COLUMN_AREA_ID + "=?";
				args = new Object[] { object.optString("Id") };
			}
			
			Lg.e("updateScenic", sql);
			db.execSQL(sql, args);
		}
	}
	
	public void updateRoom(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Nine room fields form the text that getRoomsByHotel passes to Room(String). The
				// last key read is spelled "Disount", so the JSON must use that exact key or the
				// last slot stays empty.
				final String message = object.optString("Name") + " SEPARATOR "
						+ object.optString("Area") + " SEPARATOR "
						+ object.optString("Floor") + " SEPARATOR "
						+ object.optString("Network") + " SEPARATOR "
						+ object.optString("BedType") + " SEPARATOR "
						+ object.optString("Computer") + " SEPARATOR "
						+ object.optString("Breakfast") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("Disount");
				
				sql ="REPLACE INTO " + DBConst.TABLE_ROOM + "("
						+ DBConst.COLUMN_ROOM_ID + ","
						+ DBConst.COLUMN_ROOM_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_ROOM_HOTEL_ID + ","
						+ DBConst.COLUMN_ROOM_PRICE + ","
						+ DBConst.COLUMN_ROOM_RANK 
						+ ")"
						+ " VALUES (?,?,?,?,?);";
				// HotelId links the room to its hotel and is the column that getRoomsByHotel and
				// getLowestPriceInHotel filter on. Price stays text here and is cast to a number
				// only where it is sorted.
				args = new Object[] {
						object.optString("Id"),
						message,
						object.optString("HotelId"),
						object.optString("Price"),
						object.optString("Rank") };
			} else {
				sql = "delete from " + DBConst.TABLE_ROOM
						+ " where " + DBConst.COLUMN_ROOM_ID + "=?";
				args = new Object[] { object.optString("Id") };
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}

	public void updateScenicSpot(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Six fields, coordinates and pixel positions among them, form the text that
				// SceneSpot(String) receives from the spot queries.
				final String message = object.optString("Name") +" SEPARATOR "
						+ object.optString("Introduce") + " SEPARATOR "
						+ object.optString("Longitude") + " SEPARATOR "
						+ object.optString("Latitude") + " SEPARATOR "
						+ object.optString("PixelX") + " SEPARATOR "
						+ object.optString("PixelY");
				sql ="REPLACE INTO " + DBConst.TABLE_SCENE_SPOT + "("
						+ DBConst.COLUMN_SPOT_ID + ","
						+ DBConst.COLUMN_SPOT_AREA_ID + ","
						+ DBConst.COLUMN_SPOT_RANK + ","
						+ DBConst.COLUMN_SPOT_IS_VALLAGE_TOUR + ","
						+ DBConst.COLUMN_SPOT_DETAIL_MESSAGE 
						+ ")"
						+ " VALUES (?,?,?,?,?);";
				// ScenicId becomes the spot's area id, which getSceneSpotsByArea and
				// getSpotIdByAreaId filter on; IsVillageTour feeds the '1' test in
				// searchTourSpots.
				args = new Object[] {
						object.optString("Id"),
						object.optString("ScenicId"),
						object.optString("Rank"),
						object.optString("IsVillageTour"),
						message };
			} else {
				sql = "delete from " + DBConst.TABLE_SCENE_SPOT
						+ " where " + DBConst.COLUMN_HOTEL_ID + "=?";
				args = new Object[] { object.optString("Id") };
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}

	public void updateFood(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Four fields form the text for Food(String), in the order Name, Intro, Details,
				// PriceRange.
				final String message = object.optString("Name") +" SEPARATOR "
						+ object.optString("Intro") + " SEPARATOR "
						+ object.optString("Details") + " SEPARATOR "
						+ object.optString("PriceRange");
				sql ="REPLACE INTO " + DBConst.TABLE_FOODS + "("
						+ DBConst.COLUMN_FOODS_ID + ","
						+ DBConst.COLUMN_FOODS_PRICE + ","
						+ DBConst.COLUMN_FOODS_RANK + ","
						+ DBConst.COLUMN_FOODS_DETAIL_MESSAGE + ","
						+ DBConst.COLUMN_FOODS_FAMOUS + ","
						+ DBConst.COLUMN_FOODS_SEASON + ","
						+ DBConst.COLUMN_FOODS_SHOP_ID 
						+ ")"
						+ " VALUES (?,?,?,?,?,?,?);";
				// Season is stored as the raw string. searchFoods wraps it in commas and looks for
				// the current month, so it matches when it lists month numbers separated by
				// commas, such as "3,4" or "03,04".
				args = new Object[] {
						object.optString("Id"),
						object.optString("Price"),
						object.optString("Rank"),
						message,
						object.optString("IsFamousMenu"),
						object.optString("Season"),
						object.optString("ShopId") };
			} else {
				sql = "delete from " + DBConst.TABLE_FOODS
						+ " where " + DBConst.COLUMN_FOODS_ID + "=?";
				args = new Object[] { object.optString("Id") };
			}
			Lg.d("wc", sql);
			db.execSQL(sql, args);
		}
	}

    
    public void updateEntertainment(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Uses the same four-field layout as updateFood, but the rows go into the
                // recreation table that searchEntertainments reads.
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Intro") + " SEPARATOR " + object.optString("Details")
                        + " SEPARATOR " + object.optString("PriceRange");
                sql = "REPLACE INTO " + DBConst.TABLE_RECREATION + "(" + DBConst.COLUMN_RECREATION_ID + "," + DBConst.COLUMN_RECREATION_PRICE + ","
                        + DBConst.COLUMN_RECREATION_RANK + "," + DBConst.COLUMN_RECREATION_DETAIL_MESSAGE + "," + DBConst.COLUMN_RECREATION_SHOP_ID + ")"
                        + " VALUES (?,?,?,?,?);";
                // ShopId only ties the entry to a shop id; no other shop data is copied into this
                // row.
                args = new Object[] { object.optString("Id"), object.optString("Price"), object.optString("Rank"), detailMessage,
                        object.optString("ShopId") };
            } else {
                sql = "delete from " + DBConst.TABLE_RECREATION + " where " + DBConst.COLUMN_RECREATION_ID + "=?";
                args = new Object[] { object.optString("Id") };
            }
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }
    }

    public void updateShopping(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // Goods use the four-field layout too. IsVillageTour is stored so that
                // searchTourGoods can keep only rows equal to '1'.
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
                // Nine fields form the text for Shop(String). Star is appended through optInt, so
                // a missing star becomes "0" rather than an empty slot.
                String detailMessage = object.optString("Name")
                 + " SEPARATOR " + object.optString("Address") + " SEPARATOR " + object.optString("Telephone") + " SEPARATOR " + object.optString("BusinessHours") + " SEPARATOR " 
                 + object.optString("Intro") + " SEPARATOR " + object.optString("Details") + " SEPARATOR " + object.optString("Latitude") + " SEPARATOR " + object.optString("Longitude")
                 + " SEPARATOR " + object.optInt("Star", 0);
                sql = "REPLACE INTO " + DBConst.TABLE_SHOPS + "(" + DBConst.COLUMN_SHOPS_ID + "," + DBConst.COLUMN_SHOPS_DISTRICT_ID + "," + DBConst.COLUMN_SHOPS_RANK
                 + "," + DBConst.COLUMN_SHOPS_DETAIL_MESSAGE + "," + DBConst.COLUMN_SHOPS_FAMOUS + "," + DBConst.COLUMN_SHOPS_IS_VALLAGE_TOUR
                 + "," + DBConst.COLUMN_SHOPS_CITY_ID + "," + DBConst.COLUMN_SHOPS_CONSUMPTION + "," + DBConst.COLUMN_SHOPS_TYPE  + ")"
                 + " VALUES (?,?,?,?,?,?,?,?,?);";
                // IsRecommend goes into the famous column that searchRestaurant sorts on, and
                // ShopType goes into type, which getShop and getShopByType compare against.
                // getShopById and getShop parse that type with Integer.parseInt, so it must be
                // integer text.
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
                // ReferenceId becomes the poi id that every getImagesByPoiId lookup matches, so
                // one image table serves areas, spots, hotels, shops, rooms, lines, products and
                // any other entity whose id is passed.
                sql = "REPLACE INTO " + DBConst.TABLE_IMAGE + "(" + DBConst.COLUMN_IMAGE_ID + "," + DBConst.COLUMN_IMAGE_POI_ID + "," + DBConst.COLUMN_IMAGE_NAME + "," + DBConst.COLUMN_IMAGE_HEIGH + "," + DBConst.COLUMN_IMAGE_RANK 
                 + "," + DBConst.COLUMN_IMAGE_THUMB_URL + "," + DBConst.COLUMN_IMAGE_URL + "," + DBConst.COLUMN_IMAGE_NEW_ID + "," + DBConst.COLUMN_IMAGE_WIDTH + "," + DBConst.COLUMN_IMAGE_TYPE + "," + DBConst.COLUMN_IMAGE_IS_TITLE_IMG 
                 + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                // IsTitleImg passes through optInt, so a missing or non-numeric flag becomes "0",
                // and getImagesByPoiId sorts on that flag. TopicId is stored in the news-id column
                // and read back by setNewsId.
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
                // poi_type links any poi id to a type id. The type filters in the search methods
                // test membership in this table, and the type joins fill each entity's list of
                // tags.
                sql = "REPLACE INTO " + DBConst.TABLE_POI_TYPE + "(" + DBConst.COLUMN_POI_TYPE_POI_ID + "," + DBConst.COLUMN_POI_TYPE_TYPE_ID + ")"
                        + " VALUES (?,?);";
            } else {
                sql = "delete from " + DBConst.TABLE_POI_TYPE + " where " + DBConst.COLUMN_POI_TYPE_POI_ID + "=?"
                        + " and " + DBConst.COLUMN_POI_TYPE_TYPE_ID + "=?";
            }
            // Both branches share these args because a link is the pair ReferenceId and
            // DetailTypeId. A delete therefore removes only that one link and leaves the poi's
            // other tags in place.
            args = new Object[] { object.optString("ReferenceId"), object.optString("DetailTypeId") };
            Lg.d("wc", sql);
            db.execSQL(sql, args);
        }

    }

    public void updatePOIType(JSONArray result) throws JSONException {
        Lg.e("ee","result: " + result);
        for (int i = 0; i < result.length(); i++) {
            Lg.e("ee","updatePOIType size: " + result.length());
            JSONObject object = result.getJSONObject(i);
            String sql;
            Object[] args;
            if (object.optInt("IsEnable") == 1) {
                // The extra type column holds the numeric Type category that getTypes filters on,
                // bound as an Integer. Name and ParentId are kept for the joins that fill the
                // entity type lists.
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
                // Every single quote in Traffic becomes a double quote before it enters the joined
                // text; the other fields go in unchanged.
                String message = traffic.replace("'","\""); 
                // Six fields form the City(String) text. Name is also written to its own name
                // column so that getCity(String) and getCityByName can match it with LIKE.
                String detailMessage = object.optString("Name") + " SEPARATOR " + object.optString("Intro") + " SEPARATOR " + message
                        + " SEPARATOR " + object.optString("Latitude") + " SEPARATOR " + object.optString("Longitude")
                        + " SEPARATOR " + object.optString("Tel");
                sql = "REPLACE INTO " + DBConst.TABLE_CITY + "(" + DBConst.COLUMN_CITY_ID + "," + DBConst.COLUMN_CITY_DETAIL_MESSAGE + ",name,rank)"
                        + " VALUES (?,?,?,?);";
                // Rank is bound as an Integer, 0 when missing, and sets the order of
                // getCity(String).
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
                // CityId is what getDistricts filters on, and Name is what the search methods copy
                // into setDistrictName when they match a district id.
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
                // ShopProductId is stored as the poi id, which every coupon lookup matches, so a
                // coupon attaches to whichever entity carries that id.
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
                // Two fields, Name then Url, form the Voice detail text. ScenicSpotId is what
                // getAllVoiceById matches, so the voice shows up under the spot or area whose id
                // it holds.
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
                // Longitude comes first: longitude 10.5 and latitude 20.25 are stored as
                // "10.5,20.25", and getAllVoices splits on the comma, reading index 0 as longitude
                // and index 1 as latitude.
                String coord = object.optString("Longitude") + "," + object.optString("Latitude");
                sql = "REPLACE INTO " + DBConst.TABLE_BROADCAST_SPOT + "(" + DBConst.COLUMN_BROADCAST_ID + "," + DBConst.COLUMN_BROADCAST_COORDINATE + ","
                        + DBConst.COLUMN_BROADCAST_ANGLE + "," + DBConst.COLUMN_BROADCAST_DISTANCE + "," + DBConst.COLUMN_BROADCAST_VOICE_ID + ")"
                        + " VALUES (?,?,?,?,?);";
                // Direction and Distance are stored as text. getAllVoices reads the angle with
                // getInt and parses the distance with Integer.parseInt.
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
    
    public void updateFileResource(JSONArray result) throws JSONException{
        for (int i = 0; i < result.length(); i++) {
            JSONObject object = result.getJSONObject(i);
            String sql = "";
            // Enabled rows are upserted by hand instead of with REPLACE. An existing row is
            // updated in place, so its load state, which this method never writes, keeps the
            // download progress.
            if (object.optInt("IsEnable") == 1) {
                String where = DBConst.COLUMN_DATA_ID + "=?";
                String[] whereArgs = new String[] { object.optString("Id") };
                // This query only tests whether the row exists; the cursor is closed after
                // whichever branch runs below.
                Cursor cursor = db.query(DBConst.TABLE_OFFLINE_DATA, null, where, whereArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    where = DBConst.COLUMN_DATA_ID + " = ?";
                    cv.put(DBConst.COLUMN_DATA_ID, object.optString("Id"));
                    cv.put(DBConst.COLUMN_DATA_ADDRESS, object.optString("DownloadUrl"));
                    cv.put(DBConst.COLUMN_DATA_NAME, object.optString("ResourceName"));
                    cv.put(DBConst.COLUMN_DATA_SIZE, object.optString("Size"));
                    cv.put(DBConst.COLUMN_IS_ENABLE, object.optInt("IsEnable"));
                    cv.put(DBConst.COLUMN_DATA_CREATE_TIME, object.optString("CreateTime"));
                    cv.put(DBConst.COLUMN_DATA_UPDATE_TIME, object.optString("UpdateTime"));
                    cv.put(DBConst.COLUMN_DATA_SCENIC_ID, object.optString("ScenicId"));
                    db.update(DBConst.TABLE_OFFLINE_DATA, cv, where, whereArgs);
                } else {
                    // A new row gets no load state value here, so it starts from the column
                    // default until one of the download-status methods sets it.
                    sql = "INSERT INTO " + DBConst.TABLE_OFFLINE_DATA + "(" + DBConst.COLUMN_DATA_ID + "," + DBConst.COLUMN_DATA_ADDRESS + ","
                            + DBConst.COLUMN_DATA_NAME + "," + DBConst.COLUMN_DATA_SIZE + "," + DBConst.COLUMN_IS_ENABLE + ","
                            + DBConst.COLUMN_DATA_CREATE_TIME + "," + DBConst.COLUMN_DATA_UPDATE_TIME + "," + DBConst.COLUMN_DATA_SCENIC_ID + ")"
                            + " VALUES (?,?,?,?,?,?,?,?);";
                    db.execSQL(sql, new Object[] { object.optString("Id"), object.optString("DownloadUrl"),
                            object.optString("ResourceName"), object.optString("Size"),
                            String.valueOf(object.optInt("IsEnable")), object.optString("CreateTime"),
                            object.optString("UpdateTime"), object.optString("ScenicId") });
                }
                if (null != cursor) {
                    cursor.close();
                }
            } else {
                sql = "delete from " + DBConst.TABLE_OFFLINE_DATA + " where " + DBConst.COLUMN_DATA_ID + "=?";
                db.execSQL(sql, new Object[] { object.optString("Id") });
            }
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
                // StartLevel is read with optInt, so a missing key stores "0" in the star column
                // that searchTour filters and sorts on. Type holds the category that searchTour
                // matches exactly and getVillageTourByType matches with LIKE.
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

    public void updateLine(JSONArray line) throws JSONException {
    	 // UpdateTime is parsed and then formatted again, so the stored text always follows
    	 // yyyy-MM-dd HH:mm:ss. That layout sorts in time order, which getNewestLine relies on.
    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	 // date is declared outside the loop, so a row whose UpdateTime fails to parse is bound
    	 // with the last value that did parse, or with null if no row has parsed yet.
    	 Date date= null;
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql="";
        	Object[] args;
        	if(jv.optInt("IsEnable")==1){
        	    String date_s=jv.optString("UpdateTime");
        	    // Slash-separated dates are rewritten with dashes so that the yyyy-MM-dd pattern
        	    // accepts them. Any other layout throws ParseException, which is printed and not
        	    // rethrown.
        	    if(date_s.contains("/")){
        	    	date_s=date_s.replace("/", "-");
        	    }
        	   
        	    try {
					date =sdf.parse(date_s);
				} catch (ParseException e) {
					e.printStackTrace();
				}
        		// datetime(?) lets SQLite normalise the bound text, and a null binding stores NULL
        		// in updateTime.
        		sql="REPLACE INTO "+TABLE_LINE+"("+
				     COLUMN_LINE_ID+","+
				     COLUMN_LINE_INTRO+","+
				     COLUMN_LINE_NAME+","+
				     "type"+","+
				     "cityId"+","+
				     "days"+","+
				     "rank"+","+
				     "updateTime"+
				     ") VALUES (?,?,?,?,?,?,?,datetime(?));";
        		// Rank falls back to 0. LineType, CityID and Days are kept as text, while getLines
        		// compares days against numbers, as in days=2 or days > 3.
        		args=new Object[]{
				     jv.optString("Id"),
				     jv.optString("Intro"),
				     jv.optString("Name"),
				     jv.optString("LineType"),
				     jv.optString("CityID"),
				     jv.optString("Days"),
				     jv.optInt("Rank",0),
				     date == null ? null : sdf.format(date)};
	       }else{
	    	   sql="delete from "+TABLE_LINE +" where "+COLUMN_LINE_ID+"=?";
	    	   args=new Object[]{jv.optString("Id")};
	       }
        	
        	Lg.d("wc", sql);
        	db.execSQL(sql, args);
        }
    }
    public void updateLineItem(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql="";
        	Object[] args;
        	if(jv.optInt("IsEnable")==1){
        	    // DaysRank places the item on one day of its line and is what getLineItemByLineId
        	    // filters on; Rank orders the items within that day.
        	    sql="REPLACE INTO "+TABLE_LINE_ITEM+"("+
        	    	COLUMN_LINE_ITEM_ID+","+
				    COLUMN_LINE_ITEM_CONTENT+","+
				    COLUMN_LINE_ITEM_LINE_ID+","+
				    COLUMN_LINE_ITEM_RANK+","+
				    "daysRank"+","+
				    COLUMN_LINE_ITEM_TIME_BUCKET+
				    ") VALUES (?,?,?,?,?,?);";
        	    args=new Object[]{
				    jv.optString("Id"),
				    jv.optString("Content"),
				    jv.optString("LineId"),
				    jv.optString("Rank"),
				    jv.optString("DaysRank"),
				    jv.optString("TimeBucket")};
        	}else{
        		sql="delete from "+TABLE_LINE_ITEM+" where "+COLUMN_LINE_ITEM_ID+"=?";
        		args=new Object[]{jv.optString("Id")};
        	}
        	Lg.d("wc", sql);
        	db.execSQL(sql, args);
        }
    }
    public void updateLinePoi(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql;
        	Object[] args;
        	if(jv.optInt("IsEnable")==1){
        	    // Links a line item to a poi. ReferenceId becomes the poi id that
        	    // getVirturalPoiByLineItemId uses to fetch a first thumbnail, and IndexTable names
        	    // the source table, which is read back as the VirturalPoi type.
        	    sql="REPLACE INTO "+TABLE_LINE_POI+"("+
        	    	COLUMN_LINE_POI_ID+","+
				    COLUMN_LINE_POI_LINE_ITEM_ID+","+
				    COLUMN_LINE_POI_POI_ID+","+
				    COLUMN_LINE_POI_TABLE_NAME+","+
				    COLUMN_LINE_POI_NAME+","+
				    "rank"+
				    ") VALUES (?,?,?,?,?,?);";
        	    args=new Object[]{
				    jv.optString("Id"),
				    jv.optString("LineItemId"),
				    jv.optString("ReferenceId"),
				    jv.optString("IndexTable"),
				    jv.optString("ReferenceName"),
				    jv.optInt("Rank")};
        	}else{
        		sql="delete from "+TABLE_LINE_POI+" where "+COLUMN_LINE_POI_ID+"=?";
        		args=new Object[]{jv.optString("Id")};
        	}
        	Lg.d("wc", sql);
        	db.execSQL(sql, args);
        }
    }
    public void updatePickInfo(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql="";
        	Object[] args;
        	if(jv.optInt("IsEnable")==1){
        	    sql="REPLACE INTO "+TABLE_PICK_INFO+"("+
        	    	COLUMN_PICK_INFO_ID+","+
				    COLUMN_PICK_INFO_ADDRESS+","+
				    COLUMN_PICK_INFO_DETAILS+","+
				    COLUMN_PICK_INFO_LAT+","+
				    COLUMN_PICK_INFO_LON+","+
				    COLUMN_PICK_INFO_NAME+","+
				    COLUMN_PICK_INFO_TEL+","+
				    COLUMN_PICK_INFO_DISTRICT_ID+","+
				    COLUMN_PICK_INFO_PRICE_RANGE+","+
				    COLUMN_PICK_INFO_TIME_REMARK+","+
				    COLUMN_PICK_INFO_TRAFFIC+
				    ") VALUES (?,?,?,?,?,?,?,?,?,?,?);";
        	    // Pick info keeps each field in its own column instead of a joined text, so
        	    // searchTourPickInfo reads the fields one by one.
        	    args=new Object[]{
				    jv.optString("Id"),
				    jv.optString("Address"),
				    jv.optString("Details"),
				    jv.optString("Latitude"),
				    jv.optString("Longitude"),
				    jv.optString("Name"),
				    jv.optString("Tel"),
				    jv.optString("DistrictId"),
				    jv.optString("PriceRange"),
				    jv.optString("TimeRemark"),
				    jv.optString("Traffic")};
        	}else{
        		sql="delete from "+TABLE_PICK_INFO+" where "+COLUMN_PICK_INFO_ID+"=?";
        		args=new Object[]{jv.optString("Id")};
        	}
        	Lg.d("wc", sql);
        	db.execSQL(sql, args);
        }
    }
    public void updatePickItem(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql="";
        	Object[] args;
        	if(jv.optInt("IsEnable")==1){
        	    sql="REPLACE INTO "+TABLE_PICK_ITEM+"("+
        	    	COLUMN_PICK_ITEM_ID+","+
				    COLUMN_PICK_ITEM_INTRO+","+
				    COLUMN_PICK_ITEM_NAME+","+
				    COLUMN_PICK_ITEM_PICK_TIME+","+
				    COLUMN_PICK_ITEM_PICK_ID+","+
				    COLUMN_PICK_ITEM_PRICE+
				    ") VALUES (?,?,?,?,?,?);";
        	    // PickId links the item to its pick info row and is what getPickItemById filters
        	    // on.
        	    args=new Object[]{
				    jv.optString("Id"),
				    jv.optString("Intro"),
				    jv.optString("Name"),
				    jv.optString("PickTime"),
				    jv.optString("PickId"),
				    jv.optString("Price")};
        	}else{
        		sql="delete from "+TABLE_PICK_ITEM+" where "+COLUMN_PICK_ITEM_ID+"=?";
        		args=new Object[]{jv.optString("Id")};
        	}
        	Lg.d("wc", sql);
        	db.execSQL(sql, args);
        }
    }
    
    public void updateProduct(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql = "";
        	Object[] args;
        	if(jv.optInt("IsEnable") == 1){
        		// Four fields, Name, Intro, Details and Season, form the text that the product
        		// readers pass to Product(String).
        		String detailMessage = jv.optString("Name")+" SEPARATOR "+
				    jv.optString("Intro")+" SEPARATOR "+
				    jv.optString("Details")+" SEPARATOR "+
				    jv.optString("Season");
				// Table and column names are literal here rather than DBConst constants, and the
				// product readers use the same literal names, such as detailMessage and isFamous.
				sql = "REPLACE INTO TB_Product (id,shopId,detailMessage,price,priceRange,rank,isFamous,type)" +
						" VALUES (?,?,?,?,?,?,?,?)";
				// Price is bound as a double, 0 when absent or not numeric, so the price orders in
				// getProduct compare numbers. IsFamousMenu and ProType are ints read back with
				// getInt, and ShopsId is the key that fills shopId.
				args = new Object[]{jv.optString("Id"), jv.optString("ShopsId"), detailMessage,
						jv.optDouble("Price", 0), jv.optString("PriceRange"), jv.optInt("Rank"),
						jv.optInt("IsFamousMenu"), jv.optInt("ProType")};
        	}else{
        		sql = "DELETE FROM TB_Product WHERE id =?";
        		args = new Object[]{jv.optString("Id")};
        	}
        	Lg.d("zl", sql);
        	db.execSQL(sql, args);
        }
    }
	
     
    public  ArrayList<SceneArea> searchSceneAreas(String cityId, String star,String type, String district, String key, int order, int page,String isVillage){

        ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
        ArrayList<String> args = new ArrayList<String>();
        // 1!=0 always holds, so each optional filter can begin with and. The args list grows in
        // the same order as the ? marks are appended.
        String sql = "select * from scene_area where 1!=0 ";
        // A null or empty filter is skipped entirely, so passing nulls for every filter lists
        // every area.
        if(!TextUtils.isEmpty(isVillage)){
        	sql += " and ";
        	sql += COLUMN_AREA_IS_VILLAGE+"=?";
        	args.add(isVillage);
        }
        if(!TextUtils.isEmpty(cityId)){
 
        	sql += " and ";
        	 sql += COLUMN_AREA_CITY_ID + "=?";
        	 args.add(cityId);
        }

        if(!TextUtils.isEmpty(star)){
        	sql += " and ";
        	// Star "2" widens the match to the stored values '2', '1' and '0'. Any other value
        	// must match exactly, so "4" keeps only four-star areas.
        	if("2".equalsIgnoreCase(star)){
        		sql += COLUMN_AREA_STAR+" in ('2','1','0')";
        	}else{
        		sql += COLUMN_AREA_STAR + "=?";
        		args.add(star);
        	}
        }

        if(!TextUtils.isEmpty(type)){
        	sql += " and ";
        	// type filters through the poi_type link table and keeps only areas tagged with that
        	// type id.
        	sql += COLUMN_AREA_ID+" in (select poi_id from poi_type where type_id = ?)";
        	args.add(type);
        }
        if(!TextUtils.isEmpty(district)){
        	sql += " and ";
        	sql += COLUMN_AREA_DISTRICT_ID + "=?";
        	args.add(district);
        }

        if(!TextUtils.isEmpty(key)){

            sql += " and ";
            // SQLite's || builds '%key%' around the bound key, so a % or _ typed into the key also
            // acts as a wildcard.
            sql += COLUMN_AREA_DETAIL_MESSAGE + " like '%' || ? || '%'";
            args.add(key);
        }

        sql += " order by ";
        // order 0 puts recommended areas first; 1 and 2 sort by star down or up; 3 and 4 sort by
        // Price down or up. Any other value leaves only the rank ordering added below.
        if(order ==1){
        	sql += " star desc , ";
        }else  if(order ==2){
        	sql += " star , ";
        }else  if(order ==0){
        	sql += " recommend desc , ";
        }else 	if(order ==3){
        	sql += " Price desc , ";
        }else 	if(order ==4){
        	sql += " Price , ";
        }
        
            // page -1 returns every match. Otherwise pages hold 8 rows, so page 3 gives offset 16
            // and rows 17 to 24. id breaks ties in rank so that page boundaries stay stable
            // between calls.
            if(page == -1){
 	           sql += " rank desc , id";
            }else{
 	           sql += " rank desc  , id limit 8 offset " + (page-1)*8;
            }
    
        Lg.e("wc",sql);
        // toArray keeps the order in which the filters appended their values, which is also the
        // order of the placeholders.
        Cursor cursor = db.rawQuery(sql,args.toArray(new String[args.size()]));

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // detail_message is the joined text written by updateScenic, and SceneArea(String)
                // receives it unchanged.
                SceneArea temp = new SceneArea(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_DETAIL_MESSAGE)));
                temp.setId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_ID)));
                temp.setQunaerId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_ORDER_ID)));
                // star is read with getInt and turned back into a String for setStar.
                int starn = cursor.getInt(cursor.getColumnIndex(COLUMN_AREA_STAR));
            	temp.setStar(String.valueOf(starn));
        
                temp.setTicketInfo(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PRICE)));
                temp.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PRICE_NUM)));
                temp.setOverviewId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_OVERVIEW_ID)));
                temp.setOverviewUrl(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_OVERVIEW_URL)));

                //获取scene_area的type
                String tempSql = "select type." +
                        "* from poi_type join type on type.id= type_id where poi_id = ?";
                // Each area triggers its own follow-up queries for type tags, images, voices,
                // district and coupons. A page of 8 keeps this small, while page -1 repeats it for
                // every row in the table.
                Cursor tempC = db.rawQuery(tempSql,new String[]{temp.getId()});
                ArrayList<Type> tempTypes = new ArrayList<Type>();
                if(tempC != null && tempC.moveToFirst())
                {
                    while (!tempC.isAfterLast()) {
                        Type tempType = new Type();
                        tempType.setId(tempC.getString(tempC.getColumnIndex(COLUMN_TYPE_ID)));
                        tempType.setName(tempC.getString(tempC.getColumnIndex(COLUMN_TYPE_NAME)));
                        tempTypes.add(tempType);
                        tempC.moveToNext();
                    }
                }
                if (tempC != null) {
                    tempC.close();
                }
                temp.setTypes(tempTypes);

                //获取scene_area的image
                temp.setImages(getImagesByPoiId(temp.getId()));

                // Voices are looked up with the area's own id, so only voices whose spot_id equals
                // the area id appear here.
                temp.setVoices(getAllVoiceById(temp.getId()));


                //获取相应的区域
                tempSql = "select * from district where id = ?";
                // The district is matched by the area row's district id; when no district row
                // matches, the name is simply left unset.
                tempC = db.rawQuery(tempSql, new String[]{
                        String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_DISTRICT_ID)))});
                if (tempC != null && tempC.moveToFirst()) {
                    if (!tempC.isAfterLast()) {
                        temp.setDistrictName(tempC.getString(tempC.getColumnIndex(COLUMN_DISTRICT_NAME)));
                    }
                }
                if (tempC != null) {
                    tempC.close();
                }

                // Coupons attach through poi_id, which holds the ShopProductId written by
                // updateCoupon.
                tempSql = "select * from coupon where poi_id = ?";
                tempC = db.rawQuery(tempSql, new String[]{temp.getId()});
                ArrayList<Coupon> tempCoupons = new ArrayList<Coupon>();
                if (tempC != null && tempC.moveToFirst()) {
                    while (!tempC.isAfterLast()) {
                        Coupon tempCoupon = new Coupon();
                        tempCoupon.setId(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_ID)));
                        tempCoupon.setIntro(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_INTRO)));
                        tempCoupon.setName(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_NAME)));
                        tempCoupons.add(tempCoupon);
                        tempC.moveToNext();
                    }
                }
                temp.setCoupons(tempCoupons);
                if (tempC != null) {
                    tempC.close();
                }

                resultAreas.add(temp);
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultAreas;
    }
    
    public  ArrayList<SceneArea> searchSceneAreasRecomment(String cityId, String star,
            String type, String district, String key, int order, int page){

ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
// The query is fixed: at most 8 areas with recommend = 1, newest update_time first. None of the
// method's arguments take part in it.
String sql = "select * from scene_area where recommend = 1  order by update_time desc limit 8";
Cursor cursor = db.rawQuery(sql,null);
cursor.getCount();
if (cursor != null && cursor.moveToFirst()) {
    while (!cursor.isAfterLast()) {
        // Each row is built as in searchSceneAreas, with star through getInt, then types, images,
        // voices, district name and coupons.
        SceneArea temp = new SceneArea(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_DETAIL_MESSAGE)));
        temp.setId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_ID)));
        temp.setQunaerId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_ORDER_ID)));
	    int starn = cursor.getInt(cursor.getColumnIndex(COLUMN_AREA_STAR));
		temp.setStar(String.valueOf(starn));
		
        temp.setTicketInfo(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PRICE)));
        temp.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_PRICE_NUM)));
        temp.setOverviewId(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_OVERVIEW_ID)));
        temp.setOverviewUrl(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_OVERVIEW_URL)));
        //获取scene_area的type
        String tempSql = "select type." +
                "* from poi_type join type on type.id= type_id where poi_id = ?";
        Cursor tempC = db.rawQuery(tempSql,new String[]{temp.getId()});
        ArrayList<Type> tempTypes = new ArrayList<Type>();
        if(tempC != null && tempC.moveToFirst())
        {
            while (!tempC.isAfterLast()) {
                Type tempType = new Type();
                tempType.setId(tempC.getString(tempC.getColumnIndex(COLUMN_TYPE_ID)));
                tempType.setName(tempC.getString(tempC.getColumnIndex(COLUMN_TYPE_NAME)));
                tempTypes.add(tempType);
                tempC.moveToNext();
            }
        }
        if (tempC != null) {
            tempC.close();
        }
        temp.setTypes(tempTypes);

        //获取scene_area的image
        temp.setImages(getImagesByPoiId(temp.getId()));

        temp.setVoices(getAllVoiceById(temp.getId()));


        //获取相应的区域
        tempSql = "select * from district where id = ?";
        tempC = db.rawQuery(tempSql, new String[]{
                String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_DISTRICT_ID)))});
        if (tempC != null && tempC.moveToFirst()) {
            if (!tempC.isAfterLast()) {
                temp.setDistrictName(tempC.getString(tempC.getColumnIndex(COLUMN_DISTRICT_NAME)));
            }
        }
        if (tempC != null) {
            tempC.close();
        }

        tempSql = "select * from coupon where poi_id = ?";
        tempC = db.rawQuery(tempSql, new String[]{temp.getId()});
        ArrayList<Coupon> tempCoupons = new ArrayList<Coupon>();
        if (tempC != null && tempC.moveToFirst()) {
            while (!tempC.isAfterLast()) {
                Coupon tempCoupon = new Coupon();
                tempCoupon.setId(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_ID)));
                tempCoupon.setIntro(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_INTRO)));
                tempCoupon.setName(tempC.getString(tempC.getColumnIndex(COLUMN_COUPON_NAME)));
                tempCoupons.add(tempCoupon);
                tempC.moveToNext();
            }
        }
        temp.setCoupons(tempCoupons);
        if (tempC != null) {
            tempC.close();
        }

        resultAreas.add(temp);
        cursor.moveToNext();
    }
    cursor.close();
}
if (cursor != null) {
    cursor.close();
}
return resultAreas;
}

    /**
     * 根据poi_id获取scenespot
     */
    public  ArrayList<SceneSpot> getSceneSpotsByArea(String area_id) {
        ArrayList<SceneSpot> sceneSpots = new ArrayList<SceneSpot>();
        // Spots of one area, highest rank first. Each spot gets its images and the voices whose
        // spot_id is the spot's own id.
        String sql = "select * from " + TABLE_SCENE_SPOT + " where " +
                COLUMN_SPOT_AREA_ID + "=? order by rank desc";
        Cursor tempC = db.rawQuery(sql, new String[]{area_id});
        if (tempC != null && tempC.moveToFirst()) {
            while (!tempC.isAfterLast()) {
                SceneSpot temp = new SceneSpot(
                        tempC.getString(tempC.getColumnIndex(COLUMN_SPOT_DETAIL_MESSAGE))
                );
                temp.setId(tempC.getString(tempC.getColumnIndex(COLUMN_SHOPS_ID)));
                //获取image
                temp.setImages(getImagesByPoiId(temp.getId()));
                temp.setVoices(getAllVoiceById(temp.getId()));
                sceneSpots.add(temp);
                tempC.moveToNext();
            }

            tempC.close();
        }
        if (tempC != null) {
            tempC.close();
        }
        return sceneSpots;
    }



    /**
     * 根据景点获取其所有语音讲解
     *
     * @param id 景点id
     */
    public ArrayList<Voice> getAllVoiceById(String id) {
        Cursor c;
        // Matches voice.spot_id, filled from ScenicSpotId by updateVoice. An id with no voices
        // gives an empty list, and a null id is bound as the text "null".
        String voiceSqlString = "select  * from voice where spot_id = ?";
        c = db.rawQuery(voiceSqlString, new String[]{String.valueOf(id)});
        ArrayList<Voice> spotVoices = new ArrayList<>();
        if ((null != c) && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Voice voice = new Voice(c.getString(c.getColumnIndex(DBConst.COLUMN_VOICE_ID)), c.getString(c.getColumnIndex(DBConst.COLUMN_VOICE_DETAIL_MESSAGE)));
                spotVoices.add(voice);
                c.moveToNext();
            }
        }
        if (null != c) {
            c.close();
        }
        return spotVoices;
    }

    /**
     * 得到所有类型
     */
    public ArrayList<Type> getTypes(int type) {
        ArrayList<Type> types = new ArrayList<Type>();
        // type is an int, so concatenating it cannot change the query's shape. The matching
        // categories come back highest rank first.
        String sql = "select * from type where type=" + type + " order by rank desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor) {
            boolean f = cursor.moveToFirst();
            while (f && !cursor.isAfterLast()) {
                Type t = new Type();
                t.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
                t.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
                Lg.d("wc", cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_TYPE_NAME)) + "");
                types.add(t);
                cursor.moveToNext();
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        Lg.d("wc", types.size() + "");
        return types;
    }

    public ArrayList<District> getDistricts(String cityId) {
        ArrayList<District> districts = new ArrayList<District>();
        // Districts of one city, highest rank first, with only id and name filled.
        String sql = "select * from district where city_id = ? order by rank desc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cityId)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    District district = new District();
                    district.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DISTRICT_ID)));
                    district.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
                    districts.add(district);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        if (null != cursor) {
            cursor.close();
        }
        return districts;
    }

    public City getCity() {
        City city = null;
        // There is no filter or order, so only the first row the cursor yields becomes the city;
        // an empty city table returns null.
        String sql = "select * from city";
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    city = new City(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CITY_DETAIL_MESSAGE)));
                    city.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CITY_ID)));
                    city.setImages(getImagesByPoiId(city.getId()));

                }
            }
            cursor.close();
        }
        if (null != cursor) {
            cursor.close();
        }
        return city;
    }

    public ArrayList<Hotel> searchHotels(String cityId, String star, String type, String district, String key, double price, int order, int page) {
        ArrayList<Hotel> resultHotels = new ArrayList<Hotel>();
        ArrayList<String> args = new ArrayList<String>();
        // p is low_price cast to a number so that the price bands below compare numerically.
        String sql = "select * ,CAST(low_price AS DECIMAL(10,2)) AS p from hotel where 1!=0";
        // price picks a band 100 wide. 0 means no price filter, 400 means above 400, and any other
        // value v keeps v to v+100 inclusive, so 100 adds "p between 100.0 and 200.0".
        if (price != 0.0) {
            if (price != 400.0) {
                sql += " and p between " + price + " and " + (100.0 + price);
            } else {
                sql += " and p > 400 ";
            }
        }
        if (!TextUtils.isEmpty(cityId)) {
            sql += " AND city_id=? ";
            args.add(cityId);
        }
        if (!TextUtils.isEmpty(star)) {
            sql += " and ";
            // As in searchSceneAreas, star "2" widens to the stored values '2', '1' and '0'.
            if ("2".equalsIgnoreCase(star)) {
                sql += DBConst.COLUMN_HOTEL_STAR + " in ('2','1','0')";
            } else {
                sql += DBConst.COLUMN_HOTEL_STAR + "=?";
                args.add(star);
            }
        }
        if (!TextUtils.isEmpty(type)) {
            sql += " and ";
            sql += DBConst.COLUMN_HOTEL_ID + " in (select poi_id from poi_type where type_id = ?)";
            args.add(type);
        }
        if (!TextUtils.isEmpty(district)) {
            sql += " and ";
            sql += DBConst.COLUMN_HOTEL_DISTRICT_ID + "=?";
            args.add(district);
        }
        if (!TextUtils.isEmpty(key)) {
            sql += " and ";
            sql += DBConst.COLUMN_HOTEL_DETAIL_MESSAGE + " like ?";
            // The wildcards are added in Java here, so the bound value is already '%key%'.
            args.add("%" + key + "%");
        }
        sql += " order by ";

        // order 0 and order 1 both sort stars from high to low; 2 sorts stars from low to high; 3
        // and 4 sort by low_price down or up. Any other value leaves rank as the only order.
        if (order == 1 || order == 0) {
            sql += " star desc,";
        } else if (order == 2) {
            sql += " star,";
        } else if (order == 3) {
            sql += " low_price desc,";
        } else if (order == 4) {

            sql += " low_price,";
        }

        // Paging works as in searchSceneAreas: -1 for all rows, otherwise 8 per page with id
        // breaking rank ties.
        if (page == -1) {
            sql += " rank desc ,id";
        } else {
            sql += " rank desc ,id limit 8 offset " + ((page - 1) * 8);
        }
        Lg.e("ee", "sql: " + sql);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    Hotel hotel = new Hotel(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
                    hotel.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
                    hotel.setStar(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
                    hotel.setLowPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_LOW_PRICE)));
                    hotel.setRecommend(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_IS_RECOMMEND)));

                    // 类型填充
                    Cursor c;
                    // Type tags, images, district name and coupons are then attached to each hotel
                    // in turn, one query per kind.
                    String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = '" + hotel.getId() + "'";
                    c = db.rawQuery(typeSqlString, null);
                    ArrayList<Type> areaTypes = new ArrayList<Type>();
                    if (c != null && c.moveToFirst()) {

                        while (!c.isAfterLast()) {
                            Type areaType = new Type();
                            areaType.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
                            areaType.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
                            areaTypes.add(areaType);

                            c.moveToNext();
                        }
                    }

                    if (c != null) {
                        c.close();
                    }

                    hotel.setTypes(areaTypes);

                    hotel.setImages(getImagesByPoiId(hotel.getId()));

                    String districtSqlString = "select * from district where id = '"
                            + cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID)) + "'";
                    c = db.rawQuery(districtSqlString, null);
                    if ((null != c) && c.moveToFirst() && !c.isAfterLast()) {
                        hotel.setDistrictName(c.getString(c.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
                    }
                    if (null != c) {
                        c.close();
                    }
                    // 优惠券填充
                    String couponSqlString = "select * from coupon where poi_id = '" + hotel.getId() + "'";
                    c = db.rawQuery(couponSqlString, null);
                    ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

                    if (c != null && c.moveToFirst()) {

                        while (!c.isAfterLast()) {
                            Coupon coupon = new Coupon();
                            coupon.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
                            coupon.setIntro(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
                            coupon.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
                            areaCoupons.add(coupon);

                            c.moveToNext();
                        }
                    }

                    hotel.setCoupons(areaCoupons);

                    if (c != null) {
                        c.close();
                    }

                    resultHotels.add(hotel);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        return resultHotels;
    }

    private double getLowestPriceInHotel(String hotelID) {
        double result = 0;
        // Sorts the hotel's rooms by price cast to a number, named P2, so the first row is the
        // cheapest room.
        String sql = " SELECT * , CAST( " + DBConst.COLUMN_ROOM_PRICE + " AS decimal(10,2) ) AS P2 " + " FROM " + DBConst.TABLE_ROOM + "" + " WHERE " + DBConst.COLUMN_ROOM_HOTEL_ID + " =? ORDER BY " + " P2 ASC ";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(hotelID)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    // The first room's raw price text is parsed. Null or blank text gives 0, and
                    // so does a hotel with no rooms at all.
                    String str = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROOM_PRICE));
                    if (str != null && !"".equals(str.trim())) {
                        result = Double.parseDouble(str);
                    } else {
                        result = 0;
                    }
                }
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取指定酒店所有的房间信息
     */
    public ArrayList<Room> getRoomsByHotel(String hotelId) {
        ArrayList<Room> resultRooms = new ArrayList<Room>();
        // Rooms of one hotel, highest rank first; images are fetched with each room's own id.
        String sql = "select * from " + DBConst.TABLE_ROOM + " where " + DBConst.COLUMN_ROOM_HOTEL_ID + "=?" + " order by rank desc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(hotelId)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Room room = new Room(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROOM_DETAIL_MESSAGE)));
                    room.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROOM_ID)));
                    room.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROOM_PRICE)));
                    room.setImages(getImagesByPoiId(room.getId()));
                    resultRooms.add(room);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        return resultRooms;
    }

    /**
     * 获取特产信息列表
     *
     * @param page 当前页
     */
    public ArrayList<Food> searchFoods(String district, String resType, String type, String key, int order, int page) {
        ArrayList<Food> foods = new ArrayList<Food>();
        ArrayList<String> args = new ArrayList<String>();

        // 当前月 为了使得当前月下的特产排到前面
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH starts at zero, so adding 1 gives 1 for January through 12 for December.
        int m = now.get(Calendar.MONTH) + 1;
        String s = String.valueOf(m);
        // Both forms are tried so that seasons written with or without a leading zero match. In
        // March, s is "3" and s2 is "03".
        String s2 = "0" + s;

        // Wrapping season in commas makes each month match as a whole item. For season "03,11" the
        // text ",03,11," matches '%,03,%' in March and '%,11,%' in November, so s is 1, while in
        // January "1" does not match inside ",11,".
        String sql = "select * ,cast(price as decimal(10,2)) as p, case when ','||season||',' like '%," + s
                + ",%' then 1 when ','||season||',' like '%," + s2 + ",%' then 1 else 0 end as s  from foods where 1!=0 ";
        if (!TextUtils.isEmpty(district)) {
            sql += " and ";
            // district keeps foods whose shop belongs to that district.
            sql += DBConst.COLUMN_FOODS_SHOP_ID + " in (select id from shops where district_id = ? order by famous desc) ";
            args.add(district);
        }
        if (!TextUtils.isEmpty(resType)) {
            sql += " and ";
            // resType filters by the type tags of the food's shop, while type below filters by the
            // food's own tags.
            sql += DBConst.COLUMN_FOODS_SHOP_ID + " in (select poi_id from poi_type where type_id = ?) ";
            args.add(resType);
        }
        if (!TextUtils.isEmpty(type)) {
            sql += " and ";
            sql += DBConst.COLUMN_HOTEL_ID + " in (select poi_id from poi_type where type_id = ?)";
            args.add(type);
        }
        if (!TextUtils.isEmpty(key)) {
            sql += " and ";
            sql += DBConst.COLUMN_FOODS_DETAIL_MESSAGE + " like ?";
            args.add("%" + key + "%");
        }
        sql += " order by ";

        // order 1 and 2 sort by the cast price down or up. After that come famous foods, then
        // foods in season (s = 1), then rank.
        if (order == 1) {
            sql += " p desc,";
        } else if (order == 2) {

            sql += " p,";
        }
        sql += " famous desc, ";
        sql += " s desc, ";
        // There is no page -1 case here. Every call is paged 8 rows at a time, with page 1
        // starting at offset 0.
        sql += " rank desc limit 8 offset " + ((page - 1) * 8);

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    Food food = new Food(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_DETAIL_MESSAGE)));
                    food.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_ID)));
                    food.setShopId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_SHOP_ID)));
                    food.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_PRICE)));
                    food.setFamous(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_FAMOUS)));
                    food.setSeason(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_FOODS_SEASON)));

                    Cursor c;
                    // 类型填充
                    String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = '" + food.getId() + "'";
                    c = db.rawQuery(typeSqlString, null);
                    ArrayList<Type> areaTypes = new ArrayList<Type>();
                    if (c != null && c.moveToFirst()) {

                        while (!c.isAfterLast()) {
                            Type areaType = new Type();
                            areaType.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
                            areaType.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
                            areaTypes.add(areaType);

                            c.moveToNext();
                        }
                    }

                    if (c != null) {
                        c.close();
                    }

                    food.setTypes(areaTypes);

                    food.setImages(getImagesByPoiId(food.getId()));

                    // 优惠券填充
                    String couponSqlString = "select * from coupon where poi_id = '" + food.getId() + "'";
                    c = db.rawQuery(couponSqlString, null);
                    ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();

                    if (c != null && c.moveToFirst()) {

                        while (!c.isAfterLast()) {
                            Coupon coupon = new Coupon();
                            coupon.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
                            coupon.setIntro(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
                            coupon.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
                            areaCoupons.add(coupon);

                            c.moveToNext();
                        }
                    }

                    food.setCoupons(areaCoupons);

                    if (c != null) {
                        c.close();
                    }

                    foods.add(food);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        return foods;
    }

    /**
     * 获取美食商铺列表
     * resType-餐饮分类
     * key -名称关键字
     *
     * @param page 当前页
     */
    public ArrayList<Shop> searchRestaurant(String resType, String key, int page) {
        ArrayList<Shop> shops = new ArrayList<Shop>();
        ArrayList<String> args = new ArrayList<String>();

        // Only shops whose type equals the id of the type row named in this literal are listed;
        // with no such type row the result is empty.
        String sql = "select * from shops where 1!=0 AND type IN (SELECT id FROM type WHERE name='美食商铺')";
        if (!TextUtils.isEmpty(resType)) {
            sql += " and ";
            sql += DBConst.COLUMN_SHOPS_ID + " in (select poi_id from poi_type where type_id = ?)";
            args.add(resType);
        }
        if (!TextUtils.isEmpty(key)) {
            sql += " and ";
            sql += DBConst.COLUMN_SHOPS_DETAIL_MESSAGE + " like ?";
            args.add("%" + key + "%");
        }
        // Shops flagged famous come first, then rank, 8 per page.
        sql += " order by famous desc, rank desc limit 8 offset " + ((page - 1) * 8);

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    Shop shop = new Shop(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
                    shop.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
                    shop.setImages(getImagesByPoiId(shop.getId()));
                    shop.setFamous(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_FAMOUS)));
                    shop.setConsumption(cursor.getString(cursor
                            .getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
                    // 优惠券填充
                    Cursor c;
                    String couponSqlString = "select * from coupon where poi_id = '" + shop.getId() + "'";

                    c = db.rawQuery(couponSqlString, null);
                    ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
                    if (c != null && c.moveToFirst()) {

                        while (!c.isAfterLast()) {
                            Coupon coupon = new Coupon();
                            coupon.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
                            coupon.setIntro(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
                            coupon.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
                            areaCoupons.add(coupon);

                            c.moveToNext();
                        }
                    }

                    shop.setCoupons(areaCoupons);

                    if (c != null) {
                        c.close();
                    }

                    shops.add(shop);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        if (null != cursor) {
            cursor.close();
        }
        return shops;
    }


	/**
	 * type:商品所在的子类型ID<br>key:商品关键词<br>order:1按价格降序，2按价格升序<br>page:所在页，每页8条
	 * 
	 * @return 返回对应的Good对象集合ArrayList
	 */
	public ArrayList<Good> searchGoods(String type, String key, int order, int page) {
		ArrayList<Good> goods = new ArrayList<Good>();
		ArrayList<String> args = new ArrayList<String>();
		// p is price cast to a number so that order 1 and 2 sort numerically.
		String sql = "select *,cast(price as decimal(10,2)) as p from goods where 1!=0 ";
		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			sql += DBConst.COLUMN_GOODS_ID + " in (select poi_id from poi_type where type_id = ?)";
			args.add(type);
		}

		if (!TextUtils.isEmpty(key)) {
			sql += " and ";
			sql += DBConst.COLUMN_GOODS_DETAIL_MESSAGE + " like ?";
			args.add("%" + key + "%");
		}

		sql += " order by ";

		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}

		sql += " rank desc limit 8 offset " + (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Good good = new Good(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
					good.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
					good.setShopId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
					good.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));

					// Type tags are fetched with a bound id for each good, followed by its images
					// and then its coupons.
					String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
					Cursor innerC = db.rawQuery(typeSqlString, new String[] { good.getId() });
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					good.setTypes(areaTypes);

					good.setImages(getImagesByPoiId(good.getId()));

					String couponSqlString = "select * from coupon where poi_id = ?";
					innerC = db.rawQuery(couponSqlString, new String[] { good.getId() });
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					good.setCoupons(areaCoupons);

					if (innerC != null) {
						innerC.close();
					}

					goods.add(good);
					cursor.moveToNext();
				}
				cursor.close();

			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return goods;

	}

	public ArrayList<Entertainment> searchEntertainments(String type, String key, int order, int page) {
		ArrayList<Entertainment> entertainments = new ArrayList<Entertainment>();
		ArrayList<String> args = new ArrayList<String>();
		// Filtering, ordering and paging follow searchGoods, but over the recreation table that
		// updateEntertainment fills.
		String sql = "select * ,cast(price as decimal(10,2)) as p from recreation where 1!=0 ";
		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			sql += DBConst.COLUMN_HOTEL_ID + " in (select poi_id from poi_type where type_id = ?)";
			args.add(type);
		}

		if (!TextUtils.isEmpty(key)) {
			sql += " and ";
			sql += DBConst.COLUMN_RECREATION_DETAIL_MESSAGE + " like ?";
			args.add("%" + key + "%");
		}

		sql += " order by ";

		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}

		sql += " rank desc limit 8 offset " + (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Entertainment entertainment = new Entertainment(
							cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_RECREATION_DETAIL_MESSAGE)));
					entertainment.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_RECREATION_ID)));
					entertainment.setShopId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_RECREATION_SHOP_ID)));
					entertainment.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_RECREATION_PRICE)));

					String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
					Cursor innerC = db.rawQuery(typeSqlString, new String[] { entertainment.getId() });
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					entertainment.setTypes(areaTypes);

					entertainment.setImages(getImagesByPoiId(entertainment.getId()));

					String couponSqlString = "select * from coupon where poi_id = ?";
					innerC = db.rawQuery(couponSqlString, new String[] { entertainment.getId() });
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					entertainment.setCoupons(areaCoupons);

					if (innerC != null) {
						innerC.close();
					}

					entertainments.add(entertainment);

					cursor.moveToNext();

				}

				cursor.close();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return entertainments;
	}

	public Shop getShopById(String shopId) {
		Shop shop = null;
		String sql = "select * from shops where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { shopId });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// only the first matching row is read
				if (!cursor.isAfterLast()) {
					shop = new Shop(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					shop.setImages(getImagesByPoiId(shop.getId()));
					shop.setFamous(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_FAMOUS)));
					shop.setConsumption(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
					// type is parsed as an int, so the stored ShopType must be integer text; a
					// null or non-numeric value throws NumberFormatException.
					shop.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))));

					// Unlike getAllShop, this lookup attaches type tags as well as coupons.
					String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
					Cursor innerS = db.rawQuery(typeSqlString, new String[] { shop.getId() });
					ArrayList<Type> sTypes = new ArrayList<Type>();
					if (innerS != null) {
						if (innerS.moveToFirst()) {
							while (!innerS.isAfterLast()) {
								Type sType = new Type();
								sType.setId(innerS.getString(innerS.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								sType.setName(innerS.getString(innerS.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								sTypes.add(sType);
								innerS.moveToNext();
							}
						}
					}
					if (innerS != null) {
						innerS.close();
					}

					shop.setTypes(sTypes);

					String couponSqlString = "select * from coupon where poi_id = ?";

					Cursor innerC = db.rawQuery(couponSqlString, new String[] { shop.getId() });
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					shop.setCoupons(areaCoupons);
					if (innerC != null) {
						innerC.close();
					}
					cursor.moveToNext();

				}
				cursor.close();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return shop;
	}

	/**
	 * 根据poiId查询图片，标题图片在前，再按rank降序
	 * 
	 * @param poiId景点ID
	 * 
	 * @return Image集合
	 */
	public ArrayList<Image> getImagesByPoiId(String poiId) {

		// poiId may be the id of any entity. An unknown id yields an empty list, never null, so
		// callers can pass the result straight to their setters.
		String imageSqlString = "select  * from image where poi_id = ? order by is_title_img desc,rank desc";
		Cursor innerC = db.rawQuery(imageSqlString, new String[] { poiId });
		ArrayList<Image> spotImages = new ArrayList<Image>();
		if (innerC != null) {
			if (innerC.moveToFirst()) {
				while (!innerC.isAfterLast()) {
					Image image = new Image();
					image.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_ID)));
					image.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_NAME)));
					image.setNewsId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_NEW_ID)));
					image.setUrl(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_URL)));
					image.setThumbnailUrl(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_THUMB_URL)));
					image.setWidth(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_WIDTH)));
					image.setHeight(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_HEIGH)));
					image.setFileType(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_TYPE)));
					image.setIsTitleImg(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_IS_TITLE_IMG)));
					spotImages.add(image);
					innerC.moveToNext();
				}
				innerC.close();
			}
		}
		if (innerC != null) {
			innerC.close();
		}
		return spotImages;
	}

	public ArrayList<Image> getImageWallsByPoiId(String poiId, int fileType) {

		// Works like getImagesByPoiId with an extra file_type match; the int is bound as text,
		// which matches the FileType string that updateImage stores.
		String imageSqlString = "select  * from image where poi_id = ? and file_type= ? order by is_title_img desc,rank desc";
		Cursor innerC = db.rawQuery(imageSqlString, new String[] { poiId, String.valueOf(fileType) });
		ArrayList<Image> spotImages = new ArrayList<Image>();
		if (innerC != null) {
			if (innerC.moveToFirst()) {
				while (!innerC.isAfterLast()) {
					Image image = new Image();
					image.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_ID)));
					image.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_NAME)));
					image.setNewsId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_NEW_ID)));
					image.setUrl(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_URL)));
					image.setThumbnailUrl(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_THUMB_URL)));
					image.setWidth(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_WIDTH)));
					image.setHeight(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_HEIGH)));
					image.setFileType(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_TYPE)));
					image.setIsTitleImg(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_IMAGE_IS_TITLE_IMG)));
					spotImages.add(image);
					innerC.moveToNext();
				}
				innerC.close();
			}
		}
		if (innerC != null) {
			innerC.close();
		}
		return spotImages;
	}

	/**
	 * 获取数据库的所有景点，包括图片和语音数据 Voice
	 * 
	 * @return SceneSpot集合
	 */
	public ArrayList<SceneSpot> getAllSceneSpot() {

		ArrayList<SceneSpot> sceneSpots = new ArrayList<>();
		// No paging or area filter: the list grows with the whole table, and each row adds an
		// image query and a voice query.
		String sql = "select * from " + DBConst.TABLE_SCENE_SPOT + " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneSpot sceneSpot = new SceneSpot(
							cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
					sceneSpot.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					sceneSpot.setImages(getImagesByPoiId(sceneSpot.getId()));
					sceneSpot.setVoices(getAllVoiceById(sceneSpot.getId()));
					sceneSpots.add(sceneSpot);
					cursor.moveToNext();

				}
				cursor.close();

			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return sceneSpots;

	}

	/**
	 * 获取所有的商店，包括图片和优惠券
	 * 
	 * @return 详细看Shop实体
	 */
	public ArrayList<Shop> getAllShop() {
		ArrayList<Shop> shops = new ArrayList<>();
		// Unlike getShopById, famous, consumption, type and type tags are not read, so those
		// fields stay unset on these shops.
		String sql = "select * from " + DBConst.TABLE_SHOPS + " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Shop shop = new Shop(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					shop.setImages(getImagesByPoiId(shop.getId()));
					String couponSqlString = "select * from coupon where poi_id = ?";
					Cursor innerC = db.rawQuery(couponSqlString, new String[] { shop.getId() });
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();

								coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					shop.setCoupons(areaCoupons);

					if (innerC != null) {
						innerC.close();
					}
					shops.add(shop);
					cursor.moveToNext();

				}

				cursor.close();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return shops;

	}

	/**
	 * 获取所有的景区，包括星级、类型、图片、语音、所在区域名称和优惠券
	 * 
	 * @return sceneArea集合
	 */
	public ArrayList<SceneArea> getAllSceneArea() {
		ArrayList<SceneArea> sceneAreas = new ArrayList<>();
		String sql = "select * from " + DBConst.TABLE_SCENE_AREA + " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SceneArea sceneArea = new SceneArea(
							cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
					sceneArea.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
					// star is copied as the raw column string here, while the search methods pass
					// it through getInt and String.valueOf.
					sceneArea.setStar(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
					String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
					Cursor innerC = db.rawQuery(typeSqlString, new String[] { sceneArea.getId() });
					ArrayList<Type> areaTypes = new ArrayList<Type>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Type areaType = new Type();
								areaType.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
								areaType.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
								areaTypes.add(areaType);
								innerC.moveToNext();
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					sceneArea.setTypes(areaTypes);
					sceneArea.setImages(getImagesByPoiId(sceneArea.getId()));
					sceneArea.setVoices(getAllVoiceById(sceneArea.getId()));

					String districtSqlString = "select * from district where id = ?";

					innerC = db.rawQuery(districtSqlString,
							new String[] { cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID)) });
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							if (!innerC.isAfterLast()) {
								sceneArea.setDistrictName(
										innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
							}
						}
					}
					if (innerC != null) {
						innerC.close();
					}

					String couponSqlString = "select * from coupon where poi_id = ?";
					innerC = db.rawQuery(couponSqlString, new String[] { sceneArea.getId() });
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (innerC != null) {
						if (innerC.moveToFirst()) {
							while (!innerC.isAfterLast()) {
								Coupon coupon = new Coupon();
								coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
								coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
								coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
								areaCoupons.add(coupon);
								innerC.moveToNext();
							}
						}
					}
					sceneArea.setCoupons(areaCoupons);

					if (innerC != null) {
						innerC.close();
					}

					sceneAreas.add(sceneArea);
					cursor.moveToNext();
				}
				cursor.close();
			}

		}

		if (cursor != null) {
			cursor.close();
		}

		return sceneAreas;

	}

	
	
	public ArrayList<Hotel> getAllHotel(){
		ArrayList<Hotel> areas = new ArrayList<Hotel>();
		String sql = "select * from " + DBConst.TABLE_HOTEL + " order by rank desc";
		// Every hotel, highest rank first, with types, images, district name and coupons; low
		// price and the recommend flag are not read here, unlike in searchHotels.
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				Hotel area = new Hotel(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
				area.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_ID)));
				area.setStar(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR)));

				// 获取酒店的类型
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id "
						+ "where poi_id = ?";
				Cursor innerC = db.rawQuery(typeSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Type> areaTypes = new ArrayList<Type>();
				
				if (innerC != null && innerC.moveToFirst()) {
					while (!innerC.isAfterLast()) {
						Type areaType = new Type();
						areaType.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						areaType.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						areaTypes.add(areaType);
						innerC.moveToNext();
					}					
				}
				if (innerC != null) {
					innerC.close();
				}
				area.setTypes(areaTypes);

				// 获取酒店的图片
				area.setImages(getImagesByPoiId(area.getId()));

				// 获取酒店的城区
				String districtSqlString = "select * from district where id = ?";
				innerC = db.rawQuery(districtSqlString, new String[] { String.valueOf(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))) });
				if (innerC != null && innerC.moveToFirst()) {
					if (!innerC.isAfterLast()) {				
						area.setDistrictName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
					}
				}
				if (innerC != null) {
					innerC.close();
				}
				
				// 获取酒店的coupon
				String couponSqlString = "select * from coupon where poi_id = ?";
				innerC = db.rawQuery(couponSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
				
				if (innerC != null && innerC.moveToFirst()) {
					while (!innerC.isAfterLast()) {
						Coupon coupon = new Coupon();
						coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
						coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
						coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
						areaCoupons.add(coupon);
						innerC.moveToNext();
					}					
				}
				area.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}


				areas.add(area);
				cursor.moveToNext();
			}
			
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return areas;
	}

	
	/*-------------------------------------特产----------------------------------------------------*/
	
	public ArrayList<Product> getFoodByShop(String shopid) {
		ArrayList<Product> areas = new ArrayList<Product>();
		// Reads the TB_Product rows of one shop, highest rank first, each with its images.
		String sql = "select * from " + DBConst.TABLE_TB_PRODUCT + " where " + DBConst.COLUMN_TB_PRODUCT_SHOP_ID + "=? order by rank desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shopid) });
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Product product = new Product(cursor.getString(cursor.getColumnIndex("detailMessage")));
				product.setId(cursor.getString(cursor.getColumnIndex("id")));
				product.setShopId(cursor.getString(cursor.getColumnIndex("shopId")));
				product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				product.setPriceRange(cursor.getString(cursor.getColumnIndex("priceRange")));
				// isFamous 1 sets true and 0 sets false; any other value leaves the Product's own
				// default.
				int m = cursor.getInt(cursor.getColumnIndex("isFamous"));
				if (m==1) {
					product.setFamous(true);
				} else if(m==0){
					product.setFamous(false);
				}
				product.setType(cursor.getInt(cursor.getColumnIndex("type")));
				product.setImages(getImagesByPoiId(product.getId()));
				areas.add(product);
				cursor.moveToNext();
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return areas;
	}
	public ArrayList<Product> getGoodByShop(String shopid) {
		ArrayList<Product> areas = new ArrayList<Product>();
		// Runs the same query and mapping as getFoodByShop, so for a given shop both methods
		// return the same products, with no filter on product type.
		String sql = "select * from " + DBConst.TABLE_TB_PRODUCT + " where " + DBConst.COLUMN_TB_PRODUCT_SHOP_ID + "=? order by rank desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shopid) });
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Product product = new Product(cursor.getString(cursor.getColumnIndex("detailMessage")));
				product.setId(cursor.getString(cursor.getColumnIndex("id")));
				product.setShopId(cursor.getString(cursor.getColumnIndex("shopId")));
				product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				product.setPriceRange(cursor.getString(cursor.getColumnIndex("priceRange")));
				int m = cursor.getInt(cursor.getColumnIndex("isFamous"));
				if (m==1) {
					product.setFamous(true);
				} else if(m==0){
					product.setFamous(false);
				}
				product.setType(cursor.getInt(cursor.getColumnIndex("type")));
				product.setImages(getImagesByPoiId(product.getId()));
				areas.add(product);
				cursor.moveToNext();
			}
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return areas;
	}
	
	
	/*-------------------------------------旅游线路----------------------------------------------------*/
	
	public ArrayList<Line> getLines(String type,int day, int page){
		ArrayList<Line> lines = new ArrayList<Line>();
				
		// The always-true 1 != 0 lets each optional filter begin with AND.
		String sql = "SELECT * FROM line WHERE 1 != 0 ";
		
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(type)) {
			sql += "AND id IN " +
					"(SELECT poi_id FROM poi_type WHERE type_id = ?) ";
			selectionArgs = new String[] { type };
		}
		
		// day -1 means any length. Values up to 3 match exactly, so day 2 adds days=2, while any
		// larger value keeps every line longer than 3 days, so day 5 still adds days > 3.
		if (day != -1) {
			if (day <= 3) {
				sql += "AND days=" + day + " ";			
			} else {
				sql += "AND days > 3 ";
			}
		}
		
		sql += "ORDER BY ";
		// 8 lines per page, with page 1 starting at offset 0.
		sql += "rank DESC LIMIT 8 OFFSET " + (page - 1)*8;

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				Line line = new Line();
				line.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_ID)));
				line.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_NAME)));
				line.setIntro(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_INTRO)));
				line.setDays(cursor.getInt(cursor.getColumnIndex("days")));
				line.setImages(getImagesByPoiId(line.getId()));
				// updateTime is the datetime text that updateLine writes.
				line.setTime(cursor.getString(cursor.getColumnIndex("updateTime")));
				

				lines.add(line);
				cursor.moveToNext();
			}
		
			cursor.close();
		}
		
		if(cursor != null){
			cursor.close();
		}

		return lines;
	}
	
	public ArrayList<LineItem> getLineItemByLineId(String line_id, int daysRank){
		ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
		// daysRank is an int, so concatenating it keeps the comparison numeric. The result is one
		// day's items of the line, highest rank first, each with its points of interest.
		String sql = "select * from " + DBConst.TABLE_LINE_ITEM + " where " + DBConst.COLUMN_LINE_ITEM_LINE_ID + "=? AND daysRank = " +daysRank+" order by rank desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(line_id) });
		
		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {

				
				LineItem lineItem = new LineItem();
				
				lineItem.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_ITEM_ID)));
				lineItem.setTime_bucket(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_ITEM_TIME_BUCKET)));
				lineItem.setContent(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_ITEM_CONTENT)));
				lineItem.setVirturalPois(getVirturalPoiByLineItemId(lineItem.getId()));
				
				lineItems.add(lineItem);				
				cursor.moveToNext();
			}
		
			cursor.close();
		}
		
		if (cursor != null) {
			cursor.close();
		}

		return lineItems;
	} 
	
	public ArrayList<VirturalPoi> getVirturalPoiByLineItemId(String line_item_id){
		ArrayList<VirturalPoi> virturalPois = new ArrayList<VirturalPoi>();
		// The poi id is the ReferenceId stored by updateLinePoi, and the type is the name of the
		// source table.
		String sql = "select * from " + DBConst.TABLE_LINE_POI + " where " + DBConst.COLUMN_LINE_POI_LINE_ITEM_ID + "=? ORDER BY rank DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(line_item_id) });
		
		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				VirturalPoi virturalPoi = new VirturalPoi();
				
				virturalPoi.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_POI_ID)));
				virturalPoi.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_NAME)));
				virturalPoi.setType(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_TABLE_NAME)));
				
				// Images come back title images first, so the first thumbnail is the title image
				// whenever one exists; with no images the first image url stays unset.
				ArrayList<Image> imgs = getImagesByPoiId(virturalPoi.getId());
				
				// 图片取POI的第一张缩略图
				if(imgs.size() > 0){
					virturalPoi.setFirstImageUrl(getImagesByPoiId(virturalPoi.getId()).get(0).getThumbnailUrl());
				}
				
				virturalPois.add(virturalPoi);
				cursor.moveToNext();
			}
		
			cursor.close();
		}
		
		if (cursor != null) {
			cursor.close();
		}

		return virturalPois;
	}
	
	/**
	 * 宾馆酒店
	 */
	public Hotel getHotelById(String poi_id){
		Hotel area = null;
		String sql = "select * from " + DBConst.TABLE_HOTEL + " where " + DBConst.COLUMN_HOTEL_ID + "=?";
		// Matches by hotel id. If several rows matched, each would replace area and the last one
		// would be returned; no match returns null, which getCollection adds as it is.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(poi_id) });

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				area = new Hotel(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
				area.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
				area.setStar(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
				area.setLowPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_LOW_PRICE)));
				area.setRecommend(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_IS_RECOMMEND)));
				
				// 获取酒店的类型
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id "
						+ "where poi_id = ?";
				Cursor innerC = db.rawQuery(typeSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Type> areaTypes = new ArrayList<Type>();
				
				if (innerC != null && innerC.moveToFirst()) {
					while (!innerC.isAfterLast()) {
						Type areaType = new Type();
						areaType.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						areaType.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						areaTypes.add(areaType);
						innerC.moveToNext();
					}					
				}
				if (innerC != null) {
					innerC.close();
				}
				area.setTypes(areaTypes);

				area.setImages(getImagesByPoiId(area.getId()));

				// 获取酒店的城区
				String districtSqlString = "select * from district where id = ?";
				innerC = db.rawQuery(districtSqlString, new String[] { String.valueOf(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))) });
				if (innerC != null && innerC.moveToFirst()) {
					if (!innerC.isAfterLast()) {				
						area.setDistrictName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
					}
				}
				if (innerC != null) {
					innerC.close();
				}
				
				// 获取酒店的coupon
				String couponSqlString = "select * from coupon where poi_id = ?";
				innerC = db.rawQuery(couponSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
				
				if (innerC != null && innerC.moveToFirst()) {
					while (!innerC.isAfterLast()) {
						Coupon coupon = new Coupon();
						coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
						coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
						coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
						areaCoupons.add(coupon);
						innerC.moveToNext();
					}					
				}
				area.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}

				cursor.moveToNext();
			}
			
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return area;
	}
	
	
	/*--------------------------------------景区------------------------------------------------*/
	
	public SceneArea getSceneAreaById(String poi_id){
		SceneArea area = null;
		// Matches by area id and returns null when there is no row; the fields filled match
		// searchSceneAreas, with star going through getInt.
		String sql = "select * from " + DBConst.TABLE_SCENE_AREA + " where " + DBConst.COLUMN_AREA_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(poi_id) });

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				area = new SceneArea(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
				area.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
				
				area.setQunaerId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ORDER_ID)));
				
				int starn = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR));
				area.setStar(String.valueOf(starn));
				
				area.setTicketInfo(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_PRICE)));
				area.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_PRICE_NUM)));
				area.setOverviewId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_OVERVIEW_ID)));
				area.setOverviewUrl(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_OVERVIEW_URL)));
				
				// 获取景区的类型
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id "
						+ "where poi_id = ?";
				Cursor innerType = db.rawQuery(typeSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Type> areaTypes = new ArrayList<Type>();
				
				if (innerType != null && innerType.moveToFirst()) {
					while (!innerType.isAfterLast()) {
						Type areaType = new Type();
						areaType.setId(innerType.getString(innerType.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						areaType.setName(innerType.getString(innerType.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						areaTypes.add(areaType);
						innerType.moveToNext();
					}					
				}
				if (innerType != null) {
					innerType.close();
				}
				area.setTypes(areaTypes);

				// 获取景区的图片和语音
				area.setImages(getImagesByPoiId(area.getId()));
				// Voices are looked up with the area id, so only voices linked directly to the
				// area appear here.
				area.setVoices(getAllVoiceById(area.getId()));

				// 获取景区的城区
				String districtSqlString = "select * from district where id = ?";
				Cursor innerC = db.rawQuery(districtSqlString, new String[] { String.valueOf(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))) });
				if (innerC != null && innerC.moveToFirst()) {
					if (!innerC.isAfterLast()) {				
						area.setDistrictName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_DISTRICT_NAME)));
					}
				}
				if (innerC != null) {
					innerC.close();
				}
				
				// 获取景区的coupon
				String couponSqlString = "select * from coupon where poi_id = ?";
				innerC = db.rawQuery(couponSqlString, new String[] { String.valueOf(area.getId()) });
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
				
				if (innerC != null && innerC.moveToFirst()) {
					while (!innerC.isAfterLast()) {
						Coupon coupon = new Coupon();
						coupon.setId(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
						coupon.setIntro(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
						coupon.setName(innerC.getString(innerC.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
						areaCoupons.add(coupon);
						innerC.moveToNext();
					}					
				}
				area.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}

				cursor.moveToNext();
			}
			
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return area;
	}
	
	/**
	 * 在微游乡村中检索景点
	 */
	public ArrayList<SceneSpot> searchTourSpots(String key, int page) {
		ArrayList<SceneSpot> spots = new ArrayList<SceneSpot>();
		
		// Only spots flagged '1' through IsVillageTour in updateScenicSpot are searched.
		String sql = "select * from scene_spot where is_vallage_tour = '1'";
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(key)) {	
			// 关键字作为参数绑定，避免拼进SQL
			sql += " and " + DBConst.COLUMN_SPOT_DETAIL_MESSAGE + " like ?";
			selectionArgs = new String[] { "%" + key + "%" };
		}		
		// Drops spots whose scene area row no longer exists, for example after updateScenic
		// deleted the area.
		sql += " AND scene_area_id IN (SELECT id FROM scene_area)";
		// Highest rank first, 8 per page, page 1 at offset 0.
		sql += " order by rank desc limit 8 offset " + (page - 1) * 8;

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (cursor != null && cursor.moveToFirst()) {			
			while (!cursor.isAfterLast()) {
				SceneSpot spot = new SceneSpot(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_DETAIL_MESSAGE)));
				spot.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SPOT_ID)));
				spot.setImages(getImagesByPoiId(spot.getId()));				
				spot.setVoices(getAllVoiceById(spot.getId()));
				spots.add(spot);
				cursor.moveToNext();
			}		
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}		
		return spots;
	}

	/*
	 * 旅游商店
	 */
	public ArrayList<Shop> searchTourShop(String tag,int page) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		// Village-tour shops of the named type only; famous, type tags and coupons are not read
		// for these shops.
		String sql = "select * from shops where is_vallage_tour = '1'" +
				" and type IN (SELECT id FROM type WHERE name='美食商铺')";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag)) {
			sql += " and detail_message like ?";
			args.add("%"+tag+"%");
		}
		sql += " order by rank desc limit 8 offset "+(page-1)*8;
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()) {
				Shop shop = new Shop(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
				shop.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
				shop.setConsumption(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
				
				shop.setImages(getImagesByPoiId(shop.getId()));
				shops.add(shop);
				c.moveToNext();
			}
			c.close();
		}
		if (c != null) {
			c.close();
		}
		return shops;
	}
	
	/*
	 * 旅游线路
	 */
	public ArrayList<VillageTour> searchTour(String type,String cityId,String district,String star,String tag,int page) {
		ArrayList<VillageTour> villageTours = new ArrayList<VillageTour>();
		// type is always bound, so a null type is bound as the text "null".
		String sql = "select * from village_tour where type = ?";
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(type));
		
		if (!TextUtils.isEmpty(cityId)) {
			sql+="and city_id =?";
			args.add(cityId);
		}
		
		// The star, district and tag filters are each added only when non-empty.
		if(!TextUtils.isEmpty(star)){
			sql += " and "+ DBConst.COLUMN_VILLAGETOUR_STAR+"=?";
			args.add(star);
		}
		
		if(!TextUtils.isEmpty(district)){
			sql+=" and " + DBConst.COLUMN_VILLAGETOUR_DISTRICT_ID+"=?";
			args.add(district);
		}
		
		if (!TextUtils.isEmpty(tag)) {
			// The tag is matched in intro or name and bound twice, once for each placeholder; the
			// parentheses keep the OR inside the AND chain.
			sql += " and (intro like ? or name like ?)";
			args.add("%"+tag+"%");
			args.add("%"+tag+"%");
		}
		
		// Stars first, then rank, then id to keep page boundaries stable.
		sql += " order by star desc ,rank desc ,id limit 8 offset "+(page-1)*8;//排序
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()) {
				VillageTour villageTour = new VillageTour();
				villageTour.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ID)));
				villageTour.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_NAME)));
				villageTour.setIntroduce(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_INTRO)));
				villageTour.setAddress(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ADDRESS)));
				villageTour.setLongitude(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LON)));
				villageTour.setLatitude(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LAT)));
				villageTour.setType(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TYPE)));
				villageTour.setTelephone(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TEL)));
				villageTour.setStar(c.getString(c.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_STAR)));
				
				villageTour.setImages(getImagesByPoiId(villageTour.getId()));
				villageTours.add(villageTour);
				c.moveToNext();
			}
			c.close();
		}
		if (c != null) {
			c.close();
		}
		return villageTours;
	}
	
	
	
	/*
	 * 采摘项目
	 */
	public ArrayList<PickInfo> searchTourPickInfo(String tag,int page) {
		ArrayList<PickInfo> pickInfos = new ArrayList<PickInfo>();
		// The query has no ORDER BY, so SQLite does not guarantee the row order across these pages
		// of 8.
		String sql = "select * from pick_info where 1!=0";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag)) {
			sql += " and details like ? or name like ?";
			args.add("%"+tag+"%");
			args.add("%"+tag+"%");
		}
		sql += " limit 8 offset "+(page-1)*8;
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()) {
				PickInfo pickInfo = new PickInfo();
				pickInfo.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_ID)));
				pickInfo.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_NAME)));
				pickInfo.setAddress(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_ADDRESS)));
				pickInfo.setDetails(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_DETAILS)));
				pickInfo.setLatitude(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_LAT)));
				pickInfo.setLongitude(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_LON)));
				pickInfo.setPriceRange(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_PRICE_RANGE)));
				pickInfo.setTelephone(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_TEL)));
				pickInfo.setTraffic(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_TRAFFIC)));
				pickInfo.setTimeRemark(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_INFO_TIME_REMARK)));
				
				// Images attach by the pick info id.
				pickInfo.setImages(getImagesByPoiId(pickInfo.getId()));
				pickInfos.add(pickInfo);
				c.moveToNext();
			}
			c.close();
		}
		if (c != null) {
			c.close();
		}
		return pickInfos;
	}
	
	public ArrayList<Good> searchTourGoods(String tag,int page) {
		ArrayList<Good> goods = new ArrayList<Good>();
		// Only goods flagged '1' for village tours; types, images and coupons are attached to each
		// good.
		String   sql = " select * from goods where is_vallage_tour = '1'";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag)) {
			sql += " and "+DBConst.COLUMN_GOODS_DETAIL_MESSAGE+" like ?";
			args.add("%"+tag+"%");
		}
		
		
		sql += " order by rank desc limit 8 offset "+(page-1)*8;
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()) {
				Good good = new Good(c.getString(c.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
				good.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
				good.setShopId(c.getString(c.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
				good.setPrice(c.getString(c.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));
				
			
				String typesSql = "select type.* from poi_type join type on type.id= type_id where poi_id = '"+good.getId()+"'";
				Cursor gc= db.rawQuery(typesSql, null);
				ArrayList<Type> types = new ArrayList<Type>();
				if(gc!=null &&gc.moveToFirst()){
					while(!gc.isAfterLast()){
						Type t = new Type();
						t.setId(gc.getString(gc.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						t.setName(gc.getString(gc.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						types.add(t);
						gc.moveToNext();
					}
				}
				if(gc != null){
					gc.close();
				}
				
				good.setTypes(types);
			
				good.setImages(getImagesByPoiId(good.getId()));
				
				
				String areaSqlString = "select * from coupon where poi_id = '"+good.getId()+"'";
				gc = db.rawQuery(areaSqlString, null);
				ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
				if (gc != null && gc.moveToFirst()) {
					while(!gc.isAfterLast()) {
						Coupon coupon = new Coupon();
						coupon.setId(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
						coupon.setIntro(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
						coupon.setName(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
						areaCoupons.add(coupon);
						gc.moveToNext();
					}
				}
				good.setCoupons(areaCoupons);
				if (gc != null) {
					gc.close();
				}
				
				goods.add(good);
				c.moveToNext();
			}
			
			c.close();
		}
		if(c != null){
			
			c.close();
		}
		return goods;
	}
	
	// 按类型查询商铺
	public ArrayList<Shop> getShop(String cityId,int type,String typeId,String tag,int page) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		// type is an int placed inside quotes, so shops.type, written from ShopType, is compared
		// as text; type 3 gives type ='3'.
		String sql = "SELECT * FROM shops WHERE type ='"+type+"'";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(cityId)) {
			sql+=" AND city_id =?";
			args.add(cityId);
		}
		if(!TextUtils.isEmpty(typeId)){

			 sql+=" AND id IN (SELECT poi_id FROM poi_type WHERE type_id = ?)";
			 args.add(typeId);
			
		}
	
		if (!TextUtils.isEmpty(tag)) {
			sql += " AND detail_message LIKE ?";
			args.add("%"+tag+"%");
		}
		sql += " ORDER BY";
		// page -1 returns every matching shop; otherwise 8 per page, with id breaking rank ties.
		if(page==-1){
			sql +=" rank DESC ,id ";
			
		}else{
			sql += " rank DESC ,id LIMIT 8 OFFSET "+(page-1)*8;
		}
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (c != null) {
			if (c.moveToFirst()) {
				while(!c.isAfterLast()) {
					Shop shop = new Shop(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
					shop.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
					
					shop.setImages(getImagesByPoiId(shop.getId()));
					shop.setFamous(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_FAMOUS)));
					shop.setConsumption(c.getString(c.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
					// type must be integer text, otherwise parseInt throws NumberFormatException.
					shop.setType(Integer.parseInt(c.getString(c.getColumnIndex("type"))));
					
					String typesSql = "select type.* from poi_type join type on type.id= type_id where poi_id = '"+shop.getId()+"'";
					Cursor gc= db.rawQuery(typesSql, null);
					ArrayList<Type> types = new ArrayList<Type>();
					if(gc!=null &&gc.moveToFirst()){
						while(!gc.isAfterLast()){
							Type t = new Type();
							t.setId(gc.getString(gc.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
							t.setName(gc.getString(gc.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
							types.add(t);
							gc.moveToNext();
						}
					}
					if(gc != null){
						gc.close();
					}
					
					shop.setTypes(types);
					
					String areaSqlString = "select * from coupon where poi_id = '"+shop.getId()+"'";
					gc = db.rawQuery(areaSqlString, null);
					ArrayList<Coupon> areaCoupons = new ArrayList<Coupon>();
					if (gc != null && gc.moveToFirst()) {
						while(!gc.isAfterLast()) {
							Coupon coupon = new Coupon();
							coupon.setId(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_ID)));
							coupon.setIntro(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_INTRO)));
							coupon.setName(gc.getString(gc.getColumnIndex(DBConst.COLUMN_COUPON_NAME)));
							areaCoupons.add(coupon);
							gc.moveToNext();
						}
					}
					shop.setCoupons(areaCoupons);
					if (gc != null) {
						gc.close();
					}
					shops.add(shop);
					c.moveToNext();
				}
			}
			c.close();
		}
		return shops;
	}
	
	
	public ArrayList<PickItem> getPickItemById(String id) {
		ArrayList<PickItem> pickItems = new ArrayList<PickItem>();
		// Items of one pick info row in table order; id is the PickId stored by updatePickItem.
		String sql = "select * from pick_item where pick_id = ?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (c != null && c.moveToFirst()) {
			while(!c.isAfterLast()) {
				PickItem pickItem = new PickItem();
				pickItem.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_ITEM_ID)));
				pickItem.setName(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_ITEM_NAME)));
				pickItem.setIntroduce(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_ITEM_INTRO)));
				pickItem.setPrice(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_ITEM_PRICE)));
				pickItem.setPickTime(c.getString(c.getColumnIndex(DBConst.COLUMN_PICK_ITEM_PICK_TIME)));
				
				pickItem.setImages(getImagesByPoiId(pickItem.getId()));
				pickItems.add(pickItem);
				c.moveToNext();
			}
			c.close();
		}
		if (c != null) {
			c.close();
		}
		return pickItems;
	}
	
	
	//收藏
	/**
	 * 判断poiId是否已经被收藏
	 * @return 已经收藏返回true
	 * 		   没有收藏返回false
	 */
	public boolean isCollect(String poiId) {
		boolean collected = false;
		// Any row with this poiId counts whatever its type, so the same poi cannot be collected
		// twice under two different types.
		String sql = "SELECT * FROM TB_Collection WHERE poiId=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(poiId) });
		if (c != null) {
			if (c.moveToFirst() && !c.isAfterLast()) {
				collected = true;
			}
			c.close();
		}
		return collected;
	}
	
	/**
	 * 执行收藏操作
	 * @param poiId     景区/酒店/餐馆/商品/等的唯一标识
	 * @param type      收藏类型
	 * @return          重复收藏返回0
	 * 					收藏成功返回1
	 */
	public int doCollect(String poiId, int type) {
		int result = 0;
		// Checks and inserts in two separate statements. time is the device's local clock
		// formatted by SQLite, and getCollection sorts on it.
		if (!isCollect(poiId)) {
			// type is an int concatenated into the VALUES list; only poiId is bound as an
			// argument.
			String sql = "INSERT INTO TB_Collection (poiId,time,type) VALUES (?,datetime('now','localtime')" + "," + type + ")";
			db.execSQL(sql, new Object[] { String.valueOf(poiId) });
			result = 1;
		}
		return result;
	}
	
	public int doCollectMS(String poiId, int type, String info) {
		int result = 0;
		if (!isCollect(poiId)) {
			// message holds the JSON that getCollection parses for the MS type. A null info is
			// stored as the text "null", which Gson reads as a null object, so that entry is later
			// skipped.
			String sql = "INSERT INTO TB_Collection (poiId,time,type,message) VALUES (?,datetime('now','localtime')" + "," + type + ",?)";
			db.execSQL(sql, new Object[] { String.valueOf(poiId), String.valueOf(info) });
			result = 1;
		}
		return result;
	}
	
	/**
	 * 删除收藏
	 * @param poiId
	 * @return 删除成功返回1
	 * 		   该收藏不存在返回0
	 */
	public int deleteCollection(String poiId) {
		int result = 0;
		// Returns 1 only when a row existed, and the delete then removes every row with that
		// poiId.
		if (isCollect(poiId)) {
			String sql = "DELETE FROM TB_Collection WHERE poiId=?";
			db.execSQL(sql, new Object[] { String.valueOf(poiId) });
			result = 1;
		}
		return result;
	}
	

	/**
	 * 收藏列表
	 * @param type 收藏类型，-1 表示全部
	 */
	public ArrayList<Object> getCollection(int type) {
		ArrayList<Object> objects = new ArrayList<Object>();
		String sql = "SELECT * FROM TB_Collection WHERE 1 != 0 ";
		// type -1 lists every collected item; any other value keeps only that type. Newest entries
		// come first.
		if (type != -1) {
			sql += "AND type=" + type;
		}
		sql += " ORDER BY time DESC ";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					Lg.e("ee", "getCollection aaaaaaa");
					// Each row is resolved through the by-id lookup that matches its type. The
					// scene area, hotel and shop branches add the result even when it is null, so
					// callers must expect null elements, while null products and null MS entries
					// are skipped.
					int m = c.getInt(c.getColumnIndex("type"));
					if (m == DBConst.COLLECT_TYPE_JQ) {
						SceneArea jq = getSceneAreaById(c.getString(c.getColumnIndex("poiId")));
						objects.add(jq);
					}
					
					if (m == DBConst.COLLECT_TYPE_JD) {
						Hotel jd =getHotelById(c.getString(c.getColumnIndex("poiId")));
						objects.add(jd);
					}
					
					if (m == DBConst.COLLECT_TYPE_YL || m == DBConst.COLLECT_TYPE_CG || m == DBConst.COLLECT_TYPE_SP) {
						Shop s_yl = getShopById(c.getString(c.getColumnIndex("poiId")));
						objects.add(s_yl);
					}
					
					if (m == DBConst.COLLECT_TYPE_GW) {
						Product p = getProductById(c.getString(c.getColumnIndex("poiId")));
						if (p != null) {
							objects.add(p);
						}
					}
					
					if (m == DBConst.COLLECT_TYPE_MS) {
						FoodBean f = null;
						String jsonStr = c.getString(c.getColumnIndex("message"));
						if (!TextUtils.isEmpty(jsonStr)) {
							// Only fields annotated with @Expose are read from the stored JSON.
							Gson gson = new GsonBuilder()
									.excludeFieldsWithoutExposeAnnotation().create();  
							f = gson.fromJson(jsonStr, FoodBean.class);
						}
						
						if (f != null) {
							objects.add(f);
						}
					}
					
					c.moveToNext();
				}
			}
			c.close();
		}
		Lg.e("ee", "getCollection size: " + objects.size());
		return objects;
	}
	

	public ArrayList<Product> getProduct(String cityId, int pType, String type,
			String key, int order, int page) {
		ArrayList<Product> products = new ArrayList<Product>();
		ArrayList<String> args = new ArrayList<String>();
		// Products are limited to shops in the given city. cityId is always bound, so a null
		// cityId is bound as the text "null".
		String sql = "SELECT * FROM TB_Product WHERE 1 != 0 ";
		sql += " AND shopId IN (SELECT id FROM shops WHERE city_id=?) ";
		args.add(String.valueOf(cityId));
		// pType -1 means every product type; any other value is compared with the int type column.
		if (pType != -1) {
			sql += "AND type =" + pType + " ";
		}
		if (!TextUtils.isEmpty(type)) {
			sql += "AND id IN (SELECT poi_id FROM poi_type WHERE type_id = ?) ";
			args.add(type);
		}
		if (!TextUtils.isEmpty(key)) {
			sql += "AND detailMessage LIKE ? ";
			args.add("%" + key + "%");
		}
		sql += "ORDER BY ";
		/**
		 * order: 1=价格降序；2=价格升序；其他：默认排序。
		 */
		if (order == 1) {
			sql += "price DESC, ";
		} else if (order == 2) {
			sql += "price, ";
		}
		// Rank and then id break ties; results are paged by 8 and there is no page -1 case here.
		sql += "rank DESC ,id";
		sql += " LIMIT " + 8 + " OFFSET " + (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flg = cursor.moveToFirst();
			while (flg && cursor.isAfterLast() == false) {
				Product product = new Product(cursor.getString(cursor
						.getColumnIndex("detailMessage")));
				product.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				product.setShopId(cursor.getString(cursor
						.getColumnIndex("shopId")));
				product.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				product.setPriceRange(cursor.getString(cursor
						.getColumnIndex("priceRange")));
				int famous = cursor.getInt(cursor
						.getColumnIndex("isFamous"));
				if (famous == 1) {
					product.setFamous(true);
				} else if (famous == 0) {
					product.setFamous(false);
				}
				product.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				product.setImages(getImagesByPoiId(product.getId()));
				products.add(product);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return products;
	}

	public Product getProductById(String id) {
		Product product = null;
		String sql = "SELECT * FROM TB_Product WHERE id=? ";
		// Only the first row is read, and an unknown id returns null, which getCollection leaves
		// out of its list.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			boolean flg = cursor.moveToFirst();
			if (flg) {
				product = new Product(cursor.getString(cursor
						.getColumnIndex("detailMessage")));
				product.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				product.setShopId(cursor.getString(cursor
						.getColumnIndex("shopId")));
				product.setPrice(cursor.getString(cursor
						.getColumnIndex("price")));
				product.setPriceRange(cursor.getString(cursor
						.getColumnIndex("priceRange")));
				int famous = cursor.getInt(cursor
						.getColumnIndex("isFamous"));
				if (famous == 1) {
					product.setFamous(true);
				} else if (famous == 0) {
					product.setFamous(false);
				}
				product.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				product.setImages(getImagesByPoiId(product.getId()));
			}
			cursor.close();
		}
		return product;
	}

	/**
	 * 城市信息
	 * 
	 * @param cityName
	 *            城市名称
	 * @return 城市列表
	 */
	public ArrayList<City> getCity( String cityName) {
		ArrayList<City> citys = new ArrayList<City>();
		ArrayList<String> args = new ArrayList<String>();
		// An empty name lists all cities; otherwise the name is matched as a substring with LIKE.
		// Highest rank first, and no images are attached.
		String sql = "SELECT * FROM city WHERE 1 != 0 ";
		if (!TextUtils.isEmpty(cityName)) {
			sql += "AND name LIKE ? ";
			args.add("%" + cityName + "%");
		}
		sql += "ORDER BY rank DESC ";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flg = cursor.moveToFirst();
			while (flg && cursor.isAfterLast() == false) {
				City city = new City(cursor.getString(cursor
						.getColumnIndex("detail_message")));
				city.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				citys.add(city);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return citys;
	}

	public City getCityByName(String cityName) {
		City city = null;
		// A substring match with no ORDER BY, so when several city names contain the text,
		// whichever row the cursor yields first is returned.
		String sql = "SELECT * FROM city WHERE name LIKE ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + cityName + "%" });
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			if (flag) {
				city = new City(cursor.getString(cursor
						.getColumnIndex("detail_message")));
				city.setId(cursor.getString(cursor
						.getColumnIndex("id")));
			}
			cursor.close();
		}
		return city;
	}

	public City getCityById(String cityId) {
		City city = null;
		// Exact id match; no row returns null, and images are not attached.
		String sql = "SELECT * FROM city WHERE id=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cityId) });
		if (cursor != null) {
			boolean flg = cursor.moveToFirst();
			if (flg) {
				city = new City(cursor.getString(cursor
						.getColumnIndex("detail_message")));
				city.setId(cursor.getString(cursor
						.getColumnIndex("id")));
			}
			cursor.close();
		}
		return city;
	}

	/**
	 * 
	 * 按类型获取商铺
	 * 
	 * @param cityId
	 *            城市id
	 * @param sType
	 *            商铺类型
	 * @param type
	 *            分类id
	 * @param key
	 *            关键字
	 * @return 列表
	 */
	public ArrayList<Shop> getShopByType(String cityId, int sType, String type,
			String key) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		ArrayList<String> args = new ArrayList<String>();
		// The shop type is compared as quoted text, as in getShop. There is no paging and no
		// coupon lookup, but type tags and images are attached.
		String sql = "SELECT * FROM shops WHERE type='" + sType + "'";
		if (!TextUtils.isEmpty(key)) {
			sql += " AND detail_message LIKE ? ";
			args.add("%" + key + "%");
		}

		if (!TextUtils.isEmpty(cityId)) { // 地域
			sql += " AND city_id =?";
			args.add(cityId);
		}

		if (!TextUtils.isEmpty(type)) {
			sql += " AND id IN (SELECT poi_id FROM poi_type WHERE type_id = ?) ";
			args.add(type);
		}

		sql += "ORDER BY rank DESC";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			while (flag && cursor.isAfterLast() == false) {
				Shop shop = new Shop(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
				shop.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
				shop.setImages(getImagesByPoiId(shop.getId()));
				shop.setConsumption(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_SHOPS_CONSUMPTION)));
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
				Cursor innerS = db.rawQuery(typeSqlString,
						new String[] { String.valueOf(shop.getId()) });
				ArrayList<Type> sTypes = new ArrayList<Type>();
				if (innerS != null && innerS.moveToFirst()) {
					while (innerS.isAfterLast() == false) {
						Type ssType = new Type();
						ssType.setId(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						ssType.setName(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						sTypes.add(ssType);
						innerS.moveToNext();
					}
				}
				if (innerS != null) {
					innerS.close();
				}
				shop.setTypes(sTypes);
				shops.add(shop);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return shops;
	}

	/**
	 * 
	 * 功能描述：按照类型与城市获取景点
	 * 
	 * @param cityId
	 *            城市id
	 * @param type
	 *            分类id
	 * @param key
	 *            关键字
	 * @return 景点列表
	 */
	public ArrayList<SceneArea> getScenicByType(String cityId, String type,
			String key) {
		ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
		ArrayList<String> args = new ArrayList<String>();
		// Unpaged scene areas filtered by keyword, city and type tag, highest rank first; voices,
		// district name and coupons are not looked up.
		String sql = "select * from scene_area where 1!=0 ";
		if (!TextUtils.isEmpty(key)) {
			sql += " AND detail_message LIKE ? ";
			args.add("%" + key + "%");
		}

		if (!TextUtils.isEmpty(cityId)) { // 地域
			sql += " AND city_id =?";
			args.add(cityId);
		}

		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			sql += DBConst.COLUMN_AREA_ID + " in "
					+ "(select poi_id from poi_type where type_id = ?)";
			args.add(type);

		}
		sql += " order by rank DESC";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			while (flag && cursor.isAfterLast() == false) {
				SceneArea area = new SceneArea(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
				area.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_ID)));
				int starn = cursor.getInt(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_STAR));
				area.setStar(String.valueOf(starn));
				area.setQunaerId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_ORDER_ID)));
				area.setTicketInfo(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_PRICE)));
				area.setPrice(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_PRICE_NUM)));
				area.setOverviewId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_OVERVIEW_ID)));
				area.setOverviewUrl(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_OVERVIEW_URL)));
				area.setImages(getImagesByPoiId(area.getId()));
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
				Cursor innerS = db.rawQuery(typeSqlString,
						new String[] { String.valueOf(area.getId()) });
				ArrayList<Type> sTypes = new ArrayList<Type>();
				if (innerS != null && innerS.moveToFirst()) {
					while (innerS.isAfterLast() == false) {
						Type sType = new Type();
						sType.setId(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						sType.setName(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						sTypes.add(sType);
						innerS.moveToNext();
					}
				}
				if (innerS != null) {
					innerS.close();
				}
				area.setTypes(sTypes);
				resultAreas.add(area);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return resultAreas;
	}

	public ArrayList<Hotel> getHotelByType(String cityId, String type,
			String key) {
		ArrayList<Hotel> hotels = new ArrayList<Hotel>();
		ArrayList<String> args = new ArrayList<String>();
		// Unpaged hotels filtered by keyword, city and type tag, highest rank first, with images
		// and type tags but no district name or coupons.
		String sql = "SELECT * FROM hotel WHERE 1!=0";
		if (!TextUtils.isEmpty(key)) {
			sql += " AND detail_message LIKE ? ";
			args.add("%" + key + "%");
		}

		if (!TextUtils.isEmpty(cityId)) { // 地域
			sql += " AND city_id =?";
			args.add(cityId);
		}

		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			sql += DBConst.COLUMN_HOTEL_ID + " in "
					+ "(select poi_id from poi_type where type_id = ?)";
			args.add(type);

		}
		sql += " order by rank DESC ";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			while (flag && cursor.isAfterLast() == false) {
				Hotel hotel = new Hotel(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
				hotel.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_ID)));
				hotel.setStar(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
				hotel.setLowPrice(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_HOTEL_LOW_PRICE)));
				hotel.setRecommend(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_IS_RECOMMEND)));
				hotel.setImages(getImagesByPoiId(hotel.getId()));
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
				Cursor innerS = db.rawQuery(typeSqlString,
						new String[] { String.valueOf(hotel.getId()) });
				ArrayList<Type> sTypes = new ArrayList<Type>();
				if (innerS != null && innerS.moveToFirst()) {
					while (innerS.isAfterLast() == false) {
						Type sType = new Type();
						sType.setId(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_ID)));
						sType.setName(innerS.getString(innerS
								.getColumnIndex(DBConst.COLUMN_TYPE_NAME)));
						sTypes.add(sType);
						innerS.moveToNext();
					}
				}
				if (innerS != null) {
					innerS.close();
				}
				hotel.setTypes(sTypes);
				hotels.add(hotel);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return hotels;
	}

	/**
	 * 
	 * <p>
	 * 获取最近的旅游路线
	 * </p>
	 * 
	 */
	public ArrayList<Line> getNewestLine() {
		ArrayList<Line> lines = new ArrayList<Line>();
		// updateTime holds text in the layout YYYY-MM-DD HH:MM:SS, which sorts in time order, so
		// DESC LIMIT 2 yields the two latest lines. Images are not attached.
		String sql = "SELECT * FROM line ORDER BY updateTime DESC LIMIT 2";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			while (flag && cursor.isAfterLast() == false) {
				Line line = new Line();
				line.setId(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_LINE_ID)));
				line.setName(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_LINE_NAME)));
				line.setIntro(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_LINE_INTRO)));
				line.setDays(cursor.getInt(cursor
						.getColumnIndex("days")));
				lines.add(line);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return lines;
	}

	/**
	 * 根据筛选条件获取农家乐详情
	 * 
	 * @param cityId
	 *            城市id
	 * @param type
	 *            筛选条件
	 * @param key
	 *            关键字
	 * @return 农家乐List
	 */
	public ArrayList<VillageTour> getVillageTourByType(String cityId,
			String type, String key) {
		ArrayList<VillageTour> villageTours = new ArrayList<VillageTour>();
		ArrayList<String> args = new ArrayList<String>();
		// type is a substring match here, unlike the exact match in searchTour, so a type such as
		// "1" also matches "12".
		String sql = "select * from village_tour where 1!=0 ";
		if (!TextUtils.isEmpty(type)) {
			sql += " AND type LIKE ? ";
			args.add("%" + type + "%");
		}

		if (!TextUtils.isEmpty(key)) {
			sql += " and (intro like ? or name like ?)";
			args.add("%" + key + "%");
			args.add("%" + key + "%");
		}

		sql += " order by rank DESC";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			boolean flag = cursor.moveToFirst();
			while (flag && cursor.isAfterLast() == false) {
				VillageTour villageTour = new VillageTour();
				villageTour
						.setId(cursor.getString(cursor
								.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ID)));
				villageTour.setName(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_NAME)));
				villageTour.setIntroduce(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_INTRO)));
				villageTour.setAddress(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_ADDRESS)));
				villageTour.setLatitude(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LAT)));
				villageTour.setLongitude(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_LON)));
				villageTour.setType(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TYPE)));
				villageTour.setTelephone(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_TEL)));
				villageTour.setStar(cursor.getString(cursor
						.getColumnIndex(DBConst.COLUMN_VILLAGETOUR_STAR)));
				villageTours.add(villageTour);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return villageTours;
	}

	public boolean selectNews() {
		// Counts rows by walking the cursor and returns true only when the news table is empty.
		int count = 0;
		String sql = "SELECT * FROM " + DBConst.TABLE_NEWS + ";";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			boolean flg = cursor.moveToFirst();
			while (flg && cursor.isAfterLast() == false) {
				count++;
				cursor.moveToNext();
			}
			cursor.close();
		}
		if (count == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void insertNews(String url) {
		if (url != null) {
			// A null url is ignored; otherwise the url is bound through REPLACE.
			String sql = "REPLACE INTO " + DBConst.TABLE_NEWS + "("
					+ DBConst.COLUMN_NEWS_URL + ") VALUES (?);";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql, new Object[] { url });
		}
	}

	public void deleteAllNews() {
		// Removes every news row in one statement; no arguments are bound.
		String sql = "delete from " + DBConst.TABLE_NEWS;

		Log.e("LocalDB====================", sql);
		db.execSQL(sql);
	}

	public void deleteNewsByUrl(String url) {
		if (url != null) {
			// A null url is ignored; otherwise every row with exactly this url is removed.
			String sql = "delete from " + DBConst.TABLE_NEWS + " where url = ?;";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql, new Object[] { url });
		}
	}

}
