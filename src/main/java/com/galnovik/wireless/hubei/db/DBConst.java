/*
 * Holds the SQLite table and column names, and the integer type codes, that the database code
 * shares, so ContentValues keys and queries agree on one spelling. Every field is public static
 * and not final, so any code can reassign one at runtime and all later readers see the new value.
 * Many column constants under different Java names hold the same string, such as "id",
 * "detail_message", "rank" and "update_time". For those, the table a name refers to comes only
 * from the table it is used with. The integer codes form three separate sets: product and shop
 * types, collection types and search types.
 */
package com.galnovik.wireless.hubei.db;

/**
 * 数据库表
 * 
 * 
 */
public class DBConst {

	/** 版本表 */
	public static String TABLE_VERSION = "version";
	/**
	 * COLUMN_VERSION_ID is the only column name declared for the version table. Changing its
	 * string changes the column that every query built from it names, so rows written under the
	 * old name would no longer be found.
	 */
	public static String COLUMN_VERSION_ID = "version_id";

	/** 离线数据表 */
	public static String TABLE_OFFLINE_DATA = "offline_data";
	/** 数据id */
	public static String COLUMN_DATA_ID = "data_id";
	/** 数据名称 */
	public static String COLUMN_DATA_NAME = "data_name";
	/** 数据下载地址 */
	public static String COLUMN_DATA_ADDRESS = "data_address";
	/** 数据的大小 */
	public static String COLUMN_DATA_SIZE = "data_size";
	/** 数据是否有效 */
	public static String COLUMN_IS_ENABLE = "is_enable";
	/** 数据下载状态 */
	public static String COLUMN_DATA_LOAD_STATE = "data_load_state";
	/** 数据条目的创建时间 */
	public static String COLUMN_DATA_CREATE_TIME = "data_create_time";
	/** 数据条目的修改时间 */
	public static String COLUMN_DATA_UPDATE_TIME = "data_update_time";
	/** 数据所属景区的id */
	public static String COLUMN_DATA_SCENIC_ID = "scenic_id";

	/** 景区表 */
	public static String TABLE_SCENE_AREA = "scene_area";
	/** 景区id */
	public static String COLUMN_AREA_ID = "id";
	/** (是否推荐) */
	public static String COLUMN_AREA_RECOMMEND = "recommend";
	/** 图片ids(需要存在image表中) /new */
	public static String COLUMN_AREA_IMAGE_IDS = "image_ids";
	/** 数据是否有效 */
	public static String COLUMN_AREA_IS_ENABLE = "is_enable";
	/** 景区更新时间 */
	public static String COLUMN_AREA_UPDATE_TIME = "update_time";
	/** 景区详细信息 */
	public static String COLUMN_AREA_DETAIL_MESSAGE = "detail_message";
	/** 景区所属区域的id */
	public static String COLUMN_AREA_DISTRICT_ID = "district_id";
	/** 新增字段 景区星级 */
	public static String COLUMN_AREA_STAR = "star";
	/** 新增字段 顺序 */
	public static String cOLUMN_AREA_RANK = "rank";
	// 新增字段 cityId 所属城市 id
	public static String COLUMN_AREA_CITY_ID = "city_id";
	// 去哪儿id
	public static String COLUMN_AREA_ORDER_ID = "qunaer_id";
	// 景区价格
	public static String COLUMN_AREA_PRICE = "ticket_info";
	// 是否是乡村景区
	public static String COLUMN_AREA_IS_VILLAGE = "is_village";

	// 景区最低价
	public static String COLUMN_AREA_PRICE_NUM = "price";

	// 景区概述ID
	public static String COLUMN_AREA_OVERVIEW_ID = "overview_id";

	// 景区概述URL,如果有会存在journey_type表中
	public static String COLUMN_AREA_OVERVIEW_URL = "overview_url";

