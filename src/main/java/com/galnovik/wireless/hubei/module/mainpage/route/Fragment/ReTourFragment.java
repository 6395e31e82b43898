/*
 * Shows the current city's route entries in a list that loads more as the user pulls up, eight
 * entries per page. Every request goes through the host activity with the tag "initRoute".
 * initData takes a JSON reply and hands its array to updatedata, which appends Line items to
 * datalist; the adapter shares that list. Pulling up posts a delayed handler message, and upToMore
 * then requests the next page number, worked out from datalist's size. Tapping a row opens
 * WebActivity with that entry's details.
 */
package com.galnovik.wireless.hubei.module.mainpage.route.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.tour.R;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.route.NewReTourActivity;
import com.galnovik.wireless.hubei.module.mainpage.route.RetourListAdapter;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is suppressed because the only constructor takes the host activity, and every request,
 * toast and navigation here goes through it.
 */
@SuppressLint("ValidFragment")
public class ReTourFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyQuery mQ;
	private PullToRefreshListView mListView;
	private ArrayList<Line> datalist = new ArrayList<Line>();
	private RetourListAdapter mListAdapter;
	private String routeurl = "";
	ArrayList<Line> loadList = new ArrayList<Line>();
	/**
	 * The first reply is always appended, even if the end-of-list check in updatedata would reject
	 * it.
	 */
	boolean isfirst = true;
	/**
	 * What 0 triggers a next-page request, posted by the pull-up listener after its delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};
	private String cityId = "";
	private String type = "";
	private ArrayList<Type> types = new ArrayList<Type>();
	private int typeIndex = 0;
	private boolean isSortOpen = false;
	private boolean isTypeOpen = false;
	private boolean isFirstLogin = true;
	private int order = 0;
	private NewReTourActivity _context;

	public ReTourFragment(NewReTourActivity context){
		_context = context;
	}
	
	public static ReTourFragment newInstance(NewReTourActivity context) {
		ReTourFragment retourFragment = new ReTourFragment(context);
		return retourFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.new_retour_fragment,
				container, false);
		mQ = new MyQuery(localView);
		cityId = KApplication.s_preferences.getCity();
		routeurl = UrlSource.getRouteInfo(8, 1, cityId);
		mListView = (PullToRefreshListView) localView
				.findViewById(R.id.pull_refresh_list);
		
		// Requests page 1 with page size 8, under the same tag that upToMore uses for later pages.
		_context.sendRequestWithDialog(UrlSource.getRouteInfo(8, 1, cityId),
				null, "initRoute");
		// initView creates mListAdapter, which updatedata notifies when data arrives.
		initView();
		return localView;
	}

	/**
	 * 处理路线列表请求的结果
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		// A null result is treated as a network failure, and both branches end the refresh so the
		// spinner stops.
		if (result != null) {
			Log.v("--------------------------------------", "" + result);
			try {
				int resultCode = result.getInt("Code");
				// Code 0 shows a failure toast, and code 1 parses NewsInfo; any other code is
				// silently ignored.
				switch (resultCode) {
				case 0:
					_context.MakeToast("获取失败");
					break;
				case 1:
					updatedata(result.getJSONArray("NewsInfo"));
					break;

				}
			} catch (Exception e) {
				// If a key is missing, parsing stops partway, but items already added to datalist
				// stay there.
				e.printStackTrace();
			}
			mListView.onRefreshComplete();
		} else {
			_context.MakeToast("网络不给力");
			mListView.onRefreshComplete();
		}

	}

	public void updatedata(JSONArray jsonArray) throws JSONException {
		// The remainder is the size of a partial last page: 13 items gives 5, and 16 gives 0.
		int ignoreIndex = datalist.size() % 8;

		// A reply whose length equals that remainder is taken as the end of the list. With 13
		// items, page 2 comes back with the same 5, and with 16 items an empty reply matches 0, so
		// a toast is shown instead.
		if (isfirst || loadList == null || ignoreIndex != jsonArray.length()) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Line childItem = new Line();
				childItem.setName(childobject.getString("Title"));
				childItem.setId(childobject.getString("Id"));
				childItem.setDetails(childobject.getString("Details"));
				childItem.setIntro(childobject.getString("Digest"));
				childItem.setImageUrl(childobject.getString("DigestImageUrl"));
				childItem.setTime(childobject.getString("UpdateTime"));
				datalist.add(childItem);
			}
			isfirst = false;
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		}
	}

	private void initView(){
		mListAdapter = new RetourListAdapter(_context,datalist);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request goes out one second later through mHandler.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
		case R.id.Navigateleft:
			_context.finish();
			break;
		}
	}
	
	private void upToMore() {
		// The next page is datalist.size() / 8 + 1, so 16 items requests page 3. With 13 items it
		// requests page 2 again, which updatedata detects with its remainder check.
		_context.sendRequest(UrlSource.getRouteInfo(8, datalist.size() / 8 + 1,
				cityId), null, "initRoute");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int positon, long id) {
		// The code treats position 1 as datalist index 0.
		Line data = datalist.get(positon-1);
		Intent intent = new Intent(_context, WebActivity.class);
		intent.putExtra("Details", data.getDetails());
		intent.putExtra("Title", data.getName());
		_context.startActivity(intent);
	}
}
