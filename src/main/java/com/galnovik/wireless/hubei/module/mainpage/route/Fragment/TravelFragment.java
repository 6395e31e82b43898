/*
 * Shows a filterable, pageable list of travel agencies for the host activity's city, read through
 * the activity's mDB. onCreateView loads the first page and the district list on a background
 * thread. Message 1 on mHandler then builds the area grid, wires the list and tabs, and runs
 * doSearch. Each star-grade, area-cell, tab or keyword change updates star, district or key and
 * calls doSearch, whose SearchRunnable runs on the activity's single-thread loop and posts message
 * 2 to replace the list contents. Pulling up posts message 0, and onLoading appends further rows
 * on the main thread.
 */
package com.galnovik.wireless.hubei.module.mainpage.route.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.District;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.route.NewReTourActivity;
import com.galnovik.wireless.hubei.module.route.TravelActivity;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TravelFragment extends Fragment implements ISearchListener,
		View.OnClickListener {
	/**
	 * doSearch shows the progress dialog only when this is false.
	 */
	private boolean isFirst = true;

	/**
	 * Selected filter tab: 0 is the star-grade tab (rl_tab2) and 1 is the area tab (rl_tab4).
	 * setTabView styles the tabs from it, and area-cell clicks in onClick count only when it is 1.
	 */
	private int currentIndex = 0;
	/**
	 * Selected grade button, 0 to 4, which setGradeStatus maps to star values empty, 5, 4, 3 and
	 * 2.
	 */
	private int statusGradeIndex = 0;
	/**
	 * Selected area cell: 0 is the 全部 cell, and any k above 0 means areasList.get(k - 1), matching
	 * the cell order built by initAreaView.
	 */
	private int statusAreaIndex = 0;
	/**
	 * These track whether each tab's drop-down panel is showing, so a second click on the current
	 * tab toggles it.
	 */
	private boolean isOpenedStar = false;
	private boolean isOpenedArea = false;

	/**
	 * Filter arguments for searchTour. star and district are recomputed from the index fields by
	 * setGradeStatus and setAreaStatus, and key comes from onKeySearch.
	 */
	private String star = "";
	private String district = "";
	private String key = "";
	private static final String TYPE = "旅行社";
	private int order = 0;
	/**
	 * SearchRunnable always requests this page, and setTabView resets it to 1; onLoading derives
	 * its own page from the row count instead.
	 */
	private int page = 1;

	/**
	 * Host activity, supplying mDB, cityId, the dialog helpers, its own MyQuery and the
	 * single-thread executor.
	 */
	private NewReTourActivity _context;
	private TravelAgencyListAdapter mListAdapter;
	private MyQuery mQ;

	/**
	 * villageList is the same instance the adapter reads, so after initStatus it must be changed
	 * in place and the adapter notified; it is reassigned only in the loader thread, before the
	 * adapter exists.
	 */
	private ArrayList<District> areasList = new ArrayList<District>();
	private ArrayList<VillageTour> villageList = new ArrayList<VillageTour>();

	/**
	 * One reusable runnable; each run reads the filter fields as they are when it executes, not
	 * when it was queued.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	private PullToRefreshListView mListView;
	private LinearLayout layoutStatusArea;
	private boolean isFirstLogin = true;// 首次显示星级标签时不展开筛选栏


	public TravelFragment(NewReTourActivity context) {
		_context = context;
	}

	@SuppressLint("ValidFragment")
	public static TravelFragment newInstance(NewReTourActivity context){
		TravelFragment travelFragment = new TravelFragment(context);
		return travelFragment;
	}
	
	/**
	 * Replaces the constructor's activity with the one actually attached, so _context follows the
	 * live host; the cast fails if the host is not a NewReTourActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_context = (NewReTourActivity) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.food_fragment_food,
				container, false);

		mQ = new MyQuery(localView);
		mListView = (PullToRefreshListView) localView
				.findViewById(R.id.pull_refresh_list);

		initTableView();

		layoutStatusArea = (LinearLayout) localView
				.findViewById(R.id.layout_status4);

		// Database reads run off the main thread, and message 1 hands the results back so all view
		// building happens on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				villageList = _context.mDB.searchTour(TYPE, _context.cityId, "",
						"", "", page);
				areasList.addAll(_context.mDB.getDistricts(_context.cityId));
				mHandler.sendEmptyMessage(1);
				_context.setDialogCount();
			}
		}).start();
		return localView;
	}

	private void initTableView() {
		// The tab bar and all four tabs are hidden, and tabs 2 and 4 are relabelled for star grade
		// and area.
		mQ.id(R.id.ll_tab).visibility(View.GONE);
		mQ.id(R.id.rl_tab1).visibility(View.GONE);
		mQ.id(R.id.rl_tab2).visibility(View.GONE);
		mQ.id(R.id.rl_tab3).visibility(View.GONE);
		mQ.id(R.id.rl_tab4).visibility(View.GONE);
		mQ.id(R.id.tab2_text).text("星级");
		mQ.id(R.id.tab4_text).text("区域");
	}

	/**
	 * Repaints every area cell, highlights the one whose flat index i * 4 + j equals
	 * statusAreaIndex and derives district from it. Example: statusAreaIndex 5 is row 1, column 1,
	 * giving areasList.get(4).getId(). With no rows built, district is cleared.
	 */
	private void setAreaStatus() {
		int row = layoutStatusArea.getChildCount();
		if (row > 0) {
			for (int i = 0; i < row; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusArea
						.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView child = (TextView) childLayout.getChildAt(j);
					child.setBackgroundColor(getResources().getColor(
							R.color.white));
					child.setTextColor(getResources()
							.getColor(R.color.spot_text));

					if (statusAreaIndex == i * 4 + j) {
						child.setTextColor(getResources().getColor(
								R.color.menu_first_sel));
						if (statusAreaIndex == 0) {
							district = "";
						} else {
							district = areasList.get(statusAreaIndex - 1)
									.getId();
						}

					}
				}
			}
		} else {
			district = "";
		}
	}

	private void initAreaView(ArrayList<District> names) {
		if (names != null) {
			int row = 0;
			// One extra cell holds 全部, and rows round up to whole groups of four. Example: 6
			// districts give realRow 7; 7 % 4 is 3, so row is 7 / 4 + 1 = 2, and the grid has 8
			// cells with the last left blank.
			int realRow = names.size() + 1;
			if (realRow % 4 == 0) {
				row = (int) Math.floor(realRow / 4);
			} else {
				row = (int) Math.floor(realRow / 4) + 1;
			}
			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(_context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);

				for (int j = 0; j < 4; j++) {
					TextView rowArea = new TextView(_context);
					LinearLayout.LayoutParams layoutParam;
					layoutParam = new LinearLayout.LayoutParams(0,
							(int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1.0f);
					// The 1-pixel right and bottom margins let the row background show as grid
					// lines; the last column has no right gap.
					if (j == 3) {
						layoutParam.setMargins(0, 0, 0, 1);
					} else {
						layoutParam.setMargins(0, 0, 1, 1);
					}
					rowArea.setGravity(Gravity.CENTER);
					rowArea.setTextColor(getResources().getColor(
							R.color.spot_text));
					rowArea.setBackgroundColor(getResources().getColor(
							R.color.white));
					rowArea.setLayoutParams(layoutParam);

					// Only real cells get the click listener; padding cells stay blank and never
					// reach onClick.
					if (i * 4 + j < realRow) {
						if (i == 0 && j == 0) {
							rowArea.setText("全部");
						} else {
							// Cell k shows names.get(k - 1) because cell 0 is 全部.
							rowArea.setText(names.get(i * 4 + j - 1).getName());
						}
						rowArea.setOnClickListener(TravelFragment.this);
					} else {
						rowArea.setText("");
					}
					rowAreaLayout.addView(rowArea);
				}
				layoutStatusArea.addView(rowAreaLayout);
			}
		}
	}

	/**
	 * Resets all five grade buttons to white and black, then highlights the selected one and sets
	 * star; an index outside 0 to 4 highlights nothing and leaves star as it was.
	 */
	private void setGradeStatus() {
		mQ.id(R.id.status2_all).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_all).textColorId(R.color.black);

		mQ.id(R.id.status2_5A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_5A).textColorId(R.color.black);

		mQ.id(R.id.status2_4A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_4A).textColorId(R.color.black);

		mQ.id(R.id.status2_3A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_3A).textColorId(R.color.black);

		mQ.id(R.id.status2_2A).backgroundColorId(R.color.white);
		mQ.id(R.id.status2_2A).textColorId(R.color.black);
		switch (statusGradeIndex) {
		case 0:
			mQ.id(R.id.status2_all)
					.textColorId(R.color.menu_first_sel);
			star = "";
			break;
		case 1:
			mQ.id(R.id.status2_5A)
					.textColorId(R.color.menu_first_sel);
			star = "5";
			break;
		case 2:
			mQ.id(R.id.status2_4A)
					.textColorId(R.color.menu_first_sel);
			star = "4";
			break;
		case 3:
			mQ.id(R.id.status2_3A)
					.textColorId(R.color.menu_first_sel);
			star = "3";
			break;
		case 4:
			mQ.id(R.id.status2_2A)
					.textColorId(R.color.menu_first_sel);
			star = "2";
			break;
		default:
			break;
		}
	}

	private void initStatus() {
		// Only pull-from-end is enabled, so only onPullUpToRefresh fires; it posts message 0 one
		// second later, which runs onLoading.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
		mListAdapter = new TravelAgencyListAdapter(_context, villageList);
		mListView.getRefreshableView().setAdapter(mListAdapter);

		mQ.id(R.id.rl_tab2).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.status2_all).clicked(this);
		mQ.id(R.id.status2_5A).clicked(this);
		mQ.id(R.id.status2_4A).clicked(this);
		mQ.id(R.id.status2_3A).clicked(this);
		mQ.id(R.id.status2_2A).clicked(this);
		// The first setTabView call here has currentIndex 0 and isFirstLogin true, so the star tab
		// is highlighted but its panel stays closed.
		setTabView();
	}

	/**
	 * Message codes: 0 loads more rows, 1 finishes setup after the loader thread has filled
	 * villageList and areasList, and 2 replaces the list with the search result in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:
				initAreaView(areasList);
				initStatus();
				doSearch();
				break;
			case 2:
				if (msg.obj != null) {
					// The list is cleared and refilled rather than reassigned because the adapter
					// holds this same instance; a null result keeps the current rows.
					villageList.clear();
					villageList.addAll((ArrayList<VillageTour>) msg.obj);
					mListAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView()).setSelection(0);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onKeySearch(String key) {
		this.key = key;
		doSearch();
	}

	/**
	 * Runs on the main thread, queried synchronously from the mHandler message sent on pull-up.
	 */
	@Override
	public void onLoading() {
		Log.v("onLoading", "-------------------------------------------------");
		ArrayList<VillageTour> loadList = new ArrayList<VillageTour>();
		// Assumes eight rows per page. Example: 16 rows request page 3 with ignoreIndex 0, and 19
		// rows also request page 3 with ignoreIndex 3. A null result, or one exactly ignoreIndex
		// long, is reported as the end; otherwise the whole result is appended.
		loadList = _context.mDB.searchTour(TYPE, _context.cityId, district, star, key, villageList.size() / 8 + 1);
		int ignoreIndex = (villageList.size() % 8);

		if (loadList == null || loadList.size() == ignoreIndex) {
			_context.MakeToast( getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			villageList.addAll(loadList);
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Binds VillageTour rows into listitem_hotel views, reusing convertView when the list supplies
	 * one.
	 */
	class TravelAgencyListAdapter extends BaseAdapter {
		private Context _context;
		private ArrayList<VillageTour> _dataList = new ArrayList<VillageTour>();
		private MyQuery mQuery;
		private ImageLoader mImageLoader;

		public TravelAgencyListAdapter(Context context, ArrayList<VillageTour> listData) {
			this._context = context;
			this._dataList = listData;
			mQuery = new MyQuery((NewReTourActivity)_context); 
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
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.listitem_hotel, null);
			}
			// recycle is called before the mQuery.id lookups below so that they act on this row's
			// view.
			mQuery.recycle(convertView);

			// 加载图片
			if (villageTour.getImages().size() > 0
					&& !TextUtils.isEmpty(((Image) villageTour.getImages().get(0)).getThumbnailUrl())) {
				// The first image's thumbnail is loaded only when the image list and its URL are
				// both non-empty, with icon_zhijiao passed as the loader's drawable.
				mImageLoader.setImageView(mQuery.id(R.id.iv_image),
						((Image) villageTour.getImages().get(0)).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			}
			
			mQuery.id(R.id.tv_name).text(villageTour.getName());
			mQuery.id(R.id.tv_intro).text(villageTour.getIntroduce());
			((TextView) convertView.findViewById(R.id.tv_star)).setText(villageTour.getStarText());
			((TextView) convertView.findViewById(R.id.tv_star)).setText("");
			LinearLayout llPhoneCall = (LinearLayout) convertView
					.findViewById(R.id.ll_call);
			mQuery.id(R.id.iv_recommend).visibility(View.GONE);// 隐藏推荐标识
			// The phone number and the VillageTour travel as view tags, and clickListener tells
			// the two apart by view id.
			llPhoneCall.setTag(villageTour.getTelephone());
			llPhoneCall.setOnClickListener(clickListener);
			convertView.setTag(villageTour);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	/**
	 * The ll_call case dials only on phone devices; ACTION_DIAL opens the dialer with the number
	 * filled in and does not place the call. The item_hotel case casts the tag to the VillageTour
	 * that getView stores on the row.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_call:
				if (DeviceInfo.isPhoneDevice()) {
					_context.startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + v.getTag())));
				}
				break;
			case R.id.item_hotel:
				startActivity(new Intent(_context, TravelActivity.class)
						.putExtra("villageTour", (VillageTour) v.getTag()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Searches queue on the activity's single-thread loop, so they run one at a time and post
	 * their results to the handler in call order.
	 */
	private void doSearch() {
		if (!isFirst) {
			_context.showDialog("");
		}
		_context.getSingleThreadLoop().execute(mSearchRunnable);
	}

	/**
	 * A tab click either toggles the open tab's panel or switches tabs. Switching calls
	 * setTabView, which clears both filters and restores only the new tab's, so star and area
	 * filters are never combined. Grade buttons search only when the choice changes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tab2:
			if (currentIndex == 0) {
				if (isOpenedStar) {
					mQ.id(R.id.layout_status2).visibility(View.GONE);
					isOpenedStar = false;
				} else {
					mQ.id(R.id.layout_status2).visibility(View.VISIBLE);
					isOpenedStar = true;
				}
			} else {
				currentIndex = 0;
				isOpenedStar = true;
				setTabView();
				doSearch();
			}
			break;
		case R.id.rl_tab4:
			if (currentIndex == 1) {
				if (isOpenedArea) {
					mQ.id(R.id.layout_status4).visibility(View.GONE);
					isOpenedArea = false;
				} else {
					mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
					isOpenedArea = true;
				}
			} else {
				currentIndex = 1;
				isOpenedArea = true;
				setTabView();
				doSearch();
			}
			break;
		case R.id.status2_all:
			if (statusGradeIndex != 0) {
				statusGradeIndex = 0;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_5A:
			if (statusGradeIndex != 1) {
				statusGradeIndex = 1;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_4A:
			if (statusGradeIndex != 2) {
				statusGradeIndex = 2;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_3A:
			if (statusGradeIndex != 3) {
				statusGradeIndex = 3;
				setGradeStatus();
				doSearch();
			}
			break;
		case R.id.status2_2A:
			if (statusGradeIndex != 4) {
				statusGradeIndex = 4;
				setGradeStatus();
				doSearch();
			}
			break;
		default:
			// Area cells have no ids and are matched by text. The first district with that name
			// wins, and clicking the already-selected cell does nothing.
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if (name != null && !name.trim().equals("")) {
					if (currentIndex == 1) {
						if (name.equals("全部")) {
							if (statusAreaIndex != 0) {
								statusAreaIndex = 0;
								setAreaStatus();
								doSearch();
							}
						} else {
							for (int i = 0; i < areasList.size(); i++) {
								if (name.equals(areasList.get(i).getName())) {
									if (statusAreaIndex != i + 1) {
										statusAreaIndex = i + 1;
										setAreaStatus();
										doSearch();
									}
									break;
								}
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Queries page with the current filters and posts the result, null included, as message 2.
	 */
	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			ArrayList<VillageTour> mList = _context.mDB.searchTour(TYPE,
					_context.cityId, district, star, key, page);
			mHandler.obtainMessage(2, mList).sendToTarget();
		}
	}

	/**
	 * Clears star, district and page, greys both tabs and closes both panels through the
	 * activity's MyQuery, then highlights the current tab and recomputes its filter from the saved
	 * index. Example: returning to the area tab with statusAreaIndex 2 restores district to
	 * areasList.get(1).getId(), while star stays empty.
	 */
	private void setTabView() {
		star = "";
		district = "";
		page = 1;
		_context.mQ.id(R.id.tab2_text)
				.textColorId(R.color.menu_first_nor);
		_context.mQ.id(R.id.tab4_text)
				.textColorId(R.color.menu_first_nor);
		_context.mQ.id(R.id.tab2_line)
				.visibility(View.GONE);
		_context.mQ.id(R.id.tab4_line)
				.visibility(View.GONE);
		_context.mQ.id(R.id.layout_status2)
				.visibility(View.GONE);
		_context.mQ.id(R.id.layout_status4)
				.visibility(View.GONE);
		switch (currentIndex) {
		case 0:
			_context.mQ.id(R.id.tab2_text)
					.textColorId(R.color.menu_first_sel);
			_context.mQ.id(R.id.tab2_line)
					.visibility(View.VISIBLE);
			// Only the first setTabView call with currentIndex 0 sees isFirstLogin true.
			if (isFirstLogin) {
				_context.mQ
						.id(R.id.layout_status2).visibility(View.GONE);
				isFirstLogin = false;
			} else {
				_context.mQ
						.id(R.id.layout_status2).visibility(View.VISIBLE);
			}
			setGradeStatus();
			break;
		case 1:
			_context.mQ.id(R.id.tab4_text)
					.textColorId(R.color.menu_first_sel);
			_context.mQ.id(R.id.tab4_line)
					.visibility(View.VISIBLE);
			_context.mQ.id(R.id.layout_status4)
					.visibility(View.VISIBLE);
			setAreaStatus();
			break;
		}
	}
}
