/*
 * Lays out a two-column waterfall of thumbnails inside a scroll view and loads their bitmaps in
 * the background. The host activity passes batches of WallImage entries to loadMoreImages. For
 * each entry it builds a tile, puts it in whichever column is currently shorter and starts a
 * LoadImageTask for the thumbnail. After a touch is released, a static handler polls the scroll
 * offset every 5 ms until it stops changing; it then asks the activity for more when the bottom is
 * reached and refreshes which tiles hold bitmaps. The handler, viewport height, child layout, task
 * set and activity are static and so shared by every instance, and onLayout must run before tiles
 * are added because it sets the column width and column layouts.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.tour.R;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.WallImage;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyScrollView extends ScrollView implements View.OnTouchListener {
	/**
	 * 分页请求时每页的大小
	 */
	public static final int PAGE_SIZE = 15;

	/**
	 * 记录当前的页数
	 */
	private int page;

	/**
	 * 记录首列图片的高度
	 */
	private int firstColumnHeight;

	/**
	 * 记录第二列图片的高度
	 */
	private int secondColumnHeight;

	/**
	 * 记录第三列图片的高度
	 */
	private int thirdColumnHeight;

	/**
	 * 是否已加载过一次layout，这里只会在onLayout中执行一次初始化工作
	 */
	private boolean loadOnce;

	/**
	 * ImageLoader的实例，用于加载图片的管理类
	 */
	private WallImageLoader wallImageLoader;

	/**
	 * MyScrollView下的直接子布局
	 */
	private static View scrollLayout;

	/**
	 * 每一列的宽度
	 */
	private int columnWidth;

	/**
	 * MyScrollView布局的高度
	 */
	private static int scrollViewHeight;

	/**
	 * 记录上次触发ScrollView滚动的Y坐标
	 */
	private static int lastScrollY = -1;

	/**
	 * 记录所有正在下载或等待下载的任务。
	 */
	private static Set<LoadImageTask> taskCollection;

	/**
	 * 模拟的handler，使得ScrollView在滚动停止时检查自身的位置。
	 */
	private static Handler handler = new Handler() {

		// Compares the offset with the one read 5 ms earlier; equal values mean scrolling has
		// settled. For example, an 800 px viewport at scrollY 1200 over a 2000 px child gives 800
		// + 1200 >= 2000, so the bottom counts as reached.
		public void handleMessage(android.os.Message msg) {
			MyScrollView scrollView = (MyScrollView) msg.obj;
			int scrollY = scrollView.getScrollY();
			// 如果当前的滚动位置和上次相同，表示已停止滚动
			if (scrollY == lastScrollY) {
				// 滚动到最底部时，开始加载下一页
				if (scrollViewHeight + scrollY >= scrollLayout.getHeight()) {
					// scrollViewHeight, scrollLayout and photoWallActivity are static, so they
					// come from whichever instance last laid out or was last handed an activity.
					photoWallActivity.initData();
				}
				// 检查显示区域内图片的可见性
				scrollView.checkVisibility();
			} else {
				// Records the new offset and polls again, so a fling keeps rescheduling until two
				// reads match.
				lastScrollY = scrollY;
				Message message = new Message();
				message.obj = scrollView;
				handler.sendMessageDelayed(message, 5);
			}
		};
	};

	/**
	 * 第一列的布局
	 */
	private LinearLayout firstColumn;

	/**
	 * 第二列的布局
	 */
	private LinearLayout secondColumn;

	/**
	 * Static, so the activity from the most recent setActivity call is used by every instance and
	 * by the handler.
	 */
	private static PhotoWallActivity photoWallActivity;

	/**
	 * 第三列的布局
	 */
	private LinearLayout thirdColumn;

	/**
	 * 所有已添加到列中的ImageView
	 */
	private List<ImageView> imageViewList = new ArrayList<ImageView>();

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wallImageLoader = WallImageLoader.getInstance();
		// The set is static but replaced on each construction, so a later instance starts a fresh
		// set and drops the earlier one's references.
		taskCollection = new HashSet<LoadImageTask>();
		setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Setup runs only the first time the layout actually changes. Until then columnWidth is 0
		// and the column layouts are unset, so loadMoreImages depends on this having run.
		if (changed && !loadOnce) {
			scrollViewHeight = getHeight();
			scrollLayout = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			// Every tile uses the first column's width for both columns.
			columnWidth = firstColumn.getWidth();
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release of a touch starts the stop-detection polling. Returning false still
		// lets the ScrollView handle the event and scroll.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Message message = new Message();
			message.obj = this;
			handler.sendMessageDelayed(message, 5);
		}
		return false;
	}

	/**
	 * 加载更多图片的方法
	 * 
	 * @param images
	 */
	public void loadMoreImages(ArrayList<WallImage> images) {
		if (hasSDCard()) {
			if (images.size() > 0) {
				for (int i = 0; i < images.size(); i++) {
					// ratio is 400 / columnWidth, so 400 / ratio comes back to columnWidth apart
					// from truncation by the cast. A 300 px column gives ratio 1.333… and a height
					// of about 300, so tiles are square.
					double ratio = 400.0
							/ (columnWidth * 1.0);
					int scaledHeight = (int) (400.0 / ratio);
					RelativeLayout inLayout = new RelativeLayout(getContext());
					inLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					inLayout.setPadding(5, 5, 5, 5);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							columnWidth, scaledHeight);
					ImageView imageView = new ImageView(getContext());
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The tags carry the full and thumbnail addresses and the tile size;
					// checkVisibility later reads the thumbnail tag as its cache key.
					imageView.setTag(
							R.string.image_url,
							"http://media.example/" + images.get(i).getUrl());
					imageView
							.setTag(
									R.string.image_thumb_url,
									"http://media.example/"
											+ images.get(i).getThumpUrl());
					imageView.setTag(R.string.image_width, columnWidth);
					imageView.setTag(R.string.image_height, scaledHeight);
					// 把imageView放入外层布局中，视频可在其上叠加图标
					inLayout.addView(imageView);
					// Type 2 entries get an icon layer sized like the image with centred gravity,
					// so the icon sits in the middle of the thumbnail.
					if (images.get(i).getType() == 2) {
						LinearLayout ininLayout = new LinearLayout(getContext());

						ininLayout
								.setLayoutParams(new RelativeLayout.LayoutParams(
										columnWidth, scaledHeight));
						ininLayout.setGravity(Gravity.CENTER);
						ImageView icon = new ImageView(getContext());
						icon.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));

						icon.setImageResource(R.drawable.video_icon);
						ininLayout.addView(icon);
						inLayout.addView(ininLayout);
					}

					// Copied into finals so the listener keeps this entry's values rather than
					// reading the list at click time.
					final String realurlString = images.get(i).getUrl();
					final int realType = images.get(i).getType();
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetWork.isNetEnable(photoWallActivity)) {
								if (realType == 2) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									String tempString = "http://media.example/"
											+ realurlString;
									Lg.e("ee", "tempUrl " + tempString);
									Uri uri = Uri.parse(tempString);
									intent.setDataAndType(uri, "video/*");
									photoWallActivity.startActivity(intent);
								} else {
									photoWallActivity
											.startActivity(new Intent(
													photoWallActivity,
													ShowImageActivity.class)
													.putExtra(
															"wallPage",
															realurlString));
								}

							} else {
								Toast.makeText(
										MyScrollView.this.getContext(),
										"请检查网络连接",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

					images.get(i).getName();
					// findColumnToAdd also tags the tile's top and bottom offsets, which
					// checkVisibility needs.
					LinearLayout tempLinearLayout = findColumnToAdd(imageView,
							scaledHeight);
					tempLinearLayout.addView(inLayout);
					imageViewList.add(imageView);
					// The placeholder shows until the task delivers a bitmap.
					imageView.setImageResource(R.drawable.empty_photo);
					LoadImageTask task = new LoadImageTask(imageView);
					taskCollection.add(task);
					task.execute("http://media.example/" + images.get(i).getThumpUrl());
				}
				// page counts only non-empty batches; an empty batch shows the "reached the
				// bottom" toast instead.
				page++;
			} else {
				Toast.makeText(getContext(), "已经到底了",

				Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "未发现SD卡",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 找到此时应该添加图片的一列。原则就是对两列的高度进行判断，当前高度较小的一列就是要添加的对象。
	 * 
	 * @param imageView
	 *            待添加的图片View。
	 * 
	 * @param imageHeight
	 *            该图片在列表中展示的高度。
	 * @return 应该添加图片的一列，首列返回firstColumn，第二列返回secondColumn。
	 */
	private LinearLayout findColumnToAdd(ImageView imageView, int imageHeight) {

		// Ties go to the first column, so the first tile lands there. With heights 300 and 0, the
		// next 300 px tile goes to the second column, tagged top 0 and bottom 300.
		if (firstColumnHeight <= secondColumnHeight) {
			imageView.setTag(R.string.border_top, firstColumnHeight);
			firstColumnHeight += imageHeight;
			imageView.setTag(R.string.border_bottom, firstColumnHeight);
			return firstColumn;
		} else {
			imageView.setTag(R.string.border_top, secondColumnHeight);
			secondColumnHeight += imageHeight;
			imageView.setTag(R.string.border_bottom, secondColumnHeight);
			return secondColumn;
		}
	}

	/**
	 * 检查当前可见性
	 */
	public void checkVisibility() {
		for (int i = 0; i < imageViewList.size(); i++) {
			ImageView imageView = imageViewList.get(i);
			int borderTop = (Integer) imageView.getTag(R.string.border_top);
			int borderBottom = (Integer) imageView
					.getTag(R.string.border_bottom);
			// A tile counts as visible when its top–bottom range overlaps the viewport. At scrollY
			// 500 with an 800 px viewport, a tile at 300–600 is visible but one at 1300–1600 is
			// not, because 1300 < 1300 fails.
			if (borderBottom > getScrollY()
					&& borderTop < getScrollY() + scrollViewHeight) {
				String imageUrl = (String) imageView
						.getTag(R.string.image_thumb_url);
				Bitmap bitmap = wallImageLoader.getBitmapFromMemoryCache(imageUrl);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					LoadImageTask task = new LoadImageTask(imageView);
					task.execute(imageUrl);
				}
			} else {
				// Off-screen tiles drop back to the placeholder. Scrolling back restores them from
				// the memory cache or a new task.
				imageView.setImageResource(R.drawable.empty_photo);
			}
		}
	}

	/**
	 * Mounted external storage is required before any tile is built, since downloads are written
	 * to disk.
	 */
	private boolean hasSDCard() {
		String statusString = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(statusString)) {
			return true;
		}
		return false;
	}

	/**
	 * 异步下载图片的任务。
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * 图片的URL地址
		 */
		private String mImageUrl;

		/**
		 * 可重用的ImageView
		 */
		private ImageView mImageView;

		private LoadImageTask() {
		}

		/**
		 * 
		 * @param imageView
		 * 
		 *            用于回调显示图片的控件
		 */
		public LoadImageTask(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the UI thread. It tries the memory cache first and falls back to loadImage,
			// which reads the disk file or downloads it.
			mImageUrl = params[0];
			// 在内存缓存中读取图片
			Bitmap bitmap = wallImageLoader.getBitmapFromMemoryCache(mImageUrl);
			if (bitmap == null) {
				// 加载图片
				bitmap = loadImage(mImageUrl);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the UI thread. A null bitmap leaves the placeholder showing, and the task
			// leaves the set either way.
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}

		/**
		 * 根据传入的URL，对图片进行加载。如果这张图片已经存在于SD卡中，则直接从SD卡里读取，否则就从网络上下载。
		 * 
		 * @param imageUrl
		 *            图片的URL地址
		 */
		private Bitmap loadImage(String imageUrl) {
			// The file name is the url's last path segment, so two urls ending in the same segment
			// share one file.
			File imageFile = new File(getImagePath(imageUrl));
			if (!imageFile.exists()) {
				downloadImage(imageUrl);
			}
			if (imageUrl != null) {
				// Decodes the disk file sampled to the column width and caches it under the url,
				// so later visibility checks find it in memory.
				Bitmap bitmap = WallImageLoader
						.decodeSampledBitmapFromResource(imageFile.getPath(),
								columnWidth);
				if (bitmap != null) {
					wallImageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
					return bitmap;
				}
			}
			return null;
		}

		/**
		 * 从网络上下载图片
		 * 
		 * @param imageUrl
		 */
		private void downloadImage(String imageUrl) {
			HttpURLConnection con = null;
			File imageFile = null;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			// Only logs the storage state; the download goes ahead either way.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.d("TAG", "monted sdcard");
			} else {
				Log.d("TAG", "has no sdcard");
			}
			// Any failure is printed and the partial file removed. loadImage still decodes the path afterwards, and gets
			// null if there is no usable file.
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(15 * 1000);
				con.getResponseCode();
				bis = new BufferedInputStream(con.getInputStream());
				imageFile = new File(getImagePath(imageUrl));
				FileOutputStream fos = new FileOutputStream(imageFile);
				bos = new BufferedOutputStream(fos);
				byte[] b = new byte[1024];
				int length;
				while ((length = bis.read(b)) != -1) {
					bos.write(b, 0, length);
					bos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (imageFile != null) {
					imageFile.delete();
				}
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
					if (bos != null) {
						bos.close();
					}
					if (con != null) {
						con.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Caches the freshly written file's bitmap under the url. loadImage then decodes the
			// same file again for its return value.
			if (imageFile != null) {
				Bitmap bitmap = WallImageLoader
						.decodeSampledBitmapFromResource(imageFile.getPath(),
								columnWidth);
				if (bitmap != null) {
					wallImageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
				}
			}
		}

		/**
		 * 获取图片的本地存储路径。
		 * 
		 * @param imageUrl
		 *            图片的URL地址。
		 * @return 图片的本地存储路径。
		 */
		private String getImagePath(String imageUrl) {
			// 获取图片的名称
			int lastSlashIndex = imageUrl.lastIndexOf("/");
			// For example, "pics/a.jpg" gives "a.jpg"; a url with no slash keeps its whole text,
			// since lastIndexOf returns -1 and substring starts at 0.
			String imageName = imageUrl.substring(lastSlashIndex + 1);
			// 图片下载到SD卡时存放的路径
			String imageDir = Const.APPPATH + "/PhotoWallFalls/";
			File file = new File(imageDir);
			if (!file.exists()) {
				// The directory is created on first use so that the FileOutputStream in
				// downloadImage has a place to write.
				file.mkdirs();
			}
			String realPath = imageDir + imageName;
			return realPath;
		}
	}

	public void setActivity(PhotoWallActivity pActivity) {
		// Assigns the static field, so this activity becomes the one every instance and the
		// handler refer to.
		this.photoWallActivity = pActivity;
	}
}
