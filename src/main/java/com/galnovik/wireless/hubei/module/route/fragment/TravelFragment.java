/*
 * Lists travel agencies, fetched from the host activity's database with the fixed type TYPE, in a
 * pull-up list eight per page showing a thumbnail, name and introduction. A worker thread started
 * in onCreateView loads the first page into villageList and posts message 111, and the handler
 * then builds the adapter over that same list. Pulling up posts 222 a second later; onLoading
 * fetches a page and appends it to villageList in place, which the adapter reads directly. A tap
 * opens the detail screen for that entry.
 */
package com.galnovik.wireless.hubei.module.route.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.route.TourRouteActivity;
import com.galnovik.wireless.hubei.module.route.TravelActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 乡村游，旅行社
 */
public class TravelFragment extends Fragment implements ISearchListener, AdapterView.OnItemClickListener {
    /**
     * Assigned in onAttach; the cast throws ClassCastException when the host is another activity,
     * and the adapter casts its own context the same way.
     */
    private TourRouteActivity _context;
    /**
     * Passed as the first argument to every searchTour call, with the other text filters left
     * empty.
     */
    private final String TYPE="旅行社";
    private int page=1;
    private PullToRefreshListView mListView;
    private TravelAgencyListAdapter mListAdapter;
    private ArrayList<VillageTour> villageList = new ArrayList<VillageTour>();
    /**
     * Default constructor, so messages run on the looper of the thread that creates the fragment:
     * 222 loads the next page and 111 wires up the list.
     */
    private Handler mHandler  = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case 222:
				onLoading();
				break;
			case 111:
				initViewPager();
				break;
			default:
				break;
			}
    	};
    };
    
    public static TravelFragment newInstance() {
		TravelFragment travelFragment = new TravelFragment();
		return travelFragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_context = (TourRouteActivity) activity;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View localView = inflater.inflate(R.layout.public_listview, container, false);
    	 mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);
    	 new Thread(new Runnable() {
			public void run() {
				// Message 111 builds the adapter over villageList, which holds the first page.
				villageList = _context.mDB.searchTour(TYPE, "", "", "", "", page);
				mHandler.sendEmptyMessage(111);
				_context.setDialogCount();
			}
		}).start();
        
        return localView;
    }

    private void initViewPager(){
    	// The adapter holds villageList itself, so from here on the list must change in place for
    	// new rows to show.
    	mListAdapter = new TravelAgencyListAdapter(getActivity(),villageList);
        mListView.setAdapter(mListAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    		@Override
    		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    		}
    		@Override
    		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    		// One-second delay before message 222 runs onLoading on the handler's thread.
    		mHandler.sendEmptyMessageDelayed(222, 1000);
    		}
    	});
        mListView.setOnItemClickListener(this);
    }
    
    class TravelAgencyListAdapter extends BaseAdapter {
        private Context _context;
        /**
         * This empty list is replaced by the constructor argument.
         */
        private ArrayList<VillageTour> _dataList = new ArrayList<VillageTour>();
        private MyQuery mQuery;
        private ImageLoader mImageLoader;

        public TravelAgencyListAdapter(Context context, ArrayList<VillageTour> dataList) {
            _context = context;
            _dataList = dataList;
            // getActivity() is passed in, so this cast relies on the host being a
            // TourRouteActivity.
            mQuery = new MyQuery((TourRouteActivity) _context);
            mImageLoader = new ImageLoader(mQuery);
        }

        @Override
        public int getCount() {
            return _dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return _dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VillageTour villageTour = _dataList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.village_listitem1, null);
            }
            // Points the query helper at this row view, so the id lookups below find this row's
            // image, title and intro.
            mQuery.recycle(convertView);
            // The thumbnail is loaded only when the first image has a URL. Otherwise the row
            // shows the default image.
            if (villageTour.getImages().size()>0 && !TextUtils.isEmpty(villageTour.getImages().get(0).getThumbnailUrl())) {
            	mImageLoader.setImageView(mQuery.id(R.id.image), villageTour.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
            } else {
            	mQuery.id(R.id.image).image(R.drawable.icon_zhijiao);
            }
            mQuery.id(R.id.title).text(villageTour.getName());
            mQuery.id(R.id.intro).text(villageTour.getIntroduce());
            return convertView;
        }
    }

	@Override
	public void onKeySearch(String key) {
	}
	
	@Override
	public void onLoading() {
		// pages hold 8 entries each
		ArrayList<VillageTour> loadlist = new ArrayList<VillageTour>();
		// Page number from the entries already shown: 8 entries ask for page 2, and 12 entries ask
		// for page 2 again.
		loadlist = _context.mDB.searchTour(TYPE, "", "", "", "", villageList.size()/8+1);
		// Entries of that page already shown: 0 for 8 entries, 4 for 12.
		int ignoreIndex = villageList.size()%8;
		// A page that holds no more entries than those already shown means the end of the list.
		if (loadlist != null && loadlist.size() == ignoreIndex) {
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}else{
			villageList.addAll(loadlist);
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The row position is one more than the index in villageList, so position-1 picks the
		// VillageTour sent as the "villageTour" extra.
		startActivity(new Intent(_context,TravelActivity.class)
						.putExtra("villageTour", villageList.get(position-1)));	 
	}
}