	/** 景点表-area表子节点 */
	public static String TABLE_SCENE_SPOT = "scene_spot";
	/** 景点id */
	public static String COLUMN_SPOT_ID = "id";
	/** 图片ids(需要存在image表中) */
	public static String COLUMN_SPOT_IMAGE_IDS = "image_ids";
	/** 语音讲解extId(需要存在voice表中) */
	public static String COLUMN_SPOT_VOICE_IDS = "voice_ids";
	/** 数据是否有效 */
	public static String COLUMN_SPOT_IS_ENABLE = "is_enable";
	/** 景点更新时间 */
	public static String COLUMN_SPOT_UPDATE_TIME = "update_time";
	/** 景点详细信息 */
	public static String COLUMN_SPOT_DETAIL_MESSAGE = "detail_message";
	/** 景点所在景区id */
	public static String COLUMN_SPOT_AREA_ID = "scene_area_id";
	/** 收藏常用标题类型 - 详见“收藏类型id” */
	public static String COLUMN_SPOT_COLLECTION_TYPE_ID = "collection_type_id";
	/** 该景点的收藏数量 */
	public static String COLUMN_SPOT_COLLECTION_COUNT = "collection_count";
	/** 排序 */
	public static String COLUMN_SPOT_RANK = "rank";
	/** 是否为乡村游景点 */
	public static String COLUMN_SPOT_IS_VALLAGE_TOUR = "is_vallage_tour";

	/** 语音数据表，存放语音文件的路径 //new */
	public static String TABLE_VOICE = "voice";
	/** 语音id(语音所属的主记录ID，语音所属景点都要建立关联，此字段暂时为空) */
	public static String COLUMN_VOICE_ID = "id";
	/** 景点id(关联) */
	public static String COLUMN_VOICE_SPOT_ID = "spot_id";
	/** 语音资源的更新时间 */
	public static String COLUMN_VOICE_UPDATE_TIME = "update_time";
	/** 语音资源的详细信息（语速，音量，时间等） */
	public static String COLUMN_VOICE_DETAIL_MESSAGE = "detail_message";

	/** 图片数据表，存放图片数据 //new */
	public static String TABLE_IMAGE = "image";
	/** 图片id(图片所属的主记录ID，图片所属景区或景点都要建立关联，此字段暂时为空) */
	public static String COLUMN_IMAGE_ID = "id";
	/** 景区或景点id (关联，图片所属景区或景点都要建立关联) */
	public static String COLUMN_IMAGE_POI_ID = "poi_id";
	/** 图片名字 */
	public static String COLUMN_IMAGE_NAME = "name";
	/** 图片url */
	public static String COLUMN_IMAGE_URL = "url";
	/** 该字段为了图片列表加载时按序加载 */
	public static String COLUMN_IMAGE_RANK = "rank";
	/** 图片所属的主记录ID字段 */
	public static String COLUMN_IMAGE_NEW_ID = "new_id";
	/** 缩略图url */
	public static String COLUMN_IMAGE_THUMB_URL = "thumb_url";
	/** 图片宽度 */
	public static String COLUMN_IMAGE_WIDTH = "width";
	/** 图片高度 */
	public static String COLUMN_IMAGE_HEIGH = "heigh";
	/** 文件类型 0 图片 1 压缩包 */
	public static String COLUMN_IMAGE_TYPE = "file_type";
	/** 是否是一级大图 */
	public static String COLUMN_IMAGE_IS_TITLE_IMG = "is_title_img";

	/** 景区触发广播表 */
	public static String TABLE_BROADCAST_SPOT = "broadcast_spot";
	/** 景点触发id */
	public static String COLUMN_BROADCAST_ID = "id";
	/** 触发半径 */
	public static String COLUMN_BROADCAST_DISTANCE = "distance";
	/** 触发点坐标 */
	public static String COLUMN_BROADCAST_COORDINATE = "coordinate";
	/** voice_id 对应的voice表的主键 */
	public static String COLUMN_BROADCAST_VOICE_ID = "voice_id";
	/** 景点触发广播的角度 */
	public static String COLUMN_BROADCAST_ANGLE = "angle";
	
	/** 数据采集表(表名) */
	public static String TABLE_DATA_COLLECTION = "data_collection";
	/** 操作类型(字段名) */
	public static String COLUMN_OPERATORTYPE = "operatorType";
	/** 操作时间(字段名) */
	public static String COLUMN_CREATETIME = "createTime";
	/** 参数一(字段名) */
	public static String COLUMN_ARG_1 = "arg_1";
	/** 保留字段*/
	public static String COLUMN_ARG_2 = "arg_2";
	/** 保留字段*/
	public static String COLUMN_ARG_3 = "arg_3";
	/** 参数四(字段名) */
	public static String COLUMN_ARG_4 = "arg_4";
	/** 城市(表名) */
	public static String TABLE_CITY = "city";
	/** 城市id(每个城市的唯一id) */
	public static String COLUMN_CITY_ID = "id";
	/** 城市详细信息 */
	public static String COLUMN_CITY_DETAIL_MESSAGE = "detail_message";

