package com.galnovik.wireless.hubei.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.galnovik.wireless.hubei.entity.Coupon;
import com.galnovik.wireless.hubei.entity.Entertainment;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import java.util.ArrayList;

public class LocalDB {

	public static SQLiteDatabase db;

	/**
	 * type:商品所在的子类型ID<br>key:商品关键词<br>order:1按价格降序，2按价格升序<br>page:所在页，每页8条
	 * 
	 * @return 返回对应的Good对象集合ArrayList
	 */
	public ArrayList<Good> searchGoods(String type, String key, int order, int page) {
		ArrayList<Good> goods = new ArrayList<Good>();
		ArrayList<String> args = new ArrayList<String>();
		// The computed column p is what the price ordering below sorts on, so price sorting
		// follows p and not the raw price column. The where 1!=0 clause is always true and lets
		// every optional filter start with " and ".
		String sql = "select *,cast(price as decimal(10,2)) as p from goods where 1!=0 ";
		// An empty or null type or key skips that filter entirely rather than matching an empty
		// value.
		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			sql += DBConst.COLUMN_GOODS_ID + " in (select poi_id from poi_type where type_id = ?)";
			args.add(type);
		}

		if (!TextUtils.isEmpty(key)) {
			sql += " and ";
			sql += DBConst.COLUMN_GOODS_DETAIL_MESSAGE + " like ?";
			// The key is wrapped as %key% and bound as a parameter, so it matches anywhere in the
			// detail message. Any % or _ inside the key still acts as a LIKE wildcard.
			args.add("%" + key + "%");
		}

		// Only the clauses that were appended add entries to args, so the ? placeholders and args
		// stay in the same order: the type first, then the key.
		sql += " order by ";

		// Any order other than 1 or 2 adds no price key, which leaves the result sorted by rank
		// alone.
		if (order == 1) {
			sql += " p desc,";
		} else if (order == 2) {
			sql += " p,";
		}

		// Paging is 1-based with 8 rows per page: page 1 gives offset 0, page 3 gives offset 16.
		// Page 0 or less yields a negative offset. The offset is appended as a number, not bound
		// as a parameter, and rank desc is always the last sort key so rows with equal price keep
		// a stable order.
		sql += " rank desc limit 8 offset " + (page - 1) * 8;

		// Every row runs its own queries for types, images and coupons, so one page costs at most
		// 8 times 3 additional queries.
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Good good = new Good(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_DETAIL_MESSAGE)));
					good.setId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_ID)));
					good.setShopId(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_SHOP_ID)));
					good.setPrice(cursor.getString(cursor.getColumnIndex(DBConst.COLUMN_GOODS_PRICE)));

					// Types come from the poi_type link table joined to type, so a row with no
					// links gets an empty list and never null.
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

					// Coupons are matched by poi_id alone, so every entity kind shares the same
					// coupon table keyed by its own id.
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
				// The cursor is closed again below when it is not null. This covers the case where
				// moveToFirst fails on an empty result.
				cursor.close();

			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return goods;

	}

	/**
	 * Same paging, filter and ordering rules as searchGoods, run against the recreation table:
	 * order 1 sorts by price descending, order 2 ascending, 8 rows per page starting at page 1.
	 */
	public ArrayList<Entertainment> searchEntertainments(String type, String key, int order, int page) {
		ArrayList<Entertainment> entertainments = new ArrayList<Entertainment>();
		ArrayList<String> args = new ArrayList<String>();
		String sql = "select * ,cast(price as decimal(10,2)) as p from recreation where 1!=0 ";
		if (!TextUtils.isEmpty(type)) {
			sql += " and ";
			// The id column here is named through the hotel constant even though the table is
			// recreation; the subquery compares it against poi_type.poi_id.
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

	/**
	 * Returns null when no shop has this id. The type column is parsed with Integer.parseInt, so a
	 * null or non-numeric value throws NumberFormatException.
	 */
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
					shop.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))));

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
					// Advancing here has no effect on the result, since only the first row is
					// read.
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

	/**
	 * Same ordering as getImagesByPoiId, but restricted to one file_type. The int is bound as its
	 * decimal string.
	 */
	public ArrayList<Image> getImageWallsByPoiId(String poiId, int fileType) {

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

}
