/*
 * Shows a pull-to-refresh list of Line records read from mDB, filtered two ways: a day choice
 * (sortIndex, turned into order) and a type choice (typeIndex, turned into a type id). Types are
 * loaded on a plain thread, and when they post back the type grid is built and the first search
 * starts. Each search runs SearchRunnable on a single-thread executor and posts page 1 back to
 * mHandler, which replaces the rows. Pulling up at the end loads further eight-line pages on the
 * handler's thread, and tapping a row opens ReTourDetailActivity with that Line.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.tour.R;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReTourActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	private PullToRefreshListView mListView;
	private ArrayList<Line> datalist = new ArrayList<Line>();
	private RetourListAdapter mListAdapter;
	private SearchRunnable mSearchRunnable = new SearchRunnable();

	/**
	 * Message codes: 0 appends the next page after a pull-up, 1 means types are loaded so the grid
	 * is built and the first search runs, and 2 carries a search result list in obj.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			case 1:
				initTypeView(types);
				doSearch();
				break;
			case 2:
				// A null result leaves the current rows as they are, but the progress dialog is
				// still dismissed below.
				if (msg.obj != null) {
					// Rows are replaced rather than appended because every search asks for page 1;
					// the adapter holds this same list, so notifying is enough.
					datalist.clear();
					datalist.addAll((ArrayList<Line>) msg.obj);
					mListAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView())
							.setSelection(0);
				}
				dismissDialog();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * The dialog opened here is closed by message 2. With one executor thread, repeated taps queue
	 * searches that run in order, each reading type and order as they are when it starts.
	 */
	private void doSearch() {
		showDialog("");
		mExecutorService.execute(mSearchRunnable);
	}

	/**
	 * Active tab: 0 is the day tab (rl_tab1) and 1 is the type tab (rl_tab4).
	 */
	private int currentIndex;
	private String cityId = "";
	/**
	 * Type id passed to getLines; empty means all types. It is set by setTypeStatus and cleared by
	 * setTabView.
	 */
	private String type = "";
	private ArrayList<Type> types = new ArrayList<Type>();
	/**
	 * Selected grid cell: 0 is the 全部 cell, and k picks types.get(k - 1).
	 */
	private int typeIndex = 0;
	private boolean isSortOpen = false;
	private boolean isTypeOpen = false;
	/**
	 * Keeps the day panel closed on the first setTabView call from onCreate; later switches to the
	 * day tab open it.
	 */
	private boolean isFirstLogin = true;
	/**
	 * Day filter passed to getLines: -1 for all, otherwise 1 to 4 taken from sortIndex.
	 */
	private int order = 0;
	private int sortIndex = 0;
	private LinearLayout llType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retour_activity);
		cityId = KApplication.s_preferences.getCity();
		// This runs before initView and before the type grid exists; with currentIndex 0 it only
		// touches the day panel, so llType is not needed yet.
		setTabView();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Types are read off the UI thread and handed over through message 1, so no search
				// starts before the grid can be built.
				types = mDB.getTypes(DBConst.TYPE_LX);
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();
		initView();
	}

	private void initView() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("推荐路线");

		mQ.id(R.id.rl_tab1).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab2).visibility(View.GONE);
		mQ.id(R.id.rl_tab3).visibility(View.GONE);

		mQ.id(R.id.tab4_text).text("类型");
		mQ.id(R.id.tab1_text).text("天数");
		mQ.id(R.id.rl_tab4).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListAdapter = new RetourListAdapter(this, datalist);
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
						// The next page loads one second after the pull, through message 0 on
						// mHandler's thread rather than on the search executor.
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);

		mQ.id(R.id.tv_date_all).clicked(this);
		mQ.id(R.id.tv_date_1).clicked(this);
		mQ.id(R.id.tv_date_2).clicked(this);
		mQ.id(R.id.tv_date_3).clicked(this);
		mQ.id(R.id.tv_date_more).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.tv_date_all:
			// Each day cell searches only when it differs from the current choice, so tapping the
			// selected cell again does nothing.
			if (sortIndex != 0) {
				sortIndex = 0;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.tv_date_1:
			if (sortIndex != 1) {
				sortIndex = 1;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.tv_date_2:
			if (sortIndex != 2) {
				sortIndex = 2;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.tv_date_3:
			if (sortIndex != 3) {
				sortIndex = 3;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.tv_date_more:
			if (sortIndex != 4) {
				sortIndex = 4;
				setSortStatus();
				doSearch();
			}
			break;
		case R.id.rl_tab1:
			// Tapping the active tab only toggles its dropdown panel. Tapping the other tab
			// switches to it, and setTabView then resets both filters to all before the reload.
			if (currentIndex == 0) {
				if (isSortOpen) {
					mQ.id(R.id.layout_status1)
							.visibility(View.GONE);
					isSortOpen = false;
				} else {
					mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
					isSortOpen = true;
				}
			} else {
				currentIndex = 0;
				isSortOpen = true;
				setTabView();
				doSearch();
			}
			break;
		case R.id.rl_tab4:
			if (currentIndex == 1) {
				if (isTypeOpen) {
					mQ.id(R.id.layout_status3)
							.visibility(View.GONE);
					isTypeOpen = false;
				} else {
					mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
					isTypeOpen = true;
				}
			} else {
				currentIndex = 1;
				isTypeOpen = true;
				setTabView();
				doSearch();
			}
			break;
		default:
			// type cells of the filter grid
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if (name == null || name.trim().equals(""))
					return;
				if (currentIndex == 1) {
					if (name.equals("全部")) {
						if (typeIndex == 0)
							break;
						typeIndex = 0;
						setTypeStatus();
						doSearch();
						break;
					}
					// The first type with a matching name wins; the inner break leaves only the
					// loop.
					for (int i = 0; i < types.size(); i++) {
						if (name.equals(types.get(i).getName())) {
							if (typeIndex == (i + 1))
								break;
							typeIndex = (i + 1);
							setTypeStatus();
							doSearch();
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds the grid inside layout_status3: cell 0 is the all cell, cell k shows names.get(k -
	 * 1), and unused cells in the last row stay blank with no listener.
	 */
	private void initTypeView(ArrayList<Type> names) {
		llType = (LinearLayout) findViewById(R.id.layout_status3);
		if (names != null) {
			// one extra cell for "all", laid out four per row
			int count = names.size() + 1;
			// Rows round up. For example, 5 types give count 6, so 6 % 4 is 2 and row is 1 + 1 =
			// 2, leaving cells 6 and 7 blank.
			int row = 0;
			if (count % 4 == 0) {
				row = (int) Math.floor(count / 4);
			} else {
				row = (int) Math.floor(count / 4) + 1;
			}
			LinearLayout rowAreaLayout;
			TextView areaTextView;
			for (int i = 0; i < row; i++) {
				rowAreaLayout = new LinearLayout(this);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int j = 0; j < 4; j++) {
					areaTextView = new TextView(this);
					LayoutParams params = new LayoutParams(0,
							(int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1);
					// A one-pixel right margin on the first three cells and a bottom margin on
					// every cell leave gaps between neighbouring cells.
					if (j == 3) {
						params.setMargins(0, 0, 0, 1);
					} else {
						params.setMargins(0, 0, 1, 1);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					areaTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					areaTextView.setLayoutParams(params);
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
				llType.addView(rowAreaLayout);
			}
		}
	}

	/**
	 * Recolours every cell, highlights the one whose position i * 4 + j equals typeIndex, and sets
	 * type from it. For example, typeIndex 5 is row 1, column 1, giving types.get(4).getId(). With
	 * no grid built, type becomes empty.
	 */
	private void setTypeStatus() {
		int count = llType.getChildCount();
		if (count > 0) {
			LinearLayout childLayout;
			TextView childTextView;
			for (int i = 0; i < count; i++) {
				childLayout = (LinearLayout) llType.getChildAt(i);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					childTextView = (TextView) childLayout.getChildAt(j);
					childTextView.setBackgroundColor(getResources().getColor(
							R.color.white));
					childTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					if (typeIndex == i * 4 + j) {
						childTextView.setTextColor(getResources().getColor(
								R.color.menu_first_sel));
						if (typeIndex == 0) {
							type = "";
						} else {
							type = types.get(typeIndex - 1).getId();
						}
					}
				}
			}
		} else {
			type = "";
		}
	}

	/**
	 * Pages hold eight lines, so the page requested is datalist.size() / 8 + 1, and mCurrent
	 * counts the rows already shown from it. With 13 rows, page 2 is requested with mCurrent 5; if
	 * it still holds 5 rows, the end toast shows. With 16 rows, an empty page 3 ends the same way.
	 */
	private void upToMore() {
		ArrayList<Line> mList = new ArrayList<Line>();
		// pages hold 8 lines each
		mList = mDB.getLines(type, order, datalist.size() / 8 + 1);
		int mCurrent = datalist.size() % 8;
		// Every exit calls onRefreshComplete so the pull indicator is released.
		if (mList == null) {
			mListView.onRefreshComplete();
			return;
		} else if (mCurrent == mList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
			return;
		}
		datalist.addAll(mList);
		mListAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReTourDetailActivity.class);
		// List positions are one ahead of datalist indices, so position 1 is the first Line; it is
		// passed as a serializable extra named line.
		intent.putExtra("line", datalist.get(position - 1));
		startActivity(intent);
	}

	/**
	 * Always fetches page 1 with the current type and order and posts it as message 2; paging is
	 * handled by upToMore.
	 */
	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (this) {
				ArrayList<Line> mList = mDB.getLines(type, order, 1);
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}

	/**
	 * Resets both filters to all (order -1, type empty, both indices 0), greys every tab and hides
	 * both panels. It then highlights the active tab and recomputes its filter, which again comes
	 * out as all.
	 */
	private void setTabView() {
		order = -1;
		type = "";
		sortIndex = 0;
		typeIndex = 0;
		mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab2_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab3_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab1_line).visibility(View.GONE);
		mQ.id(R.id.tab2_line).visibility(View.GONE);
		mQ.id(R.id.tab3_line).visibility(View.GONE);
		mQ.id(R.id.tab4_line).visibility(View.GONE);
		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status3).visibility(View.GONE);
		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text)
					.textColorId(R.color.menu_first_sel);
			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			if (isFirstLogin) {
				mQ.id(R.id.layout_status1).visibility(View.GONE);
				isFirstLogin = false;
			} else {
				mQ.id(R.id.layout_status1).visibility(View.VISIBLE);
			}
			setSortStatus();
			break;
		case 1:
			mQ.id(R.id.tab4_text)
					.textColorId(R.color.menu_first_sel);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status3).visibility(View.VISIBLE);
			setTypeStatus();
			break;
		}
	}

	/**
	 * Turns sortIndex into order: 0 gives -1 for all, and 1 to 4 give the same number. All cells
	 * are reset to white and black first, so only the chosen cell keeps the highlight.
	 */
	private void setSortStatus() {
		mQ.id(R.id.tv_date_all).backgroundColorId(R.color.white);
		mQ.id(R.id.tv_date_all).textColorId(R.color.black);
		mQ.id(R.id.tv_date_1).backgroundColorId(R.color.white);
		mQ.id(R.id.tv_date_1).textColorId(R.color.black);
		mQ.id(R.id.tv_date_2).backgroundColorId(R.color.white);
		mQ.id(R.id.tv_date_2).textColorId(R.color.black);
		mQ.id(R.id.tv_date_3).backgroundColorId(R.color.white);
		mQ.id(R.id.tv_date_3).textColorId(R.color.black);
		mQ.id(R.id.tv_date_more).backgroundColorId(R.color.white);
		mQ.id(R.id.tv_date_more).textColorId(R.color.black);
		switch (sortIndex) {
		case 0:
			mQ.id(R.id.tv_date_all)
					.textColorId(R.color.menu_first_sel);
			order = -1;
			break;
		case 1:
			mQ.id(R.id.tv_date_1)
					.textColorId(R.color.menu_first_sel);
			order = 1;
			break;
		case 2:
			mQ.id(R.id.tv_date_2)
					.textColorId(R.color.menu_first_sel);
			order = 2;
			break;
		case 3:
			mQ.id(R.id.tv_date_3)
					.textColorId(R.color.menu_first_sel);
			order = 3;
			break;
		case 4:
			mQ.id(R.id.tv_date_more)
					.textColorId(R.color.menu_first_sel);
			order = 4;
			break;
		}
	}
}
