package com.galnovik.wireless.hubei.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.BroadcastSpot;
import com.galnovik.wireless.hubei.entity.DataCollection;
import com.galnovik.wireless.hubei.entity.OfflineData;
import com.galnovik.wireless.hubei.entity.Voice;
import com.galnovik.wireless.hubei.util.DES;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one process-wide database handle in a static field, shared by every instance. create() and
 * getInstance() both reopen Tour.db under Const.APPPATH whenever the handle is null or closed.
 */
public class LocalDB {

	public static SQLiteDatabase db;
	private static LocalDB sInstance = null;

	/**
	 * Must run before getInstance() can return a non-null object, because only this method builds
	 * sInstance.
	 */
	public static LocalDB create() {
		// 创建或者打开数据库
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		if (null == db || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(f, null);
		}
		if (null == sInstance) {
			sInstance = new LocalDB();
		}

		return sInstance;
	}

	/**
	 * Reopens the database if needed but never constructs the instance. Before the first create()
	 * call it returns null.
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
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_DATA_LOAD_STATE, state);
		String whereClause = DBConst.COLUMN_DATA_ID + " = ?";
		// String.valueOf turns a null id into the text "null", which then matches no normal id.
		db.update(DBConst.TABLE_OFFLINE_DATA, values, whereClause, new String[] { String.valueOf(id) });
	}
	/***
	 * 将离线数据中处于某下载状态的记录更新为新状态
	 */
	public void updateDownloadStatus(int old, int now) {
		ContentValues values = new ContentValues();
		values.put(DBConst.COLUMN_DATA_LOAD_STATE, now);
		// The old state is an int, so concatenating it yields plain numeric SQL such as "state =
		// 2". Every row in that state is moved to the new one.
		String whereClause = DBConst.COLUMN_DATA_LOAD_STATE + " = " + old;
		db.update(DBConst.TABLE_OFFLINE_DATA, values, whereClause, null);
	}

	/**
	 * 获取所有可以下载的离线数据
	 */
	public List<OfflineData> getAllOfflineData() {
		List<OfflineData> list = new ArrayList<OfflineData>();
		Cursor c = null;
		// Only rows flagged enabled are returned. Rows come back in table order with no sorting.
		String whereClause = DBConst.COLUMN_IS_ENABLE + "= 1";
		c = db.query(DBConst.TABLE_OFFLINE_DATA, null, whereClause, null, null,
				null, null);
		if (c != null) {
			boolean hasVoice = c.moveToFirst();
			while (hasVoice && !c.isAfterLast()) {
				OfflineData offlineData = new OfflineData();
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

				list.add(offlineData);
				c.moveToNext();
			}
			c.close();
		}

		return list;
	}

