/*
 * Shows a pull-to-load list of village tour entries of the type held in searchType, read through
 * the hosting activity's database. onCreateView builds the list. A new thread then queues
 * SearchRunnable on the activity's single-thread executor. The result comes back through mHandler
 * as message 2, which replaces dataList; the first reply counts toward the activity's shared
 * dialog counter. Pulling up at the end posts message 0, whose onLoading appends the next page on
 * the main thread, while onKeySearch stores the key and reruns the first-page search.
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

import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lint is silenced because this fragment takes its activity through a constructor argument instead
 * of having only a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class PeopleFragment extends Fragment implements View.OnClickListener, ISearchListener{
	private String searchType="民俗";
	private VillageActivity _context;
	private MyQuery mQ,mQuery;
	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;
	private boolean isFirst = true;
	private ImageLoader mImageLoader;
	private SearchRunnable mSearchRunnable;
	private Handler mHandler;
	private String type = "";
	private String key = "";
	private int order = 0;
	/**
	 * Page asked for by SearchRunnable; nothing in this class changes it from 1, so every keyed
	 * search restarts at the first page.
	 */
	private int page = 1;
	
	/**
	 * ListViewAdapter holds this same list object, so changes made here show once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<VillageTour> dataList;
	
	public PeopleFragment(VillageActivity context) {
		this._context = context;
		mSearchRunnable = new SearchRunnable();
		dataList = new ArrayList<VillageTour>();
		// Bound to the looper of the thread that builds the fragment; messages 0 and 2 touch the
		// list and adapter, so they are handled here rather than on worker threads.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					onLoading();
					break;
				case 1:
					initStatus();
					doSearch();
					break;

				// A non-null result replaces the whole contents and scrolls back to the top; a
				// null result leaves the list as is but still closes or counts the dialog.
				case 2:
					if(msg.obj != null){
						dataList.clear();
						dataList.addAll((ArrayList<VillageTour>)msg.obj);
						mListViewAdapter.notifyDataSetChanged();
						((ListView)mListView.getRefreshableView()).setSelection(0);
					}
					// The first reply only adds to the activity's counter, which closes the
					// startup dialog after two reports; later replies close the dialog directly.
					if(isFirst){
						isFirst = false;
						_context.setDismissDialog();
					}else{
						_context.dismissDialog();
					}
					break;
				default:
					break;
				}
			};
		};
	}
	public static PeopleFragment newInstance(VillageActivity context) {
		PeopleFragment homePageFragment = new PeopleFragment(context);
		return homePageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.farmhouse_fragment, container, false);
		mQ = new MyQuery(localView);
		mListView = (PullToRefreshListView)localView.findViewById(R.id.pull_refresh_list);
		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);
		// initStatus uses mListView, so it must come after findViewById.
		initStatus();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doSearch();
			}
		}).start();
		return localView;
	}

	private void initStatus() {
		// Only pulling up at the bottom loads more; the pull-down callback is left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loading is posted to mHandler after one second, so onLoading runs on the
				// handler's thread.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListViewAdapter = new ListViewAdapter(_context, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);
	}

	@Override
	public void onClick(View v) {

	}
	private void doSearch() {
		_context.getSingleThreadLoop().execute(mSearchRunnable);
	}

	@Override
	public void onKeySearch(String key) {
		this.key = key;
		doSearch();
	}

	@Override
	public void onLoading() {
		ArrayList<VillageTour> foodList = new ArrayList<VillageTour>();
		// Pages hold 8 rows: with 16 rows shown this asks for page 3, and with 20 rows it asks for
		// page 3 again because that page was only partly filled.
		foodList = _context.mDB.searchTour(searchType, "", "", "", key, dataList.size()/8+1);
		// Rows already shown from the requested page: 0 for 16 rows, 4 for 20. Getting back
		// exactly that many means there are no new rows, so the end toast is shown and nothing is
		// appended.
		int ignoreIndex = dataList.size()%8;
		if(foodList!=null && foodList.size()== ignoreIndex){
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
			return;
		}
		dataList.addAll(foodList);
		mListViewAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	/* 民俗列表的数据适配器 */
	class ListViewAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<VillageTour> dataList;
		 public ListViewAdapter(Context context, ArrayList<VillageTour> dataList){
			 this.mContext = context;
			 this.dataList = dataList;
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
			final VillageTour village = dataList.get(position);
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_farmhouse, parent, false);
			}
			// Points mQuery at this row, so the following id lookups find the row's own views.
			mQuery.recycle(convertView);
			// Uses the first image's thumbnail when it exists and is non-empty; otherwise the
			// loader gets null and shows the placeholder drawable.
			if(village.getImages().size() > 0 && !TextUtils.isEmpty(village.getImages().get(0).getThumbnailUrl())){
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), village.getImages().get(0).getThumbnailUrl(), R.drawable.icon_zhijiao);
			}else{
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
			}
			mQuery.id(R.id.tv_name).text(village.getName());
			mQuery.id(R.id.tv_intro).text(village.getIntroduce().trim());
			// The tag carries the entry over to the click listener.
			convertView.setTag(village);
			convertView.setOnClickListener(onClickListener);
			return convertView;
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only a clicked view whose id is R.id.commodity opens the details screen, passing
				// the tagged entry and type 1.
				case R.id.commodity:
					startActivity(new Intent(mContext, VillageDetailsActivity.class).
							putExtra("village", (VillageTour)v.getTag())
							.putExtra("type", 1));
					break;
				}
			}
		};
		
	}
	
	
	/* -------------------- Threads ------------------- */
	
	/**
	 * 查询数据库的民俗数据
	 *
	 */
	private class SearchRunnable implements Runnable{

		@Override
		public void run() {
			ArrayList<VillageTour> mList = _context.mDB.searchTour(searchType, "", "", "", key, page);
			mHandler.obtainMessage(2,mList).sendToTarget();
		}
	}
}
