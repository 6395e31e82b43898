package com.galnovik.wireless.hubei.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.entity.VillageTour;
import java.util.ArrayList;

public class LocalDB {

	public static SQLiteDatabase db;

	/**
	 * Returns one page of products for shops in the given city, optionally narrowed by product
	 * type, category and a keyword matched anywhere in detailMessage.
	 */
	public ArrayList<Product> getProduct(String cityId, int pType, String type,
			String key, int order, int page) {
		ArrayList<Product> products = new ArrayList<Product>();
		ArrayList<String> args = new ArrayList<String>();
		// "1 != 0" is always true, so every optional filter below can be appended uniformly with a
		// leading AND.
		String sql = "SELECT * FROM TB_Product WHERE 1 != 0 ";
		sql += " AND shopId IN (SELECT id FROM shops WHERE city_id=?) ";
		// cityId is always bound, so a null or empty cityId filters on that literal value instead
		// of dropping the city condition.
		args.add(String.valueOf(cityId));
		if (pType != -1) {
			// pType is an int and -1 means no filter, so it is concatenated directly rather than
			// bound.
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
		// The price key, when present, comes first; rank DESC then id always follow, so ties
		// resolve the same way on every page and paging stays stable.
		sql += "ORDER BY ";
		/**
		 * order: 1=价格降序；2=价格升序；其他：默认排序。
		 */
		if (order == 1) {
			sql += "price DESC, ";
		} else if (order == 2) {
			sql += "price, ";
		}
		sql += "rank DESC ,id";
		// Pages are 1-based and fixed at 8 rows: page 1 gives OFFSET 0, page 3 gives OFFSET 16. A
		// page of 0 or less yields a negative offset.
		sql += " LIMIT " + 8 + " OFFSET " + (page - 1) * 8;
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		if (cursor != null) {
			// moveToFirst returns false on an empty result, which ends the loop at once and yields
			// an empty list.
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
				// Only 0 and 1 set the flag; any other stored value leaves the Product's default
				// untouched.
				if (famous == 1) {
					product.setFamous(true);
				} else if (famous == 0) {
					product.setFamous(false);
				}
				product.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				// Each product runs a further image query, so one page costs one query per row on
				// top of the main select.
				product.setImages(getImagesByPoiId(product.getId()));
				products.add(product);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return products;
	}

	/**
	 * Returns the product with this id, or null when no row matches.
	 */
	public Product getProductById(String id) {
		Product product = null;
		String sql = "SELECT * FROM TB_Product WHERE id=? ";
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
		// An empty cityName lists every city, ranked by rank descending.
		ArrayList<City> citys = new ArrayList<City>();
		ArrayList<String> args = new ArrayList<String>();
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

	/**
	 * Matches by substring, so several cities can qualify; only the first row the database returns
	 * is used, and null is returned when none match.
	 */
	public City getCityByName(String cityName) {
		City city = null;
		String sql = "SELECT * FROM city WHERE name LIKE ? ";
		// A null cityName is turned into the text "null" by the concatenation and matched
		// literally.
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

	/**
	 * Returns null when no city has this id.
	 */
	public City getCityById(String cityId) {
		City city = null;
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
		// sType is written into the SQL as a quoted string, so the type column is compared as
		// text.
		String sql = "SELECT * FROM shops WHERE type='" + sType + "'";
		if (!TextUtils.isEmpty(key)) {
			sql += " AND detail_message LIKE ? ";
			args.add("%" + key + "%");
		}

		if (!TextUtils.isEmpty(cityId)) { // 地域
			// Here an empty cityId drops the city filter entirely, unlike getProduct.
			sql += " AND city_id =?";
			args.add(cityId);
		}

		if (!TextUtils.isEmpty(type)) {
			sql += " AND id IN (SELECT poi_id FROM poi_type WHERE type_id = ?) ";
			args.add(type);
		}

		// With no optional filter, the text before this line ends in the closing quote, and no
		// space separates it from ORDER; SQLite still tokenizes this.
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
				// A second query per shop collects all of its categories through poi_type; it is
				// closed for each row so cursors do not pile up during the outer loop.
				String typeSqlString = "select type.* from poi_type join type on type.id= type_id where poi_id = ?";
				Cursor innerS = db.rawQuery(typeSqlString,
						new String[] { String.valueOf(shop.getId()) });
				ArrayList<Type> sTypes = new ArrayList<Type>();
				// A shop with no categories gets an empty list, not null.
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
			// The type filter matches scenic areas through the shared poi_type link table, as for
			// shops and hotels.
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
				// getInt turns a NULL star into 0, so such areas report "0".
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

	/**
	 * Returns hotels, optionally filtered by keyword, city and category, highest rank first, each
	 * with its images and categories.
	 */
	public ArrayList<Hotel> getHotelByType(String cityId, String type,
			String key) {
		ArrayList<Hotel> hotels = new ArrayList<Hotel>();
		ArrayList<String> args = new ArrayList<String>();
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
				// Id and star are read by the scenic-area column constants; they resolve by name
				// against the hotel row, so the hotel table must use the same column names.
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
		// Only the two most recently updated lines are returned.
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
		String sql = "select * from village_tour where 1!=0 ";
		if (!TextUtils.isEmpty(type)) {
			// Type is a substring match on village_tour.type rather than a join through poi_type,
			// so a type value that is contained in another also matches it.
			sql += " AND type LIKE ? ";
			args.add("%" + type + "%");
		}

		if (!TextUtils.isEmpty(key)) {
			// The keyword is bound twice because it is tested against both intro and name.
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

	/**
	 * Returns true when the news table has no rows. Every row is stepped through just to count
	 * them.
	 */
	public boolean selectNews() {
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
		// A null url is ignored instead of being stored.
		if (url != null) {
			// REPLACE means inserting a url that conflicts with a unique key overwrites that row
			// instead of failing.
			String sql = "REPLACE INTO " + DBConst.TABLE_NEWS + "("
					+ DBConst.COLUMN_NEWS_URL + ") VALUES (?);";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql, new Object[] { url });
		}
	}

	/**
	 * Removes every news row.
	 */
	public void deleteAllNews() {
		String sql = "delete from " + DBConst.TABLE_NEWS;

		Log.e("LocalDB====================", sql);
		db.execSQL(sql);
	}

	public void deleteNewsByUrl(String url) {
		// A null url does nothing; otherwise every row with that exact url is removed.
		if (url != null) {
			String sql = "delete from " + DBConst.TABLE_NEWS + " where url = ?;";
			Log.e("LocalDB====================", sql);
			db.execSQL(sql, new Object[] { url });
		}
	}

}
