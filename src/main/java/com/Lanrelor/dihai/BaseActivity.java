/*
 * Shared shell for landscape pages. onCreate fixes the orientation and optionally drops the window
 * title. It then sets a layout holding a TitleView and a main LinearLayout, and appends the
 * subclass view from initView. Subclasses can use mTitleView, ScreenWidth and ScreenHeight once
 * super.onCreate returns. onDestroy unregisters the title view's broadcast receiver.
 */
package com.Lanrelor.dihai;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.view.TitleView;

public abstract class BaseActivity extends Activity{
	
	private LinearLayout mMainLayout;
	private ImageButton mReturnButton;
	private TextView mActivityNameView;
	private LinearLayout mActivityReturnLayout;
	public TitleView mTitleView;
	
	public int ScreenWidth,ScreenHeight;
	
	private View.OnClickListener mListener;
	
	private boolean mAllowFullScreen = true;
	
	/**
	 * This only has an effect if called before super.onCreate, because the flag is read there.
	 */
	public void setAllowFullScreen(boolean allowFullScreen){
		mAllowFullScreen = allowFullScreen;
	}
	
	public abstract View initView();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        if(mAllowFullScreen){	// 设置是否全屏
        	// Must come before setContentView, since the platform rejects window feature requests
        	// once content has been set.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(R.layout.base_activity_view);
        
        mMainLayout = (LinearLayout)findViewById(R.id.main_layout);
        
        mTitleView = (TitleView)findViewById(R.id.title_view);
        
        // initView is called once per onCreate, and its view fills the main layout below the
        // title.
        mMainLayout.addView(initView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		ScreenHeight = wm.getDefaultDisplay().getHeight();
        
		// Pages built on this shell start with the title's login button unfocused.
		mTitleView.setLoginButtonNoFocus();
		
		loadView();
        
    }
	
	private void loadView(){
		
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 注销 监听器
		mTitleView.unRegisterBroadcastReceiver();
		
	}
	
}
