/*
 * Shows the comments for the item whose id arrives as the poiId intent extra, fetched in pages of
 * 8, and lets the user post a new one. initComment replaces the list with the first page. Pulling
 * up from the bottom, or a successful post, requests the page that holds the end of the list, and
 * responeceComments drops that page's already-shown rows before appending the reply. Before each
 * request, commentUrl is set to that request's address, and replies whose url differs are not
 * parsed. dataList is shared by reference with the adapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Comments;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCommentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Item id from the poiId extra; used in every comments URL and as ReferenceId when posting.
	 */
	private String poiId;
	private String submitCommentUrl;
	/**
	 * Address of the most recent comments request; a late reply to an older page fails the url
	 * check and is skipped.
	 */
	private String commentUrl;
	private MyQuery mQuery;
	private TextView writeText;
	private LinearLayout cancelView;
	private TextView submitText;
	private PullToRefreshListView mListView;
	private EditText editText;
	private MyListAdapter mListAdapter;

	private ArrayList<Comments> dataList = new ArrayList<Comments>();
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mQuery and mImageLoader exist before the views are set up, and poiId is read before
		// initContent because the first URL needs it.
		mQuery = new MyQuery(this);
		mImageLoader = new ImageLoader(mQuery);
		setContentView(R.layout.layout_mainpage_comment);
		poiId = getIntent().getStringExtra("poiId");
		initTitle();
		initContent();

	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.NavigateTitle).text("评论");
		mQ.id(R.id.Navigateleft).clicked(this);
	}

	/**
	 * Builds the first page URL (size 8, page 1) and wires the comment box buttons to onClick. It
	 * then sets up the pull-to-refresh list and sends the first request.
	 */
	private void initContent() {
		submitCommentUrl = UrlSource.postAddTopicCommentUrl();
		commentUrl = UrlSource.getTopicCommentsUrl(poiId, 8, 1);
		editText = (EditText) findViewById(R.id.edit_comment);
		writeText = (TextView) findViewById(R.id.write_comment);
		cancelView = (LinearLayout) findViewById(R.id.cancel_comment);
		submitText = (TextView) findViewById(R.id.submit_comment);
		writeText.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		submitText.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up at the bottom triggers a refresh, which loads more comments.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListAdapter = new MyListAdapter(this, dataList);
		mListView.getRefreshableView().setAdapter(mListAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page number is size / 8 + 1: with 19 rows it is 19 / 8 + 1 = 3, the page
				// whose first 3 rows are already shown.
				commentUrl = UrlSource.getTopicCommentsUrl(poiId, 8,  + dataList.size()
						/ 8 + 1);
				sendRequest(commentUrl, null, "responeceComments");
			}
		});
		sendRequest(commentUrl, null, "initComment");
	}

	/**
	 * A missing Result array or null entries give fewer or no rows. A null reply only shows a
	 * toast and leaves the list as it was.
	 */
	public void initComment(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力");
		} else {
			if (url.equals(commentUrl)) {
				dataList.clear();
				JSONArray array = result.optJSONArray("Result");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Comments comment = new Comments(obj);
							dataList.add(comment);
						}
					}
				}
				mListAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Merges a later page into the list. ignoreIndex is how many rows of that page are already
	 * shown: with 19 rows it is 3, so those 3 are removed and the whole page 3 is appended. A page
	 * with exactly ignoreIndex rows holds nothing new and triggers the end-of-list toast, e.g. 16
	 * rows and an empty page gives 0 == 0.
	 */
	public void responeceComments(String url, JSONObject result,
			AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力");
			mListView.onRefreshComplete();
		} else {
			if (url.equals(commentUrl)) {
				JSONArray array = result.optJSONArray("Result");
				int ignoreIndex = dataList.size() % 8;
				if (array != null) {
					if (array != null
							&& ignoreIndex == array.length()) {
						MakeToast(getString(R.string.up_to_end));
					}

					// The rows of a partly shown last page are dropped and the fetched page is
					// appended. Unlike initComment, the adapter refresh below also runs when the
					// url does not match.
					dataList.subList(dataList.size() - ignoreIndex, dataList.size()).clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						if (obj != null) {
							Comments comment = new Comments(obj);
							dataList.add(comment);
						}
					}
				}
			}
			mListAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Posts the text with poiId as ReferenceId and the stored user name; the reply goes to
	 * responseAddComment.
	 */
	private void submitComment(String comments) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ReferenceId", poiId);
		params.put("Details", comments);
		params.put("UserName", KApplication.s_preferences.getUserName());
		sendRequestWithDialog(submitCommentUrl, params,
				"responseAddComment");
	}

	/**
	 * On Result 1 the page holding the list's end is fetched again through responeceComments, so a
	 * new comment landing on that page is appended. Result 0 shows the failure toast; a missing
	 * Result key throws and is only printed.
	 */
	public void responseAddComment(String url, JSONObject result,
			AjaxStatus stat) {
		if (result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					MakeToast("评论成功！");
					commentUrl = UrlSource.getTopicCommentsUrl(poiId, 8,  + dataList.size()
							/ 8 + 1);
					sendRequest(commentUrl, null, "responeceComments");
					break;
				case 0:
					MakeToast(getString(R.string.comment_fail));
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			MakeToast("网络不给力！");
		}
	}

	@Override
	public void onClick(View view) {
		// The write label and the comment layout swap visibility to open or close the editor.
		switch (view.getId()) {
		case R.id.write_comment:
			mQ.id(R.id.write_comment).visibility(View.GONE);
			mQ.id(R.id.layout_comment).visibility(View.VISIBLE);
			editText.requestFocus();
			showSoftInput(editText);
			break;
		case R.id.cancel_comment:
			editText.setText("");
			mQ.id(R.id.write_comment).visibility(View.VISIBLE);
			mQ.id(R.id.layout_comment).visibility(View.GONE);
			cancelView.requestFocus();
			hideSoftInput(cancelView);
			break;
		case R.id.submit_comment:
			String comments = editText.getText().toString();
			// Non-empty text is sent and the editor is closed and cleared; empty text shows a
			// toast and keeps the editor open. The keyboard is hidden either way.
			if (!TextUtils.isEmpty(comments)) {
				submitComment(comments);
				mQ.id(R.id.write_comment).visibility(View.VISIBLE);
				mQ.id(R.id.layout_comment).visibility(View.GONE);
				editText.setText("");
			} else {
				MakeToast("提交内容不能为空！");
			}
			submitText.requestFocus();
			hideSoftInput(submitText);
			break;

		case R.id.Navigateleft:
			// Hides the keyboard, then closes the activity.
			LinearLayout layoutBack = (LinearLayout) findViewById(R.id.Navigateleft);
			layoutBack.requestFocus();
			hideSoftInput(layoutBack);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * SHOW_FORCED asks for the keyboard even without an explicit user request; the manager's
	 * result is returned.
	 */
	private boolean showSoftInput(View view) {
		return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard of the window that holds the given view, with no flags.
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	class MyListAdapter extends BaseAdapter {

		/**
		 * Replaced in the constructor by the activity's dataList, so both share one list.
		 */
		private ArrayList<Comments> commentList = new ArrayList<Comments>();
		private Context mContext;

		public MyListAdapter(Context context, ArrayList<Comments> mList) {
			mContext = context;
			commentList = mList;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comments comment = commentList.get(position);
			if (convertView == null) {
				// New rows are inflated without a parent, so the root layout params of
				// comments_list_item are not applied.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comments_list_item, null);
			}
			// Points mQuery at this row before the portrait is set.
			mQuery.recycle(convertView);
			// A non-empty portrait URL is loaded; otherwise null is passed, with the man drawable
			// as default in both cases.
			if (!TextUtils.isEmpty(comment.getPortraitUrl())) {
				mImageLoader.setImageView(R.id.comment_photo,
						comment.getPortraitUrl(), R.drawable.man);
			} else {
				mImageLoader.setImageView(R.id.comment_photo, null,
						R.drawable.man);
			}
			((TextView) convertView.findViewById(R.id.comment_name))
					.setText(comment.getUserAccount());
			((TextView) convertView.findViewById(R.id.comment_content))
					.setText(comment.getDetails());
			((TextView) convertView.findViewById(R.id.comment_time))
					.setText(comment.getCommentTime());
			return convertView;
		}
	}
}
