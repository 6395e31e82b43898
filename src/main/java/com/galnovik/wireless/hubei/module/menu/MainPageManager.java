/*
 * Builds and runs a tab activity's home page. The constructor wires views, shared click handling
 * and the chosen city, then sends the top-news request and fills a two-column grid of recommended
 * scenic areas from the activity's database. The news reply comes back through initData(String,
 * JSONObject, AjaxStatus), which parses it with updatedata into dataList and rebuilds the
 * ViewPager pages and indicator dots. onPageSelected keeps the focused dot and mCurIndex in step,
 * and page clicks read mCurIndex. The host calls the intercept methods, which decide from finger
 * movement and pager position whether it should take a gesture.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.City;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.main.HotFocusManager;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.mainpage.TrafficActivity;
import com.galnovik.wireless.hubei.module.mainpage.entertainment.JYEntertainmentActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.hubei.module.mainpage.route.RouteActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.JYShoppingActivity;
import com.galnovik.wireless.hubei.module.mainpage.villagetravel.VillageActivity;
import com.galnovik.wireless.hubei.module.map.PoiMapActivity;
import com.galnovik.wireless.hubei.module.views.CityInfoActivity;
import com.galnovik.wireless.hubei.module.views.RecommendedActivity;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on the pager in initPagerView, so page changes arrive in onPageSelected; mCurIndex is
 * the state shared between that callback, the dots and the page click handler.
 */
public class MainPageManager implements ViewPager.OnPageChangeListener {

    /**
     * Root view taken from the activity; mQuery and several lookups are scoped to it, while
     * cityname, fl_right and the scenic grid container are found through the activity instead.
     */
    private ViewGroup parent;
    private MainTabActivity mActivity;
    private TextView title, cityname;
    /**
     * Bound to parent; recycle(view) rebinds it to an inflated page so that the following id()
     * call finds views inside that page.
     */
    private MyQuery mQuery;
    private ImageLoader mImageLoader;
    private LinearLayout fl_right;
    private RelativeLayout rl_background;
    private LinearLayout mMainSpotContainer;
    /**
     * Built lazily on the first move event and then kept, so later changes in view sizes do not
     * reach it.
     */
    private RectF rect;
    private ViewPager mViewPager;
    private ImageView[] mDots;
    /**
     * Page whose dot is shown as focused; initData resets it to 0 on every reload.
     */
    private int mCurIndex;
    private List<View> mViews;
    /**
     * Filled on the UI thread; grid click handlers index into it by cell position.
     */
    public ArrayList<SceneArea> scenes = new ArrayList<SceneArea>();
    /**
     * Coordinates of the previous move event; subtracting them from the current ones gives the
     * per-event delta used in onInterceptTouchMove.
     */
    private float lastX;
    private float lastY;
    private float newX;
    private float newY;
    /**
     * Answer returned by onChildInterceptTouch; set on each move and cleared on touch down.
     */
    private boolean isIntercept = false;
    private ArrayList<Line> lines = new ArrayList<Line>();
    /**
     * URL of the top-news feed; initData compares the reply URL with it to route responses.
     */
    private String adurl = "";
    /**
     * Parsed news items in the same order as the pager pages and dots.
     */
    public ArrayList<Data> dataList = new ArrayList<Data>();
    private HorizontalScrollView mScrollView;

