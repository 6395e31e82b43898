package com.galnovik.wireless.hubei.db;

import static com.galnovik.wireless.hubei.db.DBConst.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.util.Lg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Writes synchronised JSON records into local SQLite tables and builds
 * scene area and scene spot lists with their related images, voices, types,
 * districts and coupons.
 */
public class LocalDB {

    public static SQLiteDatabase db;

    /**
     * Applies a batch of line records one by one. No transaction is opened here, so a failure part
     * way leaves the earlier records already written.
     */
    public void updateLine(JSONArray line) throws JSONException {
    	 // The service may send UpdateTime with '/' separators, so they are replaced with '-'
    	 // before parsing. The date is then re-formatted with the same pattern and stored through
    	 // SQLite datetime(), which reads "yyyy-MM-dd HH:mm:ss".
    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	 // The date is declared outside the loop. If one record fails to parse, it keeps the
    	 // previous record's value; if the first record fails, it stays null.
    	 Date date= null;
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql="";
        	Object[] args;
        	// Only IsEnable equal to 1 keeps a record. A missing or other value makes optInt
        	// return something else and the row is deleted by Id. REPLACE INTO inserts a new row
        	// or overwrites the one with the same key.
        	if(jv.optInt("IsEnable")==1){
        	    String date_s=jv.optString("UpdateTime");
        	    if(date_s.contains("/")){
        	    	date_s=date_s.replace("/", "-");
        	    }
        	   
        	    try {
					date =sdf.parse(date_s);
				} catch (ParseException e) {
					e.printStackTrace();
				}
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
        		args=new Object[]{
				     jv.optString("Id"),
				     jv.optString("Intro"),
				     jv.optString("Name"),
				     jv.optString("LineType"),
				     jv.optString("CityID"),
				     jv.optString("Days"),
				     jv.optInt("Rank",0),
				     sdf.format(date)};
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
    
    /**
     * Unlike the other update methods, this one names the TB_Product table and its columns
     * literally instead of using the DBConst constants.
     */
    public void updateProduct(JSONArray line) throws JSONException {
        for(int i=0;i<line.length();i++){
        	JSONObject jv=line.getJSONObject(i);
        	String sql = "";
        	Object[] args;
        	if(jv.optInt("IsEnable") == 1){
        		// Name, Intro, Details and Season are joined with the literal " SEPARATOR " into a
        		// single column. Whatever reads detailMessage must split on that same token and
        		// expect four parts.
        		String detailMessage = jv.optString("Name")+" SEPARATOR "+
				    jv.optString("Intro")+" SEPARATOR "+
				    jv.optString("Details")+" SEPARATOR "+
				    jv.optString("Season");
				sql = "REPLACE INTO TB_Product (id,shopId,detailMessage,price,priceRange,rank,isFamous,type)" +
						" VALUES (?,?,?,?,?,?,?,?)";
				// A missing Price is stored as 0 rather than NULL, because optDouble falls back to
				// the given default.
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
	
     
    /**
     * Builds scene areas from the optional filters; an empty or null filter string is skipped.
     * Each row runs four more queries, for types, images, voices, district and coupons, so one
     * page of 8 areas costs about 40 queries.
     */
    public  ArrayList<SceneArea> searchSceneAreas(String cityId, String star,String type, String district, String key, int order, int page,String isVillage){

        ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
        ArrayList<String> args = new ArrayList<String>();
        // "1!=0" is always true, so each optional filter can be appended with a leading " and "
        // whatever filters came before it. The args list must receive its values in the same order
        // as the placeholders are added.
        String sql = "select * from scene_area where 1!=0 ";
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
        	// Star "2" is widened to any of '2', '1' or '0' and adds no bound argument. Every
        	// other star value is matched exactly through a placeholder, so the args list stays in
        	// step with the question marks.
        	if("2".equalsIgnoreCase(star)){
        		sql += COLUMN_AREA_STAR+" in ('2','1','0')";
        	}else{
        		sql += COLUMN_AREA_STAR + "=?";
        		args.add(star);
        	}
        }

        if(!TextUtils.isEmpty(type)){
        	sql += " and ";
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
            // The key is bound as a parameter and wrapped in '%' by SQLite concatenation, so it
            // matches anywhere in the detail message. Any '%' or '_' in the key still acts as a
            // LIKE wildcard.
            sql += COLUMN_AREA_DETAIL_MESSAGE + " like '%' || ? || '%'";
            args.add(key);
        }

        // The order clause always ends with "rank desc, id", so any order value other than 0 to 4
        // still sorts, only by rank and id. Orders 3 and 4 sort on a column named Price, which
        // SQLite matches without regard to case.
        sql += " order by ";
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
        
            if(page == -1){
 	           sql += " rank desc , id";
            }else{
 	           // Paging is 1-based with 8 rows per page: page 1 gives offset 0, page 3 gives
 	           // offset (3-1)*8 = 16. Page 0 or below yields a negative offset, which SQLite
 	           // treats as no offset. A page of -1 returns every row without a limit.
 	           sql += " rank desc  , id limit 8 offset " + (page-1)*8;
            }
    
        Lg.e("wc",sql);
        Cursor cursor = db.rawQuery(sql,args.toArray(new String[args.size()]));

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each SceneArea is built from the stored detail message. The other fields are
                // then set from the same row, and the row's id keys the follow-up lookups.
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
                // String.valueOf turns a null district id into the text "null", so the lookup then
                // finds no district and the name is left unset.
                tempC = db.rawQuery(tempSql, new String[]{
                        String.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_DISTRICT_ID)))});
                if (tempC != null && tempC.moveToFirst()) {
                    // Only the first matching district row is used.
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
     * Returns at most 8 areas flagged recommend = 1, newest update_time first. The cityId, star,
     * type, district, key, order and page parameters are not used in the query.
     */
    public  ArrayList<SceneArea> searchSceneAreasRecomment(String cityId, String star,
            String type, String district, String key, int order, int page){

ArrayList<SceneArea> resultAreas = new ArrayList<SceneArea>();
String sql = "select * from scene_area where recommend = 1  order by update_time desc limit 8";
Cursor cursor = db.rawQuery(sql,null);
// The count is read and then discarded.
cursor.getCount();
if (cursor != null && cursor.moveToFirst()) {
    while (!cursor.isAfterLast()) {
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
    // Closing the cursor again below is harmless, because closing an already closed Cursor does
    // nothing.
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
        String sql = "select * from " + TABLE_SCENE_SPOT + " where " +
                COLUMN_SPOT_AREA_ID + "=? order by rank desc";
        Cursor tempC = db.rawQuery(sql, new String[]{area_id});
        if (tempC != null && tempC.moveToFirst()) {
            while (!tempC.isAfterLast()) {
                SceneSpot temp = new SceneSpot(
                        tempC.getString(tempC.getColumnIndex(COLUMN_SPOT_DETAIL_MESSAGE))
                );
                // The spot id is read through the COLUMN_SHOPS_ID constant, so that constant must
                // name the id column of the scene spot table.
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


}
