package com.galnovik.wireless.hubei.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.District;
import com.galnovik.wireless.hubei.entity.Food;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.entity.Voice;
import com.galnovik.wireless.hubei.util.Lg;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared handle used by every method here; it must be opened before any call, since no method
 * checks it for null.
 */
public class LocalDB {
    public static SQLiteDatabase db;

    /**
     * 根据景点获取其所有语音讲解
     *
     * @param id 景点id
     */
    public ArrayList<Voice> getAllVoiceById(String id) {
        Cursor c;
        // The id is bound as a parameter, so any text value is matched literally.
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
        // The int is concatenated directly into the SQL; being numeric, it cannot change the
        // statement's shape.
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

    /**
     * Districts of one city, highest rank first; an empty list is returned when the city has none.
     */
    public ArrayList<District> getDistricts(String cityId) {
        ArrayList<District> districts = new ArrayList<District>();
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

    /**
     * Reads only the first row of the city table and returns null when the table is empty.
     */
    public City getCity() {
        City city = null;
        String sql = "select * from city";
        Cursor cursor = db.rawQuery(sql, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    city = new City(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CITY_DETAIL_MESSAGE)));
                    city.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_CITY_ID)));
                    // Images are loaded with a second query keyed by the id that was just set, so
                    // the id must be set first.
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

    /**
     * Every filter that is null or empty is skipped. price 0 means no price filter, and page -1
     * means no paging.
     */
    public ArrayList<Hotel> searchHotels(String cityId, String star, String type, String district, String key, double price, int order, int page) {
        ArrayList<Hotel> resultHotels = new ArrayList<Hotel>();
        ArrayList<String> args = new ArrayList<String>();
        // low_price is cast so that range checks and comparisons are numeric rather than text.
        // "1!=0" is always true, which lets every later filter begin with " and ".
        String sql = "select * ,CAST(low_price AS DECIMAL(10,2)) AS p from hotel where 1!=0";
        // Price buckets are 100 wide. For example, price 200 gives "p between 200.0 and 300.0",
        // which is inclusive at both ends. The value 400 is the open top bucket, meaning above
        // 400.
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
            // Star "2" acts as "two stars or fewer" and matches 2, 1 and 0, so it needs no bound
            // argument.
            if ("2".equalsIgnoreCase(star)) {
                sql += DBConst.COLUMN_HOTEL_STAR + " in ('2','1','0')";
            } else {
                sql += DBConst.COLUMN_HOTEL_STAR + "=?";
                args.add(star);
            }
        }
        // The type filter keeps hotels linked to that type through the poi_type table.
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
        // The keyword is wrapped in % on both sides, so it matches anywhere in the detail text.
        if (!TextUtils.isEmpty(key)) {
            sql += " and ";
            sql += DBConst.COLUMN_HOTEL_DETAIL_MESSAGE + " like ?";
            args.add("%" + key + "%");
        }
        // Each order branch ends with a comma because rank and id are always appended as tie
        // breakers.
        sql += " order by ";

        // 0 and 1 both sort by star, highest first; 2 sorts by star, lowest first; 3 and 4 sort by
        // low_price descending and ascending. Any other value sorts by rank and id only.
        if (order == 1 || order == 0) {
            sql += " star desc,";
        } else if (order == 2) {
            sql += " star,";
        } else if (order == 3) {
            sql += " low_price desc,";
        } else if (order == 4) {

            sql += " low_price,";
        }

        // Pages hold 8 rows and start at 1. For example, page 3 gives offset 16. Page -1 returns
        // every row.
        if (page == -1) {
            sql += " rank desc ,id";
        } else {
            sql += " rank desc ,id limit 8 offset " + ((page - 1) * 8);
        }
        Lg.e("ee", "sql: " + sql);
        // The args list was filled in the same order as the ? marks were appended, and that order
        // must stay matched.
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                // Each hotel triggers further queries for its types, images, district name and
                // coupons.
                while (!cursor.isAfterLast()) {
                    Hotel hotel = new Hotel(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_DETAIL_MESSAGE)));
                    hotel.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_ID)));
                    hotel.setStar(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_AREA_STAR)));
                    hotel.setLowPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_HOTEL_LOW_PRICE)));
                    hotel.setRecommend(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_IS_RECOMMEND)));

                    // 类型填充
                    Cursor c;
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
                    // The district name stays unset when no district row matches.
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

    /**
     * Returns the cheapest room price of the hotel, ordered by the numeric cast. It returns 0 when
     * the hotel has no rooms or when the cheapest price is blank.
     */
    private double getLowestPriceInHotel(String hotelID) {
        double result = 0;
        String sql = " SELECT * , CAST( " + DBConst.COLUMN_ROOM_PRICE + " AS decimal(10,2) ) AS P2 " + " FROM " + DBConst.TABLE_ROOM + "" + " WHERE " + DBConst.COLUMN_ROOM_HOTEL_ID + " =? ORDER BY " + " P2 ASC ";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(hotelID)});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    String str = cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_ROOM_PRICE));
                    if (str != null && !"".equals(str.trim())) {
                        // The raw text is parsed, not P2, so a non-numeric price here throws
                        // NumberFormatException.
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
        // Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
        int m = now.get(Calendar.MONTH) + 1;
        String s = String.valueOf(m);
        // A zero-padded form is also tried because the season list may store March as "03". For
        // example, month 3 gives "3" and "03".
        String s2 = "0" + s;

        // Commas are added on both sides of season so that a month matches only a whole entry. For
        // example, month 1 matches ",1," but not ",11,". The alias s is 1 for an in-season food
        // and 0 otherwise.
        String sql = "select * ,cast(price as decimal(10,2)) as p, case when ','||season||',' like '%," + s
                + ",%' then 1 when ','||season||',' like '%," + s2 + ",%' then 1 else 0 end as s  from foods where 1!=0 ";
        if (!TextUtils.isEmpty(district)) {
            sql += " and ";
            // This keeps foods sold by shops in the given district.
            sql += DBConst.COLUMN_FOODS_SHOP_ID + " in (select id from shops where district_id = ? order by famous desc) ";
            args.add(district);
        }
        if (!TextUtils.isEmpty(resType)) {
            sql += " and ";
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

        // 1 sorts by price, highest first, and 2 sorts by price, lowest first. After that,
        // ordering is by famous, then by in-season items first, then by rank.
        if (order == 1) {
            sql += " p desc,";
        } else if (order == 2) {

            sql += " p,";
        }
        sql += " famous desc, ";
        sql += " s desc, ";
        sql += " rank desc limit 8 offset " + ((page - 1) * 8);

        // The bound args follow the order in which the filters were appended.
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
        // For example, page 1 gives offset 0 and page 4 gives offset 24.
        sql += " order by famous desc, rank desc limit 8 offset " + ((page - 1) * 8);

        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    Shop shop = new Shop(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_DETAIL_MESSAGE)));
                    shop.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_SHOPS_ID)));
                    // Images are loaded by the shop id that was set just above, so the id must be
                    // set first.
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

}
