/*
 * Shows one topic above its comments, which load eight per page. The topic is taken by type and
 * index from the static data map of HotFocusManager or UserHomePageActivity, chosen by the
 * fromWhere extra, and fills a list header. Page one loads into mDataList through
 * initTopicComment; pulling at the list end requests the page after the loaded count through
 * downMore; returning from CommentActivity with code 458 may reload page one. A successful like
 * sets postZanFlag, and both comment entry points open CommentActivity for a result.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Comments;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.base.SinglePhotoActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.main.HotFocusManager;
import com.galnovik.wireless.hubei.module.more.UserHomePageActivity;
import com.galnovik.wireless.hubei.util.DateTimeTool;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSpotDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListViewAdapter mAdapter;
	private ListView discussList;
	
	private Topic topic;
	
	/**
	 * URL of the latest comments request; initTopicComment ignores replies for any other URL, and
	 * downMore only skips adding rows for them.
	 */
	private String commentUrl;
	private String postAgreeUrl;
	
	private int type;
	private int index;
	private String fromWhere;
	private int IsAgree;
	/**
	 * Comments in server order, shared by reference with the adapter, so every change here is
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<Comments> mDataList = new LinkedList<Comments>();
	/**
	 * Once a like succeeds, further taps send nothing; a failed like clears it so the user can try
	 * again.
	 */
	private boolean postZanFlag=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_details);

		type = getIntent().getIntExtra("type", 0);
		index = getIntent().getIntExtra("index", 0);
		fromWhere = getIntent().getStringExtra("fromWhere");
		if ("hotmain".equals(fromWhere)) {
			topic = HotFocusManager.mDataMap.get(type).get(index);
		} else if ("my".equals(fromWhere)) {
			topic = UserHomePageActivity.mDataMap.get(type).get(index);
		}
		initView();

		commentUrl = UrlSource.getTopicCommentsUrl(topic.getId(), 8, 1);
		postAgreeUrl = UrlSource.postAgreeDisagreeTopicUrl();
		// The reply is handled by initTopicComment.
		sendRequest(commentUrl, null, "initTopicComment");
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("帖子详情");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.hotList);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.hotList);
		// Only pulling up at the end of the list loads more; there is no pull-down refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page comes from the loaded count: 13 comments give 13/8+1 = 2, so page 2 is
				// asked for again although five of its rows are already shown, and downMore skips
				// those.
				commentUrl = UrlSource.getTopicCommentsUrl(topic.getId(), 8, mDataList.size() / 8 + 1);
				sendRequest(commentUrl, null, "downMore");
			}
		});
		discussList = mPullRefreshListView.getRefreshableView();
		View header = LayoutInflater.from(this).inflate(R.layout.detail_header, null);
		// The topic itself fills this header, with the comment rows below it; the views set next
		// belong to the header.
		discussList.addHeaderView(header);
		mImageLoader.setImageView(mQ.id(R.id.hotUserImg), topic.getUserPicUrl(), R.drawable.man);
		mQ.id(R.id.hotUser).text(topic.getUserAccount());
		mQ.id(R.id.hotday).text(DateTimeTool.formatDate(topic.getCreateTime()));
		mQ.id(R.id.hotmood).text(topic.getDetails());
	
		// Without a thumbnail the image is hidden; otherwise a tap opens the full-size picture
		// URL, not the thumbnail.
		if (TextUtils.isEmpty(topic.getContentPicUrlThumbnail())) {
			mQ.id(R.id.hotContentImg).visibility(View.GONE);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.hotContentImg), topic.getContentPicUrlThumbnail());
			mQ.id(R.id.hotContentImg).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					startActivity(new Intent(HotSpotDetailActivity.this,
							SinglePhotoActivity.class)
							.putExtra("url",topic.getContentPicUrl()));
				}
			});
		}
		mAdapter = new ListViewAdapter(this, mDataList);
		discussList.setAdapter(mAdapter);

		mQ.id(R.id.tv_zan).text(topic.getPraisedCount() + "");
		mQ.id(R.id.tv_pinglun).text(topic.getCommentCount() + "");
		mQ.id(R.id.ll_zan).clicked(this);
		mQ.id(R.id.ll_pinglun).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zan:
			if (KApplication.s_preferences.getUserloginState()) {
				String uploadUrl = UrlSource.postAgree();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("AppUserID", KApplication.s_preferences.getUserId());
				map.put("RelationID", topic.getId());
				map.put("TopicType", 3);
				// Login is checked first, so a logged-in user who already liked sees nothing
				// happen on a tap.
				if(!postZanFlag){
					sendRequest(uploadUrl, map, "postResult");
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.ll_pinglun:

			Intent CommentIntent = new Intent(this, CommentActivity.class);
			CommentIntent.putExtra("topicId", topic.getId());
			// Request code 0 is not checked; onActivityResult looks only at the result code.
			startActivityForResult(CommentIntent, 0);
			break;
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			Intent Intent = new Intent(this, CommentActivity.class);
			Intent.putExtra("topicId", topic.getId());
			startActivityForResult(Intent, 0);
			break;
		default:
			break;
		}
	}

	public void initTopicComment(String url, JSONObject result, AjaxStatus stat) {
		// Replaces the whole list with page one, so it also serves as the reload after a new
		// comment.
		if (url.equals(commentUrl) && null != result) {
			mDataList.clear();
			JSONArray array = result.optJSONArray("Result");
			if (null != array) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (null != obj) {
						Comments comment = new Comments(obj);
						mDataList.add(comment);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void downMore(String url, JSONObject result, AjaxStatus status) {
		if (null != result) {
			if (url.equals(commentUrl)) {// 评论
				Lg.e("ee", "result: " + result);
				JSONArray array = result.optJSONArray("Result");
				// Rows of the requested page that are already shown. With 13 loaded this is 5, so
				// the first five returned rows are skipped and only rows 14 to 16 are added; with
				// 16 loaded it is 0 and the whole next page is added.
				int ignoreIndex = mDataList.size() % 8;
				if (null != array) {
					// A length equal to ignoreIndex means the page brought nothing new, such as an
					// empty page 3 after 16 loaded, or a page of five after 13.
					if (null != array && ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (null != obj) {
							if (i >= ignoreIndex) {
								Comments comment = new Comments(obj);
								mDataList.add(comment);
							}
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			MakeToast("网络不给力！");
		}
		// Reached on success and failure alike, so the pull indicator stops in both cases.
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Binds each Comments entry to layout_hot_item, reading the activity's list by reference and
	 * using the activity's image loader.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<Comments> mDataList;

		private MyQuery mQuery;

		public ListViewAdapter(Context context, LinkedList<Comments> datalist) {
			this.mContext = context;
			this.mDataList = datalist;
			mQuery = new MyQuery((Activity) mContext);
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comments data = mDataList.get(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_hot_item, null);
			}

			// Points mQuery at this row, new or reused, so the id lookups below find this row's
			// views.
			mQuery.recycle(convertView);
			Lg.e("ee", "hot img:" + data.getPortraitUrl());
			mImageLoader.setImageViewLocalRound(mQuery.id(R.id.hotlistUserImg), data.getPortraitUrl());
			if (!TextUtils.isEmpty(data.getUserAccount())) {
				mQuery.id(R.id.hotlistUser).text(data.getUserAccount());
			}
			mQuery.id(R.id.hotlisttime).text(DateTimeTool.formatDate(data.getCreateTime()));
			mQuery.id(R.id.hotmood).text(data.getDetails());

			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 458:
			// Page one is fetched again only while fewer than 8 comments are loaded; with 8 or
			// more the list stays as it is.
			if (mDataList.size() < 8) {
				commentUrl = UrlSource.getTopicCommentsUrl(topic.getId(), 8, 1);
				sendRequest(commentUrl, null, "initTopicComment");
			}
			break;
		default:
			break;
		}
	}

	
	public void postResult(String url, JSONObject result, AjaxStatus stat) {
		if (null == result) {
			MakeToast("网络不给力！");
			return;
		}
		try {
			// This reply reports its outcome in Code, not in Result as the comment reply does; a
			// missing Code throws JSONException, which is only logged.
			int code = result.getInt("Code");
			String msg=result.optString("Message");
			Lg.e("aaaa", "result: " + result);
			Lg.e("aaaa", code + "");
			switch (code) {
			case 0:
				// An empty Message falls back to a fixed failure text; otherwise the server's
				// message is shown.
				if(msg!=null&&msg.isEmpty()){
					MakeToast("点赞失败");
				}else{
					MakeToast(""+msg);
				}
				postZanFlag=false;
				break;
			case 1:
				MakeToast("点赞成功");
				// The shown count is the topic's stored count plus one, and the topic object
				// itself keeps the old count.
				int praisecount = topic.getPraisedCount();
				praisecount++;
				mQ.id(R.id.tv_zan).text(praisecount + "");
				postZanFlag=true;
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
}
