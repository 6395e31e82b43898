package com.galnovik.wireless.hubei.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.PickInfo;
import com.galnovik.wireless.hubei.entity.PickItem;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.util.Lg;
import java.util.ArrayList;

/**
 * Query helper over the shared static db handle, which has to be opened and assigned before any
 * method here runs. Each search fills one entity per row and then looks up its images by id.
 */
public class LocalDB {

	public static SQLiteDatabase db;

	/*
	 * 旅游商店
	 */
	public ArrayList<Shop> searchTourShop(String tag,int page) {
		ArrayList<Shop> shops = new ArrayList<Shop>();
		String sql = "select * from shops where is_vallage_tour = '1'" +
				" and type IN (SELECT id FROM type WHERE name='美食商铺')";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag)) {
			sql += " and detail_message like ?";
			args.add("%"+tag+"%");
		}
		// Pages are 1-based and hold 8 rows: page 1 gives offset 0, page 3 gives offset 16; page 0
		// gives offset -8, which SQLite reads as no offset.
		sql += " order by rank desc limit 8 offset "+(page-1)*8;
		Cursor c = db.rawQuery(sql, args.toArray(new String[args.size()]));
		// The cursor is closed inside this branch and again below; the second close covers an
		// empty result, where moveToFirst fails and the loop is skipped.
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
		String sql = "select * from village_tour where type = ?";
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(type));
		
		if (!TextUtils.isEmpty(cityId)) {
			sql+="and city_id =?";
			args.add(cityId);
		}
		
		if(!TextUtils.isEmpty(star)){
			sql += " and "+ DBConst.COLUMN_VILLAGETOUR_STAR+"=?";
			args.add(star);
		}
		
		if(!TextUtils.isEmpty(district)){
			sql+=" and " + DBConst.COLUMN_VILLAGETOUR_DISTRICT_ID+"=?";
			args.add(district);
		}
		
		if (!TextUtils.isEmpty(tag)) {
			sql += " and (intro like ? or name like ?)";
			args.add("%"+tag+"%");
			args.add("%"+tag+"%");
		}
		
		// The star, district and tag filters each begin with a space, so only this city filter
		// lacks one; with a non-empty cityId the "?" of the type clause runs into "and", a quirk
		// to keep in mind when editing the clause.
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
		String sql = "select * from pick_info where 1!=0";
		ArrayList<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag)) {
			// Without parentheses AND binds tighter than OR, so "name like ?" stands as its own
			// alternative and a row matching the name is returned on that test alone.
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
				
			
				// The id is spliced into the SQL inside quotes, so an id holding a single quote
				// breaks this query; the outer query uses bound "?" arguments for its filters
				// instead.
				String typesSql = "select type.* from poi_type join type on type.id= type_id where poi_id = '"+good.getId()+"'";
				Cursor gc= db.rawQuery(typesSql, null);
				ArrayList<Type> types = new ArrayList<Type>();
				// The inner cursor is closed after the loop whether or not it had rows; it is
				// reassigned for the coupon query below, so it has to be closed before that line.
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
		// A page of -1 returns every matching row in the same order, with no limit.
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
					// The type column is parsed as a whole number; a null or non-numeric value
					// throws here and aborts the whole listing.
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
		if (!isCollect(poiId)) {
			// type is an int, so concatenating it into the SQL can only produce a number; poiId
			// goes in as a bound argument.
			String sql = "INSERT INTO TB_Collection (poiId,time,type) VALUES (?,datetime('now','localtime')" + "," + type + ")";
			db.execSQL(sql, new Object[] { String.valueOf(poiId) });
			result = 1;
		}
		return result;
	}
	
	/**
	 * Same as doCollect but also stores info in the message column; getCollection parses that
	 * column as JSON for food entries.
	 */
	public int doCollectMS(String poiId, int type, String info) {
		int result = 0;
		if (!isCollect(poiId)) {
			String sql = "INSERT INTO TB_Collection (poiId,time,type,message) VALUES (?,datetime('now','localtime')" + "," + type + ",?)";
			// String.valueOf turns a null info into the four-letter text "null", which is not
			// empty, so getCollection would parse it instead of skipping it.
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
		// "1 != 0" is always true, so the optional type filter can be appended with AND.
		String sql = "SELECT * FROM TB_Collection WHERE 1 != 0 ";
		if (type != -1) {
			sql += "AND type=" + type;
		}
		sql += " ORDER BY time DESC ";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					Lg.e("ee", "getCollection aaaaaaa");
					// Each entry is resolved by its stored type; a type not matched below adds
					// nothing to the list.
					int m = c.getInt(c.getColumnIndex("type"));
					if (m == DBConst.COLLECT_TYPE_JQ) {
						SceneArea jq = getSceneAreaById(c.getString(c.getColumnIndex("poiId")));
						objects.add(jq);
					}
					
					if (m == DBConst.COLLECT_TYPE_JD) {
						Hotel jd =getHotelById(c.getString(c.getColumnIndex("poiId")));
						objects.add(jd);
					}
					
					// These three types are all loaded as a Shop through the same lookup.
					if (m == DBConst.COLLECT_TYPE_YL || m == DBConst.COLLECT_TYPE_CG || m == DBConst.COLLECT_TYPE_SP) {
						// Unlike products and food, this result and the scene-area and hotel
						// results are added without a null check, so the list can hold null for a
						// deleted item.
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
							// Only fields marked with Gson's Expose annotation are read from the
							// stored JSON; the rest keep their defaults.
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
	
}
