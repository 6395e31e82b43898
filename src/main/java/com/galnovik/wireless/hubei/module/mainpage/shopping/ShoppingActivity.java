/*
 * Shows a searchable, filterable list of goods and loads more rows when the list is pulled up from
 * its end. onCreate reads the goods categories off the main thread, then a handler message builds
 * the category grid and the filter bar and runs the first search. Sort, type and keyword changes
 * set the query fields type, key, order and page, then doSearch queues one shared runnable on a
 * single-thread executor. That runnable reads those fields, queries the database and posts the
 * result back to the handler, which replaces the list contents. The list adapter holds the same
 * dataList object that the handler clears and refills, so that list must never be reassigned.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.tour.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Good;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.Mode;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the filter tabs, their option cells, the category grid cells and
 * the search controls; onClick tells them apart by view id, and tells grid cells apart by their
 * text.
 */
public class ShoppingActivity extends BaseActivity implements OnClickListener {

    /**
     * Only pulling from the end is enabled; a pull posts handler message 0, which loads the next
     * page.
     */
    private PullToRefreshListView mListView;

    private ImageLoader mTourLoader;

    /**
     * -1 is the start state: the sort tab is highlighted but its panel stays shut, and because -1
     * differs from 0 the first tap on the sort tab counts as a switch that opens the panel. 0, 1
     * and 2 select the sort, grade and type tabs.
     */
    private int currentIndex = -1;// 当前选中的筛选项

    /**
     * 0 is recommended, 1 is price ascending and 2 is price descending; setSortStatus turns it
     * into order.
     */
    private int statusSortIndex = 0;// 排序筛选项

    /**
     * 0 to 3 pick the all, 5A, 4A and 3A cells; setStatusGrade reads it only to choose which cell
     * is highlighted.
     */
    private int statusGradeIndex = 0;// 星级筛选项

    /**
     * 0 is the 全部 cell; any k above 0 is grid cell k and stands for typeList entry k - 1.
     */
    private int statusTypeIndex = 0;// 筛选项

    /**
     * Lets a repeat tap on the already selected sort tab toggle its panel; the grade and type
     * flags below do the same for their tabs.
     */
    private boolean isOpenedSort = false;// 是否打开排序筛选

    private boolean isOpenedGrade = false;// 是否打开星级筛选

    private boolean isOpenedType = false;// 是否打开类型筛选项

    /**
     * Empty means all categories; otherwise it holds the id of the selected Type, set by
     * setTypeStatus.
     */
    private String type = "";// 查询条件(类型)

    /**
     * Set by the text watcher, with single quotes removed, or by the search button.
     */
    private String key = "";// 查询条件(关键词)

    /**
     * setSortStatus sets 0 for recommended, 2 for price ascending and 1 for price descending.
     */
    private int order = 0;// 查询条件(排序)

    /**
     * Only ever set to 1, so each doSearch asks for the first page; upToMore works out later pages
     * from the row count instead.
     */
    private int page = 1;// 查询条件(分页)

    /**
     * The adapter keeps this same object, so refills must clear it and add into it.
     */
    private ArrayList<Good> dataList = new ArrayList<Good>();

    /**
     * Replaced on the background thread in onCreate and read on the main thread once message 1
     * arrives; grid cell k maps to entry k - 1.
     */
    private ArrayList<Type> typeList = new ArrayList<Type>();

    private ListViewAdapter mListViewAdapter;

    private LinearLayout layoutStatusType;

    private MyQuery mQuery;

    private EditText searchText;

    private ImageView searchSure;

