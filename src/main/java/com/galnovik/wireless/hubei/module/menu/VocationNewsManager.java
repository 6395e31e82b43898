/*
 * Shows an industry-news screen: a list of categories, each with a title, a "more" button and its
 * news items as child rows. The constructor sets the title and finds the list, attaches the
 * adapter, then sends the news request through mActivity with a progress dialog. The response
 * arrives at initData, or at getDataResult for updateDate's request. Both read
 * ColumnCategoryInfo.lmColumns and pass it to updatedata, which parses it into DataItem categories
 * holding ChildItem entries, appends them to datalsit and refreshes the adapter. Tapping "more"
 * opens VocationMoreNewsActivity with the category id and name. Tapping a child opens WebActivity
 * with that item's title and Details.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Context;
import android.content.Intent;
import android.tour.R;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.views.VocationMoreNewsActivity;
import com.galnovik.wireless.hubei.module.views.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocationNewsManager extends BaseManager{
	private static final String TAG="VocationNewsManager";
	private MainTabActivity mActivity;
	private LayoutInflater mInflater;
	private ViewGroup parent;
	private ListView mListView = null;
	private List<String> list;
	private MyAdapter myAdapter;
	public ArrayList<DataItem>datalsit=new ArrayList<DataItem>();
	
	public VocationNewsManager(MainTabActivity mtva) {
		mActivity=mtva;
		parent = (ViewGroup)mActivity.getCurrentView();
		mInflater=LayoutInflater.from(mActivity);
		// initTitle must run first: it finds mListView, which initData uses. The adapter must
		// exist before any response, because updatedata calls notifyDataSetChanged on it.
		initTitle();
		initData();
		doRequest();
	}
	
	public void doRequest(){
		mActivity.sendRequestWithDialog(UrlSource.getHydt(), null,"initVocationNews");
	}
	private void updateDate(){
		String requestUrl=UrlSource.getHydt();
		// The third argument names the handler method below whose parameters match.
		mActivity.sendRequestWithDialog(requestUrl, null, "getDataResult");
	}
	
	
	@Override
	public void initData(String url, JSONObject result, AjaxStatus stat) {
		super.initData(url, result, stat);
		// On a null response only a toast is shown; datalsit keeps its previous contents.
		if (result == null) {
			mActivity.MakeToast("网络不给力！");
		}else {
			try {
				// A missing key throws JSONException, which is caught and printed, so nothing is
				// added. Exceptions from updatedata land here too, after its finally has refreshed
				// the list.
				JSONObject jsonobject=result.getJSONObject("ColumnCategoryInfo");
				JSONArray jsonArray=jsonobject.getJSONArray("lmColumns");
				updatedata(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
	}
	
	
	public void getDataResult(String url,JSONObject result,AjaxStatus status){
		if(result==null){
			mActivity.MakeToast("网络不给力！");
		}else{
			try {
				JSONObject jsonobject=result.getJSONObject("ColumnCategoryInfo");
				JSONArray jsonArray=jsonobject.getJSONArray("lmColumns");
				updatedata(jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends to datalsit and never clears it, so handling the same response twice shows each
	 * category twice. A JSONException partway through keeps the categories already added, and
	 * notifyDataSetChanged is still called.
	 */
	public void updatedata(JSONArray jsonArray) throws JSONException{
		try {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=jsonArray.getJSONObject(i);
			DataItem dataItem=new DataItem();
			dataItem.Name=object.getString("Name");
			dataItem.id=object.getString("Id");
			dataItem.itemList=new ArrayList<ChildItem>();
			// NewsData is required. A category without it throws here before it is added, because
			// datalsit.add runs only after all its children are parsed.
			JSONArray childjsonArray=object.getJSONArray("NewsData");
			for(int j=0;j<childjsonArray.length();j++){
				JSONObject childobject=childjsonArray.getJSONObject(j);
				ChildItem childItem=new ChildItem();
				childItem.Title=childobject.getString("Title");
				childItem.UpdateTime=childobject.getString("UpdateTime");
				childItem.Details=childobject.getString("Details");
				dataItem.itemList.add(childItem);
			}
			datalsit.add(dataItem);
			Log.v("---------------------->", datalsit.size()+"");
		}
		} finally {
		myAdapter.notifyDataSetChanged();
		}
	}
	
	private void initTitle(){
		TextView title = ((TextView)parent.findViewById(R.id.title));
		title.setText("行业动态");
		FrameLayout flLeft = ((FrameLayout) parent.findViewById(R.id.fl_left));
		flLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.toggle();
			}
		});
		// Replaces the inflater set in the constructor with the system inflater service.
		mInflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mListView=(ListView)parent.findViewById(R.id.h_data_list);
	}
	private void initData(){
		list=new ArrayList<String>();
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		}
	
	public class ViewHolder{
		LinearLayout more_btn,v_n_i_l;
		TextView tilte;
	}

	
	public class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return datalsit.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.vocation_news_items, arg2, false);
				viewHolder.tilte=(TextView)convertView.findViewById(R.id.v_n_item_title);	
				viewHolder.more_btn=(LinearLayout)convertView.findViewById(R.id.more_btn);
				viewHolder.v_n_i_l=(LinearLayout)convertView.findViewById(R.id.v_n_i_l);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			DataItem data=datalsit.get(position);
			viewHolder.tilte.setText(data.Name);
			// The category travels in the button's tag. The listener then reads the row's current
			// category at click time, even after the row is recycled for another position.
			viewHolder.more_btn.setTag(data);
			viewHolder.more_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DataItem data=(DataItem)v.getTag();
					Intent intent=new Intent(mActivity,VocationMoreNewsActivity.class);
					intent.putExtra("id", data.id);
					intent.putExtra("titlename",data.Name);
					mActivity.startActivity(intent);
				}
			});
			// Rebuild the child rows only when the (possibly recycled) row shows a different category
			if(viewHolder.v_n_i_l.getTag()!=data){
			// The tag comparison is by object identity, so categories appended again by a later
			// response are new objects and still get their child rows built.
			viewHolder.v_n_i_l.removeAllViews();
			viewHolder.v_n_i_l.setTag(data);
			for(int i=0;i<data.itemList.size();i++){
				final ChildItem cim=data.itemList.get(i);
				View convertViewChild=mInflater.inflate(R.layout.vocation_news_items_child, null);
				TextView title=(TextView)convertViewChild.findViewById(R.id.news_item_text);	
				title.setText(cim.Title);
				TextView item_time_t=(TextView)convertViewChild.findViewById(R.id.item_time_t);
				item_time_t.setText(cim.UpdateTime);
				// The tag hands this item to the shared listener logic, which reads its Title and
				// Details when clicked.
				convertViewChild.setTag(cim);
				convertViewChild.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChildItem cim=(ChildItem)v.getTag();
						Intent intent=new Intent(mActivity,WebActivity.class);
						intent.putExtra("Title",cim. Title);
						intent.putExtra("Details", cim.Details);
						mActivity.startActivity(intent);
					}
				});
				// The last child hides its divider line. A category with no news items gets no
				// child rows at all.
				if(i==data.itemList.size()-1){
					LinearLayout line=(LinearLayout)convertViewChild.findViewById(R.id.line);
					line.setVisibility(View.GONE);
				}
				viewHolder.v_n_i_l.addView(convertViewChild);
			}
			return convertView;
		}else{
			return convertView;
		}
		}
	}
	
	/**
	 * One news category: its display name, the id passed to the "more" screen, and its parsed news
	 * items.
	 */
	private class DataItem{
		String Name;
		String id;
		ArrayList<ChildItem>itemList;
	}
	
	/**
	 * One news entry. UpdateTime is shown as received, and Details is passed unchanged to
	 * WebActivity.
	 */
	private class ChildItem{
		String Title;
		String UpdateTime;
		String Details;
	}
}
