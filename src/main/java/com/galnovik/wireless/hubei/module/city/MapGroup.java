/*
 * Draws a map built from fourteen ImageView regions laid out on a 640-unit-wide design grid scaled
 * to the screen. Touches are hit-tested against each region's bitmap pixels. The hit region gets
 * its highlighted image and the previous one gets its normal image back. A click also reports the
 * index to CityActivity.setData. lastNum carries the highlighted index between calls, and
 * setPosition can preset it before the first layout.
 */
package com.galnovik.wireless.hubei.module.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.tour.R;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MapGroup extends ViewGroup{
	public Context mContext;
	public int defaultAlpha=100;
	public int clickAlpha=255;
	/**
	 * Screen pixels per design unit. On a 1080-pixel-wide display it is 1080/640 = 1.6875.
	 */
	public double rat=1;
	public int firstw;
	
	/**
	 * 记录选择的城市
	 */
	private int position=0;
	/**
	 * Indexed by child position, so child i must be the region drawn by nImag[i] and hImag[i].
	 */
	public int[] nImag={//各个城市的未选择图片
			R.drawable.xiangx,
			R.drawable.zhangjj,
			R.drawable.changd,
			R.drawable.yuey,
			R.drawable.changs,
			R.drawable.huaih,
			R.drawable.yiy,
			R.drawable.loud,
			R.drawable.zhuz,
			R.drawable.xiangt,
			R.drawable.hengy,
			R.drawable.chenz,
			R.drawable.yongz,
			R.drawable.shaoy
			};
	public int[] hImag={//各个城市的选择图片
			R.drawable.xiangx_h,
			R.drawable.zhangjj_h,
			R.drawable.changd_h,
			R.drawable.yuey_h,
			R.drawable.changs_h,
			R.drawable.huaih_h,
			R.drawable.yiy_h,
			R.drawable.loud_h,
			R.drawable.zhuz_h,
			R.drawable.xiangt_h,
			R.drawable.hengy_h,
			R.drawable.chenz_h,
			R.drawable.yongz_h,
			R.drawable.shaoy_h
			};
	/**
	 * Subtracted from every top, which moves all regions up by 50 design units.
	 */
	public int Y_OFFET=50;

	/**
	 * Holds the bitmaps decoded at first layout and is used only for hit testing. Later image
	 * swaps don't change it.
	 */
	private List<Bitmap> bitmaps=new ArrayList<Bitmap>();



	/**
	 * Index of the highlighted child, or -1 when none is highlighted.
	 */
	private int lastNum=-1;

	public MapGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		if (!isInEditMode()) {
			WindowManager windowManager = ((Activity)mContext).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int mw = display.getWidth();
			rat=mw/640D;

		}
	}

    /**
     * 读取图片资源文件
     */
    public Bitmap getDrawableById(int id){
        Bitmap bitmap = null;
        InputStream stream = null;
        BitmapFactory.Options opt=new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel. The purgeable and shareable flags let the decoder free
        // and share pixel memory.
        opt.inPreferredConfig=Bitmap.Config.RGB_565;
        opt.inPurgeable=true;
        opt.inInputShareable=true;
        try {
            stream = getResources().openRawResource(id);
            bitmap = BitmapFactory.decodeStream(stream, null, opt);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bitmap;
	}

	/**
	 * Scales a design rectangle to screen pixels. At rat 1.6875, child 0 with l=42, t=241 and
	 * w=141 gets left 70, top 406 and right 308. The width of child 0 in design units is kept in
	 * firstw for getView.
	 */
	private void ltwh(int i,int l,int t,int w,int h){
		if(i==0)firstw=w;
		getChildAt(i).layout((int)(l*rat), (int)(t*rat), (int)(l*rat+w*rat), (int)(t*rat+h*rat));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bitmaps load only once, on the first layout. The region positions below expect at least
        // fourteen children.
        if(bitmaps.size()==0){
            //当bitmaps的长度为0才添加这些信息
            getBitmaps();
        }
		ltwh(0 ,42 ,291-Y_OFFET, 141	, 273);//湘西
		ltwh(1 ,98 ,256-Y_OFFET, 196	, 147);//张家界
		ltwh(2 ,200 ,216-Y_OFFET, 212	, 258);//常德
		ltwh(3 ,405 ,253-Y_OFFET, 222	, 209);//岳阳
		ltwh(4 ,363 ,431-Y_OFFET, 283	, 123);//长沙
		ltwh(5 ,0 ,377 -Y_OFFET, 275	, 447);//怀化
		ltwh(6 ,226 ,303-Y_OFFET, 264	, 233);//益阳
		ltwh(7 ,231 ,494-Y_OFFET, 213	, 144);//娄底
		ltwh(8 ,487 ,520-Y_OFFET, 140	, 279);//株洲
		ltwh(9 ,370 ,516-Y_OFFET, 136	, 110);//湘潭
		ltwh(10 ,320 ,599-Y_OFFET, 207	, 195);//衡阳
		ltwh(11 ,404 ,688-Y_OFFET, 241	, 283);//郴州
		ltwh(12 ,240 ,680-Y_OFFET, 193	, 323);//永州
		ltwh(13 ,120 ,573-Y_OFFET, 267	, 242);//邵阳

	}



    private void getBitmaps() {
        int count=getChildCount();
        if(count==0){
            Log.e("---","didn't get any child");
        }else{
            for(int i=0;i<count;i++){
                View view=getChildAt(i);
                Bitmap b;
                // If setPosition ran before the first layout, that child starts highlighted.
                if(i==lastNum){
                    b=getDrawableById(hImag[i]);
                }else{
                    b=getDrawableById(nImag[i]);
                }
                ((ImageView) view).setImageBitmap(b);
                bitmaps.add(b);
            }
        }
    }

    private int getView(int x,int y){
        int number=-1;
        for(int i=0;i<bitmaps.size();i++){
            int pixel=0;
            //这里加入try是因为，如果x和y超过了bitmaps的范围会导致错误
            try{

                // Converts a point to bitmap pixels: local offset, divided by rat to get design
                // units, times child 0's bitmap width per design unit.
                int trueX=(int) ((x-getChildAt(i).getLeft())/rat*bitmaps.get(0).getWidth()/firstw);
                int trueY=(int) ((y-getChildAt(i).getTop())/rat*bitmaps.get(0).getWidth()/firstw);
                pixel=bitmaps.get(i).getPixel(trueX, trueY);
            }catch(Exception e){

            }
            // Points outside a bitmap make getPixel throw, which leaves pixel at 0 and counts as a
            // miss. The first child in index order with a non-zero pixel wins.
            if(pixel!=0){
                number=i;
                break;
            }
        }
        return number;
    }

	private Bitmap newBitmap(Bitmap bitmap,int c){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] colors=new int[width*height];
        int p=0;
        for (int i=0;i<height;i++)
        {
            for(int j=0;j<width;j++)
            {
                int color=bitmap.getPixel(j,i);
                if(color!=0){
                    color=c;
                }
                colors[p]=color;
                p++;
            }
        }
        Bitmap bitmapChanged=Bitmap.createBitmap(colors,width,height, Bitmap.Config.ARGB_4444);
        return bitmapChanged;
    }
	
	/**
	 * Misses change nothing. A hit moves the highlight and passes the index to
	 * CityActivity.setData, which ends the activity, so the context must be that activity.
	 */
	public void mapClicked(int x ,int y){
        if(getView(x,y)!=-1){
            if(lastNum!=-1){
                ImageView lastImageView = (ImageView)getChildAt(lastNum);
                Bitmap b = getDrawableById(nImag[lastNum]);
                lastImageView.setImageBitmap(b);
            }
            int num=getView(x,y);
            lastNum=num;
            if(num!=-1){
                ImageView imageView=(ImageView) getChildAt(num);
                Bitmap b=getDrawableById(hImag[num]);
                imageView.setImageBitmap(b);
                position=num;
                ((CityActivity)mContext).setData(position);
            }
        }
	}

    /**
     * Same highlight move as mapClicked but without reporting, because the container calls it on
     * press and on every move.
     */
    public void mapDown(int x,int y){
        if(getView(x,y)!=-1){
            if(lastNum!=-1){
                ImageView lastImageView=(ImageView) getChildAt(lastNum);
                Bitmap b=getDrawableById(nImag[lastNum]);
                lastImageView.setImageBitmap(b);
            }
            int num=getView(x,y);
            lastNum=num;
            if(num!=-1){
                ImageView imageView=(ImageView) getChildAt(num);
                Bitmap b=getDrawableById(hImag[num]);
                imageView.setImageBitmap(b);
            }
        }
    }

	/**
	 * Setting lastNum too means the next hit restores this child's normal image.
	 */
	public void setPosition(int position){
		this.position = position;
		this.lastNum = position;
	}
	
	public int getPosition(){
		return position;
	}
	
}
