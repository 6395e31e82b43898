/*
 * Keeps the app's user and setting values in one private SharedPreferences file. Each setter
 * writes with a synchronous commit, and almost every getter reads storage again with a fixed
 * default. Callers should go through the getters, because the mirror fields change only when this
 * instance reads or writes. The topic-id methods keep two comma-joined lists, and adding an id to
 * one list drops it from the other in the same commit. The red-packet methods keep the entry for
 * one day only, while the password lives only in memory, one copy per instance.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.tour.R;

import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wraps one SharedPreferences file. Every getter but getPassWord rereads storage and every setter
 * commits at once, so the fields only mirror the last value read or written. Two instances share
 * the same stored values.
 */
public class KPreferences {
	/**
	 * Used after construction only by getLastTime, to look up its resource default.
	 */
	private Context m_context = null;
	/**
	 * Every instance passes this same name, so renaming it moves all settings to a new file and
	 * leaves the old values unread.
	 */
	private String prefsFileName = "$$default";
	/**
	 * Opened once in the constructor; all storage access below goes through it.
	 */
	private SharedPreferences m_setting = null;

    private boolean m_toggle = true; //menu是否显示

    //@formatter:off
    /*******************************************user info****************************************************/
	private String m_userId = "";
	private String m_username = "";
	private String m_userAccount = "";
	/**
	 * The only field with no stored copy: it starts empty in each new instance and is lost with
	 * it.
	 */
	private String m_userpassWord = "";
    private Boolean m_userloginState = false;
    private String m_email = "";
    private String m_portraitUrl = "";

    /*******************************************pref info****************************************************/
    private int handMapVersion = 0;
    private String supportTopicIds = "";
    private String opposeTopicIds = "";
    private boolean accountStatus = false;     //记住密码
    private String userInfoString = "";
    private Boolean autoVoice = true;
    private String SHARED_HOT_MAX_TIME = ""; //热点最新发帖时间
    private boolean SHARED_PRAISE_STATE = false;
    private int     SHARED_PRAISE_NUM   = 0;
    private boolean SHARED_HEART_STATE  = false;
    private int     SHARED_HEART_NUM    = 0;
    private boolean offlineDownloadState = false;
    private int  appUpdateVersion = 0;
    private String hotOld = "";
    private String newsOld = "";
    private String actOld = "";
    private String userHometab1 = "";
    private String userHometab2 = "";
    private String userHometab3 = "";
    private String userHometab4 = "";
    private String lastTime = "";
    private String redPacket = "";
    private boolean isFirstLogin = true;
    private String notifyMessage = "";
    private String notifyUrl = "";
    private boolean notifyFlag = false;
    private String orderState = "";
    private String hotelorderState = "";
    //@formatter:on

    public KPreferences(Context context) {
        m_context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file; context must not be
        // null here.
        m_setting = m_context.getSharedPreferences(prefsFileName, 0);
    }

    public void setNotifyMsg(String msg) {
        notifyMessage = msg;
        SharedPreferences.Editor localEditor = m_setting.edit();
        Lg.e("ee", "set msg ");
        localEditor.putString("notifyMessage", notifyMessage);
        // commit writes to disk before it returns, so a getter called next, in this or any other
        // instance, sees the new value.
        localEditor.commit();
    }

    public String getNotifyMsg() {
        // A missing key gives "", so an unset message cannot be told apart from a stored empty
        // one.
        notifyMessage = m_setting.getString("notifyMessage", "");
        return notifyMessage;
    }

    public void setOrderState(String msg) {
        orderState = msg;
        SharedPreferences.Editor localEditor = m_setting.edit();
        Lg.e("ee", "set order:  " + msg);
        localEditor.putString("orderState", orderState);
        localEditor.commit();
    }

    public String getOrderState() {
        orderState = m_setting.getString("orderState", "");
        return orderState;
    }

    public void setHotelOrderState(String msg) {
        hotelorderState = msg;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("hotelorderState", hotelorderState);
        localEditor.commit();
    }

    public String getHotelOrderState() {
        hotelorderState = m_setting.getString("hotelorderState", "");
        return hotelorderState;
    }

    public String getM_email() {
        // The stored key ("Email") differs from the method name; renaming a key leaves earlier
        // stored values behind under the old one.
        m_email = m_setting.getString("Email", "");
        return m_email;
    }

