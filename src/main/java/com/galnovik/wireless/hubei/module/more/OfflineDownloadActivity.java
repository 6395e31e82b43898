/*
 * Shows the offline data packages read from the database and lets the user start, pause, resume,
 * update and unzip each one, with progress shown in the list rows. Each row position has its own
 * RangeDownloader, built with the shared Handler, the shared preferences and that position. The
 * loader reports back through the Handler with the position in arg1, so the data list and the
 * loader list must keep the same length and order. Item state codes drive both click handling and
 * row rendering: 0 not downloaded, 1 paused, 2 downloading, 8 unzipping, 9 downloaded but not
 * unzipped, and 3 finished. Touch input is briefly blocked around each item click, and on destroy
 * any running work is cancelled and its state saved.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.OfflineData;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;
import com.galnovik.wireless.hubei.util.RangeDownloader;
import com.galnovik.wireless.hubei.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineDownloadActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
    private ListView mOfflineDownloadList;
	private Handler mHandler = null;
	private List<OfflineData> mOfflineData = new ArrayList<OfflineData>();
	private DataListAdapter mAdapter = null;
	private SharedPreferences mSharedPreferences;
	/**
	 * Holds one loader per item, at the same index as mOfflineData. It is filled only once, in
	 * initContent, so the two lists must not drift apart.
	 */
	private List<RangeDownloader> mOfflineDataLoader = new ArrayList<RangeDownloader>();
	private String downloadUrl = "";

	 
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_download_list);

		initViews();
		initContent();
	}

	private void initViews() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text(R.string.offline_title);
		mOfflineDownloadList = (ListView) findViewById(R.id.lv_offline_download);
	}
	
	private void initContent() {
		mOfflineData = mDB.getAllOfflineData();
		// Mode 0 is private. The same preferences object goes to every loader and is also read
		// here for the stored update times.
		mSharedPreferences = this.getSharedPreferences("offline_prefs", 0);
		mAdapter = new DataListAdapter(OfflineDownloadActivity.this,
				mOfflineData);

		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Finds the row on screen by subtracting the first visible position, then has
				// getView rebind it from the current data before the changes for this message are
				// applied.
				View v = mAdapter.getView(msg.arg1, mOfflineDownloadList.getChildAt(msg.arg1 - mOfflineDownloadList.getFirstVisiblePosition()), mOfflineDownloadList);
				TextView state = (TextView) v.findViewById(R.id.tv_downloadinfo_progress);
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.offline_progress_bar);
				// The max is the item size, so arg2 from the progress messages must use the same
				// unit as getmSize.
				pb.setMax((int)mOfflineData.get(msg.arg1).getmSize());
				ImageView iv = (ImageView) v.findViewById(R.id.iv_downloadinfo_down);
				// Codes: 1001 and 1007 are progress, 1002 download done, 1003 unzip started, 1004
				// unzip done, 1005 unzip error, 1006 download error.
				switch (msg.what) {
				case 1001:
				case 1007:
					mOfflineData.get(msg.arg1).setmState(2);
					int size = (int)(msg.arg2/mOfflineData.get(msg.arg1).getmSize()*100.0);
					state.setText("已下载"+size+"%");
					state.setTextColor(getResources().getColor(R.color.head_bg_color));
					pb.setProgress(msg.arg2);
					pb.setVisibility(View.VISIBLE);
					break;
				case 1002:
					// 下载完毕需要解压
					mOfflineData.get(msg.arg1).setmState(9);
					mDB.updateDownLoadStatus((mOfflineData.get(msg.arg1).getmId()),
							9);
					state.setText(getString(R.string.offline_states_down_over));
					iv.setBackgroundResource(R.drawable.btn_downloading);
					break;
				case 1006:
					MakeToast(getString(R.string.offline_states_down_error));
					break;
				case 1005:
					MakeToast(getString(R.string.offline_states_unzip_error));
					break;
				case 1003:
					//解压
					mOfflineData.get(msg.arg1).setmState(8);
					// Redraws the row through getView's state 8 branch.
					mAdapter.notifyDataSetChanged();
					break;
				case 1004:
					//解压完成，并下载完成
					mOfflineData.get(msg.arg1).setmState(3);
					mDB.updateDownLoadStatus(mOfflineData.get(msg.arg1).getmId(),3);
					mAdapter.notifyDataSetChanged();
					//存储config的更新时间
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					// Stores the package's update time under address + "_updateTime". The state 3
					// comparison in getView and onItemClick then finds them equal, which hides the
					// update option.
					editor.putString(mOfflineData.get(msg.arg1).getmAddres()+ "_updateTime",mOfflineData.get(msg.arg1).getmUpdateTime());
					editor.commit();
					//删除本地zip
					File file = new File(msg.obj.toString());
					file.delete();
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Each loader gets its list index, which comes back as arg1 in its messages.
		for (int i = 0; i < mOfflineData.size(); i++) {
			mOfflineDataLoader.add(new RangeDownloader(mHandler,
					mSharedPreferences,i));
		}

		mOfflineDownloadList.setAdapter(mAdapter);
		mOfflineDownloadList.setOnItemClickListener(this);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    	// This is paired with synchronizeClick at the end, so touches are dropped until the posted
    	// message runs.
    	unsynchronizeClick();
    	OfflineData data = mOfflineData.get(i);
    	Lg.e("ee", "click position "+i);
    	if(NetWork.isNetEnable(this)){
    		switch (data.getmState()) {
    		case 0:
    			// This is only a warning: the download still starts on a non-Wi-Fi network.
    			if(!NetWork.isWifiEnable(this)){
    				MakeToast(getString(R.string.suggest_network_wifi));
    			}
    			data.setmState(2);
    			mAdapter.notifyDataSetChanged();
    			mOfflineDataLoader.get(i).download(data.getmAddres(), data.getmName());
    			break;
    		case 1:
    			data.setmState(2);
    			mAdapter.notifyDataSetChanged();
    			mOfflineDataLoader.get(i).download(data.getmAddres(), data.getmName());
    			break;
    		// A click while downloading pauses the item. It is saved as 1 before the cancel, so a
    		// restart shows it as paused.
    		case 2:
    			mDB.updateDownLoadStatus(data.getmId(),
    					1);
    			data.setmState(1);
    			Lg.e("ee", "click state 1");
    			mAdapter.notifyDataSetChanged();
    			mOfflineDataLoader.get(i).cancel();
    			break;
			case 3:
				// A finished item downloads again only when its update time is not null and
				// differs, ignoring case, from the stored one. Otherwise the click does nothing.
				if(data.getmUpdateTime()!=null&&!data.getmUpdateTime() .equalsIgnoreCase(mSharedPreferences.getString(data.getmAddres()+ "_updateTime","")))
				{
					Lg.e("ee", "click state 2");
    			data.setmState(2);
    			mAdapter.notifyDataSetChanged();
    			mOfflineDataLoader.get(i).download(data.getmAddres(), data.getmName());
				}
    			break;
			// Unzips a file that is already downloaded. The missing break only falls into the
			// empty default.
			case 9:
				data.setmState(8);
    			mAdapter.notifyDataSetChanged();
    			mOfflineDataLoader.get(i).unZipFile(data.getmAddres(), data.getmName());
			default:
    			break;
    		}
    	} else {
            MakeToast(getString(R.string.network_error));
        }
    	synchronizeClick();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shares the activity's list instance, so state changes made through mOfflineData show after
	 * notifyDataSetChanged.
	 */
	class DataListAdapter extends BaseAdapter {

		private Context context;
		private List<OfflineData> mDataInfo = new ArrayList<OfflineData>();

		public DataListAdapter(Context icontext, List<OfflineData> ilist) {
			this.context = icontext;
			this.mDataInfo = ilist;
		}

		@Override
		public int getCount() {
			return mDataInfo.size();
		}

		@Override
		public Object getItem(int i) {
			return mDataInfo.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup group) {
			OfflineData data =  mDataInfo.get(i);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.offline_download_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.tv_downloadinfo_name);
			name.setText(mDataInfo.get(i).getmName());
			TextView size = (TextView) convertView
					.findViewById(R.id.tv_downloadinfo_size);
			size.setText(TextUtil.getFileSizeText(mDataInfo.get(i).getmSize()));
			TextView state = (TextView) convertView
					.findViewById(R.id.tv_downloadinfo_progress);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_downloadinfo_down);
			TextView update = (TextView) convertView
					.findViewById(R.id.tv_downloadinfo_update);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.offline_progress_bar);
			pb.setMax((int)mDataInfo.get(i).getmSize());
			// Restores the bar from the int stored under the item's address in the loader's
			// preferences, or 0 if nothing is stored.
			pb.setProgress(mOfflineDataLoader.get(i).mSharedPreferences.getInt(mDataInfo.get(i).getmAddres(), 0));
			switch (data.getmState()) {
    		case 0:
    			//未下载
    			state.setText(R.string.offline_states_undown);
				break;
			case 1:
				//暂停
				state.setText(R.string.offline_states_pause);
				state.setTextColor(getResources().getColor(R.color.head_bg_color));
				state.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(R.drawable.btn_download);
				iv.setVisibility(View.INVISIBLE);
				break;
			// The status text is left as it is here; progress messages in the Handler set it.
			case 2:
				//下载中
				state.setVisibility(View.VISIBLE);
				iv.setVisibility(View.INVISIBLE);
				update.setVisibility(View.INVISIBLE);
				break;
			case 8:
				//解压中
				state.setText(R.string.offline_states_unziping);
				state.setTextColor(getResources().getColor(R.color.head_bg_color));
				iv.setBackgroundResource(R.drawable.btn_downloading);
				iv.setVisibility(View.INVISIBLE);
				break;
			case 3:
				//下载完成
				state.setText(R.string.offline_states_over);
				state.setTextColor(getResources().getColor(R.color.Gray));
				state.setVisibility(View.VISIBLE);
				iv.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.INVISIBLE);
				//更新
				if(data.getmUpdateTime()!=null&&!data.getmUpdateTime() .equalsIgnoreCase(mSharedPreferences.getString(data.getmAddres()+ "_updateTime",""))){
					state.setVisibility(View.INVISIBLE);
					update.setVisibility(View.VISIBLE);
					iv.setVisibility(View.VISIBLE);
					iv.setBackgroundResource(R.drawable.btn_download);
				}
				break;
			case 9:
				//已下载，待解压
				state.setText(R.string.offline_states_pause);
				state.setTextColor(getResources().getColor(R.color.head_bg_color));
				
			default:
    			break;
			}
			return convertView;
		}

	}
	
	@Override
	public void synchronizeClick() {
		// Blocks input at once. The message posted by unsynchronizeClick clears the flag when the
		// main queue reaches it.
		mClickable = true;
	}

	@Override
	public void unsynchronizeClick() {
		// The clear is posted instead of done directly, so it runs only after the current click
		// handling returns.
		mClickHandler.sendEmptyMessage(0);
	}
	
	 /**
	  * While true, touch and trackball events are dropped.
	  */
	 private boolean mClickable;
	 private Handler mClickHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message msg) {
	            mClickable = false;
	            return false;
	        }
	    });
	 @Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (mClickable) {
				// Returning false without calling super keeps the event from reaching any view.
				return false;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean dispatchTrackballEvent(MotionEvent ev) {
			if (mClickable) {
				return false;
			}
			return super.dispatchTrackballEvent(ev);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Downloads still running are saved as paused (1). Unzips still running are saved as
			// 9, so they can be unzipped later without downloading again.
			for(int i = 0;i<mOfflineData.size();i++){
				if(mOfflineData.get(i).getmState() == 2)
				{
					mDB.updateDownLoadStatus(mOfflineData.get(i).getmId(),1);
					mOfflineDataLoader.get(i).cancel();
				}
				if(mOfflineData.get(i).getmState() == 8 ){
					
					mDB.updateDownLoadStatus(mOfflineData.get(i).getmId(),9);
					mOfflineDataLoader.get(i).cancel();
				}
			}	
		}
}