	/** 优惠券(表名)- ~~有序列化 */
	public static String TABLE_COUPON = "coupon";
	/** 优惠券id(每个优惠券的唯一id) */
	public static String COLUMN_COUPON_ID = "id";
	/** 优惠券所对应的poi_id(该id所对应的所有信息需保存在该数据库中) */
	public static String COLUMN_COUPON_POI_ID = "poi_id";
	/** 优惠券名称 */
	public static String COLUMN_COUPON_NAME = "name";
	/** 优惠券介绍 */
	public static String COLUMN_COUPON_INTRO = "intro";

	/** 景区所在区域表 */
	public static String TABLE_DISTRICT = "district";
	/** 景区所在区域id列 */
	public static String COLUMN_DISTRICT_ID = "id";
	/** 其所属的城市id */
	public static String COLUMN_DISTRICT_CITY = "city_id";
	/** 景区所在区域名称 */
	public static String COLUMN_DISTRICT_NAME = "name";
	/** 景区在区域排行 */
	public static String COLUMN_DISTRICT_RANK = "rank";
	/** 美食(表名)- ~~有序列化 */
	public static String TABLE_FOODS = "foods";
	/** 美食id(美食唯一id) */
	public static String COLUMN_FOODS_ID = "id";
	/** 景区或商铺id(所属景点或商铺id) */
	public static String COLUMN_FOODS_SHOP_ID = "shop_id";
	/** 美食详细信息 */
	public static String COLUMN_FOODS_DETAIL_MESSAGE = "detail_message";
	/** 排序 */
	public static String COLUMN_FOODS_RANK = "rank";
	/** 价格 */
	public static String COLUMN_FOODS_PRICE = "price";
	/** 是否是名品 */
	public static String COLUMN_FOODS_FAMOUS = "famous";
	/** 季节 0 春 1 夏 2 秋 3 冬 ... */
	public static String COLUMN_FOODS_SEASON = "season";

	/** 商品(表名)- ~~有序列化 */
	public static String TABLE_GOODS = "goods";
	/** 商品id(商品唯一id) */
	public static String COLUMN_GOODS_ID = "id";
	/** 景区或商铺id(所属景点或商铺id) */
	public static String COLUMN_GOODS_SHOP_ID = "shop_id";
	/** 商品详细信息 */
	public static String COLUMN_GOODS_DETAIL_MESSAGE = "detail_message";
	/** 排序 */
	public static String COLUMN_GOODS_RANK = "rank";
	/** 价格 */
	public static String COLUMN_GOODS_PRICE = "price";
	/** 是否是乡村游景点 */
	public static String COLUMN_GOODS_IS_VALLAGE_TOUR = "is_vallage_tour";

	/** 娱乐(表名)- ~~有序列化 */
	public static String TABLE_RECREATION = "recreation";
	/** 娱乐id(娱乐唯一id) */
	public static String COLUMN_RECREATION_ID = "id";
	/** 景区或商铺id(所属景点或商铺id) */
	public static String COLUMN_RECREATION_SHOP_ID = "shop_id";
	/** 娱乐详细信息 */
	public static String COLUMN_RECREATION_DETAIL_MESSAGE = "detail_message";
	/** 排序 */
	public static String COLUMN_RECREATION_RANK = "rank";
	/** 价格 */
	public static String COLUMN_RECREATION_PRICE = "price";

