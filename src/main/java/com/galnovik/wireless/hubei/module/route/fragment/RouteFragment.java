/*
 * Shows tour routes (Line records) from the host activity's database in a pull-up list, eight per
 * page. onCreateView starts a worker thread that reads the first page into lineList and posts
 * message 1, and the handler then builds the adapter over that same list. Pulling up from the end
 * posts message 0 a second later, and onLoading appends the next page to lineList, which the
 * adapter reads directly. A tap opens the detail screen for the chosen route.
 */
package com.galnovik.wireless.hubei.module.route.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.route.ReTourDetailActivity;
import com.galnovik.wireless.hubei.module.route.TourRouteActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 旅游线路
 */
public class RouteFragment extends Fragment implements ISearchListener, AdapterView.OnItemClickListener {
    /**
     * Assigned in onAttach and used for the database, toasts and the dialog count; the cast there
     * throws ClassCastException if the host is any other activity.
     */
    private TourRouteActivity _context;
    private int page=1;
    private PullToRefreshListView mListView;
    private RouteListViewAdapter mListAdapter;
    private ArrayList<Line> lineList = new ArrayList<Line>();
    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment: 0 loads the next page and 1 wires up the list.
     */
    private Handler mHandler  = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 0:
			  onLoading();
				break;
			case 1:
				initViewPager();
				break;
			default:
				break;
			}
    	};
    };
    private String cityId="";
	private String type = "";
	private int order = -1;
    
    public static RouteFragment newInstance() {
		RouteFragment routeFragment = new RouteFragment();
		return routeFragment;
	}
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _context = (TourRouteActivity) activity;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityId = KApplication.s_preferences.getCity();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View localView = inflater.inflate(R.layout.public_listview, container, false);
    	 mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);
    	 //从数据库加载数据放在子线程
    	 new Thread(new Runnable() {
			public void run() {
				// lineList is replaced before message 1 is sent, so initViewPager sees the loaded
				// page; after the adapter exists the list may only change in place, or the adapter
				// keeps the old one.
				lineList = _context.mDB.getLines(type,order,page);
		    	mHandler.sendEmptyMessage(1);
		    	_context.setDialogCount();		 
			}
		}).start();
        return localView;
    }

    private void initViewPager(){
    	 // The adapter holds lineList itself, so rows appended by onLoading appear after
    	 // notifyDataSetChanged.
    	 mListAdapter = new RouteListViewAdapter(getActivity(),lineList);
         mListView.setAdapter(mListAdapter);
         mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
         mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    		@Override
    		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    		}
    		@Override
    		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    		// Waits one second, then runs onLoading as message 0 on the handler's thread.
    		mHandler.sendEmptyMessageDelayed(0, 1000);
    		}
    	});
        mListView.setOnItemClickListener(this);
       
    }
    class RouteListViewAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Line> dataList;
        public RouteListViewAdapter(Context context,ArrayList<Line> li) {
            mContext = context;
            dataList=li;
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
            Line line = dataList.get(position);
            // A row view is inflated only when none is offered for reuse; both texts are set on
            // every call, so a reused row shows the current route.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_route_listitem, null);
            }
            TextView routeName=(TextView)convertView.findViewById(R.id.routename);
            TextView routeIntro=(TextView)convertView.findViewById(R.id.routeintro);
            routeName.setText(line.getName());
            routeIntro.setText(line.getIntro());
            return convertView;
        }
    }

	@Override
	public void onKeySearch(String key) {
		
	}
	@Override
	public void onLoading() {
		// pages hold 8 lines each
		ArrayList<Line> loadlist = new ArrayList<Line>();
		// Page number comes from the rows already shown: 16 rows ask for page 3, 13 rows ask for
		// page 2 again.
		loadlist=_context.mDB.getLines(type, order, lineList.size()/8+1);
		// How many rows of the requested page are already shown: 0 for 16 rows, 5 for 13.
		int ignoreIndex = lineList.size()%8;
		// A page holding exactly that many rows has nothing new, so the end toast shows; otherwise
		// the whole returned page is appended.
		if (loadlist != null && loadlist.size() == ignoreIndex) {
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}else{
			lineList.addAll(loadlist);
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The row position is one more than the index in lineList, so position-1 picks the Line
		// sent as the "line" extra.
		startActivity(new Intent(_context,ReTourDetailActivity.class)
							.putExtra("line", lineList.get(position-1)));
	}
}
