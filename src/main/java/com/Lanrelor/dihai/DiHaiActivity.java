/*
 * Main landscape screen driven by the D-pad. A RadioGroup of three tabs switches among fragments
 * in main_layout, and onKeyDown moves focus between the title bar, the tabs and each fragment's
 * grid. index records the focus row (0 for the title, 1–3 for the tabs), and isGridViewFocus
 * records whether a grid owns the keys; every focus branch updates both. onCreate also starts
 * DownloadService unless the running-services list already holds it.
 */
package com.Lanrelor.dihai;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.view.MyGridView;
import com.Lanrelor.dihai.view.TitleView;

import java.util.List;

public class DiHaiActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	private boolean mAllowFullScreen = true;
	private RadioGroup rg ;
	private RadioButton rb,rb2,rb3;
	private MoreActivity moreCpFragment;
	private MyCpActivity myCpFragment;
	private SettingsActivity settingFragment;
	private View mFragment;
	public TitleView mTitleView;
	private View.OnClickListener mListener;
	public int ScreenWidth,ScreenHeight;
	/**
	 * 0 means the title bar is focused; 1, 2 and 3 pair rb, rb2 and rb3 with moreCpFragment,
	 * myCpFragment and settingFragment.
	 */
	int index=0;
	/**
	 * True while the current tab's grid holds focus; the up, down and right branches are skipped
	 * then.
	 */
	private boolean isGridViewFocus=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        if(mAllowFullScreen){	// 设置是否全屏
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.main_activity_view);
        // Starts on the title row, which matches setupView giving the login button focus.
        index=0;
        
        mTitleView = (TitleView)findViewById(R.id.title_view);
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		ScreenHeight = wm.getDefaultDisplay().getHeight();
	       
        setupView();
        
        addListener();
		
		// 开启后台服务
		if(!isServiceRunning("com.Lanrelor.dihai.service.DownloadService")){
			// The running check compares exact class names, so the string passed above must stay
			// in step with DownloadService's package and name.
			startService(new Intent(DiHaiActivity.this ,DownloadService.class));
			LogUtils.i("startService !!!!!");
		}else{
			LogUtils.i("Service is Running !!!!!");
		}
		
    }
    
    
    //判断客户端是否已经启动后台服务
	private boolean isServiceRunning(String className) {
		// Only the first 30 entries that getRunningServices returns are examined; a match ends the
		// scan early.
		boolean result=false;  
		   ActivityManager reqActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
		   List<RunningServiceInfo> serviceInfoList = reqActivityManager.getRunningServices(30);  
		   if(serviceInfoList.size() > 0){  
			  for (int i = 0; i < serviceInfoList.size(); i++){  
				 String tmpServiceName = serviceInfoList.get(i).service.getClassName();  
				 if(tmpServiceName.equals(className)){  
					result = true;  
					break;  
				 }  
			  }  
		   }else{  
			   result = false;  
		   }  
		   return result;  
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
    }
	/**
	 * Without the super call, fragments are not re-created on restore, so onCreate's new
	 * MoreActivity is the only fragment afterwards.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不调用super方法，不保存碎片状态
	}
    
    private void setupView() {
    	 mFragment = findViewById(R.id.main_layout);
		 rg =(RadioGroup) findViewById(R.id.rg_select_main);
		 rb = (RadioButton) findViewById(R.id.rb1);
		 rb2 = (RadioButton) findViewById(R.id.rb2);
		 rb3 = (RadioButton) findViewById(R.id.rb3);
		 // Only the first tab's fragment is created now; the other two are created the first time
		 // their tab is selected.
		 moreCpFragment=new MoreActivity();
		 //默认显示MoreActivity碎片
			FragmentTransaction ftx= getSupportFragmentManager().beginTransaction();
			// A freshly created fragment is never added yet, so this adds it to main_layout.
			if (!moreCpFragment.isAdded()) {
				ftx.add(R.id.main_layout, moreCpFragment);
			}
			ftx.show(moreCpFragment);
			ftx.commit();
			
			mTitleView.setLoginButtonFocus();
			
			Log.e("mao", "aaaa--" + rb.isChecked() + " " + rb.isFocusable());
			
			isGridViewFocus=false;
		
	}

	private void addListener() {
		rg.setOnCheckedChangeListener(this);
	}
    
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case hides the other tabs' fragments if they were added, shows its own, and one
		// commit at the end applies them together.
		FragmentTransaction ftx= getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.rb1://发现
			index=1;
			if (moreCpFragment==null) {
				moreCpFragment=new MoreActivity();
			}
			if (myCpFragment!=null&&myCpFragment.isAdded()){
				ftx.hide(myCpFragment);
			}
			if (settingFragment!=null&&settingFragment.isAdded()) {
				ftx.hide(settingFragment);
			}
			ftx.show(moreCpFragment);
			break;
		case R.id.rb2://我的
			index=2;
			if (myCpFragment==null) {
				myCpFragment=new MyCpActivity();
			}
			if (moreCpFragment!=null&&moreCpFragment.isAdded()) {
				ftx.hide(moreCpFragment);
			}
			if (settingFragment!=null&&settingFragment.isAdded()) {
				ftx.hide(settingFragment);
			}
			
			// myCpFragment is never null by this point. It is removed if present and added again
			// on each selection, so its view is rebuilt and a back-stack entry is pushed each
			// time.
			if (myCpFragment!=null) {
				if (myCpFragment.isAdded()) {
					ftx.remove(myCpFragment);
				}
				ftx.add(R.id.main_layout, myCpFragment);
				ftx.addToBackStack(null);
			}
			ftx.show(myCpFragment);
			break;
		case R.id.rb3://设置
			index=3;
			if (settingFragment==null) {
				settingFragment=new SettingsActivity();
			}
			if (moreCpFragment!=null&&moreCpFragment.isAdded()) {
				ftx.hide(moreCpFragment);
			}
			if (myCpFragment!=null&&myCpFragment.isAdded()) {
				ftx.hide(myCpFragment);
			}
			
			// The settings fragment is added once; later selections only show it again.
			if (settingFragment!=null&&!settingFragment.isAdded()) {
				ftx.add(R.id.main_layout, settingFragment);
			}
			ftx.show(settingFragment);
			break;
		default:
			// An id outside the three tabs (e.g. -1 when the group is cleared) resets index to the
			// title row and changes no fragment.
			index=0;
			break;
		}
		ftx.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-up events and back, home and menu skip every focus branch and go to super.
		if(event.getAction()==KeyEvent.ACTION_UP || keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME || keyCode==KeyEvent.KEYCODE_MENU) {
			
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP && !isGridViewFocus){
			// 向上
			switch (index) {
			// Up from the first tab returns focus to the title; rb stays checked but becomes
			// unfocusable.
			case 1:
				mTitleView.setLoginButtonFocus();
				rb.setFocusable(false);
				rb2.setChecked(false);
				rb2.setFocusable(false);
				rb3.setChecked(false);
				rb3.setFocusable(false);
				isGridViewFocus = false;
				index=0;
				break;
			case 2:
				mTitleView.setLoginButtonNoFocus();
				// Checking a button in the group also fires onCheckedChanged, so moving up
				// switches the shown fragment.
				rb.setChecked(true);
				rb.setFocusable(true);
				rb.requestFocus();
				rb2.setChecked(false);
				rb2.setFocusable(false);
				rb3.setChecked(false);
				rb3.setFocusable(false);
				isGridViewFocus = false;
				index=1;
				break;
			case 3:
				mTitleView.setLoginButtonNoFocus();
				rb2.setChecked(true);
				rb2.setFocusable(true);
				rb2.requestFocus();
				rb.setChecked(false);
				rb.setFocusable(false);
				rb3.setChecked(false);
				rb3.setFocusable(false);
				index=2;
				isGridViewFocus=false;
				break;
			case 0:
				break;
			default:
				break;

			}
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && !isGridViewFocus && index!=0){
			//向右
			rb.setFocusable(false);
			// Tab buttons become unfocusable so focus stays in the grid; the index != 0 test keeps
			// this branch from running on the title row.
			rb2.setFocusable(false);
			rb3.setFocusable(false);
            switch (index) {
			case 1:
				rb.setFocusable(false);
				moreCpFragment.setFocus();
				isGridViewFocus=true;
				break;
			case 2:
				rb2.setFocusable(false);
				
				myCpFragment.setFocus();
				isGridViewFocus=true;
				break;
			case 3:
				rb3.setFocusable(false);
				settingFragment.setFocus();
				isGridViewFocus=true;
				break;
			case 0:
			    
				break;
			default:
				break;
			}
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN && !isGridViewFocus){
			// 向下
			switch (index) {
			// Down walks index 0→1→2→3, checking the next tab and so switching fragments; at 3
			// nothing changes.
			case 0:
				isGridViewFocus=false;
				mTitleView.setLoginButtonNoFocus();
				rb.setChecked(true);
				rb.setFocusable(true);
				rb.requestFocus();
				// requestFocusFromTouch leaves touch mode, so the focused state is drawn.
				rb.requestFocusFromTouch();
				rb2.setChecked(false);
				rb2.setFocusable(false);
				rb3.setChecked(false);
				rb3.setFocusable(false);
				index=1;
				break;
			case 1:
				isGridViewFocus=false;
				rb2.setChecked(true);
				rb2.setFocusable(true);
				rb2.requestFocus();
				rb2.requestFocusFromTouch();
				rb.setChecked(false);
				rb.setFocusable(false);
				rb3.setChecked(false);
				rb3.setFocusable(false);
				index=2;
				break;
			case 2:
				isGridViewFocus=false;
				rb3.setChecked(true);
				rb3.setFocusable(true);
				rb3.requestFocus();
				rb3.requestFocusFromTouch();
				rb.setChecked(false);
				rb.setFocusable(false);
				rb2.setChecked(false);
				rb2.setFocusable(false);
				index=3;
				break;
			case 3:
				break;
			default:
				break;

			}
		}else if(index!=0 && isGridViewFocus && keyCode==KeyEvent.KEYCODE_DPAD_LEFT
				&& (getGridView().getSelectedItemPosition()%getGridView().getCellnumInLine()==0 || getGridView().getSelectedItemPosition()<0)){
			//向左
			switch (index) {
			// Reached only for left from the first grid column or with nothing selected. E.g. with
			// 4 cells per line, position 8 (8 % 4 == 0) returns focus to the tab, while position 9
			// goes to the grid's own handler.
			case 1:
				rb.setFocusable(true);
				rb.requestFocus();
				moreCpFragment.setNoFocus();
				isGridViewFocus=false;
				break;
			case 2:
				rb2.setFocusable(true);
				rb2.requestFocus();
				myCpFragment.setNoFocus();
				isGridViewFocus=false;
				break;
			case 3:
				rb3.setFocusable(true);
				rb3.requestFocus();
				settingFragment.setNoFocus();
				isGridViewFocus=false;
				break;
			case 0:
				break;
			default:
				break;

			}
		}else{
			//调用相应listview的onkeydwon事件
			switch (index) {
			// Any other key, such as down while a grid has focus, goes to the title view at index
			// 0 or else to the current grid. Its result is returned directly, so super is skipped.
			case 0:
				return mTitleView.onKeyDown(keyCode, event);
			case 1:
				return moreCpFragment.getGridView().onKeyDown(keyCode, event);
			case 2:
				return myCpFragment.getGridView().onKeyDown(keyCode, event);
			case 3:
				return settingFragment.getGridView().onKeyDown(keyCode, event);
			default:
				break;
			}
		}
		
		// Reached after every focus-moving branch and for the skipped keys, so the platform's
		// default handling still runs.
		return super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * The grid of the fragment that the current tab shows.
	 */
	private MyGridView getGridView() {
		// Any index other than 2 or 3, including 0, gives the first tab's grid.
		return index==2 ? myCpFragment.getGridView() : index==3 ? settingFragment.getGridView() : moreCpFragment.getGridView();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	 
	@Override
	protected void onDestroy() {
		// Unregisters the title view's receiver after the platform teardown, the same as
		// BaseActivity.
		super.onDestroy();
		
		// 注销 监听器
		mTitleView.unRegisterBroadcastReceiver();
		
	}
	@Override
	public void onBackPressed() {
		// Back closes the screen directly instead of popping the back-stack entries that the
		// second tab pushes.
		finish();
	}

}