	/** 酒店表 */
	public static String TABLE_HOTEL = "hotel";
	/** 酒店Id */
	public static String COLUMN_HOTEL_ID = "id";
	/** 酒店星级 */
	public static String COLUMN_HOTEL_STAR = "star";
	/** 排序 */
	public static String COLUMN_HOTEL_RANK = "rank";
	/** 酒店详细信息 */
	public static String COLUMN_HOTEL_DETAIL_MESSAGE = "detail_message";
	/** 城市ID */
	public static String COLUMN_HOTEL_CITY_ID = "city_id";
	/** 区域 */
	public static String COLUMN_HOTEL_DISTRICT_ID = "district_id";
	/** 最低房价 */
	public static String COLUMN_HOTEL_LOW_PRICE = "low_price";
	/** 是否推荐 */
	public static String COLUMN_IS_RECOMMEND = "recommend";
	/** 房间表 */
	public static String TABLE_ROOM = "room";
	/** 房间Id */
	public static String COLUMN_ROOM_ID = "id";
	/** 所属酒店Id */
	public static String COLUMN_ROOM_HOTEL_ID = "hotel_id";
	/** 房间价格 */
	public static String COLUMN_ROOM_PRICE = "price";
	/** 排序 */
	public static String COLUMN_ROOM_RANK = "rank";
	/** 房间简介 */
	public static String COLUMN_ROOM_DETAIL_MESSAGE = "detail_message";

	/**
	 * 该表用以解决多对多问题，属于 poi_type 可能属于多个需分类的数据（例如，娱乐属于：乡村游、景区、娱乐,排序问题请算法实现）
	 * *****如果有序列化需求，排序还是需要，rank不用，点击用序列化，提交不用****
	 */
	public static String TABLE_POI_TYPE = "poi_type";
	/** poi_id(多对多的一方) */
	public static String COLUMN_POI_TYPE_POI_ID = "poi_id";
	/** type_id(多对多的另一方，参考类型表) */
	public static String COLUMN_POI_TYPE_TYPE_ID = "type_id";

	/** 商铺(表名-包括购物、美食、娱乐)- ~~有序列化 */
	public static String TABLE_SHOPS = "shops";
	/** 商铺id(商铺唯一id) */
	public static String COLUMN_SHOPS_ID = "id";
	/** 商铺所属区域id */
	public static String COLUMN_SHOPS_DISTRICT_ID = "district_id";
	/** 商铺具体逻辑城市ID(只有商铺表有) */
	public static String COLUMN_SHOPS_CITY_ID = "city_id";
	/** 商铺详细信息 */
	public static String COLUMN_SHOPS_DETAIL_MESSAGE = "detail_message";
	/** 排序 */
	public static String COLUMN_SHOPS_RANK = "rank";
	/** 是否为名品 */
	public static String COLUMN_SHOPS_FAMOUS = "famous";
	/** 是否是乡村游景点 */
	public static String COLUMN_SHOPS_IS_VALLAGE_TOUR = "is_vallage_tour";
	/** 人均消费 */
	public static String COLUMN_SHOPS_CONSUMPTION = "consumption";
	/** 所属类型 */
	public static String COLUMN_SHOPS_TYPE = "type";

	/** 在购物美食娱乐，导游地图搜索中需用到的类型表(表名) */
	public static String TABLE_TYPE = "type";
	/** 类型id */
	public static String COLUMN_TYPE_ID = "id";
	/** 类型名称 */
	public static String COLUMN_TYPE_NAME = "name";
	/** 类型排序 */
	public static String COLUMN_TYPE_RANK = "rank";
	/** 上级类型id */
	public static String COLUMN_TYPE_PARENT_ID = "parent_id";

	/** 乡村游景点表 */
	public static String TABLE_VILLAGETOUR = "village_tour";
	/** 乡村游景点id字段 */
	public static String COLUMN_VILLAGETOUR_ID = "id";
	/** 乡村游景点名字 */
	public static String COLUMN_VILLAGETOUR_NAME = "name";
	/** 城市id */
	public static String COLUMN_VILLAGETOUR_CITY_ID = "city_id";
	/** 所属区域id */
	public static String COLUMN_VILLAGETOUR_DISTRICT_ID = "district_id"; 
	/** 乡村游景点简介 */
	public static String COLUMN_VILLAGETOUR_INTRO = "intro";
	/** 乡村游景点地址 */
	public static String COLUMN_VILLAGETOUR_ADDRESS = "address";
	/** 乡村游景点纬度 */
	public static String COLUMN_VILLAGETOUR_LAT = "lat";
	/** 乡村游景点经度 */
	public static String COLUMN_VILLAGETOUR_LON = "lon";
	/** 乡村游景点电话 */
	public static String COLUMN_VILLAGETOUR_TEL = "tel";
	/** 到达方式字段 待定，有可能是int（1、景区入口步行、2、公交车自提、3、汽车自提、4.地铁...） */
	public static String COLUMN_VILLAGETOUR_TYPE = "type";

