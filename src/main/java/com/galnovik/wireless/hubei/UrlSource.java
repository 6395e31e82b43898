/*
 * Builds every server address the app calls as a plain string. Fixed endpoints are returned as
 * literals, and the rest join their arguments into the path or the query string by concatenation.
 * Nothing is URL-encoded, so keywords, user ids and the Chinese column names built into some paths
 * reach the HTTP client exactly as given. Callers must therefore pass values that are already
 * valid in a URL. Several methods return the same endpoint under different names, so changing one
 * address may mean changing its twins as well.
 */
package com.galnovik.wireless.hubei;

public class UrlSource {
	/*
	 * 首页头条资讯
	 */
	public static String getMainPageTopNews() {
		return "http://tour.example/api/newsapi/GetTopNewsByType/count5";
	}

	/*
	 * 目录内的更多分页
	 */
	public static String getItemMore(String id, int pagesize, int pagenum) {
		// For example, ("12", 10, 2) gives ".../GetNewsByColumnId/12/colSize10/Page2"; the
		// trailing empty string adds nothing.
		return "http://tour.example/api/NewsApi/GetNewsByColumnId/"
				+ id + "/colSize" + pagesize + "/Page" + pagenum + "";
	}

	/*
	 * 获取行业动态信息
	 */
	public static String getHydt() {
		return "http://tour.example/api/ColumnCategoryApi/GetNewsByColumnName/行业动态";
	}

	/**
	 * 获取推荐活动
	 */
	public static String getHdtj() {
		// Returns the same address as getActivityInfo.
		return "http://tour.example/api/ColumnCategoryApi/GetNewsByColumnName/推荐活动";

	}

	public static String getUpdateVersionUrl() {
		return "http://tour.example/api/VersionInfoApi/GetNewestVersion";
	}

	public static String getTeams(int mapId, String keywords, int startIndex,
			int endIndex) {
		// keywords goes into the query string unencoded, so a space or "&" in it would change the
		// request; startIndex and endIndex are passed through unchanged.
		return "http://games.example/Treasure/GetTeams?mapID=" + mapId
				+ "&keywords=" + keywords + "&startIndex=" + startIndex
				+ "&endIndex=" + endIndex;
	}

	// 获取电子报
	public static String getPictorialUrls() {
		return "http://tour.example/api/Newspaperapi/GetNewspaper";
	}

	// 用户注册
	public static String getRegisterUrl() {
		return "http://tour.example/api/UserApi/Register";
	}

	// 用户修改个人资料接口
	public static String getEditUserInfo() {
		return "http://tour.example/User/EditUserInfo";
	}

	// 意见反馈
	public static String getFeedBack() {
		return "http://tour.example/api/DataCollectionApi/Feedback";
	}

	/**
	 * 纠错的接口
	 */
	public static String getJiucuo() {
		// Ends in "?" so the caller appends its own query parameters directly after it.
		return "http://tour.example/Correct/Add?";
	}

	// 宝典
	public static String getBookInfo() {
		return "http://tour.example/api/ColumnCategoryApi/GetNewsByColumnName/宝典";
	}

	// 广告
	public static String getADInfo() {
		return "http://tour.example/api/ColumnCategoryApi/GetNewsByColumnName/广告";
	}

	// 活动
	public static String getActivityInfo() {
		return "http://tour.example/api/ColumnCategoryApi/GetNewsByColumnName/推荐活动";
	}

	// 线路查询
	public static String getRouteInfo(int pageSize, int pageIndex,
			String cityId) {
		// Unlike the path-style builders, this one sends its arguments as query parameters, e.g.
		// (10, 1, "3") gives "...pageSize=10&pageIndex=1&cityId=3".
		return "http://tour.example/api/NewsApi/GetNewsByColumnName?columnName=推荐线路&pageSize="
				+ pageSize + "&pageIndex=" + pageIndex + "&cityId=" + cityId;
	}

	// 服务器登录地址
	public static String getLoginUrl() {
		return "http://tour.example/api/UserApi/Login/";
	}

	// 服务器第三方登录接口
	public static String getForeignLogin() {
		return "http://tour.example//api/UserApi/ForeignLogin";
	}

	// 服务器上传话题地址
	public static String postTopicUrl() {
		return "http://tour.example/News/AddNewsASTopic";
	}

	// 服务器上传赞，踩，举报评论
	public static String postAgreeDisagreeTopicUrl() {
		return "http://tour.example/api/AgreeDisagreeApi/AddAdvice";
	}

	// 获取话题的评论地址
	public static String getTopicCommentsUrl(String topicId, int pageSize,
			int pageIndex) {
		// For example, ("42", 20, 1) gives ".../GetListByPage/42/PageSize20/Page1".
		return "http://tour.example//api/ConsumeCommentApi/GetListByPage/"
				+ topicId + "/PageSize" + pageSize + "/Page" + pageIndex + "";
	}

	public static String getListByPage(String poiId, int pageSize, int pageIndex) {
		// Delegates to getTopicCommentsUrl, so these comments and topic comments share one address
		// and one paging format.
		return getTopicCommentsUrl(poiId, pageSize, pageIndex);
	}

	public static String addConsumeComment() {
		// addConsumeComment, postAddTopicCommentUrl and getCommentSceneUrl all post to the
		// ConsumeCommentApi AddConsumeComment path.
		return "http://tour.example/api/ConsumeCommentApi/AddConsumeComment";
	}

	// 话题的评论
	public static String postAddTopicCommentUrl() {
		return "http://tour.example//api/ConsumeCommentApi/AddConsumeComment";
	}

