/*
 * Shows a system settings screen with two saved on/off toggles and two buttons that open the
 * update and version screens. onCreate looks up the views, restores each toggle from
 * SharedPreferences under its string key, and then starts a version check. The check hands
 * CloudHttpHelper the installed version name and a Message bound to mHandler, and the reply comes
 * back in handleMessage. A toggle click saves the flipped value and then flips the view, so the
 * saved value and the view stay in step.
 */
package com.Lanrelor.dihai;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.SharedPreferencesUtil;
import com.Lanrelor.dihai.view.CpRadioView;

public class SystemActivity extends BaseActivity{
	private CpRadioView mDownLoadNet ;
	private CpRadioView mSystemCheckout ;
	private ImageButton mSystemUpdate;
	private ImageButton mSystemVersion;
	private LayoutInflater mInflater;
	
	/**
	 * Preference keys for the two toggles. loadButtonStatus reads them and the click listener
	 * writes them, so changing either string leaves values saved under the old key unread.
	 */
	private String DOWNLOAD_ON_NET="download_on_net";
	private String SYSTEM_CHECKOUT="system_checkout";
	

	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDownLoadNet = (CpRadioView)findViewById(R.id.download_net);
		mDownLoadNet.setButtonBackground(R.drawable.ic_system_download_on_net_bg);
		mDownLoadNet.setClickListener(listener);
		
		mSystemCheckout = (CpRadioView)findViewById(R.id.system_checkout);
		mSystemCheckout.setButtonBackground(R.drawable.ic_system_checkout_bg);
		mSystemCheckout.setClickListener(listener);
		
		mSystemUpdate = (ImageButton)findViewById(R.id.system_update);
		mSystemUpdate.setOnClickListener(listener);
		
		mSystemVersion = (ImageButton)findViewById(R.id.setting_version);
		mSystemVersion.setOnClickListener(listener);
		
		// Both calls run after every view lookup, since loadButtonStatus sets both toggles and the
		// version reply may later make mSystemUpdate visible.
		loadButtonStatus();
		checkOtaVersion();
	}
	
	private void loadButtonStatus(){
		mDownLoadNet.setButtonChoose(SharedPreferencesUtil.getInstance(this).getBoolean(DOWNLOAD_ON_NET));
		mSystemCheckout.setButtonChoose(SharedPreferencesUtil.getInstance(this).getBoolean(SYSTEM_CHECKOUT));
	}

	/**
	 * Built by a field initializer, so it already exists when onCreate registers it on all four
	 * views.
	 */
	View.OnClickListener listener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// The toggle rows match on the view returned by getButton(), while the two plain
			// buttons match on themselves.
			if (v == mDownLoadNet.getButton()) {
				// The negation is worked out before setButtonChoose runs, so both lines read the
				// old state. If the toggle shows false, true is saved and then shown.
				SharedPreferencesUtil.getInstance(SystemActivity.this).putBoolean(DOWNLOAD_ON_NET, !mDownLoadNet.getButtonChoose());
				mDownLoadNet.setButtonChoose(!mDownLoadNet.getButtonChoose());
			}else if(v == mSystemCheckout.getButton()){
				SharedPreferencesUtil.getInstance(SystemActivity.this).putBoolean(SYSTEM_CHECKOUT, !mSystemCheckout.getButtonChoose());
				mSystemCheckout.setButtonChoose(!mSystemCheckout.getButtonChoose());
			}else if(v == mSystemUpdate){
				startActivity(new Intent(SystemActivity.this, UpdateVersionActivity.class));
			}else if(v == mSystemVersion){
				startActivity(new Intent(SystemActivity.this, VersionActivity.class));
			}
		}
	};
	
	/**
	 * Runs on the thread that created the activity. Case OTA_CHECK_RESULT must match the code
	 * obtained in checkOtaVersion, and its obj must be the raw response string.
	 */
	private Handler mHandler = new Handler() {

		// A new JsonDecode is made for each message. Message codes other than the two below are
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			JsonDecode mJsonDecode = new JsonDecode();
			LogUtils.e("handleMessage!!!!msg.what:" + msg.what);
			switch (msg.what) {
			// version check response
			case Constants.OTA_CHECK_RESULT:
				
				String server_json = (String) msg.obj;
				LogUtils.e("server_json:" + server_json);
				// The update button is shown only when the action succeeded and a non-null new
				// version came back. After any other reply it keeps the visibility it already had.
				if (mJsonDecode.checkIsActionSuccessed(server_json)) {
					String new_version = mJsonDecode.parseVersionCheckResponse(server_json);
					if(new_version != null){
						mSystemUpdate.setVisibility(View.VISIBLE);
					}
				}
				
				break;
			// no network
			case Constants.NO_NET: {
				// With no network the event is only logged, and the screen stays as it is.
				LogUtils.e("search no network!!!!");
				break;
			}
			}
		}

	};
	
	
	private void checkOtaVersion(){
		// The message is bound to mHandler, so the reply comes back to handleMessage under what
		// OTA_CHECK_RESULT.
		Message mMessage = mHandler.obtainMessage(Constants.OTA_CHECK_RESULT);
		CloudHttpHelper.check_version(GetCurrentVersionName(), mMessage);
	}
	
	/**
	 * Reads versionName from this app's own package info. If the package manager cannot find the
	 * package, it returns "1.0.0" instead.
	 */
	private String GetCurrentVersionName(){
				
		PackageManager manager = this.getPackageManager();  
		String appVersion = null;
		try{
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;  
			LogUtils.i("appVersion:"+appVersion);
		}catch (PackageManager.NameNotFoundException e) {
			appVersion = "1.0.0";
			e.printStackTrace();			
		}	
				
		return appVersion;
	}

}
