/*
 * Checks LocalDB's queries and sync writes against the bundled database, installed fresh before
 * each test. Writes from one test, such as favourites, news, sync updates and download states,
 * therefore never reach another. Most expected results are ordered id lists, so one assertion pins
 * both a query's filter and its sort order. ids() maps each entity type to its id getter, and
 * list() builds the expected side.
 */
package com.galnovik.wireless.hubei.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.BroadcastSpot;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.OfflineData;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Room;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.tour.R;

/** The database jobs the screens call, on the bundled database installed as LoadingActivity does. */
@RunWith(RobolectricTestRunner.class)
public class LocalDBTest {

	private LocalDB db;

	@Before
	public void setUp() {
		// installDatabase closes the old connection, empties APPPATH and copies R.raw.tour again,
		// so every test starts from the same rows.
		db = TestSupport.installDatabase();
	}

	/**
	 * The first matching instanceof wins; a Good, being a Product, takes Product's getId.
	 * Unmatched objects are added as String.valueOf, so an unexpected type shows up in a failed
	 * comparison instead of being dropped.
	 */
	private static List<String> ids(List<?> list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list) {
			if (o instanceof SceneArea) ids.add(((SceneArea) o).getId());
			else if (o instanceof SceneSpot) ids.add(((SceneSpot) o).getId());
			else if (o instanceof Hotel) ids.add(((Hotel) o).getId());
			else if (o instanceof Room) ids.add(((Room) o).getId());
			else if (o instanceof Shop) ids.add(((Shop) o).getId());
			else if (o instanceof Product) ids.add(((Product) o).getId());
			else if (o instanceof Line) ids.add(((Line) o).getId());
			else if (o instanceof VillageTour) ids.add(((VillageTour) o).getId());
			else if (o instanceof FoodBean) ids.add(((FoodBean) o).getBusiness_id());
			else if (o instanceof OfflineData) ids.add(((OfflineData) o).getmId());
			else if (o instanceof BroadcastSpot) ids.add(((BroadcastSpot) o).getId());
			else ids.add(String.valueOf(o));
		}
		return ids;
	}

	/**
	 * An ArrayList is returned so that List.equals compares contents and order against ids().
	 */
	private static List<String> list(String... ids) {
		List<String> l = new ArrayList<String>();
		for (String id : ids) l.add(id);
		return l;
	}

	@Test
	public void bundledVersionMatchesTheAppsTableVersion() {
		// Only the first row of the version table is read, and its id must equal the table_version
		// string resource parsed as an int.
		Cursor c = LocalDB.db.query(DBConst.TABLE_VERSION, null, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.table_version)),
				c.getInt(c.getColumnIndex(DBConst.COLUMN_VERSION_ID)));
		c.close();
	}

	@Test
	public void scenicAreasByKeywordCitySortFilterAndPage() {
		// city, recommended first, then rank
		assertEquals(list("101", "102", "103", "104"), ids(db.searchSceneAreas("1", "", "", "", "", 0, 1, "0")));
		// With no city, sort 1 returns all eight areas of kind "0" on page 1.
		assertEquals(list("101", "105", "106", "107", "102", "103", "104", "108"),
				ids(db.searchSceneAreas("", "", "", "", "", 1, 1, "0")));
		assertTrue(db.searchSceneAreas("", "", "", "", "", 1, 2, "0").isEmpty());
		// price ascending, star and type and district filters
		assertEquals(list("102", "104", "101", "103"), ids(db.searchSceneAreas("1", "", "", "", "", 4, -1, "0")));
		assertEquals(list("103", "104"), ids(db.searchSceneAreas("1", "4", "", "", "", 0, -1, "0")));
		// With the city empty, the type filter "61" matches areas in more than one city.
		assertEquals(list("105", "106", "102", "104"), ids(db.searchSceneAreas("", "", "61", "", "", 0, -1, "0")));
		assertEquals(list("104"), ids(db.searchSceneAreas("1", "", "", "14", "", 0, -1, "0")));
		// farmhouses and rural tour centres are kept apart
		assertEquals(list("111", "112"), ids(db.searchSceneAreas("", "", "", "", "", 0, 1, "1")));
		assertEquals(list("121"), ids(db.searchSceneAreas("", "", "", "", "", 0, 1, "2")));

		// The keyword is the fifth argument, and a partial name finds the full one.
		SceneArea area = db.searchSceneAreas("", "", "", "", "黄鹤", 0, 1, "0").get(0);
		assertEquals("黄鹤楼", area.getName());
		assertEquals("08:00-18:00", area.getOpenTime());
		// Coordinates are compared within 1e-4 because they come back as floats.
		assertEquals(30.5516f, area.getLatitude(), 1e-4);
		assertEquals(114.3093f, area.getLongitude(), 1e-4);
		assertEquals(400, area.getPixelX());
		// Star, type and district come back as display texts read alongside the ids.
		assertEquals("AAAAA级", area.getStarText());
		assertEquals("历史文化", area.getTypeText());
		assertEquals("武昌区", area.getDistrictName());
		// The search also fills each area's image, voice and coupon lists, checked here through
		// their first items.
		assertEquals("scenic1.jpg", area.getImages().get(0).getThumbnailUrl());
		assertEquals("voice1.mp3", area.getVoices().get(0).getVoiceAddress());
		assertEquals("门票九折", area.getCoupons().get(0).getName());
		assertEquals("80", area.getPrice());

		// home page: recommended areas, newest first
		assertEquals(list("101", "102", "105", "106", "107"),
				ids(db.searchSceneAreasRecomment("", "", "", "", "", 0, 1)));
	}

	@Test
	public void sceneAreaByIdAndByTypeKeepThePanorama() {
		// getSceneAreaById and getScenicByType both have to set the overview URL, since either can
		// feed the detail screen.
		assertEquals("http://tour.example/overview/101.html", db.getSceneAreaById("101").getOverviewUrl());
		SceneArea byType = db.getScenicByType("1", "", "黄鹤楼").get(0);
		assertEquals("http://tour.example/overview/101.html", byType.getOverviewUrl());
		// lists the map's detail screen counts on are there even when this reader leaves them unset
		assertTrue(byType.getVoices().isEmpty() && byType.getCoupons().isEmpty());
	}

	@Test
	public void spotsVoicesAndBroadcastPointsOfAnArea() {
		// Spots of one area come back in a fixed order, with pixel positions and their own voice
		// lists.
		List<SceneSpot> spots = db.getSceneSpotsByArea("101");
		assertEquals(list("201", "202", "203"), ids(spots));
		assertEquals("黄鹤楼主楼", spots.get(0).getName());
		assertEquals(260, spots.get(0).getPixelY());
		assertEquals("voice2.mp3", spots.get(0).getVoices().get(0).getVoiceAddress());

		// getAllVoices returns the broadcast points of an area with position, distance and angle,
		// and angle -1 is read back unchanged.
		List<BroadcastSpot> points = db.getAllVoices("101");
		assertEquals(list("1", "2"), ids(points));
		assertEquals(114.3095f, points.get(0).getLon(), 1e-4);
		assertEquals(30.5518f, points.get(0).getLat(), 1e-4);
		assertEquals(50, points.get(0).getDistance());
		assertEquals(-1, points.get(0).getAngle());
		// The ids are a comma list with a trailing comma: "2,3," yields two voices, so the empty
		// last item adds nothing.
		assertEquals(2, db.getVoiceListByIds("2,3,").size());

		// rural tour spots of existing areas
		assertEquals(2, db.searchTourSpots("", 1).size());
		// An empty keyword returns both tour spots, and a keyword narrows them by name.
		assertEquals("木兰山", db.searchTourSpots("木兰", 1).get(0).getName());
	}

	@Test
	public void hotelsWithLowestRoomPriceAndRooms() {
		List<Hotel> hotels = db.searchHotels("1", "", "", "", "", 0, 1, 1);
		assertEquals(list("301", "302", "303"), ids(hotels));
		// lowest starts at Double.MAX_VALUE so the first room sets it; each hotel's lowPrice must
		// equal its cheapest room.
		for (Hotel h : hotels) {
			double lowest = Double.MAX_VALUE;
			for (Room r : db.getRoomsByHotel(h.getId())) {
				lowest = Math.min(lowest, Double.parseDouble(r.getPrice()));
			}
			assertEquals(lowest, Double.parseDouble(h.getLowPrice()), 0);
		}
		// price buckets of 100, 400 meaning above 400
		assertEquals(list("303"), ids(db.searchHotels("1", "", "", "", "", 100, 0, -1)));
		// Bucket 100 holds only 303, and bucket 400 holds 301 and 302.
		assertEquals(list("301", "302"), ids(db.searchHotels("1", "", "", "", "", 400, 0, -1)));
		// Sort 4 gives 303, 302, 301, so it orders by price ascending, which fits 303 being the
		// only hotel in bucket 100.
		assertEquals(list("303", "302", "301"), ids(db.searchHotels("1", "", "", "", "", 0, 4, -1)));
		// The second argument "2" narrows the city's hotels to 303.
		assertEquals(list("303"), ids(db.searchHotels("1", "2", "", "", "", 0, 0, -1)));
		// With no city, type "82" and district "31" together select 305 alone.
		assertEquals(list("305"), ids(db.searchHotels("", "", "82", "31", "", 0, 0, -1)));

		Hotel hotel = hotels.get(0);
		assertEquals("武汉香格里拉大酒店", hotel.getName());
		assertEquals("5星级", hotel.getStarText());
		// getTypeId holds the type's display text here, not an id.
		assertEquals("商务酒店", hotel.getTypeId());
		assertEquals("江汉区", hotel.getDistrictName());
		assertEquals(114.268f, hotel.getLon(), 1e-3);

		List<Room> rooms = db.getRoomsByHotel("301");
		assertEquals(list("351", "352"), ids(rooms));
		assertEquals("大床1.8米", rooms.get(0).getBedType());
		assertEquals("room1.jpg", rooms.get(0).getImages().get(0).getUrl());
		// The lookups by id resolve a city name and a hotel's district name.
		assertEquals("宜昌", db.getCityById("2").getName());
		assertEquals("西陵区", db.getHotelById("304").getDistrictName());
	}

	@Test
	public void shopsOfEachTypeWithTheirProducts() {
		// The shop type constant separates food, shopping and entertainment shops that share one
		// table.
		assertEquals(list("401", "402", "403", "404"), ids(db.getShop("1", DBConst.SHOP_TYPE_MS, "", "", 1)));
		assertEquals(list("402", "403"), ids(db.getShop("1", DBConst.SHOP_TYPE_MS, "22", "", -1)));
		assertEquals(list("421", "422", "423"), ids(db.getShop("1", DBConst.SHOP_TYPE_GW, "", "", -1)));
		// A keyword with no city searches every city.
		assertEquals(list("423"), ids(db.getShop("", DBConst.SHOP_TYPE_GW, "", "周黑鸭", 1)));
		assertEquals(list("441", "442", "443"), ids(db.getShop("1", DBConst.SHOP_TYPE_YL, "", "", -1)));
		// getShopByType takes no page argument and filters by type "42".
		assertEquals(list("442"), ids(db.getShopByType("1", DBConst.SHOP_TYPE_YL, "42", "")));

		Shop shop = db.getShopById("401");
		assertEquals("老通城（户部巷店）", shop.getName());
		assertEquals(DBConst.SHOP_TYPE_MS, shop.getType());
		// A shop's type id is returned as display text, like a hotel's.
		assertTrue(shop.isFamous());
		assertEquals("湖北菜", shop.getTypeId());
		assertEquals("满百减二十", shop.getCoupons().get(0).getName());
		assertEquals(DBConst.SHOP_TYPE_YL, db.getShopById("441").getType());

		// the rural tour's restaurants: village shops of the restaurant shop type
		assertEquals(list("404"), ids(db.searchTourShop("", 1)));

		// 404 appears both in the city's restaurant list and as the only village restaurant, so
		// one shop can serve both screens.
		List<Product> dishes = db.getFoodByShop("401");
		assertEquals(list("501"), ids(dishes));
		assertEquals("三鲜豆皮", dishes.get(0).getName());
		assertEquals(DBConst.PRODUCT_TYPE_MS, dishes.get(0).getType());
		// a dish goes to the food detail screen as a FoodNuomi
		FoodNuomi asFood = dishes.get(0);
		// A Product read as a FoodNuomi shows the dish name as getShop_name.
		assertEquals("三鲜豆皮", asFood.getShop_name());
		// The deals list is empty, not null, so the food detail screen can iterate it.
		assertTrue(asFood.getDeals().isEmpty());
		// getGoodByShop returns products of the shopping type for a shopping shop.
		assertEquals(DBConst.PRODUCT_TYPE_GW, db.getGoodByShop("423").get(0).getType());
	}

	@Test
	public void productsGoodsAndEntertainments() {
		// goods of the city's shops, cheapest first
		assertEquals(list("513", "602", "511", "601", "603", "512"), ids(db.getProduct("1", DBConst.PRODUCT_TYPE_GW, "", "", 2, 1)));
		// Sort 2 puts the cheapest first and mixes 5xx products with the 6xx items searchGoods
		// also returns; sort 0 with type "51" keeps four of them.
		assertEquals(list("511", "601", "602", "513"), ids(db.getProduct("1", DBConst.PRODUCT_TYPE_GW, "51", "", 0, 1)));
		assertEquals(list("512"), ids(db.getProduct("1", DBConst.PRODUCT_TYPE_GW, "", "玉露", 0, 1)));
		Product tea = db.getProductById("512");
		assertEquals("湖北名茶", tea.getIntroduce());
		assertEquals("100-300元", tea.getPriceRange());

		// searchGoods with sort 2 orders 602, 601, 603, the same relative order getProduct gave
		// those three.
		List<Good> goods = db.searchGoods("", "", 2, 1);
		assertEquals(list("602", "601", "603"), ids(goods));
		assertEquals("山野板栗", goods.get(0).getIntro());
		assertEquals("30-40元", goods.get(0).getPriceRange());
		// a Good is opened by the product detail screen as a Product
		Product asProduct = goods.get(0);
		// A Good read as a Product carries its shop id, here the village shop 404.
		assertEquals("404", asProduct.getShopId());
		// Only 601 and 602 are village tour goods, so 603 belongs to a shop outside the tour.
		assertEquals(list("601", "602"), ids(db.searchTourGoods("", 1)));

		assertEquals("IMAX电影票", db.searchEntertainments("", "", 2, 1).get(0).getName());
		// Type "42" returns an item of shop 442, the same shop getShopByType returned for that
		// type.
		assertEquals("442", db.searchEntertainments("42", "", 0, 1).get(0).getShopId());
	}

	@Test
	public void linesByDaysWithTheirItemsAndPlaces() {
		// The second argument filters by days: 1 returns two lines, 2 and 5 one each, and -1 drops
		// the filter.
		assertEquals(list("901", "904"), ids(db.getLines("", 1, 1)));
		assertEquals(list("902"), ids(db.getLines("", 2, 1)));
		assertEquals(list("903"), ids(db.getLines("", 5, 1)));
		assertEquals(list("901", "902", "903", "904"), ids(db.getLines("", -1, 1)));
		assertEquals(list("904"), ids(db.getLines("73", -1, 1)));
		// getNewestLine returns two lines, newest first.
		assertEquals(list("904", "903"), ids(db.getNewestLine()));

		Line line = db.getLines("", 2, 1).get(0);
		assertEquals("三峡两日游", line.getName());
		assertEquals(2, line.getDays());
		assertEquals("line2.jpg", line.getImageUrl());

		// The second argument of getLineItemByLineId picks one day of the line.
		List<LineItem> secondDay = db.getLineItemByLineId("902", 2);
		assertEquals(1, secondDay.size());
		assertEquals("第二天", secondDay.get(0).getTime_bucket());
		// Each virtual POI carries a type string, the referenced place's id and that place's first
		// image, here taken from hotel 304.
		assertEquals("hotel", secondDay.get(0).getVirturalPois().get(0).getType());
		assertEquals("304", secondDay.get(0).getVirturalPois().get(0).getId());
		assertEquals("hotel4.jpg", secondDay.get(0).getVirturalPois().get(0).getFirstImageUrl());
		assertEquals(3, db.getLineItemByLineId("901", 1).size());
	}

	@Test
	public void villageToursPickInfoAndLookups() {
		// The first argument of searchTour is the type text, not an id.
		List<VillageTour> folk = db.searchTour("民俗", "", "", "", "", 1);
		assertEquals(list("701", "702"), ids(folk));
		assertEquals("4星级", folk.get(0).getStarText());
		// The second argument is the city, and the third ("12") narrows the result to 722.
		assertEquals(list("721", "722"), ids(db.searchTour("旅行社", "1", "", "", "", 1)));
		assertEquals(list("722"), ids(db.searchTour("旅行社", "1", "12", "", "", 1)));
		// The keyword is the fifth argument, here matching part of the name.
		assertEquals(list("711"), ids(db.searchTour("乡村旅游集散中心", "", "", "", "集散", 1)));
		// getVillageTourByType(city, type text, keyword) picks the parking entry 732.
		assertEquals(list("732"), ids(db.getVillageTourByType("1", "停车场", "")));

		// An empty keyword returns both pick places; a keyword picks one, with its coordinates.
		assertEquals(2, db.searchTourPickInfo("", 1).size());
		assertEquals("黄陂草莓采摘园", db.searchTourPickInfo("草莓", 1).get(0).getName());
		assertEquals(30.95f, db.searchTourPickInfo("草莓", 1).get(0).getLatitude(), 1e-3);
		// getPickItemById takes the pick place's id and returns all its items, two for 801.
		assertEquals("40元/斤", db.getPickItemById("801").get(0).getPrice());
		assertEquals(2, db.getPickItemById("801").size());

		// getCity("") returns every city, and the name and id lookups agree with each other.
		assertEquals("武汉", db.getCity("").get(0).getName());
		assertEquals("2", db.getCityByName("宜昌").getId());
		assertEquals("0717-12301", db.getCityByName("宜昌").getTelephone());
		// Counts pin the bundled table sizes: four districts in city 1 and three hotel types.
		assertEquals(4, db.getDistricts("1").size());
		assertEquals("自然风光", db.getTypes(DBConst.TYPE_JQ).get(0).getName());
		assertEquals(3, db.getTypes(DBConst.TYPE_JD).size());
	}

	@Test
	public void favouritesCollectListAndDelete() {
		// doCollect returns 1 for a new favourite and 0 for a duplicate, so collecting 101 twice
		// leaves one row.
		assertFalse(db.isCollect("101"));
		assertEquals(1, db.doCollect("101", DBConst.COLLECT_TYPE_JQ));
		assertEquals(0, db.doCollect("101", DBConst.COLLECT_TYPE_JQ));
		assertTrue(db.isCollect("101"));
		// Each favourite is stored with the COLLECT_TYPE constant of its own screen.
		db.doCollect("301", DBConst.COLLECT_TYPE_JD);
		db.doCollect("441", DBConst.COLLECT_TYPE_YL);
		db.doCollect("511", DBConst.COLLECT_TYPE_GW);
		// a food deal shop is stored with its own JSON, as the food detail screen does
		FoodNuomi nuomi = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
				"{\"shop_id\":\"n1\",\"shop_name\":\"户部巷小吃\",\"latitude\":30.548,\"longitude\":114.3,"
						+ "\"distance\":1200,\"deals\":[{\"description\":\"双人餐\",\"image\":\"deal1.jpg\",\"deal_url\":\"d1\"}]}",
				FoodNuomi.class);
		// Gson with excludeFieldsWithoutExposeAnnotation reads and writes only @Expose fields, and
		// doCollectMS stores that JSON under the shop id.
		String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(nuomi);
		assertEquals(1, db.doCollectMS(nuomi.getShop_id(), DBConst.COLLECT_TYPE_MS, json));

		// getCollection(-1) returns every type mixed: five items, because the duplicate was not
		// stored.
		List<Object> all = db.getCollection(-1);
		assertEquals(5, all.size());
		assertTrue(ids(all).containsAll(list("101", "301", "441", "511", "n1")));
		for (Object o : all) {
			// Food favourites are rebuilt from their stored JSON, with the first deal's image as
			// the photo and the distance kept.
			if (o instanceof FoodBean) {
				FoodBean food = (FoodBean) o;
				assertEquals("户部巷小吃", food.getName());
				assertEquals("deal1.jpg", food.getS_photo_url());
				assertEquals(1200f, food.getDistance(), 0);
				// the favourites list opens it in the food detail screen as a FoodNuomi
				assertTrue(o instanceof FoodNuomi);
			}
		}
		// A type filter returns only the favourites of that type.
		assertEquals(list("101"), ids(db.getCollection(DBConst.COLLECT_TYPE_JQ)));
		// Entertainment favourites come back as Shop objects.
		assertEquals("纯K（江汉路店）", ((Shop) db.getCollection(DBConst.COLLECT_TYPE_YL).get(0)).getName());

		// deleteCollection returns the rows removed, 1 and then 0.
		assertEquals(1, db.deleteCollection("n1"));
		assertEquals(0, db.deleteCollection("n1"));
		assertEquals(4, db.getCollection(-1).size());
	}

	@Test
	public void pushNewsInsertSelectAndDelete() {
		// selectNews is true only while no news URL is stored.
		assertTrue(db.selectNews());
		db.insertNews("http://tour.example/news/1.html");
		db.insertNews("http://tour.example/news/1.html");
		db.insertNews("http://tour.example/news/2.html");
		// After url 1 is inserted twice and deleted once, only url 2 is left, so either duplicates
		// are not stored or deleteNewsByUrl removes every copy.
		assertFalse(db.selectNews());
		db.deleteNewsByUrl("http://tour.example/news/1.html");
		assertFalse(db.selectNews());
		db.deleteNewsByUrl("http://tour.example/news/2.html");
		assertTrue(db.selectNews());
		db.insertNews("http://tour.example/news/3.html");
		db.deleteAllNews();
		assertTrue(db.selectNews());
	}

	@Test
	public void offlineDataStates() {
		// The bundled offline packages, in order 1, 2, 5, all start in state 0.
		List<OfflineData> all = db.getAllOfflineData();
		assertEquals(list("1", "2", "5"), ids(all));
		assertEquals(0, all.get(0).getmState());
		assertEquals(2097152, all.get(0).getmSize(), 0);
		assertEquals("http://files.example/huanghelou.zip", db.getOfflineDataById("101").getmAddres());
		// The lookup takes a scenic area id (101), not a package id, and returns null for an area
		// with no package.
		assertNull(db.getOfflineDataById("107"));

		// downloading and unzipping states left from an earlier run are reset at start
		db.updateDownLoadStatus("1", 2);
		// updateDownLoadStatus(id, state) sets one package's state.
		db.updateDownLoadStatus("2", 8);
		// updateDownloadStatus(from, to) moves every package in state from to state to: 2 becomes
		// 1 and 8 becomes 9.
		db.updateDownloadStatus(2, 1);
		db.updateDownloadStatus(8, 9);
		all = db.getAllOfflineData();
		assertEquals(1, all.get(0).getmState());
		assertEquals(9, all.get(1).getmState());
		// Setting package 1 changes what area 101's lookup returns, so package 1 belongs to 101.
		db.updateDownLoadStatus("1", 3);
		assertEquals(3, db.getOfflineDataById("101").getmState());
	}

	@Test
	public void syncWritesAndDeletesPlaces() throws Exception {
		// Each element is a row keyed by Id; IsEnable 1 writes it and IsEnable 0 deletes it, as
		// area 108 shows below.
		db.updateScenic(new JSONArray("[{\"Id\":\"109\",\"IsEnable\":1,\"Name\":\"神农架\",\"Intro\":\"原始森林\","
				+ "\"Longitude\":\"110.67\",\"Latitude\":\"31.74\",\"IsRecommend\":\"1\",\"DistrictId\":\"31\","
				+ "\"UpdateTime\":\"2015-07-01 10:00:00\",\"CityId\":\"3\",\"Star\":5,\"Rank\":\"200\",\"QunarId\":\"\","
				+ "\"TicketInfo\":\"成人票140元\",\"IsVillageTour\":\"0\",\"Price\":\"140\"},"
				+ "{\"Id\":\"108\",\"IsEnable\":0}]"));
		db.updateScenicSpot(new JSONArray("[{\"Id\":\"251\",\"IsEnable\":1,\"Name\":\"神农顶\",\"ScenicId\":\"109\","
				+ "\"Rank\":\"1\",\"IsVillageTour\":\"0\",\"PixelX\":\"10\",\"PixelY\":\"20\"}]"));
		db.updateImage(new JSONArray("[{\"Id\":\"100\",\"IsEnable\":1,\"ReferenceId\":\"109\",\"Name\":\"神农架\","
				+ "\"ThumbnailUrl\":\"scenic13.jpg\",\"Url\":\"scenic13.jpg\",\"FileType\":\"1\",\"IsTitleImg\":1,"
				+ "\"Rank\":\"1\",\"ThumbnailWidth\":\"800\",\"ThumbnailHeight\":\"600\"},{\"Id\":\"1\",\"IsEnable\":0}]"));
		db.updatePOIType(new JSONArray("[{\"Id\":\"65\",\"IsEnable\":1,\"Name\":\"森林公园\",\"Rank\":\"0\",\"Type\":6}]"));
		// Type links have no Id and are keyed by ReferenceId and DetailTypeId; a disabled link is
		// removed, which leaves area 101 with no types.
		db.updateShopPOIType(new JSONArray("[{\"IsEnable\":1,\"ReferenceId\":\"109\",\"DetailTypeId\":\"65\"},"
				+ "{\"IsEnable\":0,\"ReferenceId\":\"101\",\"DetailTypeId\":\"62\"}]"));
		db.updateVoice(new JSONArray("[{\"Id\":\"9\",\"IsEnable\":1,\"Name\":\"神农顶\",\"Url\":\"voice9.mp3\",\"ScenicSpotId\":\"251\"}]"));
		db.updateBroadcastPoint(new JSONArray("[{\"Id\":\"4\",\"IsEnable\":1,\"Longitude\":\"110.3\",\"Latitude\":\"31.4\","
				+ "\"Direction\":\"-1\",\"Distance\":\"80\",\"VoiceId\":\"9\"}]"));
		// The Traffic text with single quotes is read back with double quotes by getTraffic.
		db.updateCity(new JSONArray("[{\"Id\":\"6\",\"IsEnable\":1,\"Name\":\"神农架林区\",\"Traffic\":\"乘'神农架'专线\",\"Rank\":1}]"));
		db.updateDistrict(new JSONArray("[{\"Id\":\"61\",\"IsEnable\":1,\"CityId\":\"6\",\"Name\":\"松柏镇\",\"Rank\":\"1\"}]"));

		// The new area is found through its city "3" and its newly linked type "65".
		SceneArea area = db.searchSceneAreas("3", "", "65", "", "", 0, 1, "0").get(0);
		assertEquals("神农架", area.getName());
		// Star sent as the number 5 is read back as the string "5".
		assertEquals("5", area.getStar());
		assertEquals("森林公园", area.getTypeText());
		assertEquals("scenic13.jpg", area.getImages().get(0).getThumbnailUrl());
		assertTrue(db.getSceneAreaById("108") == null);
		assertTrue(db.getSceneAreaById("101").getTypes().isEmpty());
		// With image 1 deleted, area 101's first image becomes scenic2.jpg.
		assertEquals("scenic2.jpg", db.getSceneAreaById("101").getImages().get(0).getUrl());
		assertEquals("voice9.mp3", db.getSceneSpotsByArea("109").get(0).getVoices().get(0).getVoiceAddress());
		assertEquals(80, db.getAllVoices("109").get(0).getDistance());
		// getCityByName matches a partial name.
		assertEquals("乘\"神农架\"专线", db.getCityByName("神农架").getTraffic());
		assertEquals("松柏镇", db.getDistricts("6").get(0).getName());
		// The new scenic type is the fifth in getTypes(TYPE_JQ).
		assertEquals("森林公园", db.getTypes(DBConst.TYPE_JQ).get(4).getName());

		db.updateHotel(new JSONArray("[{\"Id\":\"306\",\"IsEnable\":1,\"Name\":\"神农架大酒店\",\"StarLevel\":3,"
				+ "\"Rank\":\"1\",\"CityId\":\"6\",\"DistrictId\":\"61\",\"MinPrice\":300,\"IsRecommend\":\"0\"}]"));
		// Disabling room 352 removes it from hotel 301's rooms.
		db.updateRoom(new JSONArray("[{\"Id\":\"358\",\"IsEnable\":1,\"Name\":\"标准间\",\"HotelId\":\"306\",\"Price\":\"300\",\"Rank\":\"1\"},"
				+ "{\"Id\":\"352\",\"IsEnable\":0}]"));
		db.updateShop(new JSONArray("[{\"Id\":\"405\",\"IsEnable\":1,\"Name\":\"神农架腊肉馆\",\"Star\":4,\"CityId\":\"6\","
				+ "\"IsRecommend\":\"1\",\"IsVillageTour\":\"0\",\"ShopType\":\"0\",\"Rank\":\"1\"}]"));
		db.updateProduct(new JSONArray("[{\"Id\":\"505\",\"IsEnable\":1,\"ShopsId\":\"405\",\"Name\":\"腊肉\",\"Price\":58.5,"
				+ "\"Rank\":1,\"IsFamousMenu\":1,\"ProType\":0},{\"Id\":\"513\",\"IsEnable\":0}]"));
		db.updateVillageTour(new JSONArray("[{\"Id\":\"703\",\"IsEnable\":1,\"Name\":\"神农架民俗村\",\"StartLevel\":4,\"Type\":\"民俗\"}]"));

		// MinPrice sent as the number 300 comes back as lowPrice "300".
		assertEquals("300", db.searchHotels("6", "", "", "", "", 0, 0, 1).get(0).getLowPrice());
		assertEquals("3星级", db.getHotelById("306").getStarText());
		assertEquals(list("351"), ids(db.getRoomsByHotel("301")));
		assertEquals(list("405"), ids(db.getShop("6", DBConst.SHOP_TYPE_MS, "", "", 1)));
		// Price 58.5 comes back as the string "58.5".
		assertEquals("58.5", db.getFoodByShop("405").get(0).getPrice());
		// A deleted product returns null from getProductById.
		assertNull(db.getProductById("513"));
		// The new village tour 703 is ordered between 701 and 702.
		assertEquals(list("701", "703", "702"), ids(db.searchTour("民俗", "", "", "", "", 1)));
	}

	@Test
	public void syncWritesLinesAndOfflineData() throws Exception {
		db.updateLine(new JSONArray("[{\"Id\":\"905\",\"IsEnable\":1,\"Name\":\"神农架三日游\",\"Intro\":\"原始森林探秘\","
				+ "\"LineType\":\"71\",\"CityID\":\"6\",\"Days\":\"3\",\"Rank\":5,\"UpdateTime\":\"2015/07/01 10:00:00\"},"
				+ "{\"Id\":\"904\",\"IsEnable\":0}]"));
		db.updateLineItem(new JSONArray("[{\"Id\":\"927\",\"IsEnable\":1,\"LineId\":\"905\",\"Content\":\"登神农顶\","
				+ "\"Rank\":\"1\",\"DaysRank\":\"3\",\"TimeBucket\":\"第三天\"}]"));
		// The POI links item 927 to area 102, and the name read back comes from that link.
		db.updateLinePoi(new JSONArray("[{\"Id\":\"957\",\"IsEnable\":1,\"LineItemId\":\"927\",\"ReferenceId\":\"102\","
				+ "\"IndexTable\":\"scenic\",\"ReferenceName\":\"东湖风景区\",\"Rank\":1}]"));
		assertEquals(list("905", "903"), ids(db.getNewestLine()));
		assertEquals(list("905"), ids(db.getLines("", 3, 1)));
		assertEquals("东湖风景区", db.getLineItemByLineId("905", 3).get(0).getVirturalPois().get(0).getName());

		// State 3 is set before the sync to show that an update keeps it.
		db.updateDownLoadStatus("1", 3);
		db.updateFileResource(new JSONArray("[{\"Id\":\"1\",\"IsEnable\":1,\"DownloadUrl\":\"http://files.example/huanghelou.zip\","
				+ "\"ResourceName\":\"黄鹤楼手绘地图（新版）\",\"Size\":\"3000000\",\"UpdateTime\":\"2015-07-01 10:00:00\",\"ScenicId\":\"101\"},"
				+ "{\"Id\":\"4\",\"IsEnable\":1,\"DownloadUrl\":\"http://files.example/shennongjia.zip\",\"ResourceName\":\"神农架手绘地图\","
				+ "\"Size\":\"1000\",\"ScenicId\":\"109\"},{\"Id\":\"2\",\"IsEnable\":0}]"));
		// Package 2 is deleted, 1 is updated in place, and 4 is added last, which gives the order
		// 1, 5, 4.
		List<OfflineData> all = db.getAllOfflineData();
		assertEquals(list("1", "5", "4"), ids(all));
		// an updated package keeps its download state; its new time tells the screen to offer the update
		assertEquals(3, all.get(0).getmState());
		// Name and update time are replaced by the synced values.
		assertEquals("黄鹤楼手绘地图（新版）", all.get(0).getmName());
		assertEquals("2015-07-01 10:00:00", all.get(0).getmUpdateTime());
		// A package added by sync starts in state 0.
		assertEquals(0, all.get(2).getmState());
	}
}
