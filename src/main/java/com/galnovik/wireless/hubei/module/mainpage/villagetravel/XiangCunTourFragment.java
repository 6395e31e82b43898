/*
 * Lists rural-tourism distribution-center scenic areas from the local database in a
 * pull-up-to-load-more list, and opens VillageDetailsActivity for a tapped row. Searches run
 * SearchRunnable on the host VillageActivity's single-thread executor and hand results back
 * through mHandler message 2, which replaces dataList and scrolls back to the top. Pulling up
 * posts message 0 one second later, and onLoading then appends the next page on the handler's
 * thread. dataList is shared by the fragment and ListViewAdapter, so both loading paths change
 * what the list shows once notifyDataSetChanged runs.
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

import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 乡村旅游集散中心
 * 
 */
@SuppressLint("ValidFragment")
public class XiangCunTourFragment extends Fragment implements View.OnClickListener,
		ISearchListener {
	private String searchType = "乡村旅游集散中心";
	/**
	 * Lets the first result close the host's dialog through setDismissDialog; later results use
	 * dismissDialog.
	 */
	private boolean isFirst = true;

	private String type = "";
	private String key = "";
	private int order = 0;
	/**
	 * SearchRunnable queries this page, which stays 1 in this class; further pages come from
	 * onLoading.
	 */
	private int page = 1;
	private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	private ImageLoader mImageLoader;

	private PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;

	private VillageActivity _context;
	private MyQuery mQuery;
	private MyQuery mQ;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				onLoading();
				break;

			case 1:
				initStatus();
				doSearch();
				break;

			case 2:
				if (msg.obj != null) {
					dataList.clear();
					// Clearing and refilling the same list object keeps the adapter, which holds
					// that reference, in sync.
					dataList.addAll((ArrayList<SceneArea>) msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView()).setSelection(0);
				}

				if (isFirst) {
					isFirst = false;
					_context.setDismissDialog();
				} else {
					_context.dismissDialog();
				}
				break;

			default:
				break;
			}
		};
	};

	public static XiangCunTourFragment newInstance(VillageActivity context) {
		XiangCunTourFragment xiangcunFragment = new XiangCunTourFragment(
				context);
		return xiangcunFragment;
	}

	/**
	 * Holds the host activity directly; database access, the executor, toasts and dialogs all go
	 * through it.
	 */
	public XiangCunTourFragment(VillageActivity context) {
		this._context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.farmhouse_fragment,
				container, false);
		mQ = new MyQuery(localView);
		mListView = (PullToRefreshListView) localView
				.findViewById(R.id.pull_refresh_list);

		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);

		initStatus();

		// doSearch only hands SearchRunnable to the executor, so the query itself runs there and
		// not on this thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				doSearch();
			}
		}).start();

		return localView;
	}

	private void initStatus() {
		// Only pulling from the list end triggers loading; the pull-down callback below does
		// nothing.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The 1000 ms delay lets the refresh indicator show before onLoading runs
						// on the handler's thread.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});

		mListViewAdapter = new ListViewAdapter(_context, dataList);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);
	}

	@Override
	public void onClick(View view) {
	}

	private void doSearch() {
		_context.getSingleThreadLoop().execute(mSearchRunnable);
	}

	@Override
	public void onKeySearch(String key) {
		// The new key filters both this search and the later pages loaded in onLoading.
		this.key = key;
		doSearch();
	}

	@Override
	public void onLoading() {
		ArrayList<SceneArea> foodList = new ArrayList<SceneArea>();

		foodList = _context.mDB.searchSceneAreas("", "", "", "", key, order,
				dataList.size() / 8 + 1, "2");
		int ignoreIndex = dataList.size() % 8;
		// A null result, or a page holding only as many rows as are already shown (4 in the
		// example, 0 when the count is a multiple of 8), counts as the end and shows the toast.
		// Otherwise the whole returned page is appended.
		if (foodList == null || foodList.size() == ignoreIndex) {
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			dataList.addAll(foodList);
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<SceneArea> dataList;

		public ListViewAdapter(Context mContext, ArrayList<SceneArea> list) {
			this.mContext = mContext;
			this.dataList = list;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final SceneArea village = dataList.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_farmhouse, parent, false);
			}
			// The fragment's shared MyQuery is rebound to each row before that row's fields are
			// set.
			mQuery.recycle(convertView);

			// A row whose first image is missing or has an empty thumbnail falls back to
			// icon_zhijiao.
			if (village.getImages().size() > 0 && !TextUtils.isEmpty(((Image) village.getImages().get(0)).getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), ((Image) village
						.getImages().get(0)).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), null, R.drawable.icon_zhijiao);
			}

			mQuery.id(R.id.tv_name).text(village.getName());
			mQuery.id(R.id.tv_intro).text(village.getIntroduce()
					.trim());

			// The tag carries the row's SceneArea so the shared click listener can read the tapped
			// row.
			convertView.setTag(village);
			convertView.setOnClickListener(onClickListener);

			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Copies the SceneArea into a VillageTour, turning the coordinates into strings,
				// and passes type 3. VillageDetailsActivity treats type 3 as its village fallback,
				// hiding position and telephone and filing collections as COLLECT_TYPE_JQ.
				case R.id.commodity:
					SceneArea scenic = (SceneArea) v.getTag();
					VillageTour village = new VillageTour();
					village.setId(scenic.getId());
					village.setName(scenic.getName());
					village.setCityid(scenic.getCityName());
					village.setDistrictid(scenic.getDistrictName());
					village.setIntroduce(scenic.getIntroduce());
					village.setAddress(scenic.getAddress());
					village.setLatitude(scenic.getLatitude()+ "");
					village.setLongitude(scenic.getLongitude()+ "");
					village.setTelephone(scenic.getTelephone());
					village.setType(scenic.getTypeText());
					village.setStar(scenic.getStar());
					village.setImages(scenic.getImages());
					startActivity(new Intent(mContext,
							VillageDetailsActivity.class).putExtra("village",
							village).putExtra("type", 3));
					break;
				default:
					break;
				}
			}
		};
	}

	private class SearchRunnable implements Runnable {

		public void run() {
			ArrayList<SceneArea> mList = _context.mDB.searchSceneAreas("", "",
					"", "", key, order, page, "2");
			// Message 2 carries the list to the main thread; a null list leaves dataList unchanged
			// but still dismisses the dialog.
			mHandler.obtainMessage(2, mList).sendToTarget();
		}
	}
}
