/*
 * Builds a community screen with two swipeable tabs of topic lists. Tab 0 holds type 3 posts with
 * praise, comment and report actions, and tab 1 holds type 2 news items. Each tab's rows live in
 * the static mDataMap under key 0 or 1, and ListViewAdapter draws straight from those lists, so
 * every handler changes a list and then notifies an adapter. A tab loads in stages:
 * initHotFocusData first shows cached JSON from preferences, then firstInitHotFocusData replaces
 * those rows with the network response and stores it as the new cache; pull-down and pull-up go
 * through downLatest and upMore. Each request names its handler method by string, and each handler
 * compares the response URL with a stored URL field to tell which request answered.
 * listItemPosition records the tapped row so that praise and comment results, which arrive later,
 * update the right topic's counts.
 */
package com.galnovik.wireless.hubei.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.base.SinglePhotoActivity;
import com.galnovik.wireless.hubei.module.hotspot.CommentActivity;
import com.galnovik.wireless.hubei.module.hotspot.HotSpotDetailActivity;
import com.galnovik.wireless.hubei.module.hotspot.NewTopicActivity;
import com.galnovik.wireless.hubei.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.util.DateTimeTool;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.MarqueeTextView;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, page-change and list-item callbacks itself, so the tab labels, header
 * buttons, pager and lists all route to methods of this class.
 */
public class HotFocusManager extends BaseActivity implements OnClickListener, OnPageChangeListener, OnItemClickListener {


    /**
     * Index into tab 0's list of the row last acted on (praise, comment or popup comment). It is
     * static, so its value is still there when onActivityResult or postResult reads it later. It
     * holds -1 if indexOf found no match.
     */
    private static int listItemPosition = 0;
    /**
     * Query helper used for the header views and, after recycle, for the children of each row
     * being bound.
     */
    private MyQuery mQ;
    private ImageLoader mImageLoader;

    private ImageView imageView;
    private List<View> views;
    private View view2, view3;


    private ViewPager viewPager;

