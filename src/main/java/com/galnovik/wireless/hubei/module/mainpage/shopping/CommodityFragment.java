/*
 * Shows a filterable, paged list of shopping products read from the activity's database, with a
 * sort tab and a type tab whose panels narrow the query. Loading starts in onCreateView, where a
 * worker thread reads the type list and posts message 0 to mHandler. That message builds the type
 * grid, wires the widgets and runs the first search. Searches run SearchRunnable on the activity's
 * single-thread executor using the shared fields key, type, order and page, and post message 2
 * back to mHandler to replace dataList. Pulling up posts message 1, which appends the next page on
 * the handler's thread.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Product;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Suppresses the lint check that flags fragments built through a constructor that takes arguments,
 * as this one is.
 */
@SuppressLint("ValidFragment")
public class CommodityFragment extends Fragment implements
		View.OnClickListener, ISearchListener {
	/**
	 * These four values are passed straight to getProduct by both SearchRunnable and onLoading;
	 * setTabView resets all of them on every tab switch.
	 */
	private String key = "";
	private String type = "";
	private int order = 0;
	private int page = 1;
	/**
	 * sortIndex selects one of the three sort buttons (0 to 2); typeIndex is a grid cell index,
	 * where 0 is the fixed first cell and n is types.get(n - 1).
	 */
	private int sortIndex = 0;
	private int typeIndex = 0;

	/**
	 * The same list object is handed to MyListAdapter, so clearing or adding here changes what the
	 * adapter shows once notifyDataSetChanged is called.
	 */
	private ArrayList<Product> dataList = new ArrayList<Product>();
	/**
	 * One shared instance, so the synchronized block in run locks the same monitor for every
	 * search.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	private ArrayList<Type> types = new ArrayList<Type>();
	private JYShoppingActivity activity;
	private PullToRefreshListView mListView;
	private MyListAdapter mListAdapter;
	private MyQuery mQuery;
	/**
	 * mQ stays bound to the fragment's root view, while mQuery is re-pointed at each row in
	 * getView and also feeds the ImageLoader, so row binding never moves mQ's root.
	 */
	private MyQuery mQ;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	/**
	 * Both query helpers, the image loader and the inflater are built from the activity passed in,
	 * before any view exists.
	 */
	public CommodityFragment(JYShoppingActivity activity) {
		this.activity = activity;
		mQuery = new MyQuery(activity);
		mQ = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
		mInflater = LayoutInflater.from(activity);
	}

	/**
	 * The progress dialog is skipped for the first search; the handler's message 2 later pairs
	 * this with either setDismissDialog or dismissDialog, depending on isFirst.
	 */
	public void doSearch() {
		if (!isFirst) {
			activity.showDialog("");
		}
		activity.getSingleThreadLoop().execute(mSearchRunnable);

	}

	public static CommodityFragment newInstance(JYShoppingActivity activity) {
		CommodityFragment fragment = new CommodityFragment(activity);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.commodity_fragment,
				container, false);
		mQ.recycle(localView);
		mQ.id(R.id.rl_tab2).visibility(View.GONE);
		mQ.id(R.id.rl_tab3).visibility(View.GONE);
		mQ.id(R.id.tab4_text).text("类型");
		mListView = (PullToRefreshListView) localView
				.findViewById(R.id.pull_refresh_list);
		layoutStatusType = (LinearLayout) localView
				.findViewById(R.id.layout_status4);
		// The type list is read off the main thread; message 0 then does all view setup on the
		// handler's thread, so initStatus and the first search wait for this read.
		new Thread(new Runnable() {

			@Override
			public void run() {

				types = activity.mDB.getTypes(DBConst.TYPE_GW);
				mHandler.sendEmptyMessage(0);

			}
		}).start();
		return localView;
	}

	/**
	 * Lays the types out four per row after one fixed leading cell; for example, 6 types give
	 * count 7, so 7 / 4 = 1 plus 1 gives 2 rows of 8 cells, and the last cell is left blank and
	 * unclickable. The floor calls change nothing, because count / 4 is already integer division.
	 */
	private void initTypeView(ArrayList<Type> names) {
		if (names != null) {
			int count = names.size() + 1;
			int row = 0;
			if (count % 4 == 0) {
				row = (int) Math.floor(count / 4);
			} else {
				row = (int) Math.floor(count / 4) + 1;
			}
			for (int i = 0; i < row; i++) {
				LinearLayout rowAreaLayout = new LinearLayout(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					TextView areaTextView = new TextView(activity);
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							0,
							(int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1F);
					// A 1-pixel right and bottom margin on the inner cells leaves thin gaps
					// between cells; the last column gets no right margin.
					if (j == 3) {
						llParams.setMargins(0, 0, 0, 1);
					} else {
						llParams.setMargins(0, 0, 1, 1);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					areaTextView.setLayoutParams(llParams);
					// Cell index i * 4 + j is the same index that typeIndex and setTypeStatus use,
					// so cell k shows names.get(k - 1) for k of 1 or more.
					if (i * 4 + j < count) {
						if (i == 0 && j == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(i * 4 + j - 1)
									.getName());
						}
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
				}
				layoutStatusType.addView(rowAreaLayout);
			}
		}
	}

	private void initStatus() {
		mQ.id(R.id.status1_tuijian).text("推荐");
		mQ.id(R.id.status1_up).text("价格升序");
		mQ.id(R.id.status1_down).text("价格降序");
		// Only pull-up is enabled; it posts message 1 after one second, which runs onLoading.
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

						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				});
		mListAdapter = new MyListAdapter(dataList);
		mListView.getRefreshableView().setAdapter(mListAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The click position is treated as one past the dataList index, so 1 is
						// subtracted before reading the product.
						intent.putExtra("Goods", (Serializable) dataList.get(position - 1));
						intent.setClass(activity,
								ShoppingDetailsActivity.class);
						startActivity(intent);
					}
				});
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.ll_tab).visibility(View.GONE);
		mQ.id(R.id.status1_tuijian).clicked(this);
		mQ.id(R.id.status1_up).clicked(this);
		mQ.id(R.id.status1_down).clicked(this);
		// At this point currentIndex is still 0 and isFirstLogin is true, so the sort tab is
		// selected but its panel stays hidden.
		setTabView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.status1_tuijian:
			// Each sort button re-queries only when it changes the selection; tapping the current
			// choice does nothing.
			if (sortIndex != 0) {
				sortIndex = 0;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_up:
			if (sortIndex != 1) {
				sortIndex = 1;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.status1_down:
			if (sortIndex != 2) {
				sortIndex = 2;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.rl_tab1:
			// Tapping the tab that is already active only toggles its panel. Tapping the other tab
			// resets every filter through setTabView, opens that tab's panel and searches again.
			if (currentIndex == 0) {
				if (isOpenedSort) {
					mQ.id(R.id.layout_status1).visibility(View.GONE);
					isOpenedSort = false;
				} else {
					mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
					isOpenedSort = true;
				}
			} else {
				currentIndex = 0;
				isOpenedSort = true;// 然后默认要开启了把
				setTabView();
				doSearch();
			}
			break;
		case R.id.rl_tab4:
			if (currentIndex == 1) {
				if (isOpenedType) {
					mQ.id(R.id.layout_status4).visibility(View.GONE);
					isOpenedType = false;
				} else {
					mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
					isOpenedType = true;
				}
			} else {
				currentIndex = 1;
				isOpenedType = true;// 然后默认要开启了把
				setTabView();
				doSearch();
			}
			break;
		default:
			// Any other click comes from a type cell. It is handled only while the type tab is
			// active and the label is non-blank, which excludes the padding cells.
			if (view instanceof TextView) {
				String name = ((TextView) view).getText().toString();
				if (name != null && !name.trim().equals("")
						&& currentIndex == 1) {
					if (name.equals("全部")) {
						if (typeIndex == 0) {
							return;
						} else {
							typeIndex = 0;
							setTypeStatus();
							doSearch();
						}
					} else {
						// The first type whose name matches wins; storing i + 1 keeps typeIndex in
						// line with the grid, where cell 0 is the fixed label.
						for (int i = 0; i < types.size(); i++) {
							if (name.equals(types.get(i).getName())) {
								if (typeIndex == i + 1) {
									break;
								} else {
									typeIndex = i + 1;
									setTypeStatus();
									doSearch();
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

	private void setSortStatus() {
		mQ.id(R.id.status1_tuijian).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_tuijian).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.status1_up).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_up).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.status1_down).backgroundColorId(R.color.white);
		mQ.id(R.id.status1_down).textColorId(R.color.menu_first_nor);
		// Maps the button to the query's order value: button 0 gives 0, button 1 gives 2 and
		// button 2 gives 1.
		switch (sortIndex) {
		case 0:
			mQ.id(R.id.status1_tuijian).textColorId(R.color.menu_first_sel);
			order = 0;
			break;
		case 1:
			mQ.id(R.id.status1_up).textColorId(R.color.menu_first_sel);
			order = 2;
			break;
		case 2:
			mQ.id(R.id.status1_down).textColorId(R.color.menu_first_sel);
			order = 1;
			break;
		}
	}

	private void setTypeStatus() {
		int count = layoutStatusType.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType
						.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout
							.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					childTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					// Only the cell whose index equals typeIndex is highlighted, and its index
					// also sets the type filter; for example, typeIndex 5 sets type to
					// types.get(4).getId().
					if (typeIndex == i * 4 + j) {
						childTextView.setTextColor(getResources().getColor(
								R.color.menu_first_sel));
						if(typeIndex==0){
							type = "";
						}else{
							type = types.get(typeIndex - 1).getId();
						}
					}
				}
			}
		} else {
			// With no grid rows, the type filter falls back to an empty string.
			type = "";
		}
	}

	/**
	 * 0 means the sort tab (rl_tab1) is active and 1 means the type tab (rl_tab4); it starts at 0
	 * by default.
	 */
	private int currentIndex;
	private LinearLayout layoutStatusType;

	private void setTabView() {
		// Switching tabs also clears the keyword from onKeySearch, so filters never carry over
		// between tabs.
		order = 0;
		type = "";
		key = "";
		page = 1;

		sortIndex = 0;
		typeIndex = 0;

		mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_nor);

		mQ.id(R.id.tab1_line).visibility(View.GONE);
		mQ.id(R.id.tab4_line).visibility(View.GONE);
		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);

		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_sel);
			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			// Only the first call, made from initStatus, keeps the sort panel closed; later
			// switches to this tab open it.
			if (isFirstLogin) {
				mQ.id(R.id.layout_status1).visibility(View.GONE);
				isFirstLogin = false;
			} else {
				mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
			}
			setSortStatus();
			break;
		case 1:
			mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_sel);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			setTypeStatus();
			break;
		}
	}

	@Override
	public void onKeySearch(String key) {
		this.key = key;
		doSearch();

	}

	@Override
	public void onLoading() {
		// Runs on the handler's thread and assumes pages of 8 rows; for example, 13 loaded rows
		// request page 13 / 8 + 1 = 2.
		ArrayList<Product> foodList = new ArrayList<Product>();
		foodList = activity.mDB.getProduct(activity.cityId,
				DBConst.PRODUCT_TYPE_GW, type, key, order, dataList.size() / 8
						+ 1);
		// With 13 rows, ignoreIndex is 5, so a page-2 result of exactly 5 rows counts as the end.
		// With 16 rows, page 3 is requested and only an empty result counts as the end.
		int ignoreIndex = dataList.size() % 8;
		if (foodList == null || foodList.size() == ignoreIndex) {
			activity.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// On a partial last page the refetched page may repeat the rows already shown from it.
			dataList.addAll(foodList);
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	private class SearchRunnable implements Runnable {

		@Override
		public void run() {
			// Serializes runs of this one runnable; the filter fields are read at the moment the
			// query runs, not when doSearch was called.
			synchronized (this) {
				ArrayList<Product> mList = activity.mDB.getProduct(
						activity.cityId, DBConst.PRODUCT_TYPE_GW, type, key,
						order, page);
				// A null result is still posted, so the dialog is dismissed even when the list is
				// left unchanged.
				mHandler.obtainMessage(2, mList).sendToTarget();
			}

		}
	}

	class MyListAdapter extends BaseAdapter {

		/**
		 * Assigned the fragment's own dataList in the constructor, so both names refer to one
		 * list.
		 */
		private ArrayList<Product> dataList = new ArrayList<Product>();

		public MyListAdapter(ArrayList<Product> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {

			return dataList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the Product; the item click reads dataList
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_food, parent,
						false);
			}
			// The row views are rebound through mQuery for every call, whether the view is newly
			// inflated or reused.
			mQuery.recycle(convertView);
			mQuery.id(R.id.tv_name).text(dataList.get(position).getName());
			// A details value equal to the text "null" is shown as empty.
			if (!dataList.get(position).getDetails().equals("null")) {
				mQuery.id(R.id.tv_intro).text(
						dataList.get(position).getDetails());
			} else {
				mQuery.id(R.id.tv_intro).text("");
			}
			mQuery.id(R.id.tv_price)
					.text("参考价格：¥" + dataList.get(position).getPrice());

			// Uses the first image's thumbnail when there is one; otherwise the loader gets null
			// and shows the icon_zhijiao drawable.
			if (dataList.get(position).getImages().size() > 0
					&& !TextUtils.isEmpty(((Image) dataList.get(position).getImages()
							.get(0)).getThumbnailUrl())) {
				mImageLoader.setImageView(
						mQuery.id(R.id.iv_image),
						((Image) dataList.get(position).getImages().get(0))
								.getThumbnailUrl(), R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image),
						null, R.drawable.icon_zhijiao);
			}
			return convertView;
		}
	}

	/**
	 * Created with no arguments, so it runs on the looper of the thread that builds the fragment.
	 * Message 0 finishes setup, 1 loads the next page, and 2 replaces the list with a search
	 * result.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initTypeView(types);
				initStatus();
				doSearch();
				break;
			case 1:
				onLoading();
				break;
			case 2:
				// A successful search replaces the whole list and scrolls back to the top; a null
				// result leaves the shown rows as they are.
				if (msg.obj != null) {
					dataList.clear();
					dataList.addAll((ArrayList<Product>) msg.obj);
					mListAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView())
							.setSelection(0);
				}
				// The first result clears isFirst, so from then on doSearch shows the dialog and
				// this branch closes it with dismissDialog.
				if (isFirst) {
					isFirst = false;
					activity.setDismissDialog();
				} else {
					activity.dismissDialog();
				}
				break;
			}

		};
	};
	/**
	 * isFirst controls the dialog pairing between doSearch and message 2; isFirstLogin only keeps
	 * the sort panel closed during the first setTabView.
	 */
	private boolean isFirst = true, isFirstLogin = true;
	private boolean isOpenedSort = false;
	private boolean isOpenedType = false;


}