    public void setM_email(String m_email) {
        this.m_email = m_email;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("Email", this.m_email);
        localEditor.commit();
    }

    public String getM_portraitUrl() {
        m_portraitUrl = m_setting.getString("PortraitUrl", "");
        return m_portraitUrl;
    }

    public void setM_portraitUrl(String m_portraitUrl) {
        this.m_portraitUrl = m_portraitUrl;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("PortraitUrl", m_portraitUrl);
        localEditor.commit();
    }

    public void setUserAccount(String userAccount) {
        m_userAccount = userAccount;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("UserAccount", m_userAccount);
        localEditor.commit();
    }

    public String getUserAccount() {
        m_userAccount = m_setting.getString("UserAccount", "");

        return m_userAccount;
    }

    public void setUserloginState(Boolean userloginState) {
        m_userloginState = userloginState;
        SharedPreferences.Editor localEditor = m_setting.edit();
        // putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing
        // before anything is written.
        localEditor.putBoolean("UserLoginState", m_userloginState);
        localEditor.commit();
    }

    public Boolean getUserloginState() {
        // Reads false until setUserloginState(true) has been stored.
        m_userloginState = m_setting.getBoolean("UserLoginState", false);
        return m_userloginState;
    }

    public void setUserName(String userName) {
        m_username = userName;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("UserName", m_username);
        localEditor.commit();
    }

    public String getUserName() {
        // A missing key and a stored empty string both come back as the same fixed placeholder, so
        // setUserName("") reads back as that placeholder.
        m_username = m_setting.getString("UserName", "游客");
        if (m_username.equals("")) {
            m_username = "游客";
        }
        return m_username;
    }

    public void setUserId(String userId) {
        m_userId = userId;
        SharedPreferences.Editor localEditor = m_setting.edit();
        localEditor.putString("UserID", m_userId);
        localEditor.commit();
    }

    public String getUserId() {

        m_userId = m_setting.getString("UserID", "");
        if (m_userId.equals("")) {
            m_userId = "";
        }
        return m_userId;
    }

    /** The password is kept in memory only: the stored copy, if any, is removed. */
    public void setPassWord(String passWord) {
        m_userpassWord = passWord;
        SharedPreferences.Editor localEditor = m_setting.edit();
        // Removing the key also deletes any password stored under it by earlier code, so after any
        // call nothing for it remains on disk.
        localEditor.remove("UserPassWord");
        localEditor.commit();
    }

    public String getPassWord() {
        // Returns only what setPassWord gave this instance; a second instance returns "" even
        // after the first one was set.
        return m_userpassWord;
    }
    /**************************************************************************************/

    public void setHandMapVersion(int version) {
        handMapVersion = version;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putInt("handMapVersion", handMapVersion);
        ed.commit();
    }

    public int gethandMapVersion() {
        // Returns 0 when no version has been stored.
        handMapVersion = m_setting.getInt("handMapVersion", 0);
        return handMapVersion;
    }

    public String getUserInfoString() {
        userInfoString = m_setting.getString("userInfoString", "");
        return userInfoString;
    }

    public void setUserInfoString(String userInfoString) {
        this.userInfoString = userInfoString;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("userInfoString", userInfoString);
        ed.commit();
    }

    public void setSupportTopicIds(String supportTopicIds) {
        this.supportTopicIds = supportTopicIds;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("supportTopicIds", supportTopicIds);
        ed.commit();
    }

    public void setOpposeTopicIds(String opposeTopicIds) {
        this.opposeTopicIds = opposeTopicIds;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("opposeTopicIds", opposeTopicIds);
        ed.commit();
    }

    public ArrayList<String> getSupportTopicIds() {
        supportTopicIds = m_setting.getString("supportTopicIds", "");
        // split keeps leading empty entries but drops trailing ones: stored ",3,9" gives ["", "3",
        // "9"], and nothing stored gives a one-element list holding "". Callers must allow for
        // that empty entry.
        String[] ids = supportTopicIds.split(",");
        // Copied into an ArrayList so callers can add or remove; the list from Arrays.asList alone
        // has a fixed size.
        ArrayList<String> arrString = new ArrayList<String>(Arrays.asList(ids));
        return arrString;
    }

    public ArrayList<String> getOpposeTopicIds() {
        opposeTopicIds = m_setting.getString("opposeTopicIds", "");
        String[] ids = opposeTopicIds.split(",");
        ArrayList<String> arrString = new ArrayList<String>(Arrays.asList(ids));
        return arrString;
    }