	/** 乡村游景点星级字段 */
	public static String COLUMN_VILLAGETOUR_STAR = "star";
	/** 乡村游景点排序 */
	public static String COLUMN_VILLAGETOUR_RANK = "rank";

	/** 一日游主线路表 */
	public static String TABLE_LINE = "line";
	/** 一日游主线路表，id字段 */
	public static String COLUMN_LINE_ID = "id";
	/** 一日游主线路表，name字段 */
	public static String COLUMN_LINE_NAME = "name";
	/** 一日游主线路表，简介字段 */
	public static String COLUMN_LINE_INTRO = "intro";

	/** 一日游分线路表 */
	public static String TABLE_LINE_ITEM = "line_item";
	/** 一日游分线路表，id字段 */
	public static String COLUMN_LINE_ITEM_ID = "id";
	/** 一日游分线路表，line_id字段 */
	public static String COLUMN_LINE_ITEM_LINE_ID = "line_id";
	/** 一日游分线路表，time_bucket字段 */
	public static String COLUMN_LINE_ITEM_TIME_BUCKET = "time_bucket";
	/** 一日游分线路表，content字段 */
	public static String COLUMN_LINE_ITEM_CONTENT = "content";
	/** 一日游分线路表，rank字段 */
	public static String COLUMN_LINE_ITEM_RANK = "rank";

	/** 一日游POI表，存放一日游分线所对应的POI列表 */
	public static String TABLE_LINE_POI = "line_poi";
	/** 一日游POI表，id字段 */
	public static String COLUMN_LINE_POI_ID = "id";
	/** 一日游POI表，line_item_id字段 */
	public static String COLUMN_LINE_POI_LINE_ITEM_ID = "line_item_id";
	/** 一日游POI表，poi_id字段 */
	public static String COLUMN_LINE_POI_POI_ID = "poi_id";
	/**
	 * 该POI所对应的表明。如果记录的是景点，即记录表明为：scene_spot（DBConst.
	 * TABLE_SCENE_SPOT），同时poi_id记录为景点在scene_spot表中的主键
	 */
	public static String COLUMN_LINE_POI_TABLE_NAME = "table_name";
	/** 一日游POI表，name字段 */
	public static String COLUMN_LINE_POI_NAME = "name";

	/** 自提点信息 */
	public static String TABLE_PICK_INFO = "pick_info";
	/** 自提点ID字段 */
	public static String COLUMN_PICK_INFO_ID = "id";
	/** 自提点所属区域ID字段 */
	public static String COLUMN_PICK_INFO_DISTRICT_ID = "district_id";
	/** 自提点名称 */
	public static String COLUMN_PICK_INFO_NAME = "name";
	/** 自提点地址 */
	public static String COLUMN_PICK_INFO_ADDRESS = "address";
	/** 自提点联系方式 */
	public static String COLUMN_PICK_INFO_TEL = "tel";
	/** 自提点开放时间 */
	public static String COLUMN_PICK_INFO_TIME_REMARK = "time_remark";
	/** 自提点价格区间 */
	public static String COLUMN_PICK_INFO_PRICE_RANGE = "price_range";
	/** 自提点详细信息 */
	public static String COLUMN_PICK_INFO_DETAILS = "details";
	/** 自提点交通 */
	public static String COLUMN_PICK_INFO_TRAFFIC = "traffic";
	/** 自提点纬度 */
	public static String COLUMN_PICK_INFO_LAT = "lat";
	/** 自提点经度 */
	public static String COLUMN_PICK_INFO_LON = "lon";

