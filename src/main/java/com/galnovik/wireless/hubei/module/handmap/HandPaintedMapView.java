/*
 * Displays a pannable, pinch-zoomable map built from square 256-pixel image tiles stored on disk
 * at several tile levels. On the first non-zero measurement, setXYFiles_init counts the tiles at
 * each level to get grid sizes and picks a starting offset and scale. calParams then clamps the
 * offset and finds the first visible tile row and column. onTouchEvent drives a mode field: mode 0
 * redraws tiles into an off-screen frame, mode 1 drags that frame and mode 2 scales it; on
 * release, calZindex and calParams fold the gesture into offset, scale and level, and the handler
 * from setHandle gets a message.
 */
package com.galnovik.wireless.hubei.module.handmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.io.FilenameFilter;

/**
 * calZindex halves mFScale when mIZIndex steps down one level and doubles it when it steps up, so
 * the levels are handled as factor-of-two sizes of one map.
 */
public class HandPaintedMapView extends View {
	private String tag = "HandPaintedMapView";
	/**
	 * Tile columns and rows for each level, indexed by mIZIndex.
	 */
	private int[] mIArrX, mIArrY ;
	/**
	 * Holds one decoded tile while onDraw composes a frame, then the composed view-size frame that
	 * modes 1 and 2 move or scale.
	 */
	private Bitmap mBitmap;
	/**
	 * mIMapMode is 0 when idle, 1 while dragging and 2 while pinching; mIPicsX and mIPicsY are how
	 * many tile columns and rows onDraw loads.
	 */
	private int mIZ = 0, mIZIndex = 2,mIMapMode = 0, mIPicsX, mIPicsY;
	/**
	 * Cleared on gesture release and set again at the end of onDraw, so touches are ignored until
	 * the redraw after a release has run.
	 */
	private boolean mBCanTouch = true;
	
	private int mIViewWidth = 0 , mIViewHeight = 0 ;
	private final static int MAP_TILE_X = 256, MAP_TILE_Y = 256;
	private static final String MAP_NAME_A = "map_";
	private File mFilePath;
	
	// first visible tile row (is) and column (js)
	int is = 0, js = 0;
	
	private PointF mPDown = new PointF();
	private PointF mPMove = new PointF();
	private PointF mPUp = new PointF();
	/**
	 * Screen position of the map's top-left corner.
	 */
	public PointF mPDiff = new PointF();
	
	/**
	 * mFScale is the settled tile scale; mFSScale is the live pinch factor applied on top of it.
	 */
	private float mFSScale = 1.0f, mFDisNew, mFDisOld,mFScale = 1.0f;
	private PointF mPScaleCenter = new PointF();	
	
	private float mFMapRate = 0.59016395f;
	private Handler mhandler = null;
	
	public HandPaintedMapView(Context context) {
		super(context);		
	}