    /**
     * Order matters: parent must exist before MyQuery, and initView must run before doRequest
     * because the reply handler uses mViewPager and mMainSpotContainer, and setCity needs labels
     * and codes loaded.
     */
    public MainPageManager(MainTabActivity activity) {
        mActivity = activity;

        parent = (ViewGroup) mActivity.getCurrentView();
        mQuery = new MyQuery(parent);
        mImageLoader = new ImageLoader(mQuery);

        adurl = UrlSource.getMainPageTopNews();

        initView();
        doRequest();
        // 景区
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and posts it
                // otherwise, so the grid is always built on the UI thread; clearing first makes a
                // repeat run replace the list instead of appending to it.
                scenes.clear();

                scenes.addAll(mActivity.mDB.searchSceneAreasRecomment("", "", "", "", "", 0, 1));
                // An empty query result builds no grid at all.
                if (scenes.size() > 0) {
                    initSceneView(scenes);
                }

            }
        });

    }

    /**
     * Lays names out two per row into the tuijian container, one inflated item per cell, each
     * opening ScenicDetailsActivity for its area.
     */
    private void initSceneView(ArrayList<SceneArea> names) {
        LinearLayout layoutStatusType = (LinearLayout) mActivity.findViewById(R.id.tuijian);
        if (null != names) {
            int count = names.size();
            Lg.e("ee", "count: " + count);
            int row = 0;
            // Row count is the count divided by two, rounded up; count / 2 is already integer
            // division. Example: 5 areas gives 2, odd, so 3 rows; 4 areas gives 2 rows.
            if (count % 2 == 0) {
                row = (int) Math.floor(count / 2);
            } else {
                row = (int) Math.floor(count / 2) + 1;
            }

            Lg.e("ee", "row: " + row);

            // Local column counter that shadows the lines field; it only takes the values 0 and 1.
            int lines = 0;
            for (int r = 0; r < row; r++) {

                LinearLayout rowAreaLayout = new LinearLayout(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 8, 0, 0);
                rowAreaLayout.setGravity(Gravity.CENTER);
                rowAreaLayout.setLayoutParams(layoutParams);

                for (lines = 0; lines < 2; lines++) {

                    // Each cell gets its own inflated item; recycling mQ onto it makes the
                    // following mQ.id(R.id.imageView1) target this cell's image.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                            R.layout.layout_main_scenic_item, null);
                    ((MainTabActivity) mActivity).mQ.recycle(view);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    view.setLayoutParams(textParams);

                    // Left cell pads 12 left and 6 right, right cell 6 left and 12 right, so the
                    // gap between cells (6 + 6) equals each outer margin.
                    if (lines == 1) {
                        view.setPadding(6, 0, 12, 0);
                    } else if (lines == 0) {
                        view.setPadding(12, 0, 6, 0);
                    }

                    final ImageView view1 = (ImageView) view.findViewById(R.id.imageView1);
                    final TextView tv = (TextView) view.findViewById(R.id.title1);
                    // Flat position in names. Example: row 2, column 1 gives index 5.
                    final int index = r * 2 + lines;
                    Lg.e("ee", "index: " + index);
                    // Cells past the end get no image or title.
                    if (index < count) {
                        if (names.get(index).getImages().size() > 0) {
                            // Only the first image's thumbnail is shown, with default_pic1 as the
                            // placeholder.
                            mActivity.mImageLoader.setImageView(((MainTabActivity) mActivity).mQ.id(R.id.imageView1),
                                    ((Image) names.get(index).getImages().get(0)).getThumbnailUrl(), R.drawable.default_pic1);
                        }

                        tv.setText("" + names.get(index).getName());
                    }
                    // Reads scenes, not names; the constructor passes scenes itself, so both refer
                    // to the same list.
                    view.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mActivity, ScenicDetailsActivity.class);
                            intent.putExtra("Scenic", scenes.get(index));
                            mActivity.startActivity(intent);
                        }
                    });
                    rowAreaLayout.addView(view);
                    // an odd count leaves an empty cell in the last row
                    if (r * 2 + lines + 1 > count) {
                        // INVISIBLE keeps the cell's weighted width, so the lone last item stays
                        // in the left half, and the hidden cell receives no touch events.
                        view.setVisibility(View.INVISIBLE);
                    }

                }
                // Rows are appended to the container, so a second call adds rows after the
                // existing ones.
                layoutStatusType.addView(rowAreaLayout);
            }
        }

    }

    /**
     * Registers the page listener before building pages, so selection changes on the new adapter
     * update the dots.
     */
    private void initPagerView() {
        mViewPager.setOnPageChangeListener(this);
        initData();
    }

    private void initData() {
        mViews = new ArrayList<View>();
        // With no items, mViews becomes an empty list but the previous adapter and dots are left
        // in place.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.demo_page_item, null);
            // Recycling mQuery onto the new page makes id(R.id.pictorial_item) resolve inside that
            // page, with main_default_pic1 as the placeholder.
            mQuery.recycle(view);
            mImageLoader.setImageView(mQuery.id(R.id.pictorial_item), dataList.get(i).imgurl, R.drawable.main_default_pic1);
            // The handler reads mCurIndex rather than the loop index, relying on onPageSelected to
            // keep it equal to the visible page.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("Details", dataList.get(mCurIndex).details);
                    intent.putExtra("Title", dataList.get(mCurIndex).info);
                    intent.putExtra("Url", dataList.get(mCurIndex).NewsUrl);
                    mActivity.startActivity(intent);
                }
            });
            mViews.add(view);
        }
        // A new adapter and a new set of dots are created on every reload. The earlier dots are
        // removed from mMainSpotContainer and the current index goes back to the first page.
        if (mDots != null) {
            for (ImageView dot : mDots) {
                mMainSpotContainer.removeView(dot);
            }
        }
        mCurIndex = 0;
        mViewPager.setAdapter(new ImagePagerAdapter(mViews));
        initDots();
    }

    /**
     * One 12×12 px dot per page with 5 px side margins; dot 0 starts focused to match mCurIndex
     * being reset to 0.
     */
    private void initDots() {
        // 添加指示点
        mDots = new ImageView[mViews.size()];
        for (int i = 0; i < mViews.size(); i++) {
            ImageView imageView = new ImageView(mActivity);
            MarginLayoutParams magin = new MarginLayoutParams(12, 12);
            magin.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
            mDots[i] = imageView;
            if (i == 0) {
                mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mDots[i].setBackgroundResource(R.drawable.page_indicator);
            }
            mMainSpotContainer.addView(mDots[i]);
        }
    }

    /**
     * One news entry; updatedata fills info from Title, id from Id, details from Details, imgurl
     * from DigestImageUrl and NewsUrl from NewsUrl.
     */
    public class Data {
        String info;
        String id;
        String details;
        String imgurl;
        String NewsUrl;
    }

    /**
     * Serves a fixed list of prebuilt views; instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public ImagePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added, so it can be added again
            // when the page comes back.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    }

    /**
     * Hands the feed URL to the activity with no parameters and the tag "initAD"; replies are
     * matched by URL in initData below.
     */
    private void doRequest() {
        mActivity.sendRequest(adurl, null, "initAD");
    }

    /**
     * Only replies for adurl with a non-null body are handled; a missing "Result" array is printed
     * and leaves the pages unchanged.
     */
    public void initData(String url, JSONObject result, final AjaxStatus status) {
        if (url.equals(adurl)) {
            if (result != null) {
                try {
                    JSONArray jsonArray = result.getJSONArray("Result");
                    updatedata(jsonArray);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Clears dataList first and then parses item by item. getString throws on a missing key, which
     * leaves dataList holding only the items before the bad one and skips the pager rebuild.
     */
    public synchronized void updatedata(JSONArray jsonArray) throws JSONException {
        dataList.clear();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject childobject = jsonArray.getJSONObject(j);

            Data childItem = new Data();
            childItem.info = childobject.getString("Title");
            childItem.id = childobject.getString("Id");
            childItem.details = childobject.getString("Details");
            childItem.imgurl = childobject.getString("DigestImageUrl");
            childItem.NewsUrl = childobject.getString("NewsUrl");

            dataList.add(childItem);
        }
        // Rebuilds pages and dots only after the whole array has parsed.
        initPagerView();
    }

    /**
     * Replaces lines with the database's newest lines.
     */
    public void loadLine() {
        lines.clear();
        lines.addAll(mActivity.mDB.getNewestLine());

        if (lines.size() > 1) {
            Line line0 = lines.get(0);
            Line line1 = lines.get(1);
        }
    }

    /**
     * Looks up the header, pager and dot container, writes today's date, loads the city arrays,
     * routes every clickable area to ol, then applies the initial city and message badge.
     */
    private void initView() {

        cityname = (TextView) mActivity.findViewById(R.id.cityname);
        rl_background = (RelativeLayout) parent.findViewById(R.id.city_background);
        mViewPager = (ViewPager) parent.findViewById(R.id.iv_ad);
        mMainSpotContainer = (LinearLayout) parent.findViewById(R.id.main_spot_container);

        MyQuery date = mQuery.id(R.id.date_tv);
        date.text(setDateString());

        fl_right = (LinearLayout) mActivity.findViewById(R.id.fl_right);

        Resources mRes = mActivity.getResources();
        final int leftWidth = mRes.getDimensionPixelSize(R.dimen.widget_size_30);
        final int rightWidth = mRes.getDimensionPixelSize(R.dimen.widget_size_95);
        // Parallel arrays: the same index selects a city's display name and the code passed to the
        // weather search.
        labels = mRes.getStringArray(R.array.city_name);
        codes = mRes.getStringArray(R.array.city_code);

        MyQuery left_button = mQuery.id(R.id.left_image);
        // All buttons share ol, which tells them apart by view id.
        left_button.clicked(ol);

        MyQuery location_btn = mQuery.id(R.id.ll_left);
        location_btn.clicked(ol);

        MyQuery right_button = mQuery.id(R.id.fl_right);
        right_button.clicked(ol);

        mQuery.id(R.id.jq_r).clicked(ol);
        mQuery.id(R.id.gw_r).clicked(ol);
        mQuery.id(R.id.xcly_r).clicked(ol);
        mQuery.id(R.id.ms_r).clicked(ol);
        mQuery.id(R.id.yl_r).clicked(ol);
        mQuery.id(R.id.sq_r).clicked(ol);
        mQuery.id(R.id.jd_r).clicked(ol);
        mQuery.id(R.id.zb_r).clicked(ol);
        mQuery.id(R.id.hd_r).clicked(ol);
        mQuery.id(R.id.ll_layout1).clicked(ol);
        mQuery.id(R.id.ll_layout2).clicked(ol);
        mQuery.id(R.id.tab1_csgk_r).clicked(ol);
        mQuery.id(R.id.tab2_jt_r).clicked(ol);

        int position = 0;
        // A stored flag of 0 means the city is matched from the activity's city text; otherwise
        // the saved list position is reused.
        if (KApplication.s_preferences.getIsChooseCity() == 0) {
            position = getCityPosition(mActivity.city);
        } else {
            position = KApplication.s_preferences.getCityName();
        }

        setCity(position);

        // The unread-count badge is hidden once messages are marked read.
        if (KApplication.s_preferences.getIsMessageRead())
            mQuery.id(R.id.tv_message_num).visibility(View.GONE);
        else
            mQuery.id(R.id.tv_message_num).visibility(View.VISIBLE);

    }

    /**
     * Returns the decision from the most recent move event.
     */
    public boolean onChildInterceptTouch(MotionEvent ev) {
        return isIntercept;
    }

    /**
     * Each new gesture starts as not intercepted.
     */
    public void onInterceptTouchDown(MotionEvent ev) {
        isIntercept = false;
    }

    public void onInterceptTouchMove(MotionEvent ev) {
        newX = ev.getX();
        newY = ev.getY();

        // Rectangle with its top-left corner at (background width, background height) and the
        // pager's width and height as its size.
        if (rect == null) {
            rect = new RectF(rl_background.getWidth(), rl_background.getHeight(), rl_background.getWidth() + mViewPager.getWidth(),
                    rl_background.getHeight() + mViewPager.getHeight());
        }
        // Delta from the previous move; on a gesture's first move lastX and lastY still hold the
        // previous gesture's last move, or 0 before any.
        float x = newX - lastX;
        float y = newY - lastY;
        Log.e("dev_user", String.format("newy:%f,lasty:%f", newY, lastY));

        // Inside the rectangle: pages after the first never intercept; on page 0 a rightward step
        // over 10 px intercepts (x = 15 gives true); any other step keeps the previous value.
        if (rect.contains(newX, newY)) {
            Lg.e("dev_user", "进入");
            if (mCurIndex > 0) {
                isIntercept = false;
            } else if (mCurIndex == 0 && x > 10) {
                isIntercept = true;
            }
        } else {
            // Outside it: any vertical movement or no movement gives false, and only a purely
            // horizontal step intercepts. Example: y = 0, x = -3 gives true.
            Lg.e("tt", "Math.abs(y): " + Math.abs(y) + "Math.abs(x) " + Math.abs(x));
            if (Math.abs(y) > 0) {
                Lg.e("tt", " move:" + y);
                isIntercept = false;
            } else if (Math.abs(y) == 0 && Math.abs(x) == 0) {
                Lg.e("tt", " click");
                isIntercept = false;
            } else {
                isIntercept = true;
            }
        }
        // Saved for the next move's delta.
        lastX = ev.getX();
        lastY = ev.getY();
    }

    public void onInterceptTouchUp(MotionEvent ev) {
    }

    /**
     * Filled in initView; setCity and getCityPosition index them, so initView must run first.
     */
    private String[] labels;
    private String[] codes;

    /**
     * Menu buttons toggle the side menu; other cases pick an activity class launched after the
     * switch. The city-info and traffic cases build their own intent from the database record for
     * the displayed city name and start it without extras when the name is not found.
     */
    private OnClickListener ol = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Class clazz = null;
            String name = cityname.getText().toString();
            switch (v.getId()) {
            case R.id.ll_left:
            case R.id.left_image:
                mActivity.toggle();
                break;
            case R.id.jq_r:
                clazz = ScenicActivity.class;
                break;
            case R.id.gw_r:
                clazz = JYShoppingActivity.class;
                break;
            case R.id.xcly_r:
                clazz = VillageActivity.class;
                break;
            case R.id.ms_r:
                clazz = FoodActivity.class;
                break;
            case R.id.yl_r:
                clazz = JYEntertainmentActivity.class;
                break;
            case R.id.sq_r:
                clazz = HotFocusManager.class;
                break;
            case R.id.jd_r:
                clazz = HotelActivity.class;
                break;
            case R.id.zb_r:
                clazz = PoiMapActivity.class;
                break;
            case R.id.hd_r:
                clazz = RecommendedActivity.class;
                // All stored news is deleted before RecommendedActivity opens.
                mActivity.mDB.deleteAllNews();
                break;
            case R.id.ll_layout2: // 本地路线
                clazz = RouteActivity.class;
                break;
            case R.id.tab1_csgk_r:
                intent.setClass(mActivity, CityInfoActivity.class);
                name = cityname.getText().toString();
                City c = mActivity.mDB.getCityByName(name);
                if (c != null) {
                    intent.putExtra("Details", c.getIntro());
                    intent.putExtra("name", name);
                }
                mActivity.startActivity(intent);
                break;
            case R.id.tab2_jt_r:
                intent.setClass(mActivity, TrafficActivity.class);
                name = cityname.getText().toString();
                c = mActivity.mDB.getCityByName(name);
                if (c != null) {
                    intent.putExtra("Details", c.getTraffic());
                }
                mActivity.startActivity(intent);

                break;
            default:
                break;
            }
            // Only the simple cases set clazz; the two tab cases have already started their intent
            // and leave clazz null, so no second activity starts. ll_layout1 and fl_right match no
            // case and start nothing.
            if (clazz != null) {
                Intent itemintent = new Intent(mActivity, clazz);
                mActivity.startActivity(itemintent);
            }
        }
    };
    /**
     * Maps four image ids to scenes 0 to 3; an unmatched id starts the detail screen with no
     * "Scenic" extra.
     */
    View.OnClickListener recommentScene = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, ScenicDetailsActivity.class);
            switch (v.getId()) {
            case R.id.imageView1:
                intent.putExtra("Scenic", scenes.get(0));
                break;
            case R.id.imageView2:
                intent.putExtra("Scenic", scenes.get(1));
                break;
            case R.id.imageView3:
                intent.putExtra("Scenic", scenes.get(2));
                break;
            case R.id.imageView4:
                intent.putExtra("Scenic", scenes.get(3));
                break;
            default:
                break;
            }
            mActivity.startActivity(intent);

        }
    };

    /**
     * Changes only the displayed name; preferences and weather stay as set by setCity.
     */
    public void setLocationSuccessName(String name) {
        cityname.setText(name);
    }

    /**
     * positon must index labels and codes. The city id is stored only when the database knows the
     * name, the position is always stored, and the weather search uses the code at the same index.
     */
    public void setCity(int positon) {
        Lg.e("city", "in setCity");
        final String name = labels[positon];
        Lg.e(getClass().getName(), "getCity positon: " + positon);
        cityname.setText(name);
        City c = mActivity.mDB.getCityByName(name);
        if (c != null) {
            KApplication.s_preferences.setCity(mActivity.mDB.getCityByName(name).getId());
        }

        KApplication.s_preferences.setCityName(positon);

        // 设置天气
        mActivity.searchWeather(codes[positon]);
    }

    /**
     * Returns the first label found as a substring of mcity, or 0 when none matches. Example: a
     * city text containing the label at index 3 returns 3.
     */
    public int getCityPosition(String mcity) {
        Lg.e(getClass().getName(), "city name: " + mcity);
        int positon = 0;
        for (int i = 0; i < labels.length; i++) {
            if (mcity.indexOf(labels[i]) != -1) {
                positon = i;
                break;
            }
        }
        return positon;
    }

    public void scrollToLeft() {

    }

    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel with no alpha. If decoding throws,
     * the trace is printed and the returned drawable wraps a null bitmap.
     */
    public BitmapDrawable getDrawableById(int id) {
        Options opt = new Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = null;
        try {
            // 获取资源图片
            InputStream is = mActivity.getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(mActivity.getResources(), bitmap);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Ignores out-of-range and unchanged positions. The old dot is unfocused through mCurIndex
     * before it is updated, so this order is needed.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (arg0 >= 0 && arg0 < mDots.length && mCurIndex != arg0) {
            mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
            mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
            mCurIndex = arg0;
        }
    }

    /**
     * Formats today as yyyy-MM-dd plus a space and a weekday name from Calendar.DAY_OF_WEEK, whose
     * values run from 1 for Sunday to 7 for Saturday. Example: a Wednesday gives 4 and the fourth
     * suffix.
     */
    private String setDateString() {
        String s1 = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        s1 = s1 + sdf.format(new Date());
        Calendar calendar = Calendar.getInstance();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
        case 1:
            s1 = s1 + " 星期日";
            break;
        case 2:
            s1 = s1 + " 星期一";
            break;
        case 3:
            s1 = s1 + " 星期二";
            break;
        case 4:
            s1 = s1 + " 星期三";
            break;
        case 5:
            s1 = s1 + " 星期四";
            break;
        case 6:
            s1 = s1 + " 星期五";
            break;
        case 7:
            s1 = s1 + " 星期六";
            break;
        default:
            break;
        }
        return s1;
    }
}