	/** 自提点信息与商品对应 */
	public static String TABLE_PICK_ITEM = "pick_item";
	/** 自提点与商品对应表ID */
	public static String COLUMN_PICK_ITEM_ID = "id";
	/** 自提点与商品对应表中，自提点ID */
	public static String COLUMN_PICK_ITEM_PICK_ID = "pick_id";
	/** 自提点与商品对应表中，商品名称 */
	public static String COLUMN_PICK_ITEM_NAME = "name";
	/** 自提点与商品对应表中，商品简介 */
	public static String COLUMN_PICK_ITEM_INTRO = "intro";
	/** 自提点与商品对应表中，商品价格 */
	public static String COLUMN_PICK_ITEM_PRICE = "price";
	/** 自提点与商品对应表中，自提时间 */
	public static String COLUMN_PICK_ITEM_PICK_TIME = "pick_time";

	/** 淘宝平台活动！！淘宝活动产品表 */
	public static String TABLE_TB_PRODUCT = "TB_Product";
	/** id：唯一Key */
	public static String COLUMN_TB_PRODUCT_ID = "id";
	/** shopId：商铺id */
	public static String COLUMN_TB_PRODUCT_SHOP_ID = "shopId";
	/** detailMessage：详细信息 */
	public static String COLUMN_TB_PRODUCT_DETAIL_MESSAGE = "detailMessage";
	/** rank：排序 */
	public static String COLUMN_TB_PRODUCT_RANK = "rank";
	/** price : 商品基础价格如 80 */
	public static String COLUMN_TB_PRODUCT_PRICE = "price";
	/** priceRange：商品价格区间，如100~200 */
	public static String COLUMN_TB_PRODUCT_PRICERANGE = "priceRange";
	/**
	 * isFamous:是否是名品或名店（注:一个产品内包含的具体商品可能很多，isFamous为是否是名品，
	 *     也就是产品，不是某一单一商品！）
	 */
	public static String COLUMN_TB_PRODUCT_FAMOUS = "isFamous";
	/**
	 * 购物：PRODUCT_TYPE_MS(魅力)， PRODUCT_TYPE_GW(购物),PRODUCT_TYPE_YL(娱乐)
	 * 美食：SHOP_TYPE_MS(魅力)， SHOP_TYPE_GW(购物),SHOP_TYPE_YL(娱乐) 收藏无所谓类型值
	 */
	public static String COLUMN_TB_PRODUCT_TYPE = "type"; 
	/**
	 * 购物：PRODUCT_TYPE_MS(魅力)， PRODUCT_TYPE_GW(购物),PRODUCT_TYPE_YL(娱乐)
	 * 美食：SHOP_TYPE_MS(魅力)， SHOP_TYPE_GW(购物),SHOP_TYPE_YL(娱乐) 收藏无所谓类型值
	 */
	public static int PRODUCT_TYPE_MS = 0;
	/**
	 * Product type codes run 0 to 2 and equal the shop type codes below value for value: MS with
	 * 0, GW with 1 and YL with 2. A stored type value of 1 alone therefore cannot tell a product
	 * row from a shop row. The table or context it was read from decides which set applies.
	 */
	public static int PRODUCT_TYPE_GW = 1;
	/**
	 * PRODUCT_TYPE_YL is 2, the same value as SHOP_TYPE_YL, TYPE_SHOP_YL and COLLECT_TYPE_GW.
	 * Comparing a type read from one set against a constant of another set can therefore match the
	 * wrong category.
	 */
	public static int PRODUCT_TYPE_YL = 2;
	/**
	 * Shop type codes start at 0, like PRODUCT_TYPE_MS, COLLECT_TYPE_JQ and TYPE_SHOP_MS. A Java
	 * int field that was never assigned is 0, so it compares equal to SHOP_TYPE_MS and to each of
	 * those constants.
	 */
	public static int SHOP_TYPE_MS = 0;
	/**
	 * SHOP_TYPE_GW is 1, equal to PRODUCT_TYPE_GW, TYPE_SHOP_GW and COLLECT_TYPE_JD. The search
	 * set gives the GW suffix the code TYPE_GW = 4, so the same suffix means 1 in one set and 4 in
	 * another.
	 */
	public static int SHOP_TYPE_GW = 1;
	/**
	 * SHOP_TYPE_YL closes the shop set at 2. Any value above 2, read where a shop or product type
	 * is expected, matches none of these six constants.
	 */
	public static int SHOP_TYPE_YL = 2;
	

	
	/**
	 * 收藏类型常量定义
	 * */
	public static int COLLECT_TYPE_JQ = 0;
	/**
	 * Collection type codes run without gaps from COLLECT_TYPE_JQ = 0 to COLLECT_TYPE_LXS = 7,
	 * eight values in all. A value v belongs to this set exactly when 0 <= v <= 7. COLLECT_TYPE_JD
	 * is 1, while the search code with the same suffix, TYPE_JD, is 8. A collection type read as a
	 * search type therefore picks a different constant.
	 */
	public static int COLLECT_TYPE_JD = 1;
	/**
	 * COLLECT_TYPE_GW is 2, not the 1 of PRODUCT_TYPE_GW and SHOP_TYPE_GW or the 4 of TYPE_GW.
	 * Traced through: an item saved with collection type 2 and later compared against the product
	 * set would match PRODUCT_TYPE_YL, not PRODUCT_TYPE_GW.
	 */
	public static int COLLECT_TYPE_GW = 2;
	/**
	 * COLLECT_TYPE_YL is 3, the same number as the search code TYPE_MS. The two sets disagree on
	 * which suffix the value 3 goes with.
	 */
	public static int COLLECT_TYPE_YL = 3;
	/**
	 * COLLECT_TYPE_MS is 4, which equals TYPE_GW in the search set. In the product and shop sets
	 * the MS suffix is 0, and in the search set it is 3 or 0.
	 */
	public static int COLLECT_TYPE_MS = 4;
	/**
	 * COLLECT_TYPE_CG is 5, the one value from 0 to 8 that no search type constant takes. Passed
	 * as a search type, it matches none of them.
	 */
	public static int COLLECT_TYPE_CG = 5;
	/**
	 * COLLECT_TYPE_SP is 6, equal to the search code TYPE_JQ. TYPE_JQ is a different suffix from
	 * SP, so a shared int across the two sets does not imply a shared category.
	 */
	public static int COLLECT_TYPE_SP = 6;
	/**
	 * COLLECT_TYPE_LXS is 7, the highest collection code and equal to TYPE_LX in the search set.
	 * Adding a collection type after it would extend the run to 8, which collides with TYPE_JD.
	 */
	public static int COLLECT_TYPE_LXS = 7;
	