    private TextView textView1, textView3;
    private TextView publish;
    private PullToRefreshListView mPullRefreshListView;
    private int curIndex = 0;
    /**
     * Width in pixels of the tab indicator, half the display width. Tab i's indicator starts at
     * bmpW * i, so on a 1080-pixel display tab 1 sits at x 540.
     */
    private int bmpW;
    private ListViewAdapter mAdapter, actAdapter, newsAdapter;
    /**
     * Last URL sent for each kind of request. Handlers compare the response URL with these to
     * ignore answers to older or other requests. initNewsUrl stays empty until tab 1 is first
     * opened.
     */
    private String downLatestUrl = "", upMoreUrl = "", initNewsUrl = "", initActivityUrl = "";
    /**
     * Tab that started the pending pull-down, kept apart from curIndex so the response refills
     * that tab even if the user has swiped away.
     */
    private int downLatestIndex = 0;
    /**
     * Topic type for the current tab's requests: 3 on tab 0 and 2 on tab 1, set by
     * initRefreshView.
     */
    private int type = 3;
    /**
     * Rows of each tab, keyed by tab index 0 and 1. Adapters hold these lists by reference, so
     * every change here must be followed by notifyDataSetChanged on the matching adapter.
     */
    public static Map<Integer, LinkedList<Topic>> mDataMap = new HashMap<Integer, LinkedList<Topic>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hot_page);
        mQ = new MyQuery(this);
        mImageLoader = new ImageLoader(mQ);
        // Both lists are replaced with empty ones on each creation, before initViewPager binds tab
        // 0's adapter. The order matters because the adapter keeps whichever list it is given.
        mDataMap.put(0, new LinkedList<Topic>());
        mDataMap.put(1, new LinkedList<Topic>());
        initImageView();
        // initTextView must come before initViewPager, which makes the publish button it looks up
        // visible.
        initTextView();
        initViewPager();
        initPopWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves the indicator under the current tab without motion, so it is in place when the
        // screen returns.
        initAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code set by the screens started from here, not on the request
        // code. 456 redraws; 457 redraws and scrolls tab 0 to the top; 458 adds one to the comment
        // count of the tab 0 row saved in listItemPosition.
        switch (resultCode) {
            case 456:
                notifyFresh();
                break;
            case 457:
                refreshAgain();
                break;
            case 458:
                Lg.e("ee", "COMMENT_SUCCESS");
                // Relies on listItemPosition still indexing the row the comment was written for;
                // an out-of-range value makes LinkedList.get throw.
                mDataMap.get(0).get(listItemPosition).setCommentCount(mDataMap.get(0).get(listItemPosition).getCommentCount() + 1);
                notifyFresh();
                break;
        }
    }

    private void initViewPager() {
        // Two pages only: the hot list at index 0 and the news list at index 1, matching curIndex
        // and the keys of mDataMap.
        viewPager = (ViewPager) findViewById(R.id.hot_viewpager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view2 = inflater.inflate(R.layout.hot_list, null);
        view3 = inflater.inflate(R.layout.news_list, null);
        views.add(view2);

        views.add(view3);

        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        // curIndex is still 0 here, so the refresh listener and adapter are wired to tab 0 only.
        // Tab 1 is wired when it is first selected.
        initRefreshView();
        initAdapter();
        // Page 1, 8 topics per page, of type 3, for the signed-in user.
        initActivityUrl = UrlSource.getTopicListUrl(type, 8, 1, KApplication.s_preferences.getUserId());
        Lg.e("ee", "initActivityUrl: " + initActivityUrl);
        try {
            // Shows the cached response first. With no cache the JSON parse throws and is only
            // logged. The network request that follows replaces these rows.
            initHotFocusData(initActivityUrl, new JSONObject(KApplication.s_preferences.getActOld()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response goes to firstInitHotFocusData, which clears the cached rows and stores the
        // fresh JSON as the next cache.
        sendRequestWithDialog(initActivityUrl, null, "firstInitHotFocusData");
        publish.setVisibility(View.VISIBLE);
    }

    private void initRefreshView() {

        // Maps the tab to its topic type. This must run after curIndex changes so that later pulls
        // request the right type.
        switch (curIndex) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 2;
                break;
        }

        // Each tab has its own pull list inside its page view. This field tracks the current one
        // and is replaced on each tab change.
        mPullRefreshListView = (PullToRefreshListView) views.get(curIndex).findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always fetches page 1 again and records the tab so that downLatest
                // refills it.
                downLatestUrl = UrlSource.getTopicListUrl(type, 8, 1, KApplication.s_preferences.getUserId());
                downLatestIndex = curIndex;
                sendRequest(downLatestUrl, null, "downLatest");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page comes from the row count at 8 per page. 16 rows gives page 3,
                // while 13 rows gives page 2 again, whose first 5 items upMore skips.
                upMoreUrl = UrlSource.getTopicListUrl(type, 8, mDataMap.get(curIndex).size() / 8 + 1, KApplication.s_preferences.getUserId());
                sendRequest(upMoreUrl, null, "upMore");
            }
        });
    }

    private void initAdapter() {
        // Creates the adapter for the current tab only and makes it mAdapter; calling this again
        // for a tab replaces that tab's adapter.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        switch (curIndex) {
            case 0:
                actAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
                mAdapter = actAdapter;
                break;
            case 1:
                newsAdapter = new ListViewAdapter(this, mDataMap.get(curIndex));
                mAdapter = newsAdapter;
                break;
        }
        actualListView.setAdapter(mAdapter);
        // Taps go to onItemClick, which uses curIndex to pick the detail screen.
        actualListView.setOnItemClickListener(this);
    }

    /**
     * Adds rows from a response to a tab without clearing it, and is used for the cached JSON. A
     * URL that matches neither init URL returns early without a redraw.
     */
    public void initHotFocusData(String url, JSONObject result, AjaxStatus status) {
        if (result != null) {

            JSONArray array = result.optJSONArray("Result");

            if (array != null) {
                int ci = 0;
                // The response URL picks the tab: the news URL fills list 1 and the activity URL
                // fills list 0. The cache is written only while the other tab's list is empty.
                if (url.equals(initNewsUrl)) {
                    ci = 1;
                    if (mDataMap.get(0).size() == 0) {
                        KApplication.s_preferences.setHotOld(result.toString());
                    }
                } else if (url.equals(initActivityUrl)) {
                    ci = 0;
                    if (mDataMap.get(1).size() == 0) {
                        KApplication.s_preferences.setActOld(result.toString());
                    }
                } else {
                    return;
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // The Topic is built with the current tab index, while the row goes into
                        // list ci.
                        Topic topic = new Topic(curIndex, obj);
                        mDataMap.get(ci).add(topic);
                    }
                }

            }
            // Redraws mAdapter, which must already be set. A result without a Result array still
            // redraws.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a tab's first network response. It stores the raw JSON as that tab's cache, then
     * clears the cached rows and refills the list, so rows are not shown twice.
     */
    public void firstInitHotFocusData(String url, JSONObject result, AjaxStatus status) {
        Lg.e("ee", "firstInitHotFocusData result: " + result);
        if (result != null) {
            JSONArray array = result.optJSONArray("Result");
            int ci = 0;
            if (array != null) {
                if (url.equals(initNewsUrl)) {
                    ci = 1;
                    KApplication.s_preferences.setHotOld(result.toString());
                } else if (url.equals(initActivityUrl)) {
                    ci = 0;
                    KApplication.s_preferences.setActOld(result.toString());
                } else {
                    return;
                }

                // The list is cleared only once a Result array has come back, so a response
                // without one keeps the cached rows on screen.
                mDataMap.get(ci).clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        Topic topic = new Topic(curIndex, obj);
                        mDataMap.get(ci).add(topic);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A null result means the request failed; the cached rows stay.
            MakeToast("网络不给力！");
        }
    }

    /**
     * Pull-down handler. A response whose URL no longer equals downLatestUrl, because a newer pull
     * was sent, leaves the list alone but still redraws and ends that tab's spinner.
     */
    public void downLatest(String url, JSONObject result, AjaxStatus status) {
        if (result != null) {
            if (url.equals(downLatestUrl)) {
                JSONArray array = result.optJSONArray("Result");
                if (array != null) {
                    // Replaces rather than appends, since a pull-down reloads page 1.
                    mDataMap.get(downLatestIndex).clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            Topic topic = new Topic(downLatestIndex, obj);
                            mDataMap.get(downLatestIndex).add(topic);
                        }
                    }
                }
            }
            (downLatestIndex == 0 ? actAdapter : newsAdapter).notifyDataSetChanged();
        } else {
            MakeToast("网络不给力！");
        }
        ((PullToRefreshListView) views.get(downLatestIndex).findViewById(R.id.pull_refresh_list)).onRefreshComplete();
    }

    /**
     * Pull-up handler: appends the next page to the current tab, skipping items already shown from
     * a partly filled page.
     */
    public void upMore(String url, JSONObject result, AjaxStatus status) {
        if (result != null) {
            if (url.equals(upMoreUrl)) {
                JSONArray array = result.optJSONArray("Result");
                // items of a partly loaded page are already in the list and get skipped
                int ignoreIndex = mDataMap.get(curIndex).size() % 8;
                if (array != null) {
                    // If the page holds only items already shown, nothing new exists. With 13 rows
                    // ignoreIndex is 5, so a 5-item page means the end; with 16 rows an empty page
                    // also matches.
                    if (ignoreIndex == array.length())
                        MakeToast(getString(R.string.up_to_end));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null && i >= ignoreIndex) {

                            Topic topic = new Topic(curIndex, obj);
                            mDataMap.get(curIndex).add(topic);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            MakeToast("网络不给力！");
        }
        // Stops the current list's spinner whether the request succeeded or failed.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Binds the tab labels and header buttons. publish starts hidden and is shown once tab 0 is
     * set up.
     */
    private void initTextView() {
        textView1 = (TextView) findViewById(R.id.hot_strategy);
        textView3 = (TextView) findViewById(R.id.hot_question);
        publish = (TextView) findViewById(R.id.Navigateright);
        publish.setVisibility(View.GONE);
        publish.setOnClickListener(this);

        ((MarqueeTextView) findViewById(R.id.NavigateTitle)).setText("社区");
        // The left header button closes the screen through onClick.
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);

        textView1.setOnClickListener(this);
        textView3.setOnClickListener(this);
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.cur_select_line);

        Display display = getWindowManager().getDefaultDisplay();

        // The two tabs share the width equally, so the indicator spans half the display.
        bmpW = display.getWidth() / 2;

        LayoutParams params = imageView.getLayoutParams();
        params.width = bmpW;
        // The height is set in pixels.
        params.height = 4;
        imageView.setLayoutParams(params);

        initAnimation();
    }

    @Override
    public void onClick(View v) {
        // The tab labels switch pages through the pager, which then calls onPageSelected. The
        // right header button opens the new-topic screen with request code 896.
        switch (v.getId()) {
            case R.id.hot_strategy:
                viewPager.setCurrentItem(0);

                break;
            case R.id.hot_question:
                viewPager.setCurrentItem(1);

                break;
            case R.id.Navigateleft:
                finish();

                break;
            case R.id.Navigateright:
                startActivityForResult(new Intent(HotFocusManager.this, NewTopicActivity.class), 896);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Built from the old curIndex before it is overwritten, so moving from tab 0 to tab 1
        // slides the indicator from 0 to bmpW.
        Animation animation = new TranslateAnimation(bmpW * curIndex, bmpW * pos, 0, 0);

        curIndex = pos;

        // Keeps the indicator at its end position once the animation finishes.
        animation.setFillAfter(true);

        animation.setDuration(300);

        imageView.startAnimation(animation);

        // Rebinds the pull listener and topic type for the new tab, now that curIndex holds it.
        initRefreshView();
        switch (pos) {
            case 0:
                textView1.setTextColor(getResources().getColor(R.color.user_tab_selected));
                textView3.setTextColor(getResources().getColor(R.color.hot_tab_text_n));
                publish.setVisibility(View.VISIBLE);
                // mAdapter must point at the tab's adapter before any handler redraws. On the
                // first visit to tab 1, newsAdapter is still null until initAdapter below creates
                // it.
                mAdapter = actAdapter;
                // An empty list is taken as the first visit to the tab: cached rows are shown,
                // then fresh ones are requested.
                if (mDataMap.get(0).size() == 0) {
                    initAdapter();
                    initActivityUrl = UrlSource.getTopicListUrl(type, 8, 1, KApplication.s_preferences.getUserId());
                    try {
                        initHotFocusData(initActivityUrl, new JSONObject(KApplication.s_preferences.getActOld()), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendRequestWithDialog(initActivityUrl, null, "firstInitHotFocusData");
                }
                break;
            case 1:
                textView1.setTextColor(getResources().getColor(R.color.hot_tab_text_n));
                textView3.setTextColor(getResources().getColor(R.color.user_tab_selected));
                publish.setVisibility(View.GONE);
                mAdapter = newsAdapter;
                if (mDataMap.get(1).size() == 0) {
                    initAdapter();
                    // type is 2 here, set by initRefreshView, so this URL asks for news topics.
                    initNewsUrl = UrlSource.getTopicListUrl(type, 8, 1, KApplication.s_preferences.getUserId());
                    try {
                        initHotFocusData(initNewsUrl, new JSONObject(KApplication.s_preferences.getHotOld()), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendRequestWithDialog(initNewsUrl, null, "firstInitHotFocusData");
                }
                break;
        }
    }

    /**
     * A zero-duration translate that only moves the indicator to tab curIndex, for example to bmpW
     * for tab 1.
     */
    public void initAnimation() {
        Animation animation = new TranslateAnimation(0, bmpW * curIndex, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(0);
        imageView.startAnimation(animation);
    }

    /**
     * Pager adapter over a fixed list of page views. instantiateItem returns the page view itself
     * as the key, which is why isViewFromObject compares identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);

            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * List positions are shifted by one against the data list, so position - 1 indexes mDataMap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (curIndex == 0) {
            // Tab 0 rows open the detail screen with the tab and row index, and its result comes
            // back through onActivityResult. Tab 1 rows pass the title and body straight to a news
            // view.
            Intent intent = new Intent(HotFocusManager.this, HotSpotDetailActivity.class);
            intent.putExtra("type", curIndex);
            intent.putExtra("fromWhere", "hotmain");
            intent.putExtra("index", position - 1);
            startActivityForResult(intent, 235);
        } else {
            Intent i = new Intent(HotFocusManager.this, NewsDetailActivity.class);
            i.putExtra("title", mDataMap.get(curIndex).get(position - 1).getTitle());
            i.putExtra("content", mDataMap.get(curIndex).get(position - 1).getDetails());
            startActivity(i);
        }


    }

    public void notifyFresh() {
        // Redraws whichever adapter is current.
        mAdapter.notifyDataSetChanged();
    }

    public void refreshAgain() {
        // Acts on tab 0 only: it redraws and scrolls the list back to its first item.
        if (curIndex == 0) {
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Popup for a row's more icon, offering report and comment. It is built once in initPopWindow
     * and anchored to whichever icon was tapped.
     */
    PopupWindow mPop;
    /**
     * Popup size in pixels, read from dimension resources and also used to place it.
     */
    int popW = 0, popH = 0;

    public void initPopWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        popW = getResources().getDimensionPixelSize(R.dimen.widget_size_130);
        popH = getResources().getDimensionPixelSize(R.dimen.widget_size_35);
        LinearLayout jbl = (LinearLayout) v.findViewById(R.id.jb_l);
        jbl.setOnClickListener(ll);
        LinearLayout pll = (LinearLayout) v.findViewById(R.id.pl_l);
        pll.setOnClickListener(ll);
        mPop = new PopupWindow(v, popW, popH);
        mPop.setFocusable(true);
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup dismiss it.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setOutsideTouchable(true);
        mPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the plain icon on the row that opened the popup.
                if (vflag != null)
                    ((ImageView) vflag).setImageResource(R.drawable.more);
            }
        });
        mPop.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * Toggle helper that returns 1 and dismisses the popup when it is showing, else 0, so a second
     * tap on the icon closes it.
     */
    private int getPopupWindowInstance() {
        int i = 0;
        if (mPop.isShowing()) {
            mPop.dismiss();
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * The more icon that last opened the popup. Its tag carries the row's Topic for the report and
     * comment actions.
     */
    private View vflag = null;
    /**
     * Shared click handler for the more icons in tab 0 rows and the two popup actions.
     */
    OnClickListener ll = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_icon:

                    if (HotFocusManager.this.getPopupWindowInstance() == 0) {
                        ((ImageView) v).setImageResource(R.drawable.more_selected);
                        int[] location = new int[2];
                        vflag = v;
                        Topic data = (Topic) v.getTag();
                        vflag.setTag(data);
                        v.getLocationOnScreen(location);
                        // Places the popup to the left of the icon and centres it vertically on
                        // it. With popH 70 and a 40-pixel icon at y 500, the popup's top lands at
                        // 485.
                        mPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popW, location[1] - (popH - v.getHeight()) / 2);
                    }
                    break;

                case R.id.jb_l: {
                    // vflag was set by the more-icon tap that opened the popup, and these actions
                    // are reachable only while it is open.
                    Topic tag = (Topic) vflag.getTag();
                    postJubao(tag.getId());
                    mPop.dismiss();
                    break;
                }
                case R.id.pl_l: {
                    Topic data = (Topic) vflag.getTag();
                    // Saves the topic's index in tab 0 so that a 458 result can raise its comment
                    // count. indexOf matches by equals and gives -1 if the topic is absent.
                    listItemPosition = mDataMap.get(0).indexOf(data);
                    Intent intent = new Intent(HotFocusManager.this, CommentActivity.class);
                    intent.putExtra("topicId", data.getId());
                    startActivityForResult(intent, 0);
                    mPop.dismiss();
                    break;
                }
            }

        }
    };

    /** Reports the topic, or opens the login screen when signed out; true when the report was sent. */
    private boolean postJubao(String topicId) {
        if (!KApplication.s_preferences.getUserloginState()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // TopicType 3 matches tab 0's topic type; postJubaoResult handles the reply.
        params.put("AppUserID", KApplication.s_preferences.getUserId());
        params.put("RelationID", topicId);
        params.put("TopicType", 3);
        sendRequest(UrlSource.postJubao(), params, "postJubaoResult");
        return true;
    }

    /**
     * Handles the report reply by its Code field: 0 asks the user to report again and 1 confirms.
     * Other codes show nothing, and a missing Code throws JSONException, which is only logged.
     */
    public void postJubaoResult(String url, JSONObject result, AjaxStatus stat) {
        if (null == result) {
            MakeToast("网络不给力！");
            return;
        }
        try {

            int resultCode = result.getInt("Code");
            Lg.e("aaaa", "result: " + result);
            Lg.e("aaaa", String.valueOf(resultCode));
            switch (resultCode) {
                case 0:
                    MakeToast("请重新举报");
                    break;
                case 1:
                    MakeToast("举报成功");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the praise reply sent from a tab 0 row.
     */
    public void postResult(String url, JSONObject result, AjaxStatus stat) {
        if (null == result) {
            MakeToast("网络不给力！");
            return;
        }
        try {

            int resultCode = result.getInt("Code");
            Lg.e("aaaa", "result: " + result);
            Lg.e("aaaa", String.valueOf(resultCode));
            // optString returns an empty string when Message is absent, so an empty message falls
            // back to the stock failure text and any other message is shown as sent.
            String msg = result.optString("Message");
            switch (resultCode) {
                case 0:
                    if (null != msg && msg.isEmpty()) {
                        MakeToast("点赞失败");
                    } else {
                        MakeToast("" + msg);
                    }
                    break;
                case 1:
                    MakeToast("点赞成功");
                    // Updates the row recorded when praise was tapped, on tab 0, the only tab whose
                    // rows offer praise.
                    mDataMap.get(0).get(listItemPosition).setPraisedCount(mDataMap.get(0).get(listItemPosition).getPraisedCount() + 1);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over one tab's shared list, held by reference. The row layout and bindings are
     * chosen by curIndex at draw time.
     */
    class ListViewAdapter extends BaseAdapter {
        private LinkedList<Topic> mDataList;
        private Context mContext;


        public ListViewAdapter(Context context, LinkedList<Topic> datalist) {
            mContext = context;
            mDataList = datalist;
        }


        @Override
        public int getCount() {
            return mDataList.size();
        }


        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not stay stable when the list changes.
            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Topic data = mDataList.get(position);
            final int temposition = position;
            // A recycled view is reused as is; only a null view inflates a layout for the current
            // tab.
            if (view == null) {
                if (curIndex == 0) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.hot_list_item, null);
                } else if (curIndex == 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, null);
                }
            }
            // Points mQ at this row, so the id lookups below find the row's children rather than
            // the activity's.
            mQ.recycle(view);
            if (curIndex == 1) {
                // Without a digest image URL, the placeholder icon is shown instead.
                if (!TextUtils.isEmpty(data.getDigestImageUrl())) {
                    mImageLoader.setImageView(mQ.id(R.id.news_image), data.getDigestImageUrl(), R.drawable.icon_zhijiao);
                } else {
                    mImageLoader.setImageView(mQ.id(R.id.news_image), null, R.drawable.icon_zhijiao);
                }
                mQ.id(R.id.news_digest).text(data.getDigest());
                mQ.id(R.id.news_title).text(data.getTitle());
                mQ.id(R.id.news_time).text(data.getCreateTime());
            }
            if (curIndex == 0) {
                Lg.e("ee", "url: " + data.getUserPicUrl());
                mImageLoader.setImageViewLocalRound(mQ.id(R.id.user_pic), data.getUserPicUrl());
                // The more icon uses the shared ll handler, which reads the Topic stored on the
                // icon's tag further down.
                mQ.id(R.id.more_icon).clicked(ll);
                mQ.id(R.id.tv_zan).text("" + data.getPraisedCount());
                mQ.id(R.id.ll_zan).clicked(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // logged-in users send the praise, others are sent to the login screen
                        if (KApplication.s_preferences.getUserloginState()) {
                            String url = UrlSource.postAgree();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("AppUserID", KApplication.s_preferences.getUserId());
                            params.put("RelationID", data.getId());
                            params.put("TopicType", 3);
                            // Records the row before sending so postResult can add one to its
                            // praise count. Here the adapter position equals the index in tab 0's
                            // list.
                            listItemPosition = temposition;
                            sendRequest(url, params, "postResult");
                        } else {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                });
                mQ.id(R.id.tv_pinglun).text("" + data.getCommentCount());
                mQ.id(R.id.ll_pinlun).clicked(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Saves the row for the comment result. Request code 123 is not checked,
                        // because onActivityResult acts on result codes.
                        listItemPosition = temposition;
                        Intent intent = new Intent(HotFocusManager.this, CommentActivity.class);
                        intent.putExtra("topicId", data.getId());
                        HotFocusManager.this.startActivityForResult(intent, 123);
                    }
                });
                mQ.id(R.id.ll_jubao).clicked(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The row is recorded only when the report was sent, not when the login
                        // screen opened instead.
                        if (postJubao(data.getId())) {
                            listItemPosition = temposition;
                        }
                    }
                });
                mQ.id(R.id.tv_all).clicked(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(HotFocusManager.this, HotSpotDetailActivity.class);
                        intent.putExtra("type", curIndex);
                        intent.putExtra("fromWhere", "hotmain");
                        // Passes the adapter position directly, since positions in getView already
                        // match indexes in mDataMap.
                        intent.putExtra("index", temposition);
                        HotFocusManager.this.startActivityForResult(intent, 235);
                    }
                });

                // Tagging the icon lets the popup actions read this row's Topic through vflag.
                mQ.id(R.id.more_icon).tag(data);

                // The user name is set only when present; otherwise a recycled row keeps whatever
                // name it showed before.
                if (!TextUtils.isEmpty(data.getUserAccount())) {
                    mQ.id(R.id.user_name).text(data.getUserAccount());
                }
                mQ.id(R.id.publish_time).text(DateTimeTool.formatDate(data.getCreateTime()));
                mQ.id(R.id.content_text).text(data.getDetails());
                // Rows without a thumbnail hide the image. With one, the thumbnail is shown and a
                // tap opens the full-size picture URL.
                if (TextUtils.isEmpty(data.getContentPicUrlThumbnail())) {
                    Lg.e("ee", "imgUrl is empty");
                    mQ.id(R.id.content_image).visibility(View.GONE);
                } else {
                    mQ.id(R.id.content_image).visibility(View.VISIBLE);
                    final String urlString = data.getContentPicUrl();
                    mImageLoader.setImageView(mQ.id(R.id.content_image), data.getContentPicUrlThumbnail());

                    mQ.id(R.id.content_image).clicked(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            startActivity(new Intent(HotFocusManager.this, SinglePhotoActivity.class).putExtra("url", urlString));
                        }
                    });
                }
            }
            return view;
        }

    }

}
