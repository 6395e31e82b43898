/*
 * Turns push broadcasts into a status-bar notification. For action 10001 it reads the payload
 * bytes as JSON with Title and Url keys and stores a non-empty Url in LocalDB. It then posts a
 * notification whose tap opens NotifyCationWebActivity with that title and url. Action 10002 and
 * any other action have no effect beyond the log line and creating the database handle.
 */
package com.getui.demo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.tour.R;
import android.widget.RemoteViews;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.module.views.NotifyCationWebActivity;
import com.galnovik.wireless.hubei.util.Lg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * These notification objects are rebuilt on every onReceive and read nowhere else.
	 */
	private NotificationManager updateNotificationManager = null;
	
	private Notification updateNotification = null;
	
	private Intent updateIntent = null;
	
	private PendingIntent updatePendingIntent = null;

	public LocalDB mDB = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Lg.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// A new LocalDB is created for every broadcast, whatever the action.
		mDB = LocalDB.create();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			// Both default to "", so a payload that fails to parse as JSON still produces a
			// notification, with an empty title and no url.
			String Title = "";
			String Url = "";
			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				Lg.e("GetuiSdkDemo", "Got Payload:" + data);
				JSONObject densePayLoad;
				try {
					densePayLoad = new JSONObject(data.toString());
					Title = densePayLoad.optString("Title");
					Url = densePayLoad.optString("Url");
					// optString returns "" for a missing key, so a payload without Url is not
					// stored.
					if(!Url.equals("")) {
						mDB.insertNews(Url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification();
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;

				// 点击通知栏后的动作
				updateIntent = new Intent();
				// Both branches open NotifyCationWebActivity with the same title and url; only
				// when isApplicationBroughtToBackground returns false is the raw payload text also
				// saved through setNotifyMsg.
				if (isApplicationBroughtToBackground(context)) {
					Lg.e("ee", "jump to webActivity");
					updateIntent.setClass(context, NotifyCationWebActivity.class);
					updateIntent.putExtra("title", Title);
					updateIntent.putExtra("url", Url);
				} else {
					Lg.e("ee", "jump to LoadingActivity");
					KApplication.s_preferences.setNotifyMsg(data);
					updateIntent.putExtra("title", Title);
					updateIntent.putExtra("url", Url);
					updateIntent.setClass(context, NotifyCationWebActivity.class);
				}
				updateIntent.setAction("com.galnovik.wireless.hubei.notifycation");
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
				// overwrites its extras, so tapping opens the latest push's title and url.
				updatePendingIntent = PendingIntent.getActivity(context, 1, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateNotification.icon = R.drawable.ic_launcher;
				updateNotification.tickerText = Title;
				updateNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
				updateNotification.contentView.setTextViewText(R.id.content_view_text1, "" + Title);
				updateNotification.contentIntent = updatePendingIntent;

				// Every push uses id 0, so a new notification replaces the one already shown
				// instead of stacking.
				updateNotificationManager.notify(0, updateNotification);

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for the single most recent task and returns true when its base or top activity belongs
	 * to this package. It returns false otherwise, including when the list is empty.
	 */
	public boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).baseActivity.getPackageName().equals(context.getPackageName()) || tasks.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
