-- Bundled database R.raw.tour (copied to Const.APPPATH/Tour.db by LoadingActivity).
-- The build runs: sqlite3 target/generated-res/raw/tour ".read src/main/sql/tour.sql"
--
-- Conventions (see db/LocalDB.java and db/DBConst.java):
-- * detail_message holds several fields joined by ' SEPARATOR ' in a fixed order; here they are
--   written with '|' and turned into the separator by replace(). Field orders:
--     scene_area: Name|Intro|OpeningTime|TicketInfo|Telephone|Traffic|Route|Notice|Longitude|Latitude|
--                 RecommendSeason|Address|IsRecommend|PixelX|PixelY|Website
--     scene_spot: Name|Introduce|Longitude|Latitude|PixelX|PixelY
--     hotel:      Name|Address|Telephone|Website|Fax|BusinessHours|PriceRange|Intro|Details|Traffic|Latitude|Longitude
--     room:       Name|Area|Floor|Network|BedType|Computer|Breakfast|Details|Disount
--     shops:      Name|Address|Telephone|BusinessHours|Intro|Details|Latitude|Longitude|Star
--     city:       Name|Intro|Traffic|Latitude|Longitude|Tel
--     voice:      Name|Url
--     TB_Product (detailMessage): Name|Intro|Details|Season
--     foods, goods, recreation: Name|Intro|Details|PriceRange
-- * Images, types (poi_type), coupons and favourites are looked up by poi id alone, so the ids of
--   all places are unique across tables: scene_area 1xx, scene_spot 2xx, hotel 30x, room 35x,
--   shops 4xx (restaurants 40x, shopping 42x, entertainment 44x), TB_Product 5xx (and the goods' 60x), goods 60x,
--   recreation 65x, foods 68x, village_tour 7xx, pick_info 80x, pick_item 85x, line 90x,
--   line_item 92x, line_poi 95x. Cities are 1..5, districts 11..51.
-- * shops.type and TB_Product.type: 0 美食, 1 购物, 2 娱乐 (DBConst.SHOP_TYPE_*, PRODUCT_TYPE_*).
--   The type row '0' named '美食商铺' is the restaurant shop type that searchTourShop looks up.
-- * type.type is the list a category belongs to (DBConst.TYPE_*): 0 restaurant categories,
--   1 shopping-shop categories, 2 entertainment categories, 3 shop kinds, 4 goods, 6 scenic areas,
--   7 lines, 8 hotels.
-- * image.file_type: 1 photo, 2 video. line_poi.table_name: 'scenic', 'hotel' or 'shop'.
-- * Image and voice files are plain names served by the backend (images.example, audio.example).

-- ------------------------------------------------------------------ schema

CREATE TABLE version (version_id INTEGER);

CREATE TABLE offline_data (
  data_id TEXT PRIMARY KEY, data_name TEXT, data_address TEXT,
  data_size REAL,                -- bytes
  is_enable INTEGER,
  data_load_state INTEGER DEFAULT 0, -- 0 new, 1 paused, 2 downloading, 3 done, 8 unzipping, 9 to unzip
  data_create_time TEXT, data_update_time TEXT, scenic_id TEXT);

CREATE TABLE scene_area (
  id TEXT PRIMARY KEY, detail_message TEXT, district_id TEXT, update_time TEXT, city_id TEXT,
  star INTEGER, rank INTEGER, recommend INTEGER, qunaer_id TEXT NOT NULL DEFAULT '',
  ticket_info TEXT NOT NULL DEFAULT '',
  is_village TEXT,               -- '0' scenic area, '1' farmhouse, '2' rural tour centre
  price NUMERIC NOT NULL DEFAULT 0, overview_id TEXT, overview_url TEXT);

CREATE TABLE scene_spot (
  id TEXT PRIMARY KEY, scene_area_id TEXT, rank INTEGER, is_vallage_tour INTEGER, detail_message TEXT);

-- spot_id is a scene spot id or, for the area's own guide, a scene area id
CREATE TABLE voice (id TEXT PRIMARY KEY, spot_id TEXT, detail_message TEXT);

CREATE TABLE image (
  id TEXT PRIMARY KEY, poi_id TEXT, name TEXT, url TEXT, thumb_url TEXT, rank INTEGER, new_id TEXT,
  width TEXT, heigh TEXT, file_type TEXT, is_title_img INTEGER);

-- coordinate is "longitude,latitude"; angle -1 means any direction; distance in metres
CREATE TABLE broadcast_spot (
  id TEXT PRIMARY KEY, coordinate TEXT, angle INTEGER, distance TEXT NOT NULL DEFAULT '0', voice_id TEXT);

CREATE TABLE data_collection (
  operatorType INTEGER, createTime TEXT, arg_1 TEXT, arg_2 TEXT, arg_3 TEXT, arg_4 TEXT);

CREATE TABLE city (id TEXT PRIMARY KEY, detail_message TEXT, name TEXT, rank INTEGER);

CREATE TABLE coupon (id TEXT PRIMARY KEY, poi_id TEXT, name TEXT, intro TEXT);

CREATE TABLE district (id TEXT PRIMARY KEY, city_id TEXT, name TEXT, rank INTEGER);

-- season: months as a comma list, e.g. '4,5,6'
CREATE TABLE foods (
  id TEXT PRIMARY KEY, shop_id TEXT, detail_message TEXT, rank INTEGER, price NUMERIC, famous INTEGER,
  season TEXT);

CREATE TABLE goods (
  id TEXT PRIMARY KEY, shop_id TEXT, detail_message TEXT, rank INTEGER, price NUMERIC,
  is_vallage_tour INTEGER);

CREATE TABLE recreation (
  id TEXT PRIMARY KEY, shop_id TEXT, detail_message TEXT, rank INTEGER, price NUMERIC);

CREATE TABLE hotel (
  id TEXT PRIMARY KEY, star INTEGER NOT NULL DEFAULT 0, rank INTEGER, detail_message TEXT, city_id TEXT,
  district_id TEXT,
  low_price NUMERIC NOT NULL DEFAULT 0, -- lowest room price
  recommend TEXT NOT NULL DEFAULT '0');

CREATE TABLE room (id TEXT PRIMARY KEY, hotel_id TEXT, price NUMERIC, rank INTEGER, detail_message TEXT);

CREATE TABLE poi_type (poi_id TEXT, type_id TEXT, UNIQUE (poi_id, type_id));

CREATE TABLE shops (
  id TEXT PRIMARY KEY, district_id TEXT, city_id TEXT, detail_message TEXT, rank INTEGER,
  famous TEXT,                   -- '1' recommended
  is_vallage_tour INTEGER, consumption TEXT,
  type TEXT NOT NULL DEFAULT '0');

CREATE TABLE type (id TEXT PRIMARY KEY, name TEXT, rank INTEGER, parent_id TEXT, type INTEGER);

-- type: '民俗', '乡村旅游集散中心', '旅行社', '便利设施', '停车场', '厕所'
CREATE TABLE village_tour (
  id TEXT PRIMARY KEY, name TEXT, city_id TEXT, district_id TEXT, intro TEXT, address TEXT,
  lat TEXT, lon TEXT, tel TEXT, type TEXT, star INTEGER, rank INTEGER);

CREATE TABLE line (
  id TEXT PRIMARY KEY, name TEXT, intro TEXT, type TEXT, cityId TEXT, days INTEGER, rank INTEGER,
  updateTime TEXT);

-- daysRank: the day of the line the item belongs to, from 1
CREATE TABLE line_item (
  id TEXT PRIMARY KEY, line_id TEXT, time_bucket TEXT, content TEXT, rank INTEGER, daysRank INTEGER);

CREATE TABLE line_poi (
  id TEXT PRIMARY KEY, line_item_id TEXT, poi_id TEXT, table_name TEXT, name TEXT, rank INTEGER);

CREATE TABLE pick_info (
  id TEXT PRIMARY KEY, district_id TEXT, name TEXT, address TEXT, tel TEXT, time_remark TEXT,
  price_range TEXT, details TEXT, traffic TEXT, lat TEXT, lon TEXT);

CREATE TABLE pick_item (
  id TEXT PRIMARY KEY, pick_id TEXT, name TEXT, intro TEXT, price TEXT, pick_time TEXT);

CREATE TABLE TB_Product (
  id TEXT PRIMARY KEY, shopId TEXT, detailMessage TEXT, price NUMERIC, priceRange TEXT, rank INTEGER,
  isFamous INTEGER, type INTEGER);

-- favourites; type is DBConst.COLLECT_TYPE_*, message the JSON of a collected food deal shop
CREATE TABLE TB_Collection (poiId TEXT, time TEXT, type INTEGER, message TEXT);

-- push messages not yet read
CREATE TABLE news (url TEXT UNIQUE);

-- ------------------------------------------------------------------ data

-- must equal R.string.table_version
INSERT INTO version VALUES (1);

INSERT INTO city (id, name, rank, detail_message) VALUES
('1', '武汉', 10, replace('武汉|湖北省省会，长江与汉江在此交汇，三镇鼎立，有黄鹤楼、东湖等名胜。|天河国际机场、武汉站、汉口站、武昌站，地铁1、2、4号线贯通三镇。|30.593|114.305|027-12301', '|', ' SEPARATOR ')),
('2', '宜昌', 9, replace('宜昌|世界水电之都，三峡大坝所在地，长江三峡的东大门。|三峡机场、宜昌东站，市内有旅游专线直达三峡大坝。|30.692|111.287|0717-12301', '|', ' SEPARATOR ')),
('3', '恩施', 8, replace('恩施|土家族苗族自治州首府，山水秀美，有恩施大峡谷、腾龙洞。|许家坪机场、恩施站，客运中心有大峡谷专线车。|30.272|109.488|0718-12301', '|', ' SEPARATOR ')),
('4', '襄阳', 7, replace('襄阳|历史文化名城，诸葛亮躬耕之地古隆中在城西。|刘集机场、襄阳东站，市内公交直达古隆中。|32.009|112.122|0710-12301', '|', ' SEPARATOR ')),
('5', '十堰', 6, replace('十堰|车城，道教名山武当山所在地。|武当山机场、十堰东站，武当山站有景区接驳车。|32.629|110.798|0719-12301', '|', ' SEPARATOR '));

INSERT INTO district (id, city_id, name, rank) VALUES
('11', '1', '武昌区', 10), ('12', '1', '江汉区', 9), ('13', '1', '洪山区', 8), ('14', '1', '黄陂区', 7),
('21', '2', '西陵区', 10), ('22', '2', '夷陵区', 9),
('31', '3', '恩施市', 10),
('41', '4', '襄城区', 10),
('51', '5', '丹江口市', 10);

INSERT INTO type (id, name, rank, parent_id, type) VALUES
('0', '美食商铺', 0, '', 3),
('21', '湖北菜', 3, '', 0), ('22', '小吃快餐', 2, '', 0), ('23', '火锅', 1, '', 0),
('31', '商场', 2, '', 1), ('32', '特产店', 1, '', 1),
('41', 'KTV', 3, '', 2), ('42', '温泉', 2, '', 2), ('43', '影院', 1, '', 2),
('51', '土特产', 3, '', 4), ('52', '工艺品', 2, '', 4), ('53', '茶叶', 1, '', 4),
('61', '自然风光', 4, '', 6), ('62', '历史文化', 3, '', 6), ('63', '主题乐园', 2, '', 6), ('64', '宗教寺庙', 1, '', 6),
('71', '经典游', 3, '', 7), ('72', '亲子游', 2, '', 7), ('73', '乡村游', 1, '', 7),
('81', '商务酒店', 3, '', 8), ('82', '度假酒店', 2, '', 8), ('83', '经济型酒店', 1, '', 8);

-- scenic areas (is_village '0'), farmhouses ('1') and rural tour centres ('2')
INSERT INTO scene_area (id, city_id, district_id, star, rank, recommend, is_village, price, ticket_info, qunaer_id, overview_id, overview_url, update_time, detail_message) VALUES
('101', '1', '11', 5, 100, 1, '0', 80, '成人票80元，1.2米以下儿童免票', '5310', '1', 'http://tour.example/overview/101.html', '2015-06-08 09:00:00',
 replace('黄鹤楼|黄鹤楼位于武昌蛇山之巅，享有“天下江山第一楼”的美誉，崔颢、李白曾在此题诗。|08:00-18:00|成人票80元，1.2米以下儿童免票|027-88875096|地铁4号线复兴路站，公交10、61路黄鹤楼站|东大门-黄鹤楼主楼-白云阁-搁笔亭|节假日游客较多，请错峰游览|114.3093|30.5516|3,4,5,9,10|武汉市武昌区蛇山西山坡特1号|1|400|300|http://www.hhl1916.com', '|', ' SEPARATOR ')),
('102', '1', '11', 5, 90, 1, '0', 0, '免费开放，磨山景区60元', '', '', '', '2015-06-07 09:00:00',
 replace('东湖风景区|东湖是中国最大的城中湖之一，湖岸曲折，港汊交错，听涛、磨山、落雁各具特色。|全天开放|免费开放，磨山景区60元|027-86770599|公交402、413路东湖风景区站|听涛景区-磨山景区-落雁景区|湖边骑行请注意安全|114.4100|30.5560|4,5,9,10|武汉市武昌区沿湖大道16号|1|600|350|http://www.whdonghu.gov.cn', '|', ' SEPARATOR ')),
('103', '1', '13', 4, 80, 0, '0', 200, '全天票200元', '5312', '', '', '2015-06-06 09:00:00',
 replace('武汉欢乐谷|大型主题游乐园，有木质过山车、飞行影院等游乐项目。|09:30-22:00|全天票200元|027-87875555|地铁4号线仁和路站，公交590路欢乐谷站|欢乐时光-卡通工厂-欢乐江城|部分项目有身高限制|114.3990|30.5880|5,6,7,8|武汉市洪山区欢乐大道196号|0|0|0|http://wh.happyvalley.cn', '|', ' SEPARATOR ')),
('104', '1', '14', 4, 70, 0, '0', 60, '成人票60元', '', '', '', '2015-06-05 09:00:00',
 replace('木兰天池|以木兰文化和原生态山水为特色，瀑布、深潭、密林相映成趣。|08:00-17:30|成人票60元|027-61001699|汉口北客运站乘旅游专线|游客中心-木兰天池-瀑布群|山路湿滑，请穿防滑鞋|114.4190|31.0970|6,7,8|武汉市黄陂区石门山|0|0|0|', '|', ' SEPARATOR ')),
('105', '2', '22', 5, 95, 1, '0', 0, '免费，景区换乘车35元', '', '', '', '2015-06-04 09:00:00',
 replace('三峡大坝|世界上最大的水利枢纽工程，坛子岭可俯瞰大坝全貌。|08:00-17:00|免费，景区换乘车35元|0717-6763498|宜昌东站乘旅游专线直达游客中心|坛子岭-185平台-截流纪念园|须凭身份证进入景区|111.0030|30.8230|4,5,9,10|宜昌市夷陵区三斗坪镇|1|0|0|', '|', ' SEPARATOR ')),
('106', '3', '31', 5, 92, 1, '0', 170, '成人票170元（含七星寨、云龙地缝）', '5318', '', '', '2015-06-03 09:00:00',
 replace('恩施大峡谷|喀斯特地貌的天然博物馆，绝壁、天桥、地缝、暗河俱全。|07:30-18:00|成人票170元（含七星寨、云龙地缝）|0718-8589188|恩施客运中心乘大峡谷专线|云龙地缝-七星寨-一炷香|全程步行约4小时|109.1820|30.4350|4,5,6,9,10|恩施市沐抚办事处|1|500|260|', '|', ' SEPARATOR ')),
('107', '5', '51', 5, 91, 1, '0', 140, '成人票140元', '', '', '', '2015-06-02 09:00:00',
 replace('武当山|道教圣地，古建筑群列入世界文化遗产，金顶海拔1612米。|07:00-18:00|成人票140元|0719-5665391|武当山站乘景区接驳车|紫霄宫-南岩-金顶|登金顶可乘索道|111.0030|32.4040|4,5,9,10|十堰市丹江口市武当山特区|1|450|320|', '|', ' SEPARATOR ')),
('108', '4', '41', 4, 60, 0, '0', 60, '成人票60元', '', '', '', '2015-06-01 09:00:00',
 replace('古隆中|诸葛亮躬耕隐居之地，“三顾茅庐”的故事发生于此。|08:00-17:30|成人票60元|0710-3608088|襄阳市内乘512路至隆中站|牌坊-草庐-三顾堂|景区内有讲解服务|112.0720|32.0100|3,4,5,10|襄阳市襄城区隆中路|0|0|0|', '|', ' SEPARATOR ')),
('111', '1', '14', 3, 50, 0, '1', 0, '免费', '', '', '', '2015-05-30 09:00:00',
 replace('木兰山农家乐园|木兰山下的农家乐，可品农家菜、摘时令果蔬、住农家小院。|08:00-21:00|免费|027-61550888|汉口北客运站乘木兰山专线|木兰山-农家小院|旺季请提前预订|114.4030|31.0540|4,5,10|武汉市黄陂区长轩岭街道|0|0|0|', '|', ' SEPARATOR ')),
('112', '1', '14', 3, 40, 0, '1', 30, '门票30元', '', '', '', '2015-05-29 09:00:00',
 replace('大余湾农家院|明清古民居群中的农家院，保存完好的石板路与古井。|08:00-18:00|门票30元|027-61091212|汉口北客运站乘旅游专线|古民居-农家院||114.3750|31.0010|3,4,5|武汉市黄陂区木兰乡|0|0|0|', '|', ' SEPARATOR ')),
('121', '1', '14', 0, 30, 0, '2', 0, '免费', '', '', '', '2015-05-28 09:00:00',
 replace('黄陂乡村旅游集散中心|提供黄陂乡村游咨询、线路预订和景区直通车服务。|08:30-17:30|免费|027-61009888|地铁2号线天河机场站换乘直通车|游客咨询-直通车|直通车每30分钟一班|114.3800|30.8800|1,2,3,4,5,6,7,8,9,10,11,12|武汉市黄陂区前川街道|0|0|0|', '|', ' SEPARATOR '));

INSERT INTO scene_spot (id, scene_area_id, rank, is_vallage_tour, detail_message) VALUES
('201', '101', 30, 0, replace('黄鹤楼主楼|主楼五层，高51.4米，登顶可远眺长江大桥与三镇风光。|114.3095|30.5518|420|260', '|', ' SEPARATOR ')),
('202', '101', 20, 0, replace('白云阁|位于蛇山高处，与主楼相望，是观赏主楼的好去处。|114.3110|30.5510|380|340', '|', ' SEPARATOR ')),
('203', '101', 10, 0, replace('搁笔亭|相传李白见崔颢题诗后搁笔于此。|114.3088|30.5522|460|330', '|', ' SEPARATOR ')),
('211', '102', 20, 0, replace('听涛景区|东湖最早开发的景区，行吟阁、屈原纪念馆坐落其中。|114.3780|30.5640|560|300', '|', ' SEPARATOR ')),
('212', '102', 10, 0, replace('磨山景区|三面环水，有楚城、楚天台和梅园。|114.4200|30.5500|640|400', '|', ' SEPARATOR ')),
('221', '106', 20, 0, replace('云龙地缝|长约3.6公里的地缝，瀑布飞泻，幽深奇险。|109.1790|30.4300|480|240', '|', ' SEPARATOR ')),
('222', '106', 10, 0, replace('七星寨|绝壁长廊与一炷香石柱，是大峡谷的精华。|109.1850|30.4400|520|280', '|', ' SEPARATOR ')),
('231', '107', 20, 0, replace('金顶|武当山主峰天柱峰之巅，有铜铸鎏金的金殿。|111.0040|32.4000|430|300', '|', ' SEPARATOR ')),
('232', '107', 10, 0, replace('紫霄宫|武当山保存最完整的宫殿之一，依山而建。|111.0200|32.4150|470|340', '|', ' SEPARATOR ')),
('241', '111', 10, 1, replace('木兰山|木兰故里，山上宫观林立，春季杜鹃花漫山遍野。|114.4035|31.0560|0|0', '|', ' SEPARATOR ')),
('242', '112', 10, 1, replace('大余湾古民居|明清石砌民居，村口古树参天。|114.3755|31.0015|0|0', '|', ' SEPARATOR '));

INSERT INTO voice (id, spot_id, detail_message) VALUES
('1', '101', replace('黄鹤楼简介|voice1.mp3', '|', ' SEPARATOR ')),
('2', '201', replace('黄鹤楼主楼|voice2.mp3', '|', ' SEPARATOR ')),
('3', '202', replace('白云阁|voice3.mp3', '|', ' SEPARATOR ')),
('4', '102', replace('东湖简介|voice4.mp3', '|', ' SEPARATOR ')),
('5', '211', replace('听涛景区|voice5.mp3', '|', ' SEPARATOR ')),
('6', '106', replace('恩施大峡谷简介|voice6.mp3', '|', ' SEPARATOR ')),
('7', '221', replace('云龙地缝|voice7.mp3', '|', ' SEPARATOR ')),
('8', '231', replace('金顶|voice8.mp3', '|', ' SEPARATOR '));

INSERT INTO broadcast_spot (id, coordinate, angle, distance, voice_id) VALUES
('1', '114.3095,30.5518', -1, '50', '2'),
('2', '114.3110,30.5510', 90, '30', '3'),
('3', '114.3780,30.5640', -1, '100', '5');

INSERT INTO hotel (id, star, rank, city_id, district_id, low_price, recommend, detail_message) VALUES
('301', 5, 50, '1', '12', 688, '1', replace('武汉香格里拉大酒店|武汉市江汉区建设大道700号|027-85806868|http://www.shangri-la.com|027-85776868|全天|688-2000元|五星级商务酒店，紧邻王家墩商务区。|酒店设有中西餐厅、室内泳池和健身中心。|地铁2号线王家墩东站步行5分钟|30.6010|114.2680', '|', ' SEPARATOR ')),
('302', 4, 40, '1', '11', 458, '0', replace('武汉东湖宾馆|武汉市武昌区东湖路142号|027-68881888|http://www.donghuhotel.com|027-68881999|全天|458-1500元|园林式宾馆，坐落于东湖之滨。|宾馆内有湖景客房和湖北菜餐厅。|公交402路东湖宾馆站|30.5580|114.3750', '|', ' SEPARATOR ')),
('303', 2, 30, '1', '12', 189, '0', replace('汉庭酒店（武汉江汉路店）|武汉市江汉区江汉路118号|027-82801888||027-82801889|全天|189-259元|经济型连锁酒店，步行可达江汉路步行街。|房间干净，含免费WiFi。|地铁2号线江汉路站步行3分钟|30.5830|114.2900', '|', ' SEPARATOR ')),
('304', 4, 45, '2', '21', 388, '1', replace('宜昌桃花岭饭店|宜昌市西陵区云集路29号|0717-6236666||0717-6236888|全天|388-1200元|宜昌老牌四星级饭店，园林环境幽静。|可代订三峡大坝一日游。|宜昌东站乘出租车约20分钟|30.6980|111.2880', '|', ' SEPARATOR ')),
('305', 3, 35, '3', '31', 268, '0', replace('恩施女儿城大酒店|恩施市七里坪女儿城|0718-8088888||0718-8088889|全天|268-688元|毗邻土家女儿城，晚上可看民俗表演。|酒店提供大峡谷旅游咨询。|恩施站乘出租车约15分钟|30.3000|109.4500', '|', ' SEPARATOR '));

INSERT INTO room (id, hotel_id, price, rank, detail_message) VALUES
('351', '301', 688, 20, replace('豪华大床房|45|8-20|免费WiFi|大床1.8米|无|含双早|城景落地窗|', '|', ' SEPARATOR ')),
('352', '301', 1288, 10, replace('行政套房|90|21-25|免费WiFi|大床2米|有|含双早|含行政酒廊礼遇|9折', '|', ' SEPARATOR ')),
('353', '302', 458, 20, replace('标准间|35|2-4|免费WiFi|双床1.2米|无|含双早|园景房|', '|', ' SEPARATOR ')),
('354', '302', 568, 10, replace('湖景大床房|40|3-5|免费WiFi|大床1.8米|无|含双早|正对东湖|', '|', ' SEPARATOR ')),
('355', '303', 189, 10, replace('经济大床房|18|3-8|免费WiFi|大床1.5米|无|不含早||', '|', ' SEPARATOR ')),
('356', '304', 388, 10, replace('标准间|32|2-6|免费WiFi|双床1.2米|无|含双早||', '|', ' SEPARATOR ')),
('357', '305', 268, 10, replace('标准间|30|2-9|免费WiFi|双床1.2米|无|含双早||', '|', ' SEPARATOR '));

-- shops: type '0' restaurants, '1' shopping, '2' entertainment
INSERT INTO shops (id, city_id, district_id, type, rank, famous, is_vallage_tour, consumption, detail_message) VALUES
('401', '1', '11', '0', 40, '1', 0, '人均30元', replace('老通城（户部巷店）|武汉市武昌区户部巷12号|027-88856555|07:00-21:00|百年老字号，以三鲜豆皮闻名。|招牌三鲜豆皮、糯米鸡。|30.5480|114.3000|5', '|', ' SEPARATOR ')),
('402', '1', '12', '0', 30, '1', 0, '人均15元', replace('蔡林记（江汉路店）|武汉市江汉区江汉路88号|027-82712011|06:30-22:00|热干面老字号。|芝麻酱香浓，面条筋道。|30.5840|114.2910|4', '|', ' SEPARATOR ')),
('403', '1', '12', '0', 20, '0', 0, '人均40元', replace('四季美汤包馆|武汉市江汉区中山大道1151号|027-82803393|07:00-21:00|武汉汤包名店。|鲜肉汤包皮薄汁多。|30.5860|114.2950|4', '|', ' SEPARATOR ')),
('404', '1', '14', '0', 10, '0', 1, '人均50元', replace('木兰山农家菜馆|武汉市黄陂区木兰山脚下|027-61551234|10:00-21:00|地道黄陂农家菜。|土鸡汤、黄陂三鲜。|31.0500|114.4000|3', '|', ' SEPARATOR ')),
('421', '1', '12', '1', 30, '1', 0, '人均300元', replace('武汉国际广场|武汉市江汉区解放大道690号|027-85717888|10:00-22:00|武汉高端购物中心。|国际品牌云集。|30.5820|114.2700|5', '|', ' SEPARATOR ')),
('422', '1', '11', '1', 20, '0', 0, '人均150元', replace('楚河汉街|武汉市武昌区中北路|027-87130000|10:00-22:00|楚文化主题商业步行街。|购物、餐饮、娱乐一站式。|30.5600|114.3400|4', '|', ' SEPARATOR ')),
('423', '1', '12', '1', 10, '1', 0, '人均60元', replace('周黑鸭（江汉路店）|武汉市江汉区江汉路101号|027-82880011|09:00-22:00|武汉特产卤味名店。|鸭脖、鸭翅真空包装便于携带。|30.5835|114.2905|4', '|', ' SEPARATOR ')),
('441', '1', '12', '2', 30, '1', 0, '人均100元', replace('纯K（江汉路店）|武汉市江汉区江汉路200号|027-82776666|12:00-02:00|量贩式KTV。|包房干净，曲库齐全。|30.5850|114.2920|4', '|', ' SEPARATOR ')),
('442', '1', '14', '2', 20, '0', 0, '人均200元', replace('木兰温泉|武汉市黄陂区木兰乡|027-61008888|09:00-23:00|山间露天温泉。|有药池、鱼疗池。|31.0200|114.3900|4', '|', ' SEPARATOR ')),
('443', '1', '11', '2', 10, '0', 0, '人均50元', replace('万达影城（汉街店）|武汉市武昌区楚河汉街万达广场5楼|027-87137777|09:00-24:00|IMAX巨幕影城。|观影环境舒适。|30.5605|114.3405|4', '|', ' SEPARATOR '));

INSERT INTO TB_Product (id, shopId, detailMessage, price, priceRange, rank, isFamous, type) VALUES
('501', '401', replace('三鲜豆皮|老通城招牌小吃|绿豆米浆皮包裹糯米、鲜肉、香菇煎制而成。|四季', '|', ' SEPARATOR '), 12, '10-15元', 20, 1, 0),
('502', '402', replace('热干面|武汉过早首选|碱面配芝麻酱、萝卜丁。|四季', '|', ' SEPARATOR '), 8, '6-10元', 20, 1, 0),
('503', '403', replace('鲜肉汤包|皮薄汁多|一笼八个，配姜丝香醋。|四季', '|', ' SEPARATOR '), 20, '18-25元', 10, 1, 0),
('504', '404', replace('农家土鸡汤|黄陂土鸡慢炖|土鸡配香菇小火慢炖三小时。|秋冬', '|', ' SEPARATOR '), 88, '68-98元', 10, 0, 0),
('511', '423', replace('周黑鸭鸭脖|武汉特产|甜辣口味，真空包装。|四季', '|', ' SEPARATOR '), 39, '30-50元', 30, 1, 1),
('512', '421', replace('恩施玉露茶|湖北名茶|蒸青绿茶，色绿汤清。|春季', '|', ' SEPARATOR '), 168, '100-300元', 20, 1, 1),
('513', '422', replace('孝感麻糖|传统糕点|芝麻、糯米制成，香甜酥脆。|四季', '|', ' SEPARATOR '), 25, '20-30元', 10, 0, 1),
('521', '441', replace('欢唱套餐|小包三小时|含果盘一份。|四季', '|', ' SEPARATOR '), 168, '128-268元', 10, 0, 2),
('522', '442', replace('温泉门票|成人单人票|含浴衣、毛巾。|秋冬', '|', ' SEPARATOR '), 198, '168-238元', 10, 1, 2),
-- the goods below are also products, so that their favourites (type 2) resolve here
('601', '404', replace('黄陂荆蜜|木兰山荆条花蜜|色泽浅琥珀，味道清香。|四季', '|', ' SEPARATOR '), 58, '50-60元', 30, 0, 1),
('602', '404', replace('木兰山板栗|山野板栗|个大饱满，糖炒最香。|秋季', '|', ' SEPARATOR '), 35, '30-40元', 20, 0, 1),
('603', '422', replace('汉绣手帕|汉绣工艺品|手工刺绣，图案取自楚文化。|四季', '|', ' SEPARATOR '), 88, '80-120元', 10, 0, 1);

INSERT INTO goods (id, shop_id, rank, price, is_vallage_tour, detail_message) VALUES
('601', '404', 30, 58, 1, replace('黄陂荆蜜|木兰山荆条花蜜|色泽浅琥珀，味道清香。|50-60元', '|', ' SEPARATOR ')),
('602', '404', 20, 35, 1, replace('木兰山板栗|山野板栗|个大饱满，糖炒最香。|30-40元', '|', ' SEPARATOR ')),
('603', '422', 10, 88, 0, replace('汉绣手帕|汉绣工艺品|手工刺绣，图案取自楚文化。|80-120元', '|', ' SEPARATOR '));

INSERT INTO recreation (id, shop_id, rank, price, detail_message) VALUES
('651', '441', 30, 168, replace('KTV欢唱套餐|小包三小时|含果盘一份|128-268元', '|', ' SEPARATOR ')),
('652', '442', 20, 198, replace('露天温泉|成人单人票|含浴衣、毛巾|168-238元', '|', ' SEPARATOR ')),
('653', '443', 10, 45, replace('IMAX电影票|单人票|3D眼镜押金另付|40-80元', '|', ' SEPARATOR '));

INSERT INTO foods (id, shop_id, rank, price, famous, season, detail_message) VALUES
('681', '401', 20, 12, 1, '1,2,3,4,5,6,7,8,9,10,11,12', replace('三鲜豆皮|老通城招牌|糯米、鲜肉、香菇|10-15元', '|', ' SEPARATOR ')),
('682', '404', 10, 88, 0, '9,10,11', replace('黄陂三鲜|黄陂宴席头道菜|鱼丸、肉丸、肉糕|60-90元', '|', ' SEPARATOR '));

INSERT INTO coupon (id, poi_id, name, intro) VALUES
('1', '101', '门票九折', '出示本应用购票享九折优惠'),
('2', '301', '连住优惠', '连住三晚赠送一晚'),
('3', '401', '满百减二十', '堂食满100元减20元'),
('4', '106', '观光车优惠', '凭门票购观光车票减10元');

-- categories of places, shops, goods and lines
INSERT INTO poi_type (poi_id, type_id) VALUES
('101', '62'), ('102', '61'), ('103', '63'), ('104', '61'), ('105', '61'), ('105', '62'), ('106', '61'),
('107', '62'), ('107', '64'), ('108', '62'), ('111', '61'), ('112', '62'), ('121', '61'),
('301', '81'), ('302', '82'), ('303', '83'), ('304', '81'), ('305', '82'),
('401', '21'), ('402', '22'), ('403', '22'), ('404', '21'),
('421', '31'), ('422', '31'), ('423', '32'),
('441', '41'), ('442', '42'), ('443', '43'),
('511', '51'), ('512', '53'), ('513', '51'),
('601', '51'), ('602', '51'), ('603', '52'),
('651', '41'), ('652', '42'), ('653', '43'),
('901', '71'), ('902', '71'), ('903', '71'), ('904', '73');

INSERT INTO image (id, poi_id, name, url, thumb_url, rank, new_id, width, heigh, file_type, is_title_img) VALUES
('1', '101', '黄鹤楼', 'scenic1.jpg', 'scenic1.jpg', 10, '', '800', '600', '1', 1),
('2', '101', '黄鹤楼夜景', 'scenic2.jpg', 'scenic2.jpg', 5, '', '600', '800', '1', 0),
('3', '101', '黄鹤楼宣传片', 'video1.mp4', 'video1.jpg', 1, '', '800', '450', '2', 0),
('4', '102', '东湖', 'scenic3.jpg', 'scenic3.jpg', 10, '', '800', '600', '1', 1),
('5', '103', '武汉欢乐谷', 'scenic4.jpg', 'scenic4.jpg', 10, '', '800', '600', '1', 1),
('6', '104', '木兰天池', 'scenic5.jpg', 'scenic5.jpg', 10, '', '800', '600', '1', 1),
('7', '105', '三峡大坝', 'scenic6.jpg', 'scenic6.jpg', 10, '', '800', '600', '1', 1),
('8', '106', '恩施大峡谷', 'scenic7.jpg', 'scenic7.jpg', 10, '', '800', '600', '1', 1),
('9', '107', '武当山', 'scenic8.jpg', 'scenic8.jpg', 10, '', '800', '600', '1', 1),
('10', '108', '古隆中', 'scenic9.jpg', 'scenic9.jpg', 10, '', '800', '600', '1', 1),
('11', '111', '木兰山农家乐园', 'scenic10.jpg', 'scenic10.jpg', 10, '', '800', '600', '1', 1),
('12', '112', '大余湾', 'scenic11.jpg', 'scenic11.jpg', 10, '', '800', '600', '1', 1),
('13', '121', '黄陂乡村旅游集散中心', 'scenic12.jpg', 'scenic12.jpg', 10, '', '800', '600', '1', 1),
('21', '201', '黄鹤楼主楼', 'spot1.jpg', 'spot1.jpg', 10, '', '800', '600', '1', 1),
('22', '202', '白云阁', 'spot2.jpg', 'spot2.jpg', 10, '', '800', '600', '1', 1),
('23', '211', '听涛景区', 'spot3.jpg', 'spot3.jpg', 10, '', '800', '600', '1', 1),
('24', '221', '云龙地缝', 'spot4.jpg', 'spot4.jpg', 10, '', '800', '600', '1', 1),
('25', '231', '金顶', 'spot5.jpg', 'spot5.jpg', 10, '', '800', '600', '1', 1),
('26', '241', '木兰山', 'spot6.jpg', 'spot6.jpg', 10, '', '800', '600', '1', 1),
('31', '301', '香格里拉大酒店', 'hotel1.jpg', 'hotel1.jpg', 10, '', '800', '600', '1', 1),
('32', '302', '东湖宾馆', 'hotel2.jpg', 'hotel2.jpg', 10, '', '800', '600', '1', 1),
('33', '303', '汉庭酒店', 'hotel3.jpg', 'hotel3.jpg', 10, '', '800', '600', '1', 1),
('34', '304', '桃花岭饭店', 'hotel4.jpg', 'hotel4.jpg', 10, '', '800', '600', '1', 1),
('35', '305', '女儿城大酒店', 'hotel5.jpg', 'hotel5.jpg', 10, '', '800', '600', '1', 1),
('36', '351', '豪华大床房', 'room1.jpg', 'room1.jpg', 10, '', '800', '600', '1', 1),
('37', '353', '标准间', 'room2.jpg', 'room2.jpg', 10, '', '800', '600', '1', 1),
('41', '401', '老通城', 'shop1.jpg', 'shop1.jpg', 10, '', '800', '600', '1', 1),
('42', '402', '蔡林记', 'shop2.jpg', 'shop2.jpg', 10, '', '800', '600', '1', 1),
('43', '404', '木兰山农家菜馆', 'shop3.jpg', 'shop3.jpg', 10, '', '800', '600', '1', 1),
('44', '421', '武汉国际广场', 'shop4.jpg', 'shop4.jpg', 10, '', '800', '600', '1', 1),
('45', '423', '周黑鸭', 'shop5.jpg', 'shop5.jpg', 10, '', '800', '600', '1', 1),
('46', '441', '纯K', 'shop6.jpg', 'shop6.jpg', 10, '', '800', '600', '1', 1),
('47', '442', '木兰温泉', 'shop7.jpg', 'shop7.jpg', 10, '', '800', '600', '1', 1),
('51', '501', '三鲜豆皮', 'product1.jpg', 'product1.jpg', 10, '', '800', '600', '1', 1),
('52', '502', '热干面', 'product2.jpg', 'product2.jpg', 10, '', '800', '600', '1', 1),
('53', '511', '周黑鸭鸭脖', 'product3.jpg', 'product3.jpg', 10, '', '800', '600', '1', 1),
('54', '512', '恩施玉露茶', 'product4.jpg', 'product4.jpg', 10, '', '800', '600', '1', 1),
('61', '601', '黄陂荆蜜', 'good1.jpg', 'good1.jpg', 10, '', '800', '600', '1', 1),
('62', '602', '木兰山板栗', 'good2.jpg', 'good2.jpg', 10, '', '800', '600', '1', 1),
('63', '651', 'KTV欢唱套餐', 'good3.jpg', 'good3.jpg', 10, '', '800', '600', '1', 1),
('71', '701', '大余湾民俗文化村', 'village1.jpg', 'village1.jpg', 10, '', '800', '600', '1', 1),
('72', '711', '黄陂乡村旅游集散中心', 'village2.jpg', 'village2.jpg', 10, '', '800', '600', '1', 1),
('73', '721', '湖北中国旅行社', 'village3.jpg', 'village3.jpg', 10, '', '800', '600', '1', 1),
('81', '801', '草莓采摘园', 'pick1.jpg', 'pick1.jpg', 10, '', '800', '600', '1', 1),
('82', '851', '草莓', 'pick2.jpg', 'pick2.jpg', 10, '', '800', '600', '1', 1),
('91', '901', '武汉经典一日游', 'line1.jpg', 'line1.jpg', 10, '', '800', '600', '1', 1),
('92', '902', '三峡两日游', 'line2.jpg', 'line2.jpg', 10, '', '800', '600', '1', 1),
-- city-wide wall (poi_id ''), listed by the home page's 美图
('95', '', '长江大桥', 'wall1.jpg', 'wall1.jpg', 10, '', '800', '600', '1', 0),
('96', '', '汉口江滩', 'wall2.jpg', 'wall2.jpg', 8, '', '600', '800', '1', 0),
('97', '', '神农架', 'wall3.jpg', 'wall3.jpg', 6, '', '800', '600', '1', 0),
('98', '', '湖北宣传片', 'wall4.mp4', 'wall4.jpg', 4, '', '800', '450', '2', 0);

INSERT INTO village_tour (id, name, city_id, district_id, intro, address, lat, lon, tel, type, star, rank) VALUES
('701', '大余湾民俗文化村', '1', '14', '明清古村落，可体验黄陂泥塑、剪纸等民俗。', '武汉市黄陂区木兰乡大余湾', '31.0010', '114.3750', '027-61091212', '民俗', 4, 20),
('702', '木兰文化民俗园', '1', '14', '以花木兰传说为主题的民俗园，有木兰戏表演。', '武汉市黄陂区长轩岭街道', '31.0500', '114.4020', '027-61552222', '民俗', 3, 10),
('711', '黄陂乡村旅游集散中心', '1', '14', '黄陂乡村游咨询、线路预订和景区直通车。', '武汉市黄陂区前川街道', '30.8800', '114.3800', '027-61009888', '乡村旅游集散中心', 0, 10),
('721', '湖北中国旅行社', '1', '11', '省内老牌旅行社，经营省内外跟团游和定制游。', '武汉市武昌区中南路7号', '30.5380', '114.3350', '027-87271234', '旅行社', 5, 20),
('722', '武汉康辉旅行社', '1', '12', '提供三峡、恩施、武当山等线路。', '武汉市江汉区建设大道568号', '30.5950', '114.2750', '027-85551234', '旅行社', 4, 10),
('731', '木兰山游客服务中心', '1', '14', '咨询、寄存、租借轮椅。', '武汉市黄陂区木兰山景区入口', '31.0545', '114.4032', '027-61550000', '便利设施', 0, 10),
('732', '木兰山停车场', '1', '14', '可停放大小车辆300台。', '武汉市黄陂区木兰山景区入口东侧', '31.0540', '114.4040', '027-61550001', '停车场', 0, 10),
('733', '木兰山景区公共厕所', '1', '14', '三星级旅游厕所。', '武汉市黄陂区木兰山景区入口西侧', '31.0548', '114.4025', '', '厕所', 0, 10);

INSERT INTO pick_info (id, district_id, name, address, tel, time_remark, price_range, details, traffic, lat, lon) VALUES
('801', '14', '黄陂草莓采摘园', '武汉市黄陂区李集街道', '027-61231234', '每年1月至4月', '30-50元/斤', '大棚草莓，现摘现吃，可带走。', '汉口北客运站乘往李集班车', '30.9500', '114.3300'),
('802', '22', '夷陵柑橘采摘园', '宜昌市夷陵区分乡镇', '0717-7891234', '每年10月至12月', '5-8元/斤', '宜昌蜜橘产地，果园依山傍水。', '宜昌东站乘往分乡班车', '30.8600', '111.2100');

INSERT INTO pick_item (id, pick_id, name, intro, price, pick_time) VALUES
('851', '801', '草莓', '红颜、章姬等品种，香甜多汁。', '40元/斤', '1月-4月'),
('852', '801', '樱桃番茄', '大棚种植，酸甜可口。', '15元/斤', '3月-6月'),
('853', '802', '宜昌蜜橘', '皮薄汁多，甜度高。', '6元/斤', '10月-12月');

INSERT INTO line (id, name, intro, type, cityId, days, rank, updateTime) VALUES
('901', '武汉经典一日游', '黄鹤楼、户部巷、东湖，一天看尽江城风光。', '71', '1', 1, 40, '2015-06-01 10:00:00'),
('902', '三峡两日游', '三峡大坝、西陵峡，感受高峡出平湖。', '71', '2', 2, 30, '2015-06-02 10:00:00'),
('903', '鄂西山水五日游', '恩施大峡谷、武当山，湖北山水精华。', '71', '3', 5, 20, '2015-06-03 10:00:00'),
('904', '木兰山乡村一日游', '登木兰山、住农家院、摘时令果蔬。', '73', '1', 1, 10, '2015-06-04 10:00:00');

INSERT INTO line_item (id, line_id, time_bucket, content, rank, daysRank) VALUES
('921', '901', '上午', '登黄鹤楼，远眺长江大桥。', 30, 1),
('922', '901', '中午', '户部巷品尝三鲜豆皮。', 20, 1),
('923', '901', '下午', '东湖骑行，游听涛景区。', 10, 1),
('924', '902', '第一天', '参观三峡大坝，登坛子岭。', 10, 1),
('925', '902', '第二天', '入住桃花岭饭店，游西陵峡。', 10, 2),
('926', '904', '全天', '登木兰山，农家乐午餐。', 10, 1);

INSERT INTO line_poi (id, line_item_id, poi_id, table_name, name, rank) VALUES
('951', '921', '101', 'scenic', '黄鹤楼', 10),
('952', '922', '401', 'shop', '老通城（户部巷店）', 10),
('953', '923', '102', 'scenic', '东湖风景区', 10),
('954', '924', '105', 'scenic', '三峡大坝', 10),
('955', '925', '304', 'hotel', '宜昌桃花岭饭店', 10),
('956', '926', '111', 'scenic', '木兰山农家乐园', 10);

INSERT INTO offline_data (data_id, data_name, data_address, data_size, is_enable, data_load_state, data_create_time, data_update_time, scenic_id) VALUES
('1', '黄鹤楼手绘地图', 'http://files.example/huanghelou.zip', 2097152, 1, 0, '2015-06-01 10:00:00', '2015-06-01 10:00:00', '101'),
('2', '东湖手绘地图', 'http://files.example/donghu.zip', 3145728, 1, 0, '2015-06-01 10:00:00', '2015-06-01 10:00:00', '102'),
('3', '武当山手绘地图', 'http://files.example/wudangshan.zip', 4194304, 0, 0, '2015-06-01 10:00:00', '2015-06-01 10:00:00', '107'),
('5', '华清池手绘地图', 'http://files.example/lt_huaqingchi.zip', 1048576, 1, 0, '2015-06-01 10:00:00', '2015-06-01 10:00:00', '');
