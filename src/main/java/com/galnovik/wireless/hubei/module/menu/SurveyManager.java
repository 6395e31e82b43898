/*
 * Shows the list of surveys on the main tab screen and opens QuestionActivity for the one picked.
 * The constructor sets the title and menu button, binds ListAdapter to dataList, then requests the
 * list. initData, for a reply to that URL, refills dataList in place and notifies the adapter;
 * each row's button passes its Survey as the "survey" extra that QuestionActivity reads.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Intent;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyManager extends BaseManager{
    private MainTabActivity mActivity;
    private ViewGroup parent;
    private LayoutInflater mInflater;
    private ListView mListView;
    private ListAdapter mListAdapter;
    /**
     * The same list object ListAdapter holds, so it is cleared and refilled, not replaced, for the
     * list view to update.
     */
    private ArrayList<Survey> dataList = new ArrayList<Survey>();
    private String questionUrl = "";	//问卷调查数据URL

    public SurveyManager( MainTabActivity mActivity ){
    	this.mActivity = mActivity;
    	parent = (ViewGroup)mActivity.getCurrentView();
    	mInflater = mActivity.getLayoutInflater();
        initTitle();
        initContent();
        questionUrl = UrlSource.getQuestionList();
        mActivity.sendRequestWithDialog(questionUrl, null, "initSurvey");
    }
    
    private void initTitle(){
    	((TextView)parent.findViewById(R.id.title)).setText("满意度调查");
    	FrameLayout flLeft = (FrameLayout)mActivity.findViewById(R.id.fl_left);
    	flLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.toggle();
			}
		});
    }
	
	private void initContent(){
		mListView = (ListView) parent.findViewById(R.id.list);
		mListAdapter = new ListAdapter(dataList);
		mListView.setAdapter(mListAdapter);
	}
	
	@Override
	public void initData( String url, JSONObject result, AjaxStatus status ){
		// Replies for other URLs are ignored; a Result other than 1 leaves the current rows as
		// they are.
		if( url.equals(questionUrl) ){
			if( result == null ){
				mActivity.MakeToast("网络不给力！");
			}else{
				if( result.optInt("Result") == 1 ){
					dataList.clear();
					// optJSONArray gives null when ReturnValue is missing, so the loop checks
					// ja for null before reading ja.length().
					JSONArray ja = result.optJSONArray("ReturnValue");
					for( int i = 0; ja != null && i < ja.length(); i++ ){
						JSONObject jo = ja.optJSONObject(i);
						Survey survey = new Survey(jo);
						dataList.add(survey);
					}
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	class ListAdapter extends BaseAdapter{
		private ArrayList<Survey> datas = new ArrayList<Survey>();
		
		/**
		 * Keeps the caller's list itself rather than a copy.
		 */
		public ListAdapter(ArrayList<Survey> datas){
			this.datas = datas;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Survey data = datas.get(position);
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.listitem_wjdc, parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			tvName.setText(data.name);
			Button btnConfirm = (Button) convertView.findViewById(R.id.btn);
			// The listener is set on every bind, so a recycled row's button opens the survey now
			// shown in it rather than the one the row first held.
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, QuestionActivity.class);
					// Survey is Serializable, which this putExtra call needs; QuestionActivity
					// reads it back under the same key.
					intent.putExtra("survey", data);
					mActivity.startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
}
