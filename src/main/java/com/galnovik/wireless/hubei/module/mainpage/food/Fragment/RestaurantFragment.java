/*
 * Shows the food-shop list for the host FoodActivity's city, with a grid of shop types above it
 * that filters the list. On creation a background thread reads the types from the activity's
 * database and posts message 0. The handler then builds the grid, selects the all-types cell and
 * queues a search on the activity's executor. SearchRunnable posts its result back as message 2,
 * which replaces the list contents. Type clicks and keyword searches change resType or key and
 * search again, while pulling up at the list end posts message 1 to append the next eight-shop
 * page.
 */
package com.galnovik.wireless.hubei.module.mainpage.food.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.Mode;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RestaurantFragment extends Fragment implements OnClickListener, ISearchListener {

    /**
     * Holds one horizontal row for every four type cells; setTypeStatus walks these rows by
     * position, so only rows built by initRestaurantView should be added here.
     */
    private LinearLayout          layoutRestaurant;
    /**
     * Shop types read by the background thread; the cell at grid index n (n > 0) stands for entry
     * n - 1, because index 0 is the all-types cell.
     */
    private ArrayList<Type>       resTypeList;
    /**
     * Type id passed to the shop query; an empty string means no type filter, which is what the
     * all-types cell and an empty grid set.
     */
    private String                resType   = "";
    /**
     * Page number for a full search; nothing in this class changes it, so each search reloads from
     * the first page.
     */
    private int                   page      = 1;
    private String                key       = "";
    /**
     * Grid index of the selected cell: 0 for all types, k for resTypeList entry k - 1.
     */
    private int                   resIndex  = 0;
    /**
     * True until the first search result arrives; while it is set, doSearch shows no dialog and
     * the result handler calls setDismissDialog instead of dismissDialog.
     */
    private boolean               isFirst   = true;

    private PullToRefreshListView mListView;
    private ListViewAdapter       mListViewAdapter;
    private ArrayList<Shop>       dataList  = new ArrayList<Shop>();
    /**
     * One runnable is reused for every search; it reads resType and key when it runs, not when it
     * is queued.
     */
    private SearchRunnable        mSearchRunnable = new SearchRunnable();

    private MyQuery               mQuery;
    private ImageLoader           mImageLoader;

    private FoodActivity          _context;

    /**
     * Handler created with the fragment, so its messages run on the thread that constructed the
     * fragment; every view change in this class goes through it.
     */
    private Handler  mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from the type-loading thread, so the grid is built and the
                // selection and resType are applied before the first search runs.
                case 0:
                    initRestaurantView(resTypeList);
                    setTypeStatus();
                    doSearch();
                    break;
                // Message 1 is posted one second after a pull-up and loads the next page on this
                // thread.
                case 1:
                    onLoading();
                    break;
                // Message 2 carries SearchRunnable's result; a null result leaves the shown list
                // as it was but still closes the loading dialog.
                case 2:
                    if(msg.obj != null) {
                        dataList.clear();
                        dataList.addAll((ArrayList<Shop>)msg.obj);
                        mListViewAdapter.notifyDataSetChanged();

                        ((ListView)mListView.getRefreshableView()).setSelection(0);
                    }
                    if (isFirst) {
                        isFirst = false;
                        _context.setDismissDialog();
                    }else
                        _context.dismissDialog();

                    break;
            }
        }
    };

    /**
     * Keeps the host activity, whose mDB, cityId, executor, dialog and toast helpers the rest of
     * the class calls.
     */
    public RestaurantFragment(FoodActivity paramFoodActivity) {
        this._context = paramFoodActivity;
    }

    public static RestaurantFragment newInstance(final FoodActivity paramFoodActivity) {
        RestaurantFragment fragment = new RestaurantFragment(paramFoodActivity);
        return fragment;

    }

    /**
     * The views and adapter are set up before the type-loading thread starts, so message 0 finds
     * layoutRestaurant and mListView ready.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View localView = inflater.inflate(R.layout.food_fragment_restaurant, container, false);
        layoutRestaurant = (LinearLayout) localView.findViewById(R.id.layout_restaurant);
        mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);
        
        mQuery = new MyQuery(_context);
        mImageLoader = new ImageLoader(mQuery);
        mListViewAdapter = new ListViewAdapter(_context, dataList);
        mListView.setAdapter(mListViewAdapter);
        // Only pull-up at the end is enabled, which is why onPullDownToRefresh is left empty.
        mListView.setMode(Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The load is deferred through the handler rather than run here; onLoading later
                // calls onRefreshComplete to end the pull.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

        });

        // The type query runs off the handler's thread; resTypeList is written here and first read
        // when message 0 is handled.
        new Thread(new Runnable() {

            @Override
            public void run() {
                resTypeList = _context.mDB.getTypes(DBConst.TYPE_SHOP_MS);
                mHandler.obtainMessage(0).sendToTarget();
            }
        }).start();

        return localView;

    }

    @SuppressLint("InflateParams")
    private void initRestaurantView(ArrayList<Type> names) {
        if (names != null) {
            // One extra cell is reserved for the all-types entry, and the row count is nameSize /
            // 4 rounded up: with 6 types, nameSize is 7 and 7 % 4 is 3, so count is 7 / 4 + 1 = 2
            // rows of 8 cells, the last one blank.
            int nameSize = names.size() + 1;
            int count;
            if (nameSize % 4 == 0) {
                count = (int) (Math.floor(nameSize / 4));
            } else {
                count = (int) (Math.floor(nameSize / 4)) + 1;
            }

            for (int i = 0; i < count; i++) {
                LinearLayout rowAreaLayout = new LinearLayout(_context);
                android.widget.LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(
                                                                             LinearLayout.LayoutParams.MATCH_PARENT, (int) (getResources()
                                                                                     .getDimension(R.dimen.scenic_spot_height) + 1));
                rowAreaLayout.setGravity(Gravity.CENTER);
                rowAreaLayout.setLayoutParams(layoutParams);
                // Each row always gets four equal-weight cells, so a short last row keeps the same
                // column widths.
                for (int j = 0; j < 4; j++) {
                    TextView areaTextView = new TextView(_context);
                    LinearLayout.LayoutParams textParam  = new LinearLayout.LayoutParams(0,
                                                                                         (int) (getResources().getDimension(R.dimen.scenic_spot_height) + 1),
                                                                                         1.0f);

                    // A 1-pixel bottom margin on every cell and a 1-pixel right margin on all but
                    // the fourth column leave thin gaps between the cells.
                    if (j == 3) {
                        textParam.setMargins(0, 0, 0, 1);

                    } else {
                        textParam.setMargins(0, 0, 1, 1);

                    }
                    areaTextView.setGravity(Gravity.CENTER);
                    areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
                    areaTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    areaTextView.setLayoutParams(textParam);
                    // Cells past nameSize stay blank and get no click listener, so they cannot
                    // change the selection.
                    if (i * 4 + j < nameSize) {
                        if (i == 0 && j == 0) {
                            areaTextView.setText("全部");
                        } else {
                            areaTextView.setText(names.get(i * 4 + j - 1).getName());
                        }
                        // All real cells share this fragment's onClick, which tells them apart by
                        // their text.
                        areaTextView.setOnClickListener(this);
                    } else {
                        areaTextView.setText("");
                    }

                    rowAreaLayout.addView(areaTextView);
                }

                layoutRestaurant.addView(rowAreaLayout);

            }
        }

    }

    /**
     * Finds the clicked type by matching the cell's text against resTypeList names, so if two
     * types share a name the first one wins. A new search runs only when the selection actually
     * changes, and cells with empty text are ignored.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                if (v instanceof TextView) {
                    String typeName = ((TextView) v).getText().toString();
                    if(!TextUtils.isEmpty(typeName)) {
                        if(!typeName.equals("全部")) {
                            for(int i = 0; i < resTypeList.size(); i++) {
                                if(typeName.equals(resTypeList.get(i).getName())) {
                                    if(resIndex != i + 1) {
                                        resIndex = i + 1;
                                        setTypeStatus();
                                        doSearch();
                                    }
                                    return;
                                }
                            }
                        }else {
                            if(resIndex != 0) {
                                resIndex = 0;
                                setTypeStatus();
                                doSearch();
                            }
                        }
                    }

                }
                break;

        }
    }

    /**
     * Repaints every cell black on white, highlights the one whose grid index i * 4 + j equals
     * resIndex, and derives resType from it. For resIndex 5 the highlighted cell is row 1, column
     * 1, and resType becomes the id of resTypeList entry 4. With no rows, as when resTypeList is
     * null, resType is cleared.
     */
    private void setTypeStatus() {

        int count = layoutRestaurant.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                LinearLayout childLayout = (LinearLayout) layoutRestaurant.getChildAt(i);
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    TextView childTextView = (TextView) childLayout.getChildAt(j);
                    childTextView.setBackgroundColor(getResources().getColor(R.color.white));
                    childTextView.setTextColor(getResources().getColor(R.color.black));
                    if (resIndex == i * 4 + j) {
                        childTextView.setTextColor(getResources().getColor(R.color.menu_first_sel));
                        if(resIndex == 0) {
                            resType = "";
                        }else {
                            resType = resTypeList.get(resIndex - 1).getId();
                        }
                        
                    }
                }
            }
        } else {
            resType = "";
        }

    }

    /**
     * The dialog is skipped for the first search, which is issued from message 0; the query itself
     * runs on the activity's executor.
     */
    private void doSearch() {
        if(!isFirst)
            _context.showDialog("");
        _context.getSingleThreadLoop().execute(mSearchRunnable);
    }
    
    /**
     * Loads page number page of food shops for the activity's city, filtered by resType and key,
     * and hands the list to the handler as message 2; the local dataList shadows the field of the
     * same name.
     */
    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            ArrayList<Shop> dataList = _context.mDB.getShop(((FoodActivity)_context).cityId, DBConst.SHOP_TYPE_MS, resType, key,
                    page);
            mHandler.obtainMessage(2,dataList).sendToTarget();
        }
        
    }

    /**
     * Stores the keyword and reruns the search with the current type filter, so the list is
     * replaced rather than appended to.
     */
    @Override
    public void onKeySearch(String key) {
        this.key = key;
        doSearch();
    }

    /**
     * Appends the next page, using dataList's size to work out the position, on the calling
     * thread.
     */
    @Override
    public void onLoading() {

        ArrayList<Shop> curShops = new ArrayList<Shop>();
        // pages hold 8 shops; the last, possibly partial page is fetched again
        curShops =  _context.mDB.getShop(((FoodActivity)_context).cityId, DBConst.SHOP_TYPE_MS, resType, key,
                (dataList.size()) / 8+1);
        // With 13 shops shown, page 13 / 8 + 1 = 2 is fetched and more is 5; if that page still
        // holds exactly 5 shops there is nothing new and the end-of-list toast is shown. With 16
        // shown, page 3 is fetched and more is 0, so an empty page means the end.
        int more = dataList.size()%8;
        if(curShops != null && curShops.size() == more) {
            _context.MakeToast(getString(R.string.up_to_end));
            mListView.onRefreshComplete();
        }else {
            // The shops already shown from a partial last page are dropped before the re-fetched
            // page is added, so none appears twice.
            dataList.subList(dataList.size() - more, dataList.size()).clear();
            dataList.addAll(curShops);
            mListViewAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
        }
    
    }

    /**
     * Wraps the fragment's dataList by reference, so changes made by the handler and by onLoading
     * show after notifyDataSetChanged.
     */
    class ListViewAdapter extends BaseAdapter {

        private Context         mContext;
        private ArrayList<Shop> dataList;

        public ListViewAdapter(Context mContext, ArrayList<Shop> list) {
            this.mContext = mContext;
            this.dataList = list;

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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Shop itemShopping = dataList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_commodity,
                        parent, false);
            }
            // Points the shared mQuery at this row so the id(...) calls below look up views inside
            // convertView; it must run before any of them.
            mQuery.recycle(convertView);

            // Uses the first image's thumbnail when there is one; otherwise null is passed with
            // the same placeholder drawable.
            if(itemShopping.getImages().size() > 0 && !TextUtils.isEmpty(((Image) itemShopping.getImages().get(0)).getThumbnailUrl()))
                mImageLoader.setImageView(mQuery.id(R.id.iv_image),((Image) itemShopping.getImages().get(0)).getThumbnailUrl(), R.drawable.icon_zhijiao);
            else
                mImageLoader.setImageView(mQuery.id(R.id.iv_image),null, R.drawable.icon_zhijiao);
            
            if (itemShopping.isFamous()) {
                mQuery.id(R.id.iv_recommend).visibility(View.VISIBLE);
            } else {
                mQuery.id(R.id.iv_recommend).visibility(View.GONE);

            }
            
            // Both branches set the call area's visibility, so a recycled row takes this shop's
            // state. The number is stored as the area's tag and read back on click. ACTION_DIAL
            // only opens the dialer with the number filled in, and nothing happens when DeviceInfo
            // reports the device is not a phone.
            if(!itemShopping.getTelephone().equals("")) {
                mQuery.id(R.id.ll_call).visibility(View.VISIBLE);
                mQuery.id(R.id.ll_call).tag(itemShopping.getTelephone());
                mQuery.id(R.id.ll_call).clicked(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(DeviceInfo.isPhoneDevice()) {
                            String mobile = (String)v.getTag();
                            startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + mobile.trim())));
                        }
                    }
                });
            }else {
                mQuery.id(R.id.ll_call).visibility(View.GONE);
            }
            
            mQuery.id(R.id.tv_name).text(itemShopping.getName());
            mQuery.id(R.id.tv_intro).text(itemShopping.getDetails());

            // The row's tag carries its Shop so the shared onClickListener can open details
            // without looking up a position.
            convertView.setTag(itemShopping);
            convertView.setOnClickListener(onClickListener);
            return convertView;

        }
        
        /**
         * One listener serves all rows and dispatches on view id. The commodity case opens
         * ShopDetailsActivity with the Shop and type 1, while the restaurant_call case expects a
         * Shop tag and dials its telephone.
         */
        private OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.restaurant_call:
                    	if(DeviceInfo.isPhoneDevice()) {
                    		startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+((Shop) v.getTag()).getTelephone())));
                    	}
                    		
                        break;
                    case R.id.commodity:
                        Intent intent = new Intent(mContext, ShopDetailsActivity.class);
                        intent.putExtra("Shop", (Shop) v.getTag());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

            }
       };

    }

}