	public static String getSceneUrl(String dateTime) {
		return "http://tour.example/api/ScenicApi/GetAll/" + dateTime;
	}

	public static String getTouristRouteUrl(String areaId) {
		return "http://tour.example/api/LineApi/GetAll/" + areaId;
	}

	public static String getTopicListUrl(int type, int pageSize,
			int pageIndex, String userId) {
		// For example, (1, 10, 2, "u5") gives ".../GetNewsByType/1/Size10/Page2/useru5"; each
		// value follows its prefix with no separator.
		return "http://tour.example/api/NewsApi/GetNewsByType/" + type
				+ "/Size" + pageSize + "/Page" + pageIndex + "/user" + userId;
	}

	// 话题数目获取
	public static String getTopicNumUrl(String dateTime) {
		return "http://tour.example/api/TopicApi/GetHotTotal/" + dateTime;
	}

	// 用户话题详情（分页）
	public static String getUserTopicByPage(String userId, int type,
			int pageSize, int pageIndex) {

		// Numbers follow the "Type", "Size" and "Page" prefixes directly, e.g. type 2 becomes
		// "/Type2".
		return "http://tour.example/api/TopicApi/GetUserTopicBypage/"
				+ userId + "/Type" + type + "/Size" + pageSize + "/Page"
				+ pageIndex + "";
	}

	// 用户添加的话题列表
	public static String getMyTopicByPage(String userId, int pageSize,
			int pageIndex) {
		return "http://tour.example/api/TopicApi/GetMyTopicByPage/" + userId
				+ "/Size" + pageSize + "/Page" + pageIndex + "";
	}

	// 用户评论过的话题列表
	public static String getMyCommentTopic(String userId, int pageSize,
			int pageIndex) {
		return "http://tour.example/api/TopicApi/GetMyCommentTopic/"
				+ userId + "/Size" + pageSize + "/Page" + pageIndex + "";
	}

	public static String DisableTopicUrl() {
		return "http://tour.example/api/TopicApi/DisableTopic";
	}

	// 语音导览列表获取
	public static String getVoiceListUrl(String dateTime) {
		return "http://tour.example/api/VoiceApi/GetList/" + dateTime;
	}

	// 获取汉图最新版本
	public static String getUpdateHandMapUrl() {
		return "http://tour.example/api/UfaceVersionApi/GetNewestVersion";
	}

	public static String getDeleteCommentUrl() {
		return "http://tour.example/api/TopicApi/DeleteComment";
	}

	public static String getSceneCommentList(String id, int pageSize,
			int pageIndex) {
		// Uses the same GetListByPage path as getTopicCommentsUrl, but with a "Size" segment where
		// that one has "PageSize". The two builders therefore produce different addresses for the
		// same id and paging.
		return "http://tour.example/api/ConsumeCommentApi/GetListByPage/"
				+ id + "/Size" + pageSize + "/Page" + pageIndex;

	}

	public static String getCommentSceneUrl() {
		return "http://tour.example/api/ConsumeCommentApi/AddConsumeComment";

	}

	// 统计浏览量接口取数接口
	public static String getDataCountUrl(String sceneId) {
		return "http://tour.example/api/ScenicApi/GetScenicDataCount/"
				+ sceneId;
	}

	// 首页广告取数接口
	public static String getSuggestedListAppUrl(int pageSize, int pageIndex) {
		return "http://tour.example/api/SuggestedAppApi/GetIconRecommend/Size"
				+ pageSize + "/Page" + pageIndex + "";
	}

	// 首页常用应用取数接口
	public static String getSuggestedAppUrl() {
		return "http://tour.example/api/SuggestedAppApi/GetAdRecommend";
	}

	// 艺术湖北里离线地图的离线数据接口
	public static String getOfflineDataUrl(String dateTime) {
		return "http://tour.example/api/FileResourceApi/GetFileResource/"
				+ dateTime + "";
	}

	// 数据采集接口
	public static String getDataCollectUrl() {
		return "http://tour.example/api/DataCollectionApi/DataPackCollection";
	}

	// 数据更新接口
	public static String getUpdateDataUrl(String lastTime) {
		return "http://tour.example/api/DataSyncApi/GetSyncData/" + lastTime;
	}

	public static String getWeatherUrl(String code) {
		// The code is sent as the citykey query value; this is the only address here on a
		// different host.
		return "http://wthrcdn.etouch.cn/weather_mini?citykey=" + code + "";
	}

	// 福包接口
	public static String getRedPacket() {
		return "http://tour.example/api/QRPocketApi/GetUUID";
	}

	public static String getVerifyResult() {
		return "http://tour.example/api/QRPocketApi/GetPocket";
	}
	
	//问卷调查
	public static String getQuestionList(){
		return "http://tour.example/api/QuestionnaireApi/GetQuestionnaireList";
	}
	
	public static String getQuestionInfo(String id){
		// The id is appended directly to "QueID", e.g. "7" gives ".../GetOneQuestionnaire/QueID7".
		return "http://tour.example/api/QuestionnaireApi/GetOneQuestionnaire/QueID"+id;
	}
	
	public static String getQuestionResult(){
		return "http://tour.example/api/QuestionnaireApi/AddQuesResult";
	}

	public static String updatePassWord(){
		return "http://tour.example/api/UserApi/UpdatePassword";
	}
	
	public static String postAgree(){
		return "http://tour.example/UserActions/PostPraise";
	}
	
	public static String postJubao(){
		return "http://tour.example/UserActions/PostCollection";
	}

}