    public void addSupportTopicId(String id) {
        // Both lists are reread from storage before appending, so earlier stored ids are kept.
        // For example, stored "3" becomes "3,9" after adding 9.
        supportTopicIds = m_setting.getString("supportTopicIds", "");
        opposeTopicIds = m_setting.getString("opposeTopicIds", "");
        // There is no check for an existing entry, so adding id 9 twice stores it twice. With
        // nothing stored before, the result is ",9", with a leading comma.
        supportTopicIds += ",";
        supportTopicIds += id;
        // Only entries equal to id are removed. Removing "1" from ",1,12" leaves ",12".
        opposeTopicIds = removeTopicId(opposeTopicIds, id);
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("supportTopicIds", supportTopicIds);
        // Both lists go into one editor and one commit, so storage never holds the new support
        // entry alongside the old oppose entry.
        ed.putString("opposeTopicIds", opposeTopicIds);
        ed.commit();
    }

    public void addOpposeTopicId(String id) {
        // Mirrors addSupportTopicId. The same rules apply about rereading storage and about
        // removing only whole entries.
        supportTopicIds = m_setting.getString("supportTopicIds", "");
        opposeTopicIds = m_setting.getString("opposeTopicIds", "");
        opposeTopicIds += ",";
        opposeTopicIds += id;
        // Here the id is dropped from the support list, the reverse of addSupportTopicId.
        supportTopicIds = removeTopicId(supportTopicIds, id);
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("supportTopicIds", supportTopicIds);
        ed.putString("opposeTopicIds", opposeTopicIds);
        ed.commit();
    }

