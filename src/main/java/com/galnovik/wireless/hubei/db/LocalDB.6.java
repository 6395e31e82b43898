package com.galnovik.wireless.hubei.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.entity.VirturalPoi;
import java.util.ArrayList;

public class LocalDB {
	public static SQLiteDatabase db;
	
	
	public ArrayList<Hotel> getAllHotel(){
		ArrayList<Hotel> areas = new ArrayList<Hotel>();
		String sql = "select * from " + DBConst.TABLE_HOTEL + " order by rank desc";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				// The detail message goes to the constructor and the other fields go through
				// setters afterwards. For every row, each of the nested queries below opens and
				// closes its own cursor before the outer cursor moves on.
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
				// The district id comes from the current hotel row. When no district matches,
				// districtName is simply never set.
				innerC = db.rawQuery(districtSqlString, new String[] { String.valueOf(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DISTRICT_ID))) });
				if (innerC != null && innerC.moveToFirst()) {
					// Only the first matching district row is used, even if there are more.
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
				// Coupons, like types, are always given a list, and that list is empty rather than
				// null when there are no matches.
				area.setCoupons(areaCoupons);
				if (innerC != null) {
					innerC.close();
				}


				areas.add(area);
				cursor.moveToNext();
			}
			
			// Closing here and again below is harmless, because closing a cursor twice does
			// nothing. The second close covers a non-null cursor that had no rows.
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
		String sql = "select * from " + DBConst.TABLE_TB_PRODUCT + " where " + DBConst.COLUMN_TB_PRODUCT_SHOP_ID + "=? order by rank desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shopid) });
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Product product = new Product(cursor.getString(cursor.getColumnIndex("detailMessage")));
				product.setId(cursor.getString(cursor.getColumnIndex("id")));
				product.setShopId(cursor.getString(cursor.getColumnIndex("shopId")));
				product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
				product.setPriceRange(cursor.getString(cursor.getColumnIndex("priceRange")));
				// Values other than 0 or 1 leave the famous flag at whatever default Product has.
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
	/**
	 * This has the same query and mapping as getFoodByShop. Nothing here filters by product type,
	 * so both methods return the same rows.
	 */
	public ArrayList<Product> getGoodByShop(String shopid) {
		ArrayList<Product> areas = new ArrayList<Product>();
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
				
		// The always-true condition lets every optional filter below start with "AND" whether or
		// not an earlier filter was added.
		String sql = "SELECT * FROM line WHERE 1 != 0 ";
		
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(type)) {
			sql += "AND id IN " +
					"(SELECT poi_id FROM poi_type WHERE type_id = ?) ";
			// At most one placeholder is ever added, so selectionArgs is either null or holds
			// exactly one value. Adding another bound filter means this array has to grow with it.
			selectionArgs = new String[] { type };
		}
		
		if (day != -1) {
			// Passing -1 turns off the day filter. Values 1 to 3 match exactly, and any value
			// above 3 collapses into one "more than three days" bucket, so 4 and 10 give the same
			// result. Zero and negatives below -1 become an exact match on that number.
			if (day <= 3) {
				sql += "AND days=" + day + " ";			
			} else {
				sql += "AND days > 3 ";
			}
		}
		
		sql += "ORDER BY ";
		// Page numbers start at 1: page 1 gives OFFSET 0, page 3 gives OFFSET 16. Page 0 or below
		// yields a negative offset, which SQLite treats as no offset, so it returns the first page
		// again.
		sql += "rank DESC LIMIT 8 OFFSET " + (page - 1)*8;

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				Line line = new Line();
				line.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_ID)));
				line.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_NAME)));
				line.setIntro(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_INTRO)));
				line.setDays(cursor.getInt(cursor.getColumnIndex("days")));
				// Images are looked up by the line's own id, which means lines and POIs share the
				// image table's id space.
				line.setImages(getImagesByPoiId(line.getId()));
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
	
	/**
	 * Returns the items for one day of a line, ordered by rank, with the POIs for each item loaded
	 * eagerly.
	 */
	public ArrayList<LineItem> getLineItemByLineId(String line_id, int daysRank){
		ArrayList<LineItem> lineItems = new ArrayList<LineItem>();
		// Only line_id is bound. daysRank is an int concatenated straight into the SQL, so it
		// cannot carry text into the query.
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
		String sql = "select * from " + DBConst.TABLE_LINE_POI + " where " + DBConst.COLUMN_LINE_POI_LINE_ITEM_ID + "=? ORDER BY rank DESC";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(line_item_id) });
		
		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				VirturalPoi virturalPoi = new VirturalPoi();
				
				// The POI id stored on the line link becomes this item's id, and the type is the
				// name of the table the POI belongs to.
				virturalPoi.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_POI_ID)));
				virturalPoi.setName(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_NAME)));
				virturalPoi.setType(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_LINE_POI_TABLE_NAME)));
				
				ArrayList<Image> imgs = getImagesByPoiId(virturalPoi.getId());
				
				// 图片取POI的第一张缩略图
				if(imgs.size() > 0){
					// This fetches the images a second time when the first list could be reused.
					// Only the first image's thumbnail is kept, and with no images the URL stays
					// unset.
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
		// Stays null when no row matches. If more than one row matches, each pass of the loop
		// replaces it, so the last row wins.
		Hotel area = null;
		String sql = "select * from " + DBConst.TABLE_HOTEL + " where " + DBConst.COLUMN_HOTEL_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(poi_id) });

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				area = new Hotel(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
				// The id is read through the scene-area id column constant. The types, images and
				// coupons below are keyed by this value.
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
		// Returns null when nothing matches. If ids are duplicated, the last row read wins.
		SceneArea area = null;
		String sql = "select * from " + DBConst.TABLE_SCENE_AREA + " where " + DBConst.COLUMN_AREA_ID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(poi_id) });

		if (cursor != null && cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				
				area = new SceneArea(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_DETAIL_MESSAGE)));
				area.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
				
				area.setQunaerId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ORDER_ID)));
				
				// The star is read as an int, so a null or non-numeric value comes out as 0 and
				// becomes the string "0".
				int starn = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR));
				area.setStar(String.valueOf(starn));
				
				area.setTicketInfo(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_PRICE)));
				area.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_PRICE_NUM)));
				area.setOverviewId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_OVERVIEW_ID)));
				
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
				// Only scene areas and spots load voices. Hotels, products and lines load images
				// only.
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
		// Only spots flagged as village tour are included, compared against the text '1'.
		ArrayList<SceneSpot> spots = new ArrayList<SceneSpot>();
		
		String sql = "select * from scene_spot where is_vallage_tour = '1'";
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(key)) {	
			// 关键字作为参数绑定，避免拼进SQL
			sql += " and " + DBConst.COLUMN_SPOT_DETAIL_MESSAGE + " like ?";
			// The wildcards go into the bound value, not the SQL, so this is a substring match.
			// Any '%' or '_' typed by the user still works as a LIKE wildcard.
			selectionArgs = new String[] { "%" + key + "%" };
		}		
		// Spots whose scene_area_id has no row in scene_area are left out, so the results only
		// point at areas that exist locally.
		sql += " AND scene_area_id IN (SELECT id FROM scene_area)";
		// Same paging rule as getLines: eight rows per page, with page 1 mapping to offset 0 and
		// page 2 to offset 8. The offset is the only number spliced into the SQL, and it is always
		// an int.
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
}
