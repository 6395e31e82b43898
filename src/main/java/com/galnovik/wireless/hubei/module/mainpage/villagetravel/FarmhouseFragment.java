/*
 * Lists scene areas from the host activity's database, filtered by the current search key, in a
 * pull-to-refresh list that loads more on pull-up. A search runs on the host's single-thread
 * executor and hands its result to the handler as message 2, which replaces the list. Pull-up
 * waits a second and then appends further results through onLoading. The fragment, its adapter and
 * the handler all share dataList, and isFirst makes the first load skip the progress dialog.
 */
package com.galnovik.wireless.hubei.module.mainpage.villagetravel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FarmhouseFragment extends Fragment implements View.OnClickListener,
		ISearchListener {
	/**
	 * The host activity supplies the database, dialogs and executor. It arrives only through the
	 * constructor, so instances must come from newInstance or that constructor.
	 */
	private VillageActivity _context;
	private MyQuery mQuery;
	private MyQuery mQ;
	private ImageLoader mImageLoader;
	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;

	private String searchType = "旅行社";

	private boolean isFirst = true;

	private String type = "";
	private String key = "";
	private int order = 0;
	private int page = 1;
	
	/**
	 * The adapter holds this same list, so changes show up after notifyDataSetChanged.
	 */
	private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();

	public FarmhouseFragment(VillageActivity context) {
		this._context = context;
	}

	public static FarmhouseFragment newInstance(VillageActivity context) {
		FarmhouseFragment foodFragment = new FarmhouseFragment(context);
		return foodFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.farmhouse_fragment,
				container, false);
		mQ = new MyQuery(localView);
		mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);

		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);
		initStatus();
		// doSearch only queues mSearchRunnable on the host's executor. Because isFirst is still
		// true, no dialog is shown here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doSearch();
			}
		}).start();
		return localView;
	}

	private void initStatus() {
		// Only pull-up is active. It posts message 0 after 1000 ms, and the handler runs
		// onLoading.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListViewAdapter = new ListViewAdapter(_context, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);
	}
	
	class ListViewAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<SceneArea> dataList;
		
		public ListViewAdapter(Context mContext,ArrayList<SceneArea> list) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SceneArea village = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_farmhouse, parent, false);
			}
			
			// The shared fragment query is rebound to each row before its views are filled.
			mQuery.recycle(convertView);
			if (village.getImages().size()>0 && !TextUtils.isEmpty(village.getImages().get(0).getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), village.getImages().get(0).getThumbnailUrl(),R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,R.drawable.icon_zhijiao);
			}
			mQuery.id(R.id.tv_name).text(village.getName());
			mQuery.id(R.id.tv_intro).text(village.getIntroduce().trim());
			mQuery.id(R.id.tv_type).text(village.getTypeText());
			// The tag carries the row's SceneArea to the click listener.
			convertView.setTag(village);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Acts only when the clicked row's id is commodity. The SceneArea fields are
				// copied into a VillageTour, latitude and longitude become strings by
				// concatenation, and the detail screen is opened with type 2.
				case R.id.commodity:
					SceneArea scenic = (SceneArea) v.getTag();
					VillageTour village = new VillageTour();
					village.setId(scenic.getId());
					village.setName(scenic.getName());
					village.setCityid(scenic.getCityName());
					village.setDistrictid(scenic.getDistrictName());
					village.setIntroduce(scenic.getIntroduce());
					village.setAddress(scenic.getAddress());
					village.setLatitude(""+scenic.getLatitude());
					village.setLongitude(""+scenic.getLongitude());
					village.setTelephone(scenic.getTelephone());
					village.setType(scenic.getTypeText());
					village.setStar(scenic.getStar());
					village.setImages(scenic.getImages());
					startActivity(new Intent(mContext, VillageDetailsActivity.class)
					.putExtra("village", village)
					.putExtra("type",2));
					break;
				}
				
			}
		};
	}

	@Override
	public void onClick(View v) {

	}

	private void doSearch() {
		// The dialog is skipped on the first load, matching the setDismissDialog branch taken for
		// message 2.
		if (!isFirst) {
			_context.showDialog("");
		}
		_context.getSingleThreadLoop().execute(mSearchRunnable);
	}
	
	@Override
	public void onKeySearch(String key) {
		this.key = key;
		doSearch();
	}
	
	@Override
	public void onLoading() {
		List<SceneArea> foodList = new ArrayList<SceneArea>();
		// Asks for page size/8 + 1, e.g. 10 held rows request page 2.
		foodList = _context.mDB.searchSceneAreas("", "", "", "", key,
				0, dataList.size()/8 + 1, "1");

		// size%8 is the number of rows already held from a partly filled last page, e.g. 2 for 10
		// rows. If the query returns exactly that many, no new rows exist and the end-of-list
		// toast is shown. Otherwise the whole returned list is appended.
		int ignoreIndex = dataList.size()%8;
		if (foodList != null && foodList.size() == ignoreIndex) {
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			dataList.addAll(foodList);
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	private SearchRunnable mSearchRunnable = new SearchRunnable();

	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			// page starts at 1, so a search loads the first page for the current key.
			ArrayList<SceneArea> mList = _context.mDB
					.searchSceneAreas("", "", "", "", key, 0, page, "1");
			mHandler.obtainMessage(2, mList).sendToTarget();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:// 刷新界面
				initStatus();
				doSearch();
				break;
			case 2:
				if (msg.obj != null) {
					// A search result replaces the list rather than appending, and the list
					// scrolls back to the top.
					dataList.clear();
					dataList.addAll((ArrayList<SceneArea>)msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView()).setSelection(0);
				}
				// The first result calls setDismissDialog and clears isFirst. Later results close
				// the dialog opened by doSearch.
				if (isFirst) {
					isFirst = false;
					_context.setDismissDialog();
				} else {
					_context.dismissDialog();
				}
				break;
			}
		}
	};

}