	public HandPaintedMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public HandPaintedMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Idle mode rebuilds the whole screen image from tile files.
		if (mIMapMode == 0) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xffff0000);
			paint.setStrokeWidth(5);
			
			Log.e("x,y,scale:", mPDiff.x+ "/"+ mPDiff.y+ "/"+ mFScale);
			
			// Composing off-screen lets modes 1 and 2 move or scale the last frame without
			// decoding tiles during a gesture.
			Bitmap tbBitmap = Bitmap.createBitmap(mIViewWidth, mIViewHeight, Bitmap.Config.ARGB_8888);
			
			Canvas tcanvas = new Canvas(tbBitmap);
			if (mBitmap != null && mBitmap.isRecycled() == false) {				
				mBitmap.recycle();
				mBitmap = null;	
			}
		
			// Row and column numbers below 10 get a leading zero, so row 3, column 12 reads
			// "03x12".
			for (int i = is; i < mIPicsY + is; i++) {
				for (int j = js; j < mIPicsX + js; j++) {		
					String sx,sy;		
					sx = i>9? String.valueOf(i) : "0" + i;
					sy = j>9? String.valueOf(j) : "0" + j;
					
					// tile files are named map_<zoom>_<row>x<col>.jpggalnovik
					BitmapFactory bf = new BitmapFactory();
					mBitmap = bf.decodeFile(mFilePath.getAbsolutePath() + "/" + MAP_NAME_A
							+ mIZIndex + "_" + sx + "x" + sy + ".jpg" + "galnovik");
					
					// A tile lands at its grid position times 256 times mFScale, shifted by
					// mPDiff; at scale 0.5 and offset x -100, column 2 starts at -100 + 2*256*0.5
					// = 156.
					RectF rf = new RectF(mPDiff.x + j * MAP_TILE_X * mFScale, mPDiff.y+ i *  MAP_TILE_Y* mFScale,
							mPDiff.x+ (j+1) * MAP_TILE_X* mFScale, mPDiff.y+ i * MAP_TILE_X * mFScale + MAP_TILE_X * mFScale);
					
					tcanvas.drawBitmap(mBitmap, null, rf, null);	
					
					// Recycling each tile right after drawing keeps at most one tile bitmap alive
					// at a time.
					mBitmap.recycle();
					
					mBitmap = null;
					
				}
			}
			mBitmap = tbBitmap;
			
			canvas.drawBitmap(mBitmap, 0, 0, null);
			
		} else if (mIMapMode == 1) {
			// mPDiff is updated only on release, so during a drag the old frame is shifted by the
			// movement since the press.
			canvas.drawBitmap(mBitmap, mPMove.x - mPDown.x, mPMove.y - mPDown.y,null);
		} else if (mIMapMode == 2) {
			Matrix matrix = new Matrix();
			
			matrix.setScale(mFSScale, mFSScale, mPScaleCenter.x, mPScaleCenter.y);
			canvas.drawBitmap(mBitmap, matrix, null); 					
		}
		
		mBCanTouch = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first non-zero size builds the grid; later remeasures keep the saved size.
		if(mIViewWidth == 0 || mIViewHeight == 0)
		{
			mIViewWidth = this.getMeasuredWidth();
			mIViewHeight = this.getMeasuredHeight();
			
			if(mIViewWidth != 0 || mIViewHeight != 0)
			{
				try {
					setXYFiles_init();
				} catch (Exception e) {
					// Any failure while reading tiles stores a needUnzip flag and ends the
					// process; commit writes synchronously, so the flag is stored before exit.
					SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
					editor.putBoolean("needUnzip", true);
					editor.commit();
					System.exit(0);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBCanTouch) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// mPMove starts equal to mPDown so a draw before any move shows no shift.
			mPDown.set(event.getX(), event.getY());
			mPMove.set(event.getX(), event.getY());
			mIMapMode = 1;
			mhandler.sendEmptyMessage(70001);
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			mFDisOld = calDistance(event);
			// A 10-pixel floor keeps mFDisNew / mFDisOld from growing huge when the fingers start
			// close together.
			mFDisOld = mFDisOld > 10f ? mFDisOld : 10f;
			midPoint(event);
			
			// With no composed frame yet, the view's drawing cache becomes the image to scale.
			if (mBitmap == null)
			{
				this.buildDrawingCache();
				mBitmap = this.getDrawingCache();
			}
			mFSScale = 1.0f;
			mIMapMode = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIMapMode == 1) {
				mPMove.set(event.getX(), event.getY());
			} else if (mIMapMode == 2 && event.getPointerCount() > 1) {
				
				mFDisNew = calDistance(event);
				// Distances of 10 pixels or less leave the scale at its last value.
				if (mFDisNew > 10f) {
					mFSScale = mFDisNew / mFDisOld;			
				}
			}
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mIMapMode == 1) {
				mBCanTouch = false;
				mPUp.set(event.getX(), event.getY());
				// Adds the drag from press to release, so an offset of -300 dragged 50 pixels
				// right becomes -250.
				mPDiff.x = mPDiff.x + mPUp.x - mPDown.x;
				mPDiff.y = mPDiff.y + mPUp.y - mPDown.y;
				mIMapMode = 0;
			} else if (mIMapMode == 2) {
				mBCanTouch = false;
				mPUp.set(event.getX(), event.getY());
				
				// calZindex turns the pinch into level, scale and offset and resets the mode to 0.
				calZindex();
			}
			
			calParams();
			postInvalidate();
			mhandler.sendEmptyMessage(70008);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Needs at least two pointers in the event.
	 */
	public float calDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mPScaleCenter.set(x / 2, y / 2);
	}

	/**
	 * Per-level scale ranges are [1,4] at level 2, [0.5,2] at level 1 and [0.25,1] at level 0; at
	 * level 2 with mFScale 1 and pinch 2.0, the combined 2.0 reaches 1.5, so the level becomes 1
	 * and the scale 1.0.
	 */
	private void calZindex() {
		float tmFScale = mFScale * mFSScale;
		
		if (mIZIndex == 2) {
			tmFScale = tmFScale > 1f ? tmFScale : 1f;
			tmFScale = tmFScale < 4f ? tmFScale : 4f;		
			
			// Recomputing mFSScale from the clamped value makes the offset adjustment below use
			// the factor actually applied.
			mFSScale = tmFScale / mFScale;
			
			if (tmFScale >= 3) {
				mIZIndex -= 2;
				tmFScale /= 4;
			} else if (tmFScale >= 1.5f) {
				mIZIndex--;
				tmFScale /= 2;
			}
		} else if (mIZIndex == 1) {
			tmFScale = tmFScale > 0.5f ? tmFScale : 0.5f;
			tmFScale = tmFScale < 2f ? tmFScale : 2f;
			
			mFSScale = tmFScale / mFScale;
			
			if (tmFScale >= 1.5f) {
				mIZIndex--;
				tmFScale /= 2;
			} else if (tmFScale <= 0.75f) {
				mIZIndex++;
				tmFScale *= 2;
			}
		} else if (mIZIndex == 0) {
			tmFScale = tmFScale > 0.25f ? tmFScale : 0.25f;
			tmFScale = tmFScale < 1f ? tmFScale : 1f;
			
			mFSScale = tmFScale / mFScale;
			
			if (tmFScale <= 0.375f) {
				mIZIndex += 2;
				tmFScale *= 4;
			} else if (tmFScale <= 0.75f) {
				mIZIndex++;
				tmFScale *= 2;
			}
		}
		
		if(mIZIndex == 1)
		{
			// The smallest scale whose grid still covers the view; with a 1080-pixel view and 4
			// columns, that is 1080/1024 ≈ 1.05.
			float minscale = Math.max((float)mIViewWidth/(mIArrX[mIZIndex]*256),(float)mIViewHeight/(mIArrY[mIZIndex]*256));
			
			if(tmFScale < minscale)
			{
				tmFScale = minscale;
				mFSScale = tmFScale / mFScale;
				mIZIndex--;
				tmFScale /= 2;
			}
		}
		
		if(mIZIndex == 2)
		{
			float minscale = Math.max((float)mIViewWidth/(mIArrX[mIZIndex]*256),(float)mIViewHeight/(mIArrY[mIZIndex]*256));
			
			if(tmFScale < minscale)
			{
				tmFScale = minscale;
				mFSScale = tmFScale / mFScale;
				if (tmFScale >= 3) {
					mIZIndex -= 2;
					tmFScale /= 4;
				} else if (tmFScale >= 1.5f) {
					mIZIndex--;
					tmFScale /= 2;
				}
			}
		}
		
		mFScale = tmFScale;
		Log.e("scalee:", mFSScale+ "");
		
		// Keeps the map point under the scale centre fixed: centre 500, offset -100 and factor 2
		// give 500 - 600*2 = -700.
		mPDiff.x = mPScaleCenter.x - (mPScaleCenter.x - mPDiff.x) * mFSScale; 
		mPDiff.y = mPScaleCenter.y - (mPScaleCenter.y - mPDiff.y) * mFSScale;
		
		mIMapMode = 0;
		// One extra tile covers a partly shown edge; a 1080-pixel width at scale 1 gives
		// ceil(1080/256 + 1) = 6, clamped to between 1 and the grid size.
		mIPicsX = (int) Math.ceil((double) mIViewWidth / (MAP_TILE_X * mFScale) + 1);
		mIPicsX = mIPicsX > 1 ? mIPicsX : 1;
		mIPicsX = mIPicsX < mIArrX[mIZIndex] ? mIPicsX : mIArrX[mIZIndex];
		mIPicsY = (int) Math.ceil((double) mIViewHeight / (MAP_TILE_Y * mFScale) + 1);
		mIPicsY = mIPicsY > 1 ? mIPicsY : 1;
		mIPicsY = mIPicsY < mIArrY[mIZIndex] ? mIPicsY : mIArrY[mIZIndex];
	}
	
	private void calParams() {
		mPDiff.x = mPDiff.x > 0 ? 0 : mPDiff.x;
		mPDiff.y = mPDiff.y > 0 ? 0 : mPDiff.y;
		// If the grid is narrower than the view, this clamp overrides the one above and the offset
		// becomes positive.
		mPDiff.x = mPDiff.x < mIViewWidth - mIArrX[mIZIndex] * MAP_TILE_X * mFScale ? mIViewWidth - mIArrX[mIZIndex] * MAP_TILE_X * mFScale: mPDiff.x;
		mPDiff.y = mPDiff.y < mIViewHeight- mIArrY[mIZIndex] * MAP_TILE_Y * mFScale ? mIViewHeight- mIArrY[mIZIndex] * MAP_TILE_Y * mFScale : mPDiff.y;
		
		is = (int) Math.abs(mPDiff.y / (mFScale * MAP_TILE_Y));
		// An offset of -600 at scale 1 gives first column 2; the cap keeps the loaded window
		// inside the grid.
		js = (int) Math.abs(mPDiff.x / (mFScale * MAP_TILE_X));
		js = js > (mIArrX[mIZIndex] - mIPicsX) ? mIArrX[mIZIndex] - mIPicsX : js;
		is = is > (mIArrY[mIZIndex] - mIPicsY) ? mIArrY[mIZIndex] - mIPicsY : is;
	}
		
	/**
	 * Replaces the level arrays without recomputing counts, offset or scale.
	 */
	public void setXYFiles(int zIndex, int[] arrX, int[] arrY) {
		mIZ = zIndex;
		mIArrX = arrX;
		mIArrY = arrY;
	}

	public void setXYFiles_init() {
		
		mIPicsX = (int) Math.ceil((double) mIViewWidth / (MAP_TILE_X * mFScale) + 1);
		mIPicsY = (int) Math.ceil((double) mIViewHeight / (MAP_TILE_Y * mFScale) + 1);
		
		
		Lg.e("ViewWH:",mIViewWidth+"/"+mIViewHeight );
		
		mFilePath = new File(Const.APPPATH + "/" + HandMapManager.MAP_PATH_NAME);
		Lg.e(tag, "file path: "+Const.APPPATH + "/" + HandMapManager.MAP_PATH_NAME);
		
		// Each level has exactly one row-0, column-0 tile, so this count is the number of levels.
		File[] mapfiles = mFilePath.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return filename.contains("_00x00.jpggalnovik");
			}
		});
		
		mIZ = mapfiles.length;
		Lg.e(tag, "file length: "+mIZ);
		
		mIArrX = new int[mIZ];
		
		for (int i = 0; i < mIZ; i++) {			
			final int level = i;
			mapfiles = mFilePath.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.contains(MAP_NAME_A +level+ "_00x");
				}
			});
			
			mIArrX[i] = mapfiles.length;
			
		}
		
		mIArrY = new int[mIZ];
		for (int i = 0; i < mIZ; i++) {
			final int level = i;
			mapfiles = mFilePath.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.contains(MAP_NAME_A +level+ "_");
				}
			});
			
			// Rows are total tiles divided by columns, so 24 tiles over 6 columns gives 4 rows.
			mIArrY[i] = mapfiles.length / mIArrX[i];
		}
		
		if(mPDiff.x == 0f || mPDiff.y == 0f)
		{
			// Integer arithmetic centres the grid; a 1080-pixel view with 4 columns gives 540 -
			// 512 = 28.
			mPDiff.x = mIViewWidth/2 - mIArrX[mIZIndex]*MAP_TILE_X/2;
			mPDiff.y = mIViewHeight/2 - mIArrY[mIZIndex]*MAP_TILE_Y/2;
		}	
		
		
		float tmFScale = mFScale * mFSScale;
		// Same minimum-cover check as in calZindex, applied before the first draw.
		float minscale = Math.max((float)mIViewWidth/(mIArrX[mIZIndex]*256),(float)mIViewHeight/(mIArrY[mIZIndex]*256));
		if(tmFScale < minscale)
		{
			tmFScale = minscale;
			mFSScale = tmFScale / mFScale;
			if (tmFScale >= 3) {
				mIZIndex -= 2;
				tmFScale /= 4;
			} else if (tmFScale >= 1.5f) {
				mIZIndex--;
				tmFScale /= 2;
			}
		}
		
		mFScale = tmFScale;
		mIPicsX = (int) Math.ceil((double) mIViewWidth / (mFScale * MAP_TILE_X) + 1);
		mIPicsX = mIPicsX > 1 ? mIPicsX : 1;
		mIPicsX = mIPicsX < mIArrX[mIZIndex] ? mIPicsX : mIArrX[mIZIndex];
		mIPicsY = (int) Math.ceil((double) mIViewHeight / (mFScale * MAP_TILE_Y) + 1);
		mIPicsY = mIPicsY > 1 ? mIPicsY : 1;
		mIPicsY = mIPicsY < mIArrY[mIZIndex] ? mIPicsY : mIArrY[mIZIndex];
		
		calParams();	
		
		Lg.e(tag, "calParams() complete and sendMessage");
		// The handler must be set through setHandle before the first measurement.
		mhandler.sendEmptyMessage(70008);
	
	}

	public void setHandle(Handler mhandler) {
		this.mhandler = mhandler;		
	}
	
	public void setDiffY(float x, float y) {
		this.mPDiff.x = x;
		this.mPDiff.y = y;	
		
		// Clamping, redraw and notification wait until the grid arrays exist.
		if(mIArrX != null)
		{
			calParams();
			postInvalidate();
			mhandler.sendEmptyMessage(70008);
		}
	}
	
	public void setMapRate(float rate) {
		this.mFMapRate = rate;		
	}
	
	public void ZoomInScale() {
		// A fixed 1.2 factor about the view centre, run through the same path as a pinch release.
		mFSScale = 1.2f;
		mPScaleCenter.set(mIViewWidth /2, mIViewHeight /2);
		calZindex();
		calParams();
		postInvalidate();
		mhandler.sendEmptyMessage(70008);
	}
	
	public void ZoomOutScale() {
		mFSScale = 0.8f;
		mPScaleCenter.set(mIViewWidth /2, mIViewHeight /2);
		calZindex();
		calParams();
		postInvalidate();
		mhandler.sendEmptyMessage(70008);
	}
	
	public float getPicX() {
		// Map width in unscaled pixels at the current level.
		return mIArrX[mIZIndex] * MAP_TILE_X;
	}
	
	public float getPicY() {
		return mIArrY[mIZIndex] * MAP_TILE_Y;
	}
	
	public float getMapScale() {
		return mFScale;
	}
	
	public float getMapZIndex() {
		return mIZIndex;
	}
	
	public float getMapRate() {
		// A rate of 0.6, scale 0.5 and level 1 give 0.6/0.5*2 = 2.4.
		return (mFMapRate/mFScale) * (float)Math.pow(2, mIZIndex);	
	}
	
	public float getDiffX() {
		return mPDiff.x;
	}
	
	public float getDiffY() {
		return mPDiff.y;
	}	
	
	/**
	 * The next idle draw builds a new frame.
	 */
	public void releaseBitmap() {
		if (mBitmap != null && mBitmap.isRecycled() == false) {				
			mBitmap.recycle();
			mBitmap = null;	
		}
	}
	
}