	/**
	 * 搜索类型常量定义
	 * */
	public static int TYPE_JQ = 6;
	/**
	 * Search type codes take the values 0, 1, 2, 3, 4, 6, 7 and 8. They are declared out of
	 * numeric order and skip 5. TYPE_JD = 8 is the largest, so a lookup sized by the highest
	 * search code needs nine positions, one of them matched by no constant.
	 */
	public static int TYPE_JD = 8;
	/**
	 * TYPE_MS is 3, separate from TYPE_SHOP_MS = 0 in the same set. The search set therefore holds
	 * two distinct codes with an MS suffix, and code switching on search type must handle each
	 * one.
	 */
	public static int TYPE_MS = 3;
	/**
	 * TYPE_GW is 4, while TYPE_SHOP_GW in the same set is 1. As with MS, two search codes carry
	 * the GW suffix.
	 */
	public static int TYPE_GW = 4;
	/**
	 * TYPE_SHOP_MS equals SHOP_TYPE_MS at 0. For the three TYPE_SHOP codes, a shop type value can
	 * pass unchanged where a search type is read and still name the same constant.
	 */
	public static int TYPE_SHOP_MS = 0;
	/**
	 * TYPE_SHOP_GW is 1, matching SHOP_TYPE_GW and PRODUCT_TYPE_GW. Within the search set it
	 * differs from TYPE_GW (4).
	 */
	public static int TYPE_SHOP_GW = 1;
	/**
	 * TYPE_SHOP_YL is 2, matching SHOP_TYPE_YL and PRODUCT_TYPE_YL. The search set has no other YL
	 * code, so 2 is the only search value with that suffix.
	 */
	public static int TYPE_SHOP_YL = 2;
	/**
	 * TYPE_LX is 7, declared last but not the largest search code, since TYPE_JD is 8. It also
	 * equals COLLECT_TYPE_LXS, so the value 7 reads as a valid code in both the search and
	 * collection sets.
	 */
	public static int TYPE_LX = 7;

	/** 新闻数据表 */
	public static String TABLE_NEWS = "news";
	/** 新闻数据表，url字段 */
	public static String COLUMN_NEWS_URL = "url";

}