    private TextView tvCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scenicspot);
        // mQuery must exist before mTourLoader, which is built on it, and before getView uses it
        // for row images.
        mQuery = new MyQuery(this);
        mTourLoader = new ImageLoader(mQuery);
        // initTitle assigns searchText, which the text watcher and onPause both use.
        initTitle();
        // The dialog must exist before the first doSearch, which shows it.
        dialog = makeProgressDialog();
        // The type lookup runs off the main thread; only after typeList is filled does message 1
        // build the grid, filter bar and list on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchType();
                mHandler.obtainMessage(1).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Focus moves to the search field so that the keyboard is hidden against its window as the
        // activity leaves the screen.
        searchText.requestFocus();
        hideSoftInput(searchText);
    }

    private void searchType() {
        // Loads the TYPE_GW categories; initTypeView lays this list out and setTypeStatus indexes
        // into it.
        typeList = mDB.getTypes(DBConst.TYPE_GW);
    }

    /**
     * Sets the title, shows the normal bar, hides the search bar and the status3 and status2 tabs,
     * and wires the search field so every text change searches and Enter hides the keyboard.
     */
    private void initTitle() {
        mQ.id(R.id.NavigateTitle).text("购物");
        mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
        mQ.id(R.id.layout_inner_search).visibility(View.GONE);
        mQ.id(R.id.layout_back).clicked(this);
        mQ.id(R.id.layout_search).clicked(this);
        mQ.id(R.id.status3).visibility(View.GONE);
        mQ.id(R.id.status2).visibility(View.GONE);
        searchText = (EditText) findViewById(R.id.et_search);
        searchText.addTextChangedListener(mTextWatcher);
        searchText.setOnKeyListener(mOnKeyListener);
        searchSure = (ImageView) findViewById(R.id.iv_little_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        searchSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Builds the category grid four cells to a row with a leading 全部 cell, so cells = types + 1
     * and rows = cells / 4 rounded up. Example: 6 types give 7 cells and 2 rows, and the eighth
     * cell gets empty text and no listener. Cell i * 4 + j shows names.get(i * 4 + j - 1). With
     * null names no rows are added, and setTypeStatus then finds no children and sets the type to
     * all.
     */
    private void initTypeView(ArrayList<Type> names) {
        layoutStatusType = (LinearLayout) findViewById(R.id.layout_status4);
        if (names != null) {
            int count = names.size() + 1;// 获得总数
            int row = 0;
            // count / 4 is already integer division, so floor changes nothing; the else branch
            // adds one row for a partial remainder.
            if (count % 4 == 0) {
                row = (int) Math.floor(count / 4);
            } else {
                row = (int) Math.floor(count / 4) + 1;
            }
            for (int i = 0; i < row; i++) {
                LinearLayout rowAreaLayout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, (int) getResources().getDimension(
                                R.dimen.scenic_spot_height));
                rowAreaLayout.setGravity(Gravity.CENTER);
                rowAreaLayout.setLayoutParams(layoutParams);
                for (int j = 0; j < 4; j++) {
                    TextView areaTextView = new TextView(this);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
                            (int) getResources()
                                    .getDimension(R.dimen.scenic_spot_height), 1.0f);
                    // Every cell keeps a one-pixel bottom margin and all but the last in a row
                    // keep a one-pixel right margin, leaving thin gaps between cells.
                    if (j == 3) {
                        textParams.setMargins(0, 0, 0, 1);
                    } else {
                        textParams.setMargins(0, 0, 1, 1);
                    }
                    areaTextView.setGravity(Gravity.CENTER);
                    areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    areaTextView.setLayoutParams(textParams);
                    // Cells past count only fill out the last row so all four columns keep equal
                    // widths; they get no click listener.
                    if (i * 4 + j < count) {
                        if (i == 0 && j == 0) {// 首行首个为全部
                            areaTextView.setText("全部");
                        } else {
                            areaTextView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        areaTextView.setOnClickListener(this);
                    } else {
                        areaTextView.setText("");
                    }
                    rowAreaLayout.addView(areaTextView);
                }
                layoutStatusType.addView(rowAreaLayout);
            }
        }
    }

    /**
     * Must run before any search result reaches the handler, because message 2 uses the
     * mListViewAdapter and mListView set up here.
     */
    private void initStatus() {
        mQ.id(R.id.status1_tuijian).text("推荐");
        mQ.id(R.id.status1_up).text("价格升序");
        mQ.id(R.id.status1_down).text("价格降序");
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page loads one second later, on the main thread, through message 0.
                mHandler.sendEmptyMessageDelayed(0, 1000l);
            }

        });
        mListViewAdapter = new ListViewAdapter(this, dataList);
        mListView.getRefreshableView().setAdapter(mListViewAdapter);
        // With currentIndex still -1, this highlights the sort tab, keeps its panel shut and sets
        // order from statusSortIndex.
        setStatusView();
        mQ.id(R.id.status1).clicked(this);
        mQ.id(R.id.status2).clicked(this);
        mQ.id(R.id.status4).clicked(this);
        mQ.id(R.id.status2_all).clicked(this);
        mQ.id(R.id.status2_5A).clicked(this);
        mQ.id(R.id.status2_4A).clicked(this);
        mQ.id(R.id.status2_3A).clicked(this);
        mQ.id(R.id.status1_tuijian).clicked(this);
        mQ.id(R.id.status1_up).clicked(this);
        mQ.id(R.id.status1_down).clicked(this);
    }

    /**
     * 上滑重载数据
     */
    private void upToMore() {
        ArrayList<Good> loadList = new ArrayList<Good>();
        // A page size of 8 is assumed: the next page number is rows / 8 + 1, and ignoreIndex is
        // how many rows of that page are already on screen. Example: 16 rows ask for page 3 with
        // ignoreIndex 0, so an empty page ends paging.
        loadList = mDB.searchGoods(type, key, order, dataList.size() / 8 + 1);
        int ignoreIndex = dataList.size() % 8;
        // The end toast appears when the page is null or holds exactly ignoreIndex rows; both
        // branches call onRefreshComplete so the pull indicator resets.
        if (loadList == null || ignoreIndex == loadList.size()) {
            MakeToast(getString(R.string.up_to_end));
            mListView.onRefreshComplete();
        } else {
            // The whole page is appended, including rows already shown from a partial page.
            // Example: 19 rows shown and page 3 returning 5 rows gives 24 rows, with 3 of them
            // repeated. A null page is treated as the end instead.
            dataList.addAll(loadList);
            mListViewAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    }

    // 刷新状态筛选视图
    private void setStatusView() {
        // All three tab titles and panels are reset first, so only the tab chosen by currentIndex
        // ends up highlighted and open.
        mQ.id(R.id.status1).textColorId(R.color.black);
        mQ.id(R.id.status2).textColorId(R.color.black);
        mQ.id(R.id.status4).textColorId(R.color.black);
        mQ.id(R.id.layout_status1).visibility(View.GONE);
        mQ.id(R.id.layout_status2).visibility(View.GONE);
        mQ.id(R.id.layout_status4).visibility(View.GONE);
        // Each case also calls that tab's option setter, which re-highlights the chosen option
        // and, for sort and type, recomputes order or type before the search that follows.
        switch (currentIndex) {
            case -1:
                mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
                mQ.id(R.id.layout_status1).visibility(View.GONE);
                setSortStatus();
                break;
            case 0:
                mQ.id(R.id.status1).textColorId(R.color.scenic_spot_title);
                mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
                setSortStatus();
                break;
            case 1:
                mQ.id(R.id.status2).textColorId(R.color.scenic_spot_title);
                mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
                setStatusGrade();
                break;
            case 2:
                mQ.id(R.id.status4).textColorId(R.color.scenic_spot_title);
                mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
                setTypeStatus();
                break;
            default:
                break;
        }
    }

    // 排序状态选定状态
    private void setSortStatus() {
        // Resets all three options to white, then highlights the one named by statusSortIndex and
        // sets order from it; for the two price options the index and the order value differ.
        mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_tuijian).textColorId(R.color.black);
        mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_up).textColorId(R.color.black);
        mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
        mQ.id(R.id.status1_down).textColorId(R.color.black);
        switch (statusSortIndex) {
            case 0:
                mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status1_tuijian).textColorId(R.color.white);
                order = 0;// 推荐
                break;
            case 1:
                mQ.id(R.id.status1_up).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status1_up).textColorId(R.color.white);
                order = 2;// 价格升序
                break;
            case 2:
                mQ.id(R.id.status1_down).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status1_down).textColorId(R.color.white);
                order = 1;// 价格降序
                break;
            default:
                break;
        }
        page = 1;// 分页重置
    }


    // 星级状态选定状态
    private void setStatusGrade() {
        // Only highlights the selected grade cell; unlike the sort and type setters, it sets no
        // query field and leaves page alone.
        mQ.id(R.id.status2_all).backgroundColorId(R.color.white);
        mQ.id(R.id.status2_all).textColorId(R.color.black);
        mQ.id(R.id.status2_5A).backgroundColorId(R.color.white);
        mQ.id(R.id.status2_5A).textColorId(R.color.black);
        mQ.id(R.id.status2_4A).backgroundColorId(R.color.white);
        mQ.id(R.id.status2_4A).textColorId(R.color.black);
        mQ.id(R.id.status2_3A).backgroundColorId(R.color.white);
        mQ.id(R.id.status2_3A).textColorId(R.color.black);
        switch (statusGradeIndex) {
            case 0:
                mQ.id(R.id.status2_all).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status2_all).textColorId(R.color.white);
                break;
            case 1:
                mQ.id(R.id.status2_5A).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status2_5A).textColorId(R.color.white);
                break;
            case 2:
                mQ.id(R.id.status2_4A).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status2_4A).textColorId(R.color.white);
                break;
            case 3:
                mQ.id(R.id.status2_3A).backgroundColorId(R.color.scenic_spot_title);
                mQ.id(R.id.status2_3A).textColorId(R.color.white);
                break;
            default:
                break;
        }

    }

    // 类型状态选定状态
    private void setTypeStatus() {
        int count = 0;
        LinearLayout childLayout = null;
        TextView childTextView = null;
        // Walks every grid cell, resets it and highlights the one whose flat index i * 4 + j
        // equals statusTypeIndex, taking type from it. Example: statusTypeIndex 5 is row 1, column
        // 1, so type becomes typeList.get(4).getId(). This holds only while the grid was built
        // from the same typeList. If no cell matches, type keeps its previous value.
        count = layoutStatusType.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                childLayout = (LinearLayout) layoutStatusType.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    childTextView = (TextView) childLayout.getChildAt(j);
                    childTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    childTextView.setTextColor(getResources().getColor(R.color.spot_text));

                    if (statusTypeIndex == i * 4 + j) {
                        childTextView.setBackgroundColor(getResources().getColor(
                                R.color.scenic_spot_title));
                        childTextView.setTextColor(getResources().getColor(R.color.white));
                        if (statusTypeIndex == 0) {
                            type = "";
                        } else {
                            type = typeList.get(statusTypeIndex - 1).getId();
                        }
                    }
                }
            }
        } else {
            type = "";// 默认为全部
        }
        page = 1;// 分页重置
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 推荐
            case R.id.status1_tuijian:
                // Sort and grade options search only when the choice changes, so tapping the
                // option already selected does nothing.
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
            case R.id.status2_all:
                if (statusGradeIndex != 0) {
                    statusGradeIndex = 0;
                    setStatusGrade();
                    doSearch();
                }
                break;
            case R.id.status2_5A:
                if (statusGradeIndex != 1) {
                    statusGradeIndex = 1;
                    setStatusGrade();
                    doSearch();
                }
                break;
            case R.id.status2_4A:
                if (statusGradeIndex != 2) {
                    statusGradeIndex = 2;
                    setStatusGrade();
                    doSearch();
                }
                break;
            case R.id.status2_3A:
                if (statusGradeIndex != 3) {
                    statusGradeIndex = 3;
                    setStatusGrade();
                    doSearch();
                }
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.iv_little_search:// 点击搜索
                // A non-empty keyword is used for a search. The field is cleared first, because
                // clearing it triggers the text watcher, which sets key to "" and searches.
                String search = searchText.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    searchSure.requestFocus();
                    hideSoftInput(searchSure);
                    searchText.setText("");
                    // key is set after the clear, and both searches pass through the one-thread
                    // queue in order, so the last result shown uses the typed keyword.
                    key = search;
                    doSearch();
                    mQ.id(R.id.layout_inner_search).visibility(View.GONE);
                    mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
                } else {
                    MakeToast("查询内容不得为空！");
                }
                break;
            case R.id.tv_cancel:// 点击取消
                // Clears the field and swaps back to the normal bar; focus moves to the cancel
                // button so hideSoftInput has a view to take a window from.
                mQ.id(R.id.et_search).text("");
                mQ.id(R.id.layout_inner_search).visibility(View.GONE);
                mQ.id(R.id.layout_inner_normal).visibility(View.VISIBLE);
                tvCancel.requestFocus();
                hideSoftInput(tvCancel);
                break;
            // Tapping the selected tab only toggles its panel; tapping another tab selects it,
            // opens its panel through setStatusView and searches, since the new tab's setter may
            // change order or type.
            case R.id.status1:
                if (currentIndex == 0) {
                    if (isOpenedSort) {
                        mQ.id(R.id.layout_status1).visibility(View.GONE);
                        isOpenedSort = false;
                    } else {
                        mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
                        isOpenedSort = true;
                    }
                } else {
                    currentIndex = 0;
                    isOpenedSort = true;
                    setStatusView();
                    doSearch();
                }

                break;
            case R.id.status2:
                // Same toggle-or-switch rule as the sort tab, kept with isOpenedGrade.
                if (currentIndex == 1) {
                    if (isOpenedGrade) {
                        mQ.id(R.id.layout_status2).visibility(View.GONE);
                        isOpenedGrade = false;
                    } else {
                        mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
                        isOpenedGrade = true;
                    }
                } else {
                    currentIndex = 1;
                    isOpenedGrade = true;
                    setStatusView();
                    doSearch();
                }

                break;
            case R.id.status4:
                if (currentIndex == 2) {
                    if (isOpenedType) {
                        mQ.id(R.id.layout_status4).visibility(View.GONE);
                        isOpenedType = false;
                    } else {
                        mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
                        isOpenedType = true;
                    }
                } else {
                    currentIndex = 2;
                    isOpenedType = true;
                    setStatusView();
                    doSearch();
                }
                break;
            case R.id.layout_search:
                // Swaps in the search bar and raises the keyboard on the search field.
                mQ.id(R.id.layout_inner_normal).visibility(View.GONE);
                mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
                searchText.requestFocus();
                showSoftInput(searchText);
                break;
            default:
                // Grid cells are created without an id, so they land here and are told apart by
                // their text; a TextView whose text is not 全部 or a type name does nothing.
                if (v instanceof TextView) {
                    String name = ((TextView) v).getText().toString();
                    if (name == null || name.trim().equals("")) {
                        break;
                    }
                    if (currentIndex == 2) {// 当是类型选项
                        // 全部 is checked before the type names, so a type with that exact name
                        // would also select all.
                        if (name.equals("全部")) {
                            if (statusTypeIndex == 0) {
                                break;
                            } else {
                                statusTypeIndex = 0;
                                setTypeStatus();
                                doSearch();
                            }
                        } else {
                            // The first type whose name matches wins; its grid index is i + 1
                            // because cell 0 is 全部.
                            for (int i = 0; i < typeList.size(); i++) {
                                if (name.equals(typeList.get(i).getName())) {
                                    if (statusTypeIndex == i + 1) {
                                        break;
                                    } else {
                                        statusTypeIndex = i + 1;
                                        setTypeStatus();
                                        doSearch();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 统一查询
     */
    private void doSearch() {
        // The same mSearchRunnable is queued each time on a single-thread executor, so searches
        // run one at a time in the order queued. It reads type, key, order and page when it runs,
        // not when queued.
        dialog.show();
        mExecutorService.execute(mSearchRunnable);
    }

    /**
     * 查询线程
     */
    private class SearchRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (this) {
                // The query runs on the executor thread, and its result, which may be null, goes
                // to the main thread as message 2.
                ArrayList<Good> mList = mDB.searchGoods(type, key, order, page);
                mHandler.obtainMessage(2, mList).sendToTarget();
            }
        }
    }

    private SearchRunnable mSearchRunnable = new SearchRunnable();

    /**
     * One worker thread keeps database searches off the main thread and in order.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private ProgressDialog dialog;

    /**
     * Created on the main thread with no looper given, so it binds to the main looper and every
     * case runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 上滑重载
                    upToMore();
                    break;
                case 1:// 加载界面
                    // The grid must exist before setTypeStatus walks it, and initStatus must run
                    // before the first result arrives as message 2.
                    initTypeView(typeList);
                    initStatus();
                    doSearch();
                    break;
                case 2:// 查询更新数据
                    // A null result keeps the current rows, but the dialog is still dismissed;
                    // otherwise the rows are replaced in place and the list scrolls to the top.
                    if (msg.obj != null) {
                        dataList.clear();
                        dataList.addAll((ArrayList<Good>) msg.obj);
                        mListViewAdapter.notifyDataSetChanged();
                        mListView.getRefreshableView().setSelection(0);
                    }
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ListView的数据适配器
     */
    class ListViewAdapter extends BaseAdapter {

        private ArrayList<Good> dataList;

        private Context mContext;

        public ListViewAdapter(Context context, ArrayList<Good> datas) {
            this.mContext = context;
            this.dataList = datas;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Good itemShopping = dataList.get(position);
            // Rows are reused: a row is inflated only when none is given, and every field below is
            // set each time so no value stays from the good the row showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_list_item,
                        null);
            }
            mQuery.recycle(convertView);
            
            // Uses the first image's thumbnail when it has one; otherwise the loader gets null
            // along with the icon_zhijiao placeholder.
            if(itemShopping.getImages().size() > 0 && !TextUtils.isEmpty(((Image) itemShopping.getImages().get(0)).getThumbnailUrl())){
                mTourLoader.setImageView(mQuery.id(R.id.image_spot),
                        ((Image) itemShopping.getImages().get(0)).getThumbnailUrl(), R.drawable.icon_zhijiao);
            } else {
                mTourLoader.setImageView(mQuery.id(R.id.image_spot),
                        null, R.drawable.icon_zhijiao);
            }

            TextView foodsName = (TextView) convertView.findViewById(R.id.foods_name);
            foodsName.setText(itemShopping.getName());

            TextView foodsDetail = (TextView) convertView.findViewById(R.id.foods_jieshao);
            foodsDetail.setText(itemShopping.getIntro());

            TextView foodsPrice = (TextView) convertView.findViewById(R.id.foods_price);
            // A single price is shown with a yen sign, and the price range is only used when there
            // is no price. If neither is set, the text is cleared so that a recycled row shows
            // no price.
            if (TextUtils.isEmpty(itemShopping.getPrice())) {
                if (!TextUtils.isEmpty(itemShopping.getPriceRange())) {
                    foodsPrice.setText(itemShopping.getPriceRange());
                } else {
                    foodsPrice.setText("");
                }
            } else {
                foodsPrice.setText("\u00A5 " + itemShopping.getPrice());
            }

            // The position tag lets onClickListener find the good for the tapped row.
            convertView.setTag(position);
            convertView.setOnClickListener(onClickListener);
            return convertView;
        }

        /**
         * Opens ShoppingDetailsActivity with the row's Good under the extra Goods, but only when
         * the clicked view's id is item_goods, so the root of the row layout must carry that id.
         */
        private OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_goods:
                        startActivity(new Intent(mContext, ShoppingDetailsActivity.class).putExtra(
                                "Goods", (Serializable) dataList.get((Integer) v.getTag())));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private ProgressDialog makeProgressDialog() {
        // Indeterminate and closable with Back but not by a touch outside, so it stays until a
        // search result dismisses it or the user backs out.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setInverseBackgroundForced(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中……");
        return dialog;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Every edit searches at once, with each single quote removed from the keyword, so
            // it's becomes its. Text set by code, as when the search button clears the field, also
            // lands here.
            key = searchText.getText().toString();
            if (key.contains("'")) {
                key = key.replace("'", "");
            }
            doSearch();
        }
    };

    private OnKeyListener mOnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter only hides the keyboard; returning false lets the field handle the key as
            // usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    private boolean showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as onPause, the search
        // button and cancel do.
        return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the given view; every caller ignores the
        // returned boolean.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
