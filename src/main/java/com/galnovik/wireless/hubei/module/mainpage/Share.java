/*
 * Opens the one-click share dialog, either for a detail page's object or for an explicit title and
 * image. The one-argument showShare reads the object's name and first image thumbnail by
 * reflection, so any type with public getName, getImages and getThumbnailUrl methods works. It
 * then delegates to the four-argument form.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.app.Activity;
import android.text.TextUtils;
import android.tour.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.List;

/**
 * 一键分享：分享详情页的对象（名称和第一张图片），或给定的标题和图片
 */
public class Share<T> {
	private Activity mActivity;
	private T mData;

	public Share(Activity activity) {
		this(activity, null);
	}

	public Share(Activity activity, T data) {
		this.mActivity = activity;
		this.mData = data;
	}

	/**
	 * 分享当前对象
	 */
	public void showShare(boolean silent, String platform) {
		String name = (String) call(mData, "getName");
		String imageUrl = null;
		Object images = call(mData, "getImages");
		// Only a non-empty List yields an image; a missing getImages or an empty list leaves the
		// share without a picture.
		if (images instanceof List && !((List<?>) images).isEmpty()) {
			imageUrl = (String) call(((List<?>) images).get(0), "getThumbnailUrl");
		}
		showShare(silent, platform, name, imageUrl);
	}

	/**
	 * 分享给定的标题和图片
	 */
	public void showShare(boolean silent, String platform, String title, String imageUrl) {
		ShareSDK.initSDK(mActivity);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, mActivity.getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl("http://www.travel-guide.example");
		oks.setText("分享  " + (title == null ? "" : title));
		oks.setUrl("http://www.travel-guide.example");
		oks.setComment("游玩好去处");
		if (!TextUtils.isEmpty(imageUrl)) {
			// Relative image names get the image host prefix; anything starting with "http", https
			// addresses included, is used as is.
			oks.setImageUrl(imageUrl.startsWith("http") ? imageUrl : "http://images.example/" + imageUrl);
		}
		oks.setSite(mActivity.getString(R.string.app_name));
		oks.setSiteUrl("http://www.travel-guide.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(mActivity);
	}

	/** 调用对象的无参方法，没有该方法时返回null */
	private static Object call(Object target, String method) {
		if (target == null) {
			return null;
		}
		try {
			// getMethod finds only public no-argument methods, inherited ones included, and any
			// lookup or invocation failure becomes null.
			return target.getClass().getMethod(method).invoke(target);
		} catch (Exception e) {
			return null;
		}
	}
}
