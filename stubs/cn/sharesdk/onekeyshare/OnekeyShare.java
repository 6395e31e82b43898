// Stand-in for ShareSDK's one-key share UI (the SDK is not served by any registry).
// show() lets the user pick a platform in a dialog (or uses the one set, when silent) and shares
// there; the result goes to the callback, or a toast tells it, as the real one does.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();
	private String mPlatform;
	private boolean mSilent;
	private PlatformActionListener mCallback;

	/**
	 * Only stored with the other share parameters here; the real OnekeyShare shows a status-bar
	 * notification with this icon and title while sharing.
	 */
	public void setNotification(int icon, String title) {
		mParams.put("notificationIcon", icon);
		mParams.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setComment(String comment) {
		mParams.put("comment", comment);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		mParams.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		mParams.put("venueDescription", venueDescription);
	}

	public void setLatitude(float latitude) {
		mParams.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		mParams.put("longitude", longitude);
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	/**
	 * Empty in this stub; the real OnekeyShare turns off single sign-on when authorizing.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (mPlatform != null && mSilent) {
			share(context, ShareSDK.getPlatform(context, mPlatform));
			return;
		}
		// The picker is a plain AlertDialog list here, where the real OnekeyShare shows its own
		// platform grid.
		final Platform[] platforms = ShareSDK.getPlatformList(context);
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = label(platforms[i].getName());
		}
		// the picker shows the text to be posted, as the share page does
		new AlertDialog.Builder(context).setTitle("分享到：" + mParams.get("text")).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, platforms[which]);
			}
		}).setNegativeButton("取消", null).show();
	}

	private void share(final Context context, Platform platform) {
		final PlatformActionListener previous = platform.getPlatformActionListener();
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				p.setPlatformActionListener(previous);
				if (mCallback != null) {
					mCallback.onComplete(p, action, res);
				} else {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				p.setPlatformActionListener(previous);
				if (mCallback != null) {
					mCallback.onError(p, action, t);
				} else {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(Platform p, int action) {
				p.setPlatformActionListener(previous);
				if (mCallback != null) {
					mCallback.onCancel(p, action);
				}
			}
		});
		platform.share(mParams);
	}

	private static String label(String name) {
		return "SinaWeibo".equals(name) ? "新浪微博" : name;
	}
}
