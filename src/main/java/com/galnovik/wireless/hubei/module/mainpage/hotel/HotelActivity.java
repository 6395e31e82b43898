/*
 * Shows a city's hotels as a filterable, sortable list, with a map view that can replace it.
 * onCreate loads the city's hotel types and districts on a background thread and posts message 2
 * to mHandler. That message builds the type grid, creates the list and adapter in initStatus, and
 * runs the first search. Tabs, filter buttons and the search box write shared filter fields (star,
 * type, district, key, price, order). doSearch then runs one shared SearchRunnable on a
 * single-thread executor, which posts message 1 so the handler can replace dataList. Pulling up
 * posts message 0, which appends the next page on the main thread.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.District;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 酒店activity
 */
public class HotelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps this activity for view lookups; its only use here is to build mHotelLoader.
     */
    private MyQuery mQuery;
    private ImageLoader mHotelLoader;
    private LinearLayout layoutStatusArea, layoutStatusType;
    private PullToRefreshListView mListView;
    private HotelListAdapter mListViewAdapter;
    /**
     * Selected tab: 0 recommended, 1 star grade, 2 distance, 3 filter panel, 4 price;
     * setStatusView switches on it.
     */
    private int currentIndex = 0;
    /**
     * Row picked in the sort drop-down: 0 recommended, 1 star ascending, 2 star descending;
     * setSortStatus turns it into order.
     */
    private int statusSortIndex = 0;
    /**
     * Grade selection read by setGradeStatus: -1 means all (star ""), 1/2/3 mean 5/4/3 stars, and
     * both 0 and 4 give star "2".
     */
    private int statusGradeIndex = -1;
    /**
     * Flat index of the selected cell in the type grid; 0 is the leading "全部" cell and n maps to
     * typeList.get(n - 1).
     */
    private int statusTypeIndex = 0;
    private int statusAreaIndex = 0; // 区域检索
    private int statusPriceIndex = 0; // 价格检索

    /**
     * These flags hold the sort direction of each tab. Clicking the active tab again inverts its
     * flag; clicking a new tab sets the flag to true.
     */
    private boolean isOpenedSort = false;
    private boolean isOpenedGrade = false;
    private boolean isOpenedType = false;
    private boolean isOpenedDis = false;
    private boolean isOpenedPrice = false;
    /**
     * Filter values passed straight to mDB.searchHotels by SearchRunnable and upToMore; an empty
     * string means no filter on that column.
     */
    private String star = "";
    private String type = "";
    private String district = "";
    private String key = "";
    /**
     * Price bound chosen in setPriceStatus: 0, 100, 200, 300 or 400.
     */
    private double price = 0;
    private int order = 0; // 0/推荐 1、2/星级排序 3、4/价格排序
    /**
     * Page passed by SearchRunnable; setStatusView resets it to 1 and nothing else changes it, so
     * each doSearch fetches the first page.
     */
    private int page = 1;
    /**
     * Rows shown by the list. The adapter holds this same instance, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private ArrayList<Hotel> dataList = new ArrayList<Hotel>();
    private ArrayList<Type> typeList = new ArrayList<Type>();
    private ArrayList<District> areasList = new ArrayList<District>();
    private EditText editText;
    private TextView tvCancel;
    /**
     * One worker thread, so searches queued by fast typing run in order and the last one queued
     * posts its result last.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    /**
     * A single instance is reused for every search and reads the filter fields when it runs, not
     * when it is queued.
     */
    private SearchRunnable mSearchRunnable = new SearchRunnable();
    private boolean isFirstLogin = true;
    /**
     * Whole-city hotel list loaded in onCreate with page -1 before message 3 starts
     * mapManager.initData.
     */
    public ArrayList<Hotel> hotels = new ArrayList<Hotel>();

    /**
     * 地图
     */
    private MapManager mapManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MapManager is constructed before setContentView, but its initView runs only after the
        // layout exists.
        super.onCreate(savedInstanceState);
        mapManager = new MapManager(this);
        setContentView(R.layout.layout_hotel);
        mQuery = new MyQuery(this);
        mHotelLoader = new ImageLoader(mQuery);
        initTitle();
        // The city name held by KApplication is resolved to an id; both background loads and every
        // search use this cityId.
        cityId = mDB.getCityByName(KApplication.city).getId();
        // The type and district lists are read off the main thread. Message 2 hands control back
        // so the UI is built only after both lists are assigned.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Lg.e("ee", "cityId: " + cityId);
                typeList = mDB.getTypes(DBConst.TYPE_JD);
                areasList = mDB.getDistricts(cityId);
                mHandler.obtainMessage(2).sendToTarget();
            }
        }).start();
        // Map views are set up now; their data arrives later through message 3.
        mapManager.initView();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Empty filters, price 0, order 0 and page -1 fetch the city's hotels for the map.
                hotels = mDB.searchHotels(cityId, "", "", "", "", 0, 0, -1);
                mHandler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * Parks focus on the search box and hides the keyboard so it does not stay open over the next
     * screen; editText is assigned in initTitle during onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editText.requestFocus();
        hideSoftInput(editText);
    }

    /**
     * Sets up the title bar and the collapsed search bar, and wires their clicks to onClick. It
     * also attaches the text and key listeners to the search box.
     */
    private void initTitle() {
        mQ.id(R.id.NavigateTitle).text("酒店");
		mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
		mQ.id(R.id.tv_tipmsg).visibility(View.VISIBLE);
        mQ.id(R.id.layout_inner_search).visibility(View.GONE);
        mQ.id(R.id.fl_left).clicked(this);
        mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
        // Every edit of this box triggers a new search through mTextWatcher.
        editText = (EditText) findViewById(R.id.et_search);
        editText.addTextChangedListener(mTextWatcher);
        editText.setOnKeyListener(mOnKeyListener);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        mQ.id(R.id.rl_city).clicked(this);
        // 拦截筛选面板上的点击，避免穿透到下层
        mQ.id(R.id.layout_status4).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Turns each edit of the search box into a new query, so results follow the text as it is
     * typed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every apostrophe is removed before the text becomes key; for example, "it's" is
            // searched as "its".
            key = editText.getText().toString();
            if (key.contains("'")) {
                key = key.replace("'", "");
            }
            // Filters, order and price stay as selected; only key changes before the search is
            // queued.
            doSearch();
        }
    };
    /**
     * Enter only hides the soft keyboard. Returning false lets the key event continue to the
     * EditText's normal handling.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    /**
     * 初始化区域下拉
     */
    private void initAreaView(ArrayList<District> names) {
        // Builds the district grid four cells per row. Cell 0 is "全部" and cell k shows names.get(k
        // - 1).
        layoutStatusArea = (LinearLayout) findViewById(R.id.layout_status3);
        if (names != null) {
            // The extra cell is the "全部" entry, so every district index is shifted by one against
            // the cell index.
            int count = names.size() + 1;
            // ***************加1的业务逻辑要注意！！！
            int row;
            // Integer division here makes row the ceiling of count / 4. For example, 9 districts
            // give count 10 and 10 / 4 + 1 = 3 rows. Cells 10 and 11 then stay blank.
            if (count % 4 == 0) {
                row = (int) Math.floor(count / 4);
            } else {
                row = (int) Math.floor(count / 4) + 1;
            }
            for (int i = 0; i < row; i++) {
                LinearLayout rowAreaLayout = new LinearLayout(HotelActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.scenic_spot_height));
                rowAreaLayout.setGravity(Gravity.CENTER);
                rowAreaLayout.setLayoutParams(layoutParams);
                for (int j = 0; j < 4; j++) {
                    // ***************4是每行的区域数
                    TextView areaTextView = new TextView(HotelActivity.this);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                            (int) getResources().getDimension(R.dimen.scenic_spot_height), 1.0f);

                    // A 1px right and bottom margin leaves gaps that act as grid lines; the last
                    // column drops its right margin.
                    if (j == 3) {
                        textParams.setMargins(0, 0, 0, 1);
                    } else {
                        textParams.setMargins(0, 0, 1, 1);
                    }
                    areaTextView.setGravity(Gravity.CENTER);
                    areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    areaTextView.setLayoutParams(textParams);

                    // Only real cells get text and this activity as click listener. Padding cells
                    // get empty text, which onClick ignores.
                    if ((i * 4 + j) < count) {
                    	
                        if (i == 0 && j == 0) {
                            areaTextView.setText("全部");
                        } else {
                            // A flat index of i * 4 + j, minus one for the "全部" cell; for example,
                            // row 1, column 2 shows names.get(5).
                            areaTextView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        areaTextView.setOnClickListener(this);
                    } else {
                        areaTextView.setText("");
                    }
                    rowAreaLayout.addView(areaTextView);
                }
                layoutStatusArea.addView(rowAreaLayout);
            }
        }

    }

    /**
     * 初始化酒店类型下拉
     */
    private void initTypeView(ArrayList<Type> names) {
        // Same layout as the district grid but with three cells per row and drawable backgrounds.
        // Cells past count are hidden instead of left blank.
        layoutStatusType = (LinearLayout) findViewById(R.id.ll_layout_leixing);
        if (names != null) {
            // Same "全部" offset as the district grid, which setTypeStatus and onClick depend on
            // when mapping cells back to typeList.
            int count = names.size() + 1;
            // ***************加1的业务逻辑要注意！！！
            int row;
            if (count % 3 == 0) {
                row = (int) Math.floor(count / 3);
            } else {
                row = (int) Math.floor(count / 3) + 1;
            }
            for (int i = 0; i < row; i++) {
                LinearLayout rowAreaLayout = new LinearLayout(HotelActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.scenic_spot_height));
                // Each row after the first is spaced 6px below the previous one.
                layoutParams.setMargins(0, 6, 0, 0);
                rowAreaLayout.setGravity(Gravity.CENTER);
                rowAreaLayout.setLayoutParams(layoutParams);
                for (int j = 0; j < 3; j++) {
                    // ***************3是每行的类型数
                    TextView areaTextView = new TextView(HotelActivity.this);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                            (int) getResources().getDimension(R.dimen.scenic_spot_height), 1.0f);
                    // The middle cell gets 4px on both sides and the outer cells 8px on their
                    // inner side, which keeps the three widths balanced.
                    if (j == 1) {
                        textParams.setMargins(4, 0, 4, 0);
                    } else if (j == 0) {
                        textParams.setMargins(0, 0, 8, 0);
                    } else {
                        textParams.setMargins(8, 0, 0, 0);
                    }

                    areaTextView.setGravity(Gravity.CENTER);
                    areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
                    areaTextView.setLayoutParams(textParams);

                    // For example, 4 types give count 5 and 2 rows: cells 0 to 4 are filled and
                    // cell 5 is blank.
                    if ((i * 3 + j) < count) {
                        if (i == 0 && j == 0) {
                            areaTextView.setText("全部");
                        } else {
                            areaTextView.setText(names.get(i * 3 + j - 1).getName());
                        }
                        areaTextView.setOnClickListener(this);
                    } else {
                        areaTextView.setText("");
                    }
                    rowAreaLayout.addView(areaTextView);
                    // Same test as the blank case above: i * 3 + j + 1 > count means i * 3 + j >=
                    // count, so padding cells are hidden while keeping their width.
                    if ((i * 3 + j + 1) > count) {
                        areaTextView.setVisibility(View.INVISIBLE);
                    }
                }
                layoutStatusType.addView(rowAreaLayout);
            }
        }

    }

    /**
     * Runs on the main thread and is the only place the list is filled with search results or the
     * UI is built after the background loads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Load more, posted with a 1000ms delay by the pull-up listener.
                case 0:
                    upToMore();
                    break;
                case 1:
                    // 显示搜索结果
                    if (msg.obj != null) {
                        // The new result replaces the old rows rather than adding to them, and the
                        // list scrolls back to the top.
                        dataList.clear();
                        dataList.addAll((ArrayList<Hotel>) msg.obj);
                        mListViewAdapter.notifyDataSetChanged();
                        ((ListView) mListView.getRefreshableView()).setSelection(0);
                    }
                    // Closes the dialog shown by doSearch whether or not a list arrived.
                    dismissDialog();
                    break;
                // Both typeList and areasList are set by the onCreate thread before it posts this
                // message. initStatus must create mListViewAdapter before doSearch, because
                // message 1 uses that adapter.
                case 2:
                    initTypeView(typeList);
                    initStatus();
                    doSearch();
                    break;
                // Sent after the whole-city load in onCreate has set hotels.
                case 3:
                    mapManager.initData();
                    break;
            }
        }
    };

    /**
     * Appends the next page to dataList; it runs on the main thread because mHandler calls it.
     */
    private void upToMore() {
        ArrayList<Hotel> loadList = new ArrayList<Hotel>();
        // The page number comes from the rows already loaded, assuming 8 rows per page; for
        // example, 16 loaded rows request page 3.
        loadList = mDB.searchHotels(cityId, star, type, district, key, price, order,
                (dataList.size() / 8) + 1);
        // Rows from a partly filled last page; for example, 13 rows give 5.
        int ignoreIndex = dataList.size() % 8;
        // When the fetched page holds exactly as many rows as are already shown from it, nothing
        // new arrived. That ends paging with a toast; for example, 16 rows and an empty page 3
        // give 0 == 0.
        if (loadList == null || ignoreIndex != loadList.size()) {
            // Distance from the current position to each hotel is stored on the row so the
            // distance comparators can use it.
            for (int i = 0; i < loadList.size(); i++) {
                Coordinate coo = new Coordinate(loadList.get(i).getLon(), loadList.get(i).getLat());
                double distance = GPSUtil.GetDistance(KApplication.baiduCurrentCoordinate, coo);
                loadList.get(i).setDistance(distance);
            }
            dataList.addAll(loadList);
            // On the distance tab the list is re-sorted by distance, keeping filters and key.
            if (currentIndex == 2 || currentIndex == 5) {
                sortByDistance();
            }
            // The pull-up indicator is reset on both branches so another pull-up can fire.
            mListViewAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        } else {
            MakeToast(getString(R.string.up_to_end));
            mListView.onRefreshComplete();
        }
    }

    /**
     * Sets drop-down labels, creates the pull-up list and its adapter, and registers this activity
     * for every fixed tab and filter button.
     */
    private void initStatus() {
        mQ.id(R.id.btn_5a).text("5星级");
        mQ.id(R.id.btn_4a).text("4星级");
        mQ.id(R.id.btn_3a).text("3星级");
        mQ.id(R.id.btn_2a).text("2星级及以下");

        mQ.id(R.id.status1_tuijian).text("推荐");
        mQ.id(R.id.status1_up).text("星级升序");
        mQ.id(R.id.status1_down).text("星级降序");

        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull-down is a no-op; only pulling up at the end of the list loads more rows.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loading is delayed by one second through mHandler instead of running inside the
                // callback.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // The adapter must exist before any search result arrives, since message 1 notifies it.
        mListViewAdapter = new HotelListAdapter(this, dataList);
        mListView.getRefreshableView().setAdapter(mListViewAdapter);
        // Resets all filters to their defaults before the first search, then highlights the tab
        // for currentIndex.
        setStatusView();
        mQ.id(R.id.status2_5A).text("5星级");
        mQ.id(R.id.status2_4A).text("4星级");
        mQ.id(R.id.status2_3A).text("3星级");
        mQ.id(R.id.status2_2A).text("2星级");
        mQ.id(R.id.rl_tab1).clicked(this);
        mQ.id(R.id.rl_tab2).clicked(this);
        mQ.id(R.id.rl_tab3).clicked(this);
        mQ.id(R.id.rl_tab4).clicked(this);
        mQ.id(R.id.rl_tab5).clicked(this);
        mQ.id(R.id.status5).clicked(this);
        mQ.id(R.id.status2_all).clicked(this);
        mQ.id(R.id.status2_5A).clicked(this);
        mQ.id(R.id.status2_4A).clicked(this);
        mQ.id(R.id.status2_3A).clicked(this);
        mQ.id(R.id.status2_2A).clicked(this);
        mQ.id(R.id.status1_tuijian).clicked(this);
        mQ.id(R.id.status1_up).clicked(this);
        mQ.id(R.id.status1_down).clicked(this);
        mQ.id(R.id.status5_all).clicked(this);
        mQ.id(R.id.status5_100).clicked(this);
        mQ.id(R.id.status5_200).clicked(this);
        mQ.id(R.id.status5_300).clicked(this);
        mQ.id(R.id.status5_400).clicked(this);
        mQ.id(R.id.btn_5a).clicked(this);
        mQ.id(R.id.btn_4a).clicked(this);
        mQ.id(R.id.btn_3a).clicked(this);
        mQ.id(R.id.btn_2a).clicked(this);
        mQ.id(R.id.btn_reset).clicked(this);
        mQ.id(R.id.btn_ok).clicked(this);
    }

    private void setStatusView() {
        // Resets filters, page and every selection index before applying the tab. star and type
        // are only changed by setGradeStatus and setTypeStatus, so they keep their values here.
        order = 0;
        district = "";
        key = "";
        page = 1;
        price = 0;
        statusSortIndex = 0;
        statusGradeIndex = -1;
        statusTypeIndex = 0;
        statusAreaIndex = 0;
        statusPriceIndex = 0;
        mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_nor);
        mQ.id(R.id.tab2_text).textColorId(R.color.menu_first_nor);
        mQ.id(R.id.tab3_text).textColorId(R.color.menu_first_nor);
        mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_nor);
        mQ.id(R.id.tab5_text).textColorId(R.color.menu_first_nor);
        mQ.id(R.id.status5).textColorId(R.color.black);
        mQ.id(R.id.layout_status1).visibility(View.GONE);
        mQ.id(R.id.layout_status2).visibility(View.GONE);
        mQ.id(R.id.layout_status3).visibility(View.GONE);
        mQ.id(R.id.layout_status4).visibility(View.GONE);
        mQ.id(R.id.layout_status5).visibility(View.GONE);
        mQ.id(R.id.tab1_line).visibility(View.GONE);
        mQ.id(R.id.tab2_line).visibility(View.GONE);
        mQ.id(R.id.tab3_line).visibility(View.GONE);
        mQ.id(R.id.tab4_line).visibility(View.GONE);
        mQ.id(R.id.tab5_line).visibility(View.GONE);
        mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_normal);
        mQ.id(R.id.iv_price).background(R.drawable.icon_sort_normal);
        mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_normal);
        mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan_normal);
        // Colors and lines were all cleared above, so only the current tab is highlighted
        // afterward.
        switch (currentIndex) {
            case 0:
                mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
                if (isFirstLogin) {
                    isFirstLogin = false;
                }
                order = 0;
                break;
            case 1:
                mQ.id(R.id.tab2_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.tab2_line).visibility(View.VISIBLE);
                // order 2 when isOpenedGrade is true and order 1 when false. The first click from
                // another tab therefore gives 2, and a second click gives 1.
                if (isOpenedGrade) {
                    order = 2;
                    mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_add);
                } else {
                    order = 1;
                    mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_del);
                }
                break;
            case 2:
                mQ.id(R.id.tab3_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.tab3_line).visibility(View.VISIBLE);
                // Distance is sorted locally on the loaded rows, not by a new query. onClick runs
                // no search for this tab.
                mQ.id(R.id.iv_distance).background(isOpenedDis ? R.drawable.icon_sort_add : R.drawable.icon_sort_del);
                sortByDistance();
                mListViewAdapter.notifyDataSetChanged();
                break;
            case 3:
                mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
                // Shows the filter panel and reapplies the saved type selection, which sets type
                // again.
                mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
                mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
                setTypeStatus();
                break;
            case 4:
                mQ.id(R.id.tab5_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.tab5_line).visibility(View.VISIBLE);
                if (isOpenedPrice) {
                    order = 4;
                    mQ.id(R.id.iv_price).background(R.drawable.icon_sort_add);
                } else {
                    order = 3;
                    mQ.id(R.id.iv_price).background(R.drawable.icon_sort_del);
                }
                break;
        }
    }

    /**
     * Sorts the loaded rows by distance, in the direction isOpenedDis picks.
     */
    private void sortByDistance() {
        if (isOpenedDis) {
            Collections.sort(dataList, new ComparatorDistanceAdd());
        } else {
            Collections.sort(dataList, new ComparatorDistanceDel());
        }
    }

    /**
     * Paints the three sort rows and maps statusSortIndex to order. Ascending is order 2 and
     * descending is order 1, which matches the grade tab's mapping.
     */
    private void setSortStatus() {
        mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
        mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_up).textColorId(R.color.black);
        mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_down).textColorId(R.color.black);
        switch (statusSortIndex) {
            case 0:
                mQ.id(R.id.status1_tuijian).textColorId(R.color.menu_first_sel);
                order = 0;
                break;
            case 1:
                mQ.id(R.id.status1_up).textColorId(R.color.menu_first_sel);
                order = 2;
                break;
            case 2:
                mQ.id(R.id.status1_down).textColorId(R.color.menu_first_sel);
                order = 1;
                break;
        }
    }

    /**
     * Repaints the four grade buttons and sets star from statusGradeIndex. Both the panel's btn_2a
     * (index 0) and the drop-down's status2_2A (index 4) select "2".
     */
    private void setGradeStatus() {
        mQ.id(R.id.btn_5a).background(R.drawable.dialog_item_normal);
        mQ.id(R.id.btn_4a).background(R.drawable.dialog_item_normal);
        mQ.id(R.id.btn_3a).background(R.drawable.dialog_item_normal);
        mQ.id(R.id.btn_2a).background(R.drawable.dialog_item_normal);
        mQ.id(R.id.btn_5a).textColorId(R.color.black);
        mQ.id(R.id.btn_4a).textColorId(R.color.black);
        mQ.id(R.id.btn_3a).textColorId(R.color.black);
        mQ.id(R.id.btn_2a).textColorId(R.color.black);
        switch (statusGradeIndex) {
            case 0:
                mQ.id(R.id.btn_2a).textColorId(R.color.white);
                mQ.id(R.id.btn_2a).background(R.drawable.dialog_item_selector);
                star = "2";
                break;
            case 1:
                mQ.id(R.id.btn_5a).textColorId(R.color.white);
                mQ.id(R.id.btn_5a).background(R.drawable.dialog_item_selector);
                star = "5";
                break;
            case 2:
                mQ.id(R.id.btn_4a).textColorId(R.color.white);
                mQ.id(R.id.btn_4a).background(R.drawable.dialog_item_selector);
                star = "4";
                break;
            case 3:
                mQ.id(R.id.btn_3a).textColorId(R.color.white);
                mQ.id(R.id.btn_3a).background(R.drawable.dialog_item_selector);
                star = "3";
                break;
            case 4:
                mQ.id(R.id.btn_2a).textColorId(R.color.white);
                mQ.id(R.id.btn_2a).background(R.drawable.dialog_item_selector);
                star = "2";
                break;
            // Index -1, used for all, and any other value clear the star filter.
            default:
                star = "";
                break;
        }
    }

    /**
     * 设置区域样式和判定
     */
    private void setAreaStatus() {
        // Creates the adapter if needed so the method can run before initStatus.
        if (mListViewAdapter == null) {
            mListViewAdapter = new HotelListAdapter(this, dataList);
        }
        // Walks the grid built by initAreaView, resetting every cell and highlighting the one at
        // flat index i * 4 + j; only that cell sets district.
        int count = layoutStatusArea.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout childLayout = (LinearLayout) layoutStatusArea.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    TextView childTextView = (TextView) childLayout.getChildAt(j);
                    childTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    childTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    if (statusAreaIndex == (i * 4 + j)) {
                        childTextView.setTextColor(getResources().getColor(R.color.menu_first_sel));
                        if (statusAreaIndex == 0) {
                            district = "";
                        } else {
                            // Cell 0 is "全部", so cell n is areasList.get(n - 1); its id, not its
                            // name, goes to the query.
                            district = areasList.get(statusAreaIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            district = "";
        }
    }

    /**
     * 设置类型样式和判定
     */
    private void setTypeStatus() {
        if (mListViewAdapter == null) {
            mListViewAdapter = new HotelListAdapter(this, dataList);
        }
        // Same walk over the type grid with three cells per row. An empty grid, before message 2
        // builds it, leaves type empty.
        int count = layoutStatusType.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout childLayout = (LinearLayout) layoutStatusType.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    TextView childTextView = (TextView) childLayout.getChildAt(j);
                    childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
                    childTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    Lg.e(getClass().getName(), "statusTypeIndex:　" + statusTypeIndex + " (r*3+j)=" + (i*3+j));
                    // For example, statusTypeIndex 4 matches row 1, column 1 and selects
                    // typeList.get(3).
                    if (statusTypeIndex == (i * 3 + j)) {
                    	String textName = childTextView.getText().toString();
                    	Lg.e(getClass().getName(), "===========setTypeStatus textName:" + textName);
                        childTextView.setTextColor(getResources().getColor(R.color.white));
                        childTextView.setBackgroundResource(R.drawable.dialog_item_selector);
                        if (statusTypeIndex == 0) {
                            type = "";
                        } else {
                            type = typeList.get(statusTypeIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            type = "";
        }
    }

    /**
     * Paints the five price rows and maps statusPriceIndex 0 to 4 onto price 0, 100, 200, 300 or
     * 400.
     */
    private void setPriceStatus() {
        mQ.id(R.id.status5_all).backgroundColorId(R.color.white);
        mQ.id(R.id.status5_all).textColorId(R.color.black);
        mQ.id(R.id.status5_100).backgroundColorId(R.color.white);
        mQ.id(R.id.status5_100).textColorId(R.color.black);
        mQ.id(R.id.status5_200).backgroundColorId(R.color.white);
        mQ.id(R.id.status5_200).textColorId(R.color.black);
        mQ.id(R.id.status5_300).backgroundColorId(R.color.white);
        mQ.id(R.id.status5_300).textColorId(R.color.black);
        mQ.id(R.id.status5_400).backgroundColorId(R.color.white);
        mQ.id(R.id.status5_400).textColorId(R.color.black);
        switch (statusPriceIndex) {
            case 0:
                mQ.id(R.id.status5_all).textColorId(R.color.menu_first_sel);
                price = 0;
                break;
            case 1:
                mQ.id(R.id.status5_100).textColorId(R.color.menu_first_sel);
                price = 100;
                break;
            case 2:
                mQ.id(R.id.status5_200).textColorId(R.color.menu_first_sel);
                price = 200;
                break;
            case 3:
                mQ.id(R.id.status5_300).textColorId(R.color.menu_first_sel);
                price = 300;
                break;
            case 4:
                mQ.id(R.id.status5_400).textColorId(R.color.menu_first_sel);
                price = 400;
                break;
        }
    }

    /**
     * Ascending distance, nearest first; sortByDistance uses it when isOpenedDis is true.
     */
    class ComparatorDistanceAdd implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            Hotel park1 = (Hotel) object1;
            Hotel park2 = (Hotel) object2;
            return (park1.getDistance() > park2.getDistance()) ? 1 : (park1.getDistance() < park2
                    .getDistance()) ? -1 : 0;

        }

    }

    /**
     * Descending distance, farthest first; sortByDistance uses it when isOpenedDis is false.
     */
    class ComparatorDistanceDel implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            Hotel park1 = (Hotel) object1;
            Hotel park2 = (Hotel) object2;
            return (park1.getDistance() > park2.getDistance()) ? -1 : (park1.getDistance() < park2
                    .getDistance()) ? 1 : 0;

        }

    }

    class ComparatorPriceAdd implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            Hotel park1 = (Hotel) object1;
            Hotel park2 = (Hotel) object2;
            return (park1.getDistance() > park2.getDistance()) ? 1 : (park1.getDistance() < park2
                    .getDistance()) ? -1 : 0;

        }

    }

    class ComparatorPriceDel implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {
            Hotel park1 = (Hotel) object1;
            Hotel park2 = (Hotel) object2;
            return (park1.getDistance() > park2.getDistance()) ? -1 : (park1.getDistance() < park2
                    .getDistance()) ? 1 : 0;

        }

    }

    /**
     * Handles the fixed buttons by view id and falls through to the default branch for cells built
     * at runtime. Most filter changes run doSearch right away; the panel buttons wait for btn_ok.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_left:
                // Back in the title bar closes the activity only while the list is shown. While
                // the map is shown it swaps back to the list.
                if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    mQ.id(R.id.ll_content).visibility(View.VISIBLE);
                    mQ.id(R.id.baidu_map_view).visibility(View.GONE);
                    mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
                    mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
                    mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
                    mQ.id(R.id.NavigateTitle).text("酒店");
                }
                break;
            // Runs the search with the panel's selections and hides the panel. isOpenedType is
            // cleared so the next tab-4 click opens the panel again.
            case R.id.btn_ok:
                doSearch();
                isOpenedType = false;
                mQ.id(R.id.btn_reset).background(R.drawable.dialog_button_normal);
                mQ.id(R.id.btn_ok).background(R.drawable.dialog_item_selector);
                mQ.id(R.id.layout_status4).visibility(View.INVISIBLE);
                break;
            case R.id.rl_tab1:
                // Clicking the already active recommended tab only flips isOpenedSort and returns
                // without a new search.
                if (currentIndex == 0) {
                    if (isOpenedSort) {
                        isOpenedSort = false;
                    } else {
                        isOpenedSort = true;
                    }
                    break;
                }
                currentIndex = 0;
                isOpenedSort = true;
                setStatusView();
                doSearch();
                break;
            case R.id.rl_tab2:
                // Each click on the active grade tab flips the direction; the search then runs
                // with the new order from setStatusView.
                if (currentIndex == 1) {
                    if (isOpenedGrade) {
                        isOpenedGrade = false;
                    } else {
                        isOpenedGrade = true;
                    }
                } else {
                    currentIndex = 1;
                    isOpenedGrade = true;
                }
                setStatusView();
                doSearch();
                break;
            // The distance tab re-sorts the loaded rows in setStatusView. Unlike the other sort
            // tabs, it queues no search.
            case R.id.rl_tab3:
                if (currentIndex == 2) {
                    if (isOpenedDis) {
                        isOpenedDis = false;
                    } else {
                        isOpenedDis = true;
                    }
                } else {
                    currentIndex = 2;
                    isOpenedDis = true;
                }
                setStatusView();
                break;
            case R.id.rl_tab4:
                // This tab only toggles the filter panel and does not change currentIndex, so the
                // other filters stay as they are.
                if (isOpenedType) {
                    mQ.id(R.id.layout_status4).visibility(View.GONE);
                    isOpenedType = false;
                } else {
                    mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
                    isOpenedType = true;
                }
                mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_sel);
                mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
                break;
            case R.id.rl_tab5:
                // Same toggle pattern as the grade tab, mapping to order 4 or 3.
                if (currentIndex == 4) {
                    if (isOpenedPrice) {
                        isOpenedPrice = false;
                    } else {
                        isOpenedPrice = true;
                    }
                } else {
                    currentIndex = 4;
                    isOpenedPrice = true;
                }
                setStatusView();
                doSearch();
                break;
            case R.id.status1_tuijian:
                // Each drop-down row searches only when the choice actually changes, so a repeat
                // tap queues nothing.
                if (statusSortIndex != 0) {
                    statusSortIndex = 0;
                    setSortStatus();
                    doSearch();
                }
                break;
            case R.id.status1_up:
                if (statusSortIndex != 1) {
                    statusSortIndex = 1;
                    setSortStatus();
                    doSearch();
                }
                break;
            case R.id.status1_down:
                if (statusSortIndex != 2) {
                    statusSortIndex = 2;
                    setSortStatus();
                    doSearch();
                }
                break;
            // The status2 grade buttons apply the filter and search at once, while the panel's
            // btn_ buttons below wait for btn_ok.
            case R.id.status2_all:
                if (statusGradeIndex != -1) {
                    statusGradeIndex = -1;
                    setGradeStatus();
                    doSearch();
                }
                break;
            case R.id.status2_5A:
                if (statusGradeIndex != 1) {
                    statusGradeIndex = 1;
                    setGradeStatus();
                    doSearch();
                }
                break;
            case R.id.status2_4A:
                if (statusGradeIndex != 2) {
                    statusGradeIndex = 2;
                    setGradeStatus();
                    doSearch();
                }
                break;
            case R.id.status2_3A:
                if (statusGradeIndex != 3) {
                    statusGradeIndex = 3;
                    setGradeStatus();
                    doSearch();
                }
                break;
            case R.id.status2_2A:
                if (statusGradeIndex != 4) {
                    statusGradeIndex = 4;
                    setGradeStatus();
                    doSearch();
                }
                break;
            // Opens the city picker; the choice comes back through onActivityResult.
            case R.id.rl_city:
                Intent intent = new Intent(HotelActivity.this, CityActivity.class);
                startActivityForResult(intent, 1002);
                break;
            // Panel buttons only record the grade; the search runs when btn_ok is pressed.
            case R.id.btn_5a:
                if (statusGradeIndex != 1) {
                    statusGradeIndex = 1;
                    setGradeStatus();
                }
                break;
            case R.id.btn_4a:
                if (statusGradeIndex != 2) {
                    statusGradeIndex = 2;
                    setGradeStatus();
                }
                break;
            case R.id.btn_3a:
                if (statusGradeIndex != 3) {
                    statusGradeIndex = 3;
                    setGradeStatus();
                }
                break;
            case R.id.btn_2a:
                if (statusGradeIndex != 0) {
                    statusGradeIndex = 0;
                    setGradeStatus();
                }
                break;
            // Restores the city from KApplication, resets grade and type to all, and swaps which
            // of the two buttons looks pressed. No search runs until btn_ok.
            case R.id.btn_reset:
                mQ.id(R.id.btn_reset).background(R.drawable.dialog_item_selector);
                mQ.id(R.id.btn_ok).background(R.drawable.dialog_button_normal);
                cityId = mDB.getCityByName(KApplication.city).getId();
                mQ.id(R.id.tv_city).text(KApplication.city);
                statusGradeIndex = -1;
                setGradeStatus();
                statusTypeIndex = 0;
                setTypeStatus();
                break;
            // Swaps the title bar for the inline search bar and forces the keyboard open on the
            // search box.
            case R.id.fl_right2:
                mQ.id(R.id.NavigateTitle).visibility(View.GONE);
                mQ.id(R.id.fl_right2).visibility(View.GONE);
                mQ.id(R.id.fl_right1).visibility(View.GONE);
                mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
                editText.requestFocus();
                showSoftInput(editText);
                break;
            // Toggles between the list and the map, keeping the title-bar icons and the visibility
            // of the search button and tip consistent with the view shown.
            case R.id.fl_right1:
                if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
                    mQ.id(R.id.ll_content).visibility(View.GONE);
                    mQ.id(R.id.baidu_map_view).visibility(View.VISIBLE);
                    mQ.id(R.id.iv_right1).background(R.drawable.main_menu);
                    mQ.id(R.id.fl_right2).visibility(View.GONE);
                    mQ.id(R.id.tv_tip).visibility(View.GONE);
                    mQ.id(R.id.NavigateTitle).text("酒店");
                } else {
                    mQ.id(R.id.ll_content).visibility(View.VISIBLE);
                    mQ.id(R.id.baidu_map_view).visibility(View.GONE);
                    mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
                    mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
                    mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
                    mQ.id(R.id.NavigateTitle).text("酒店");
                }
                break;
            case R.id.tv_cancel:
                // Setting the text fires mTextWatcher, so clearing the box also queues a search
                // with an empty key.
                mQ.id(R.id.et_search).text("");
                mQ.id(R.id.layout_inner_search).visibility(View.GONE);
                mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
                mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
                mQ.id(R.id.fl_right1).visibility(View.VISIBLE);
                tvCancel.requestFocus();
                hideSoftInput(tvCancel);
                break;
            case R.id.status5_all:
                if (statusPriceIndex != 0) {
                    statusPriceIndex = 0;
                    setPriceStatus();
                    doSearch();
                }
                break;
            case R.id.status5_100:
                if (statusPriceIndex != 1) {
                    statusPriceIndex = 1;
                    setPriceStatus();
                    doSearch();
                }
                break;
            case R.id.status5_200:
                if (statusPriceIndex != 2) {
                    statusPriceIndex = 2;
                    setPriceStatus();
                    doSearch();
                }
                break;
            case R.id.status5_300:
                if (statusPriceIndex != 3) {
                    statusPriceIndex = 3;
                    setPriceStatus();
                    doSearch();
                }
                break;
            case R.id.status5_400:
                if (statusPriceIndex != 4) {
                    statusPriceIndex = 4;
                    setPriceStatus();
                    doSearch();
                }
                break;
            default:
                // 动态生成的类型选项
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    String name = textView.getText().toString();
                    
                    // Padding cells have empty text, so clicks on them are ignored.
                    if (name == null || name.trim().equals("")) {
                        break;
                    } else if (name.equals("全部")) {
                        if (statusTypeIndex != 0) {
                            statusTypeIndex = 0;
                            setTypeStatus();
                        }
                    } else {
                        // Only the stored index and highlight change here; the new type is
                        // searched when btn_ok is pressed.
                        for (int i = 0; i < typeList.size(); i++) {
                            if (name.equals(typeList.get(i).getName())) {
                                if (statusTypeIndex != (i + 1)) {
                                    statusTypeIndex = i + 1;
                                    setTypeStatus();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    private boolean showSoftInput(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the focus change came from code rather than a
        // touch.
        return inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token from the given view; the callers pass a view that has just
        // requested focus.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs on the single-thread executor and reads the filter fields at run time. Results go back
     * as message 1 so that dataList is changed only on the main thread.
     */
    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            // Locks on the shared runnable instance, which the single executor thread already runs
            // one at a time.
            synchronized (this) {
                Lg.e("ee", "SearchRunnable cityId: " + cityId);
                // Uses page, which is always 1 here, so each search starts from the first page and
                // replaces the list.
                ArrayList<Hotel> mList = mDB.searchHotels(cityId, star, type, district, key,
                        price, order, page);
                for (int i = 0; i < mList.size(); i++) {
                    Coordinate coo = new Coordinate(mList.get(i).getLon(), mList.get(i).getLat());
                    double distance = GPSUtil.GetDistance(KApplication.baiduCurrentCoordinate, coo);
                    mList.get(i).setDistance(distance);
                }
                // Sends the fetched list as msg.obj; the handler copies it into dataList.
                mHandler.obtainMessage(1, mList).sendToTarget();
            }
        }
    }

    private void doSearch() {
        // The dialog stays up until message 1 is handled, so every search shows it once.
        showDialog("");
        es.execute(mSearchRunnable);
    }
    
    
    /**
     * 驾车路线规划
     * @param view
     */
    public void onRoute(View view) {
        // Forwards to the map manager, which does the route planning.
        mapManager.onRoute(view);
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret = false;  
        // Back while the map is shown, with the list gone, returns to the list and consumes the
        // key. Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE) {  
            mQ.id(R.id.ll_content).visibility(View.VISIBLE);
            mQ.id(R.id.baidu_map_view).visibility(View.GONE);
            mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
            mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
            mQ.id(R.id.NavigateTitle).text("酒店");
            ret = true;  
        }  
        else {  
            ret = super.onKeyDown(keyCode, event);  
        }  
        return ret;  
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1003 carries a city name. The id and label change here, and the next
		// doSearch uses the new cityId.
		if (resultCode == 1003) {
			String name = data.getStringExtra("name");
			cityId = mDB.getCityByName(name).getId();
			Lg.e("ee", "city is: " + name);
			mQ.id(R.id.tv_city).text("" + name);
		}
	}
}
