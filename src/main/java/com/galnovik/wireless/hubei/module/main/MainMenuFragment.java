/*
 * Builds the side menu, tags each menu item with its 1-based position and forwards a chosen
 * position to MainTabActivity, which switches the view and hides the menu. Item 4 and the profile
 * header require a login; when the user is not logged in, LoginActivity is started for a result
 * with REQUEST_CODE. The clicked position is remembered so onActivityForResult can finish the
 * switch after login returns.
 */
package com.galnovik.wireless.hubei.module.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.more.PersonalActivity;
import com.galnovik.wireless.hubei.util.ImageUtil;
import com.galnovik.wireless.hubei.widget.MenuItemView;

public class MainMenuFragment extends Fragment
{
	private LinearLayout menuContainer;
	private MainTabActivity mActivity;
	/**
	 * position and view hold the last clicked item so onActivityForResult can replay it.
	 */
	private int position;
	private View view;
	private View localView;
	private MenuItemView lastview = null;
	public static final int REQUEST_CODE = 111;//登陆总code
	public TextView account;
	public TextView nickName;
	public ImageView person_icon;

	/** 菜单项的单击事件，第4项需要先登录 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			// The tag is the 1-based index set in onCreateView.
			int position  =(Integer) v.getTag();
			MainMenuFragment.this.view = v;
			MainMenuFragment.this.position = position;
			if(position == 4){
				//判断是否登陆
				if(mActivity.getUserLoginState()){
					setOnClickView();	
				}else{
					mActivity.startActivityForResult(new Intent(mActivity,LoginActivity.class), REQUEST_CODE);
				}
			}else{
				setOnClickView();	
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The host activity must be a MainTabActivity, or this cast throws.
		this.mActivity = ((MainTabActivity)getActivity());
		this.localView = inflater.inflate(R.layout.mainmenu_fragment, container, false);
		this.menuContainer = ((LinearLayout)this.localView.findViewById(R.id.menu_container1));
		person_icon = (ImageView)localView.findViewById(R.id.photo);
		nickName = (TextView)localView.findViewById(R.id.nick_name);
		account = (TextView)localView.findViewById(R.id.account);
		person_icon.setBackgroundResource(0);
		person_icon.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.man)));
		RelativeLayout ll = (RelativeLayout)localView.findViewById(R.id.ll_login);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mActivity.getUserLoginState()){
					 mActivity.startActivityForResult(new Intent(mActivity,
							PersonalActivity.class),REQUEST_CODE);
				}else{
					mActivity.startActivityForResult(new Intent(mActivity,LoginActivity.class), REQUEST_CODE);
				}
			}
		});
		// Every child must be a MenuItemView; the first child gets tag 1, so the login-guarded
		// item is the fourth child.
		for (int i = 0; i<this.menuContainer.getChildCount(); i++)
		{
			//对每个快捷控件项设置单击事件
			MenuItemView itemView = (MenuItemView)this.menuContainer.getChildAt(i);
			itemView.setTag(i+1);
			itemView.setOnClickListener(itemClickListener);
		}
		return this.localView;
	}
	
	public void setDefault(){
	}

	private void setOnClickView() {
		mActivity.setView(this.position);
		mActivity.hideMenu();
	}

	/**
	 * Meant to be called by the host after login returns; it replays the stored position, which is
	 * still 0 if no item was clicked.
	 */
	public void onActivityForResult() {
			setOnClickView();	
	}
}