	/**
	 * Only the last matching row survives, because each pass replaces offlineData. The method
	 * returns null when no enabled row has this scenic id.
	 */
	public OfflineData getOfflineDataById(String id) {
		OfflineData offlineData = null;
		Cursor c = null;
		// The id is matched against the scenic-id column, not the data-id column.
		String whereClause = DBConst.COLUMN_IS_ENABLE + "= 1" + " and " + DBConst.COLUMN_DATA_SCENIC_ID + " = ?";
		Lg.e("ee", "selection: " + whereClause);
		c = db.query(DBConst.TABLE_OFFLINE_DATA, null, whereClause, new String[] { String.valueOf(id) }, null,
				null, null);
		if (c != null) {
			boolean hasVoice = c.moveToFirst();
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

	/**
	 * Builds one placeholder per id and binds the ids in the same order. For example, "4,9,12"
	 * gives "voice_id in (?,?,?)" with args {"4","9","12"}.
	 */
	public ArrayList<Voice> getVoiceListByIds(String str) {
		ArrayList<Voice> list = new ArrayList<Voice>();

		if (TextUtils.isEmpty(str)) {
			return list;
		}

		// String.split drops trailing empty strings, so the "3,7," output of getSpotIdByAreaId
		// yields two ids. A lone "," yields an empty array, which the next check turns into an
		// empty list.
		String[] ids = str.split(",");
		if (null == ids || ids.length <= 0) {
			return list;
		}

		int length = ids.length;
		String where = "";
		for (int i = 0; i < length; i++) {
			where += "?,";
		}

		if (!TextUtils.isEmpty(where)) {
			where = where.substring(0, where.length() - 1);
			where = "(" + where + ")";
		}

		String selection = DBConst.COLUMN_VOICE_ID + " in " + where;

		Cursor c = db.query(DBConst.TABLE_VOICE, null, selection, ids, null,
				null, null);

		if (null != c) {
			// On an empty cursor isAfterLast() is already true, so the loop body never runs.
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

	/**
	 * Every id is followed by a comma, for example "3,7,". The result is "" when the area has no
	 * spots.
	 */
	public String getSpotIdByAreaId(String id) {
		String spotId = "";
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

	/**
	 * With an empty or null id, every broadcast spot is returned. Otherwise it returns spots whose
	 * voice belongs either to a spot in area id or to spot id itself, which is why id is bound
	 * twice.
	 */
	public ArrayList<BroadcastSpot> getAllVoices(String id) {
		
		ArrayList<BroadcastSpot> spotList = new ArrayList<BroadcastSpot>();
		
		// "1 != 0" is always true, so the optional AND clause can be appended without checking for
		// an existing WHERE.
		String sql = "SELECT * FROM broadcast_spot WHERE 1 != 0 ";
		String[] args = null;
		if(!TextUtils.isEmpty(id)) {
			sql += "AND voice_id IN (SELECT id FROM voice WHERE spot_id IN (SELECT id FROM scene_spot WHERE scene_area_id =?) OR spot_id =?)";
			args = new String[] { id, id };
		}
		
		Log.e("zl", sql);
		Cursor c = db.rawQuery(sql, args);

		if (null != c) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				BroadcastSpot bs = new BroadcastSpot();
				try {
					// The coordinate text is "longitude,latitude": "114.30, 30.59" gives lon
					// 114.30 and lat 30.59. If either part is missing or not a number, both are
					// set to 0, even when the first parse succeeded.
					bs.setLat(Float.parseFloat(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE)).split(",")[1].trim()));
					bs.setLon(Float.parseFloat(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_COORDINATE)).split(",")[0].trim()));
				} catch (Exception e) {
					bs.setLat(0);
					bs.setLon(0);
				}
				
				bs.setId(c.getString(c.getColumnIndex(DBConst.COLUMN_BROADCAST_ID)));
				// This parse sits outside the try, so a non-numeric distance throws out of the
				// method.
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
		db.insert(DBConst.TABLE_DATA_COLLECTION, null,
				ContentValueClass.setDataCollection(dataCollection));
	}

	public void clearDataCollect() {
		// A null where clause removes every collected row.
		db.delete(DBConst.TABLE_DATA_COLLECTION, null, null);
	}

	/**
	 * 获取点赞、收藏数据json，经DES加密后返回。
	 */
	public String getCollectData() {
		// Type 1 is read as the like data and type 2 as the favourites data. A missing type is
		// simply left out.
		DataCollection dataPriseCollection = DataCollection
				.getDataCollectionByType(db, 1);
		DataCollection dataCollectCollection = DataCollection
				.getDataCollectionByType(db, 2);
		ArrayList<String> jsonList = new ArrayList<String>();
		if (null != dataPriseCollection) {
			jsonList.add(JSON.toJSONString(dataPriseCollection));
		}
		if (null != dataCollectCollection) {
			jsonList.add(JSON.toJSONString(dataCollectCollection));
		}
		// ArrayList.toString joins the JSON texts as "[{...}, {...}]". With no data, the plaintext
		// is "[]".
		return DES.encryptForDES(jsonList.toString());
	}
	

	/* update datas */
	public void updateHotel(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			String sql = "";
			Object[] args;
			JSONObject object = array.getJSONObject(i);
			
			if(object.optInt("IsEnable") == 1) {
				// Field order inside the SEPARATOR-joined text is positional. Readers split on "
				// SEPARATOR ", so adding, removing or reordering a field shifts every later one.
				// Missing keys become "".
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
				// Values must line up one-to-one with the column list above. Missing StarLevel and
				// MinPrice store "0".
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
				// Unlike the hotel text, this one puts Longitude before Latitude.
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
				// Star is bound as an Integer, while the other values are bound as strings.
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
				// The key "Disount" is read exactly as spelled, so a payload spelling it
				// differently stores "" in the last slot.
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
			
			// Same rule as the other updates: IsEnable 1 upserts the spot with its area in
			// ScenicId, and anything else deletes by Id.
			if(object.optInt("IsEnable") == 1) {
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
			
			// Four fields joined in this order form the stored food text.
			if(object.optInt("IsEnable") == 1) {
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

}