    private static String removeTopicId(String ids, String id) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Limit -1 keeps trailing empty entries, so separators around the kept ids survive. For
        // example, "5,1," minus "1" gives "5,".
        for (String s : ids.split(",", -1)) {
            // Every entry equal to id is skipped, so duplicates all go at once; an empty id would
            // drop the empty entries instead.
            if (s.equals(id)) {
                continue;
            }
            // A comma is added only between kept entries, so removing an entry leaves no doubled
            // separator: "3,1,4" minus "1" gives "3,4".
            if (!first) {
                sb.append(",");
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    /*************************************** 語音 ***********************************************************/

    /**
     * 获得 语音 开关
     *
     * @return 语音 开/关
     */
    public Boolean getAutoVoice() {
        // Defaults to true, unlike most of the booleans here.
        autoVoice = m_setting.getBoolean("autoVoice", true);
        return autoVoice;
    }

    /**
     * 保存 语音 开关
     *
     * @param autoVoice
     */
    public void setAutoVoice(Boolean autoVoice) {
        this.autoVoice = autoVoice;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("autoVoice", autoVoice);
        ed.commit();
    }

    public String getSHARED_HOT_MAX_TIME() {
        SHARED_HOT_MAX_TIME = m_setting.getString("hot_max_time", "");
        // Only the returned copy is stripped; storage and the field keep the separators. For
        // example, "12-34 56:78" returns "12345678". replaceAll takes a regex, but space, dash and
        // colon match themselves.
        return SHARED_HOT_MAX_TIME.replaceAll(" ", "")
                .replaceAll("-", "").replaceAll(":", "");
    }

    public void setSHARED_HOT_MAX_TIME(String sHARED_HOT_MAX_TIME) {
        SHARED_HOT_MAX_TIME = sHARED_HOT_MAX_TIME;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("hot_max_time", SHARED_HOT_MAX_TIME);
        ed.commit();
    }

    public boolean getSHARED_PRAISE_STATE() {
        // Reads false until a state is stored; the praise and heart counters below likewise start
        // at 0.
        SHARED_PRAISE_STATE = m_setting.getBoolean("praise_state", false);
        return SHARED_PRAISE_STATE;
    }

    public void setSHARED_PRAISE_STATE(boolean sHARED_PRAISE_STATE) {
        SHARED_PRAISE_STATE = sHARED_PRAISE_STATE;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("praise_state", SHARED_PRAISE_STATE);
        ed.commit();
    }

    public int getSHARED_PRAISE_NUM() {
        SHARED_PRAISE_NUM = m_setting.getInt("praise_num", 0);
        return SHARED_PRAISE_NUM;
    }

    public void setSHARED_PRAISE_NUM(int sHARED_PRAISE_NUM) {
        SHARED_PRAISE_NUM = sHARED_PRAISE_NUM;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putInt("praise_num", SHARED_PRAISE_NUM);
        ed.commit();
    }

    public int getSHARED_HEART_NUM() {
        SHARED_HEART_NUM = m_setting.getInt("heart_num", 0);
        return SHARED_HEART_NUM;
    }

    public void setSHARED_HEART_NUM(int sHARED_HEART_NUM) {
        SHARED_HEART_NUM = sHARED_HEART_NUM;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putInt("heart_num", SHARED_HEART_NUM);
        ed.commit();
    }

    public boolean getSHARED_HEART_STATE() {
        SHARED_HEART_STATE = m_setting.getBoolean("heart_state", false);
        return SHARED_HEART_STATE;
    }

    public void setSHARED_HEART_STATE(boolean sHARED_HEART_STATE) {
        SHARED_HEART_STATE = sHARED_HEART_STATE;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("heart_state", SHARED_HEART_STATE);
        ed.commit();
    }

    public boolean getOfflineState() {
        // Defaults to false until setOfflineState(true) is stored.
        offlineDownloadState = m_setting.getBoolean("offline_state", false);
        return offlineDownloadState;
    }

    public void setOfflineState(boolean state) {
        offlineDownloadState = state;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("offline_state", offlineDownloadState);
        ed.commit();
    }

    public int getAppUpdateVersion() {
        // Returns 0 when nothing is stored, so any stored positive version compares higher.
        appUpdateVersion = m_setting.getInt("appUpdateVersion", 0);
        return appUpdateVersion;
    }

    public void setAppUpdateVersion(int appUpdateVersion) {
        this.appUpdateVersion = appUpdateVersion;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putInt("appUpdateVersion", appUpdateVersion);
        ed.commit();
    }

    public String getHotOld() {
        hotOld = m_setting.getString("hotOld", "");
        return hotOld;
    }

    public void setHotOld(String hotOld) {
        this.hotOld = hotOld;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("hotOld", hotOld);
        ed.commit();

    }

    public String getNewsOld() {
        newsOld = m_setting.getString("newsOld", "");
        return newsOld;
    }

    public void setNewsOld(String newsOld) {
        this.newsOld = newsOld;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("newsOld", newsOld);
        ed.commit();

    }

    public String getActOld() {
        actOld = m_setting.getString("actOld", "");
        return actOld;
    }

    public void setActOld(String actOld) {
        this.actOld = actOld;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("actOld", actOld);
        ed.commit();

    }

    public String getUserHometab1() {
        // The four home-tab slots use separate keys and each defaults to "" independently.
        userHometab1 = m_setting.getString("userHometab1", "");
        return userHometab1;
    }

    public void setUserHometab1(String userHometab1) {
        this.userHometab1 = userHometab1;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("userHometab1", userHometab1);
        ed.commit();

    }

    public String getUserHometab2() {
        userHometab2 = m_setting.getString("userHometab2", "");
        return userHometab2;
    }

    public void setUserHometab2(String userHometab2) {
        this.userHometab2 = userHometab2;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("userHometab2", userHometab2);
        ed.commit();

    }

    public String getUserHometab3() {
        userHometab3 = m_setting.getString("userHometab3", "");
        return userHometab3;
    }

    public void setUserHometab3(String userHometab3) {
        this.userHometab3 = userHometab3;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("userHometab3", userHometab3);
        ed.commit();

    }

    public String getUserHometab4() {
        userHometab4 = m_setting.getString("userHometab4", "");
        return userHometab4;
    }

    public void setUserHometab4(String userHometab4) {
        this.userHometab4 = userHometab4;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("userHometab4", userHometab4);
        ed.commit();

    }

    public String getLastTime() {

        // The default comes from the table_time string resource, looked up on every call that
        // finds no stored value.
        lastTime = m_setting.getString("lastTime", m_context.getResources().getString(R.string.table_time));
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("lastTime", lastTime);
        ed.commit();
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("isFirstLogin", isFirstLogin);
        ed.commit();
    }

    public boolean getFirstLogin() {
        // Reads true until setFirstLogin(false) has been stored.
        isFirstLogin = m_setting.getBoolean("isFirstLogin", true);
        return isFirstLogin;
    }

    public void setRememberAccount(boolean state) {
        accountStatus = state;
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("rememberAccount", state);
        ed.commit();
    }

    public boolean getRememberAccount() {
        // Defaults to false, so the account is not remembered until setRememberAccount(true) is
        // stored.
        accountStatus = m_setting.getBoolean("rememberAccount", false);
        return accountStatus;
    }


    public boolean hasRedPacket(String dayTime) {
        // The day string itself is the key; only the day last passed to putRedPacket can still be
        // present, because older days are removed.
        return m_setting.contains(dayTime);
    }

    public String getRedPacket(String dayTime) {
        // Returns null when the day has no entry, unlike the other string getters, which default
        // to "".
        redPacket = m_setting.getString(dayTime,null);
        return redPacket;

    }

    public void putRedPacket(String dayTime, String value) {
        SharedPreferences.Editor ed = m_setting.edit();
        //allow to store only one day
        String lastDay = m_setting.getString("lastRedPacket",
                "no");
        if (lastDay.equals("no")) {
            ed.putString("lastRedPacket", dayTime);
        } else {
            // For example, with last day "A", putRedPacket("B", v) removes key "A", moves the
            // marker to "B" and stores v under "B". Calling again with "B" only overwrites the
            // value.
            if (!lastDay.equals(dayTime)) {
                ed.putString("lastRedPacket", dayTime);
                ed.remove(lastDay);
            }
        }
        ed.putString(dayTime, value);
        // The marker change, the old day's removal and the new value go in one commit.
        ed.commit();
    }
    /***************************************************************************************************************/
    public void setCity(String city)
    {
        // From here on there are no mirror fields: values go straight between callers and storage.
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putString("curCity", city);
        ed.commit();
    }
    public String getCity()
    {
        String CurCity = m_setting.getString("curCity", "");
        return CurCity;
    }
    public void setCityName(int p)
    {
        SharedPreferences.Editor ed = m_setting.edit();
        // Stores the int under "position"; getCityName returns it, or 0 when unset.
        ed.putInt("position", p);
        ed.commit();
    }
    public int getCityName()
    {
        int position = m_setting.getInt("position", 0);
        return position;
    }
    public void setIsChooseCity(){
        SharedPreferences.Editor ed = m_setting.edit();
        // Only the value 1 is ever written here, so getIsChooseCity returns 0 before the first
        // call and 1 afterwards.
        ed.putInt("isChooseCity", 1);
        ed.commit();
    }
    public int getIsChooseCity(){
        int value = m_setting.getInt("isChooseCity", 0);
        return value;
    }
    /****************************manage language*******************************/

    public boolean getIsForeignLogin(){
        // Defaults to false until setIsForeignLogin(true) is stored.
        boolean value = m_setting.getBoolean("isForeign", false);
        return value;
    }
    public void setIsForeignLogin(boolean b){
        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("isForeign",b);
        ed.commit();
    }
    /**************************************Menu toggle*********************/
    public boolean getToggle() {
        // Defaults to true, so the menu flag reads as on until setToggle(false) is stored.
        m_toggle = m_setting.getBoolean("toggle", true);
        return m_toggle;
    }

    public void setToggle(boolean toggle) {
        m_toggle = toggle;

        SharedPreferences.Editor ed = m_setting.edit();
        ed.putBoolean("toggle", toggle);
        ed.commit();
    }
    /*******************************third login****************************************/
    public boolean getThirdLoginSecure() {
        // This flag, netSecure and isMessageRead below each default to false and have no mirror
        // field.
        return m_setting.getBoolean("thirdLoginSecure", false);
    }

    public void putThirdLoginSecure(boolean value) {
        SharedPreferences.Editor edit = m_setting.edit();
        edit.putBoolean("thirdLoginSecure", value);
        edit.commit();
    }

    /**********************************net security*********************************************************/
    public boolean getNetSecure(){
        return m_setting.getBoolean("netSecure", false);
    }
    public void putNetSecure(boolean value){
        SharedPreferences.Editor edit = m_setting.edit();
        edit.putBoolean("netSecure", value);
        edit.commit();
    }

    /********************************message********************************************************/
    public boolean getIsMessageRead(){
        return m_setting.getBoolean("isMessageRead", false);
    }
    public void putIsMessageRead(boolean value){
        SharedPreferences.Editor edit = m_setting.edit();
        edit.putBoolean("isMessageRead", value);
        edit.commit();
    }


}
