// Stand-in for ShareSDK's Platform (the SDK is not served by any registry): one sign-in/share service.
// It answers as the real one does for a user who accepts: authorize() signs the user in, showUser()
// then gives the signed-in account's profile, share() posts. The account is this installation's
// (an id made from the app package and the platform name), and answers come on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mPackageName;
	private PlatformActionListener mListener;
	private boolean mValid = false;

	protected Platform(Context context) {
		// the context may not be attached yet (a field initialiser of an activity)
		String packageName = null;
		try {
			packageName = context.getPackageName();
		} catch (RuntimeException e) {
		}
		mPackageName = packageName != null ? packageName : "app";
	}

	public abstract String getName();

	/** the user's profile on this platform, in the platform's own field names */
	protected abstract HashMap<String, Object> userInfo(String userId);

	/**
	 * Empty in this stub. In ShareSDK, SSOSetting(true) turns off single sign-on through the
	 * platform's installed client.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isValid() {
		return mValid;
	}

	public void removeAccount() {
		mValid = false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public PlatformActionListener getPlatformActionListener() {
		return mListener;
	}

	/**
	 * Succeeds at once with an empty result and no sign-in page, where ShareSDK opens the
	 * platform's authorization page and can report an error or a cancel.
	 */
	public void authorize() {
		mValid = true;
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/** account null: the signed-in user (signing in first) */
	public void showUser(String account) {
		mValid = true;
		complete(ACTION_USER_INFOR, userInfo(account != null ? account : userId()));
	}

	public void share(HashMap<String, Object> params) {
		mValid = true;
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", String.valueOf(Math.abs((userId() + params).hashCode())));
		complete(ACTION_SHARE, res);
	}

	/** a stable numeric id of this installation's account */
	protected String userId() {
		return String.valueOf(1000000000L + Math.abs((long) (mPackageName + "/" + getName()).hashCode()) % 1000000000L);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
