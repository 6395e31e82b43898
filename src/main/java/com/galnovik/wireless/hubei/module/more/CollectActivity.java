/*
 * Shows the user's saved favourites (scenic areas, hotels, food, shops and products) in a
 * swipeable list that can be filtered by category. A tab or dropdown click sets curTabIndex, and
 * setTabStatus maps it to a collection type, shows a loading dialog and queues a database query on
 * a single background thread. The query result comes back to the main thread through a Handler,
 * which refills the list that the adapter holds by reference and then refreshes the list. Each row
 * picks its visible section from the item's runtime class. Tapping the front panel opens a details
 * screen, and tapping the back panel deletes the favourite from the database.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShoppingDetailsActivity;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectActivity extends BaseActivity implements OnClickListener {

    private CustomListView mListView;

    private CollectAdapter mAdapter;

    private boolean showMenu = false;

    /**
     * This same list object is passed to CollectAdapter and kept as its dataList. The handler must
     * therefore clear and refill it in place, because assigning a new list here would leave the
     * adapter showing the old one. Deletes in the adapter also remove items from this list.
     */
    private ArrayList<Object> objects = new ArrayList<Object>();

    private ArrayList<SceneArea> scenics = new ArrayList<SceneArea>();

    private ArrayList<Hotel> hotels = new ArrayList<Hotel>();

    /**
     * Position of the row currently swiped open, or -1 when none is open. The row touch listener
     * sets it on release, and a successful delete resets it to -1.
     */
    public int openIndex = -1;

    /**
     * Holds the scroll view of the open row under the key "scroll". The entry is removed when a
     * row snaps closed.
     */
    public Map<String, View> map = new HashMap<String, View>();

    /**
     * Tab index 0 to 6: all, scenic, hotel, food, shopping, entertainment, service. setTabStatus
     * turns it into the query type.
     */
    private int curTabIndex = 0;

    /**
     * -1 means no category filter. It is written on the main thread in setTabStatus and read on
     * the executor thread when the search runs.
     */
    private int type = -1;

    private int count;

    private int dx;

    private int dy;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView, because initView looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_activity);
        initView();
    }

    /**
     * Wires the clicks, then calls setTabStatus. Since curTabIndex starts at 0, this call runs the
     * first load, which is the unfiltered "all" query.
     */
    private void initView()
    {
        mQ.id(R.id.fl_left).clicked(this);
        mQ.id(R.id.tv_title).text("收藏");

        mQ.id(R.id.tv_right).clicked(this);
        mListView = (CustomListView) findViewById(R.id.collect_list);
        mAdapter = new CollectAdapter(this, objects);
        mListView.setAdapter(mAdapter);
        // The list is given the activity so it can reach activity state such as the public
        // openIndex and map fields.
        mListView.setActivity(this);

        // These seven rows of the second_menu dropdown route to onClick, where each one selects a
        // category index.
        mQ.id(R.id.rl_all).clicked(this);
        mQ.id(R.id.rl_jq).clicked(this);
        mQ.id(R.id.rl_jd).clicked(this);
        mQ.id(R.id.rl_ms).clicked(this);
        mQ.id(R.id.rl_yl).clicked(this);
        mQ.id(R.id.rl_gw).clicked(this);
        mQ.id(R.id.rl_fw).clicked(this);

        setTabStatus();

    }

    /**
     * Scales by densityDpi / 160 and truncates toward zero. For example, 5 dp at 240 dpi gives 5 *
     * 1.5 = 7.5, which returns 7.
     */
    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Each category case calls setTabStatus only when the index actually changes, so clicking the
     * current category does not start another query or show the loading dialog.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fl_left:
                finish();
                break;
            // tv_right shows the current category label set by setTabStatus, and clicking it
            // toggles the dropdown's visibility.
            case R.id.tv_right:
                if (showMenu)
                {
                    mQ.id(R.id.second_menu).getView().setVisibility(View.GONE);
                    showMenu = false;
                }
                else
                {
                    mQ.id(R.id.second_menu).getView().setVisibility(View.VISIBLE);
                    showMenu = true;
                }
                break;
            // The rl_tab ids and the dropdown rl_ ids map to the same indices. rl_tab5 and rl_gw
            // give 4, rl_tab6 and rl_yl give 5, and rl_tab7 and rl_fw give 6.
            case R.id.rl_tab1:// 全部
                if (curTabIndex != 0)
                {
                    curTabIndex = 0;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab2:// 景区
                if (curTabIndex != 1)
                {
                    curTabIndex = 1;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab3:// 酒店
                if (curTabIndex != 2)
                {
                    curTabIndex = 2;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab4:// 美食
                if (curTabIndex != 3)
                {
                    curTabIndex = 3;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab7:
                if (curTabIndex != 6)
                {
                    curTabIndex = 6;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab5:
                if (curTabIndex != 4)
                {
                    curTabIndex = 4;
                    setTabStatus();
                }
                break;
            case R.id.rl_tab6:
                if (curTabIndex != 5)
                {
                    curTabIndex = 5;
                    setTabStatus();
                }
                break;
            case R.id.rl_all:// 全部
                if (curTabIndex != 0)
                {
                    curTabIndex = 0;
                    setTabStatus();
                }
                break;
            case R.id.rl_jq:// 景区
                if (curTabIndex != 1)
                {
                    curTabIndex = 1;
                    setTabStatus();
                }
                break;
            case R.id.rl_ms:// 美食
                if (curTabIndex != 3)
                {
                    curTabIndex = 3;
                    setTabStatus();
                }
                break;
            case R.id.rl_jd:// 酒店
                if (curTabIndex != 2)
                {
                    curTabIndex = 2;
                    setTabStatus();
                }
                break;
            case R.id.rl_gw:// 购物
                if (curTabIndex != 4)
                {
                    curTabIndex = 4;
                    setTabStatus();
                }
                break;
            case R.id.rl_yl:// 娱乐
                if (curTabIndex != 5)
                {
                    curTabIndex = 5;
                    setTabStatus();
                }
                break;
            case R.id.rl_fw:// 服务
                if (curTabIndex != 6)
                {
                    curTabIndex = 6;
                    setTabStatus();
                }
                break;
        }
    }

    /**
     * Shared by every category change and by initView. It resets the indicator images, sets type
     * and the tv_right label, closes the dropdown and starts a new search.
     */
    private void setTabStatus()
    {
        // 全部
        mQ.id(R.id.iv_img_all).visibility(View.GONE);
        // 景区
        mQ.id(R.id.iv_img_jq).visibility(View.GONE);
        // 酒店
        mQ.id(R.id.iv_img_jd).visibility(View.GONE);
        // 美食
        mQ.id(R.id.iv_img_ms).visibility(View.GONE);
        // 娱乐
        mQ.id(R.id.iv_img_yl).visibility(View.GONE);
        // 购物
        mQ.id(R.id.iv_img_gw).visibility(View.GONE);
        // 服务
        mQ.id(R.id.iv_img_fw).visibility(View.GONE);
        // Maps the tab index to a DBConst collection type and a label. An index outside 0 to 6
        // would leave both type and the label unchanged.
        switch (curTabIndex)
        {
            case 0:// 全部
                type = -1;
                mQ.id(R.id.tv_right).text("全部");
                break;
            case 1:// 景区
                type = DBConst.COLLECT_TYPE_JQ;
                mQ.id(R.id.tv_right).text("景区");
                break;
            case 3:// 美食
                type = DBConst.COLLECT_TYPE_MS;
                mQ.id(R.id.tv_right).text("美食");
                break;
            case 2:// 酒店
                type = DBConst.COLLECT_TYPE_JD;
                mQ.id(R.id.tv_right).text("酒店");
                break;
            case 4:// 购物
                type = DBConst.COLLECT_TYPE_SP;
                mQ.id(R.id.tv_right).text("购物");
                break;
            case 5:// 娱乐
                type = DBConst.COLLECT_TYPE_YL;
                mQ.id(R.id.tv_right).text("娱乐");
                break;
            case 6:// 服务
                type = DBConst.COLLECT_TYPE_CG;
                mQ.id(R.id.tv_right).text("服务");
                break;
        }
        // The dropdown is closed and showMenu is cleared together, so the next tv_right click
        // opens the dropdown again.
        mQ.id(R.id.second_menu).visibility(View.GONE);
        showMenu = false;
        // The dialog shown here is dismissed in mHandler once the search posts its result.
        showDialog("");
        // The executor has one thread, so queued searches run one after another in order, and the
        // last category chosen produces the last result delivered.
        service.execute(search);
    }

    /**
     * A single worker thread keeps database reads off the main thread and serialises them.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * The same Runnable instance is resubmitted for every search. It reads type when it runs, not
     * when it is queued, so a later category change before it starts is honoured.
     */
    private Runnable search = new Runnable() {
        @Override
        public void run()
        {
            // This local list shadows the field. It is built off the main thread and handed over
            // inside the message, so the adapter's list is only changed on the main thread.
            ArrayList<Object> objects = mDB.getCollection(type);
            // What 0 is the only message code the handler acts on.
            mHandler.obtainMessage(0, objects).sendToTarget();
        }
    };

    /**
     * Created without an explicit Looper during activity construction, so it binds to the main
     * thread's looper, and handleMessage can safely touch views and the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // If the result is null, the previous rows stay on screen, but the dialog is
                    // still dismissed below so the loading state ends.
                    if (msg.obj != null)
                    {
                        objects.clear();
                        // Unchecked cast; the search Runnable only ever posts an ArrayList<Object>
                        // from getCollection.
                        objects.addAll((ArrayList<Object>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    dismissDialog();
                    break;
            }
        };
    };

    /**
     * An inner, non-static class, so it uses the activity's getLayoutInflater, getWindowManager,
     * mDB, MakeToast, openIndex and map directly.
     */
    class CollectAdapter extends BaseAdapter {

        /**
         * This empty initial list is replaced in the constructor by the activity's shared list.
         */
        private ArrayList<Object> dataList = new ArrayList<Object>();

        private CollectActivity activity;

        /**
         * A single MyQuery serves every row. getView calls recycle(convertView) before its id()
         * lookups, so those lookups apply to the row being bound.
         */
        private MyQuery mQuery;

        /**
         * Used to make the front panel exactly one screen wide, so the back action panel starts
         * off-screen to the right until the row is scrolled.
         */
        private int mScreenWidth;

        private ImageLoader mImageLoader;

        public CollectAdapter(CollectActivity activity, ArrayList<Object> dataList)
        {
            this.activity = activity;
            this.dataList = dataList;
            this.mQuery = new MyQuery(activity);
            this.mImageLoader = new ImageLoader(mQuery);

            DisplayMetrics dm = new DisplayMetrics();
            // Reads the full display width once, when the adapter is created.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * index records the row kind: 0 scenic, 1 hotel, 2 entertainment shop, 3 other shop or
         * product, 4 food, and -1 for any other class. It decides both the visible front section
         * and the details screen opened on tap. poiId is the key used for deletion.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final Object object = dataList.get(position);
            int index = -1;
            ViewHolder holder = null;
            String poiId = "";
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.listitem_collect, parent, false);
                holder.mScrollView = (MyHorizontalScrollView) convertView.findViewById(R.id.scroll);
                holder.flContent = (FrameLayout) convertView.findViewById(R.id.fl_front);
                holder.flAction = (FrameLayout) convertView.findViewById(R.id.fl_back);
                // The LayoutParams object is changed in place. The new width applies at the next
                // layout pass without calling setLayoutParams.
                ViewGroup.LayoutParams param = holder.flContent.getLayoutParams();
                param.width = mScreenWidth;
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must run before the id() calls below so they target views inside this row rather
            // than a previous one.
            mQuery.recycle(convertView);

            if (object instanceof SceneArea)
            {
                SceneArea s = (SceneArea) object;
                poiId = s.getId();
                index = 0;
                mQuery.id(R.id.tv_name_jq).text(s.getName());
                mQuery.id(R.id.tv_star_jq).text(s.getStarText());
                mQuery.id(R.id.tv_intro_jq).text(s.getAddress());
                Coordinate coo = new Coordinate(s.getLongitude(), s.getLatitude());
                // The result is treated as metres. For example, 2499 becomes 2.499 and rounds to
                // "2km", 2500 rounds to "3km", and 999.7 truncates to "999m".
                double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);
                if (distance >= 1000)
                {
                    mQuery.id(R.id.tv_distance_jq).text(Math.round(distance / 1000) + "km");
                }
                else
                {
                    mQuery.id(R.id.tv_distance_jq).text((int) distance + "m");
                }

                // The position view is hidden when the item has a non-positive longitude or
                // latitude, or when the current location is still zero on either axis.
                if (s.getLongitude() <= 0.0f || s.getLatitude() <= 0.0f
                        || KApplication.baiduCurrentCoordinate.getdLatitude() == 0.0
                        || KApplication.baiduCurrentCoordinate.getdLongitude() == 0.0)
                {
                    mQuery.id(R.id.tv_position_jq).visibility(View.GONE);
                }

                // Uses the first image's thumbnail when one exists and its URL is non-empty.
                // Otherwise it passes null with default_pic as the placeholder.
                if (s.getImages().size() > 0 && !TextUtils.isEmpty(s.getImages().get(0).getThumbnailUrl()))
                {
                    mImageLoader.setImageView(mQuery.id(R.id.iv_image_jq), s.getImages().get(0).getThumbnailUrl(),
                            R.drawable.default_pic);
                }
                else
                {
                    mImageLoader.setImageView(mQuery.id(R.id.iv_image_jq), null, R.drawable.default_pic);
                }
            }
            else if (object instanceof Hotel)
            {
                Hotel h = (Hotel) object;
                poiId = h.getId();
                index = 1;
                // Empty or non-numeric star text counts as 0. Values other than 2 to 5 show an
                // empty label.
                int star = 0;
                try
                {
                    star = Integer.parseInt(h.getStar());
                }
                catch (NumberFormatException e)
                {
                    star = 0;
                }
                switch (star)
                {
                    case 2:
                        mQuery.id(R.id.tv_star_jd).text("2 星级");
                        break;
                    case 3:
                        mQuery.id(R.id.tv_star_jd).text("3  星级");
                        break;
                    case 4:
                        mQuery.id(R.id.tv_star_jd).text("4 星级");
                        break;
                    case 5:
                        mQuery.id(R.id.tv_star_jd).text("5  星级");
                        break;
                    default:
                        mQuery.id(R.id.tv_star_jd).text("");
                        break;
                }
                mQuery.id(R.id.tv_name_jd).text(h.getName());
                mQuery.id(R.id.tv_intro_jd).text(h.getIntro());
                // The same rule as for scenic rows: missing item coordinates or an unknown current
                // location hide the position view.
                if (h.getLon() <= 0.0f || h.getLat() <= 0.0f
                        || KApplication.baiduCurrentCoordinate.getdLatitude() == 0.0
                        || KApplication.baiduCurrentCoordinate.getdLongitude() == 0.0)
                {
                    mQuery.id(R.id.tv_position_jd).visibility(View.GONE);
                }

                Coordinate coo = new Coordinate(h.getLon(), h.getLat());
                double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);

                // The same distance format as above: at or above 1000 it shows rounded kilometres,
                // below that truncated metres.
                if (distance >= 1000)
                {
                    mQuery.id(R.id.tv_distance_jd).text(Math.round(distance / 1000) + "km");
                }
                else
                {
                    mQuery.id(R.id.tv_distance_jd).text((int) distance + "m");
                }

                if (h.getImages().size() > 0 && !TextUtils.isEmpty(h.getImages().get(0).getThumbnailUrl()))
                {
                    mImageLoader.setImageView(mQuery.id(R.id.iv_image_jd), h.getImages().get(0).getThumbnailUrl(),
                            R.drawable.default_pic);
                }
                else
                {
                    mImageLoader.setImageView(mQuery.id(R.id.iv_image_jd), null, R.drawable.default_pic);
                }
            }
            else if (object instanceof FoodBean)
            {
                FoodBean f = (FoodBean) object;
                poiId = f.getBusiness_id();
                index = 4;
                // The literal text "null", in any letter case, is treated as a missing address and
                // shown as empty.
                if (!f.getAddress().equalsIgnoreCase("null"))
                {
                    mQuery.id(R.id.tv_intro_ms).text(f.getAddress());
                }
                else
                {
                    mQuery.id(R.id.tv_intro_ms).text("");
                }
                // The rating is an image loaded from a URL into tv_star_ms, not text.
                mQuery.id(R.id.tv_star_ms).image(f.getRating_img_url());
                mQuery.id(R.id.tv_name_ms).text(f.getName());
                // The average price is joined after the yuan sign as-is, with no number
                // formatting.
                mQuery.id(R.id.tv_price_ms).text("¥" + f.getAvg_price());
                if (!TextUtils.isEmpty(f.getS_photo_url()))
                {
                    // Food rows load through setImageViewUrl with icon_zhijiao as the placeholder,
                    // unlike the other kinds, which use setImageView and default_pic.
                    mImageLoader.setImageViewUrl(mQuery.id(R.id.iv_image_ms), f.getS_photo_url(),
                            R.drawable.icon_zhijiao);
                }
                else
                {
                    mImageLoader.setImageViewUrl(mQuery.id(R.id.iv_image_ms), null, R.drawable.icon_zhijiao);
                }
                Coordinate coo = new Coordinate(f.getLongitude(), f.getLatitude());
                // Food distance comes precomputed with the stored shop and is not measured from the
                // current location.
                double distance = f.getDistance();
                if (distance >= 1000)
                {
                    mQuery.id(R.id.tv_distance_ms).text(Math.round(distance / 1000) + "km");
                }
                else
                {
                    mQuery.id(R.id.tv_distance_ms).text((int) distance + "m");
                }
                // Only the first category is shown. With no categories, tv_type_ms keeps whatever
                // text the reused view already had.
                if (f.getCategories().size() > 0) mQuery.id(R.id.tv_type_ms).text(f.getCategories().get(0));

            }
            else if (object instanceof Shop)
            {
                Shop sp = (Shop) object;
                poiId = sp.getId();
                Lg.e("dd", "sp type: " + sp.getTypes().size() + "  " + sp.getTypeId());
                Lg.e("dd", "sp name: " + sp.getName());
                // Entertainment and other shops share the same _gy widgets. They differ only in
                // index (2 or 3) and the tv_type_gy label. tv_star_gy shows the shop's type id.
                if (sp.getType() == DBConst.SHOP_TYPE_YL)
                {
                    index = 2;
                    mQuery.id(R.id.tv_name_gy).text(sp.getName());
                    mQuery.id(R.id.tv_star_gy).text(sp.getTypeId());
                    mQuery.id(R.id.tv_intro_gy).text(sp.getAddress());
                    mQuery.id(R.id.tv_type_gy).text("娱乐");
                    Coordinate coo = new Coordinate(sp.getLon(), sp.getLat());
                    double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);
                    if (distance >= 1000)
                    {
                        mQuery.id(R.id.tv_distance_gy).text(Math.round(distance / 1000) + "km");
                    }
                    else
                    {
                        mQuery.id(R.id.tv_distance_gy).text((int) distance + "m");
                    }

                    if (sp.getLon() <= 0.0f || sp.getLat() <= 0.0f
                            || KApplication.baiduCurrentCoordinate.getdLatitude() == 0.0
                            || KApplication.baiduCurrentCoordinate.getdLongitude() == 0.0)
                    {
                        mQuery.id(R.id.tv_position_gy).visibility(View.GONE);
                    }

                    if (sp.getImages().size() > 0 && !TextUtils.isEmpty(sp.getImages().get(0).getThumbnailUrl()))
                    {
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image_gy), sp.getImages().get(0).getThumbnailUrl(),
                                R.drawable.default_pic);
                    }
                    else
                    {
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image_gy), null, R.drawable.default_pic);
                    }
                }
                else
                {
                    index = 3;
                    mQuery.id(R.id.tv_type_gy).text("购物");
                    mQuery.id(R.id.tv_name_gy).text(sp.getName());
                    mQuery.id(R.id.tv_star_gy).text(sp.getTypeId());
                    mQuery.id(R.id.tv_intro_gy).text(sp.getAddress());
                    Coordinate coo = new Coordinate(sp.getLon(), sp.getLat());
                    double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);
                    if (distance >= 1000)
                    {
                        mQuery.id(R.id.tv_distance_gy).text(Math.round(distance / 1000) + "km");
                    }
                    else
                    {
                        mQuery.id(R.id.tv_distance_gy).text((int) distance + "m");
                    }

                    if (sp.getLon() <= 0.0f || sp.getLat() <= 0.0f
                            || KApplication.baiduCurrentCoordinate.getdLatitude() == 0.0
                            || KApplication.baiduCurrentCoordinate.getdLongitude() == 0.0)
                    {
                        mQuery.id(R.id.tv_position_gy).visibility(View.GONE);
                    }

                    if (sp.getImages().size() > 0 && !TextUtils.isEmpty(sp.getImages().get(0).getThumbnailUrl()))
                    {
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image_gy), sp.getImages().get(0).getThumbnailUrl(),
                                R.drawable.default_pic);
                    }
                    else
                    {
                        mImageLoader.setImageView(mQuery.id(R.id.iv_image_gy), null, R.drawable.default_pic);
                    }
                }
            }
            else if (object instanceof Product)
            {
                // Products reuse the shopping section with index 3. They always hide the position
                // view and set no distance or image.
                Product p = (Product) object;
                poiId = p.getId();
                index = 3;
                mQuery.id(R.id.tv_type_gy).text("购物");
                mQuery.id(R.id.tv_name_gy).text(p.getName());
                mQuery.id(R.id.tv_intro_gy).text(p.getIntroduce());
                mQuery.id(R.id.tv_position_gy).visibility(View.GONE);
            }

            // The scroll view is told its activity and current list position, which change as
            // views are recycled.
            holder.mScrollView.setActivity(CollectActivity.this);
            holder.mScrollView.setIndex(position);
            // Final copies are captured so the anonymous listeners below can use this row's views
            // and position.
            final MyHorizontalScrollView scrollView = holder.mScrollView;
            final FrameLayout flBack = holder.flAction;
            final int itemPosition = position;
            // 触摸事件监听
            convertView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_UP:
                            int scrollX = scrollView.getScrollX();
                            int actionW = flBack.getWidth();
                            if (scrollX < actionW / 2)
                            {
                                scrollView.smoothScrollTo(0, 0);
                                openIndex = -1;
                                map.remove("scroll");
                            }
                            else
                            {
                                scrollView.smoothScrollTo(actionW, 0);
                                openIndex = itemPosition;
                                map.put("scroll", scrollView);

                            }
                            return true;
                    }
                    return false;
                }
            });
            // A recycled view may still be scrolled open from the row it showed before. It is
            // reset instantly with scrollTo, not a smooth scroll, so the new row appears closed.
            if (holder.mScrollView.getScrollX() != 0)
            {
                holder.mScrollView.scrollTo(0, 0);
            }

            // Captures this row's kind for the click listener. Each getView call replaces the
            // listener, so recycled views never keep an old item.
            final int itemType = index;

            holder.flContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // When cls stays null, nothing is started. That happens for index -1 and for a
                    // Product whose type is not PRODUCT_TYPE_GW.
                    Class<?> cls = null;
                    Intent intent = new Intent();
                    switch (itemType)
                    {
                        case 0:
                            cls = ScenicDetailsActivity.class;
                            intent.putExtra("Scenic", (SceneArea) object);
                            break;
                        case 1:
                            cls = HotelDetailsActivity.class;
                            intent.putExtra("Hotel", (Hotel) object);
                            break;
                        case 2:
                        // Types 2 and 3 open ShopDetailsActivity for a Shop and
                        // ShoppingDetailsActivity for a Product of type PRODUCT_TYPE_GW.
                        case 3:
                            if (object instanceof Product)
                            {
                                Product p = (Product) object;
                                if (p.getType() == DBConst.PRODUCT_TYPE_GW)
                                {
                                    cls = ShoppingDetailsActivity.class;
                                    intent.putExtra("Goods", p);
                                }
                            }
                            if (object instanceof Shop)
                            {
                                Shop sp = (Shop) object;

                                cls = ShopDetailsActivity.class;
                                intent.putExtra("Shop", sp);

                            }
                            break;
                        // Opens food details only when the item really is a FoodBean.
                        case 4:
                            if (object instanceof FoodBean)
                            {
                                FoodBean p = (FoodBean) object;
                                cls = FoodDetailsActivity.class;
                                intent.putExtra("Foods", p);
                            }
                            break;
                    }
                    if (cls != null)
                    {
                        intent.setClass(CollectActivity.this, cls);
                        startActivity(intent);
                    }

                }
            });

            // The delete listener captures this row's poiId, so the action panel removes the
            // favourite shown in this row.
            final String id = poiId;
            holder.flAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // A return of 1 means success and 0 means failure. Any other return value
                    // gives no toast and leaves the list unchanged.
                    int m = mDB.deleteCollection(id);
                    if (m == 1)
                    {
                        // The item is removed from the shared list by equality, so the row
                        // disappears without another database query.
                        dataList.remove(object);
                        MakeToast("删除成功！");
                        // The open row was the one deleted, so no row is marked open any more.
                        openIndex = -1;
                        notifyDataSetChanged();
                    }
                    else if (m == 0)
                    {
                        MakeToast("删除失败！");
                    }
                }
            });
            // All front sections, including fl_front_cs, are hidden first, so a recycled view
            // shows only the section for its current item. Index -1 leaves every section hidden.
            mQuery.id(R.id.ll_front_jq).visibility(View.GONE);
            mQuery.id(R.id.ll_front_jd).visibility(View.GONE);
            mQuery.id(R.id.ll_front_gy).visibility(View.GONE);
            mQuery.id(R.id.ll_front_ms).visibility(View.GONE);
            mQuery.id(R.id.fl_front_cs).visibility(View.GONE);
            switch (index)
            {
                case 0:
                    mQuery.id(R.id.ll_front_jq).visibility(View.VISIBLE);
                    break;
                case 1:
                    mQuery.id(R.id.ll_front_jd).visibility(View.VISIBLE);
                    break;
                // Entertainment shops (2) and shopping shops or products (3) share the ll_front_gy
                // section.
                case 2:
                    mQuery.id(R.id.ll_front_gy).visibility(View.VISIBLE);
                    break;
                case 3:
                    mQuery.id(R.id.ll_front_gy).visibility(View.VISIBLE);
                    break;
                case 4:
                    mQuery.id(R.id.ll_front_ms).visibility(View.VISIBLE);
                    break;
            }

            return convertView;
        }
    }

    /**
     * Stored as convertView's tag, so recycled rows skip the findViewById calls. flContent is the
     * screen-wide front panel, and flAction is the back panel that deletes the favourite.
     */
    static class ViewHolder {
        MyHorizontalScrollView mScrollView;

        FrameLayout flContent;

        FrameLayout flAction;
    }
}
