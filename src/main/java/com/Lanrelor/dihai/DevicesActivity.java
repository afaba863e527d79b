/*
 * Device settings page with three on/off toggles. Each is a CpRadioView backed by a boolean in
 * SharedPreferencesUtil under its own key. onCreate gives each toggle its background and the
 * shared listener, and loadButtonStatus then copies the stored values onto them. A click writes
 * the inverse of a toggle's current state and then flips the toggle, so storage and display change
 * together.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.Lanrelor.dihai.util.SharedPreferencesUtil;
import com.Lanrelor.dihai.view.CpRadioView;

//设备管理页
public class DevicesActivity extends BaseActivity {
	
	/**
	 * These strings are the preference keys; renaming one leaves values stored under the old name
	 * unread.
	 */
	private String AUTO_SEARCH = "auto_search_devices";
	private String AUTO_CLOSE = "auto_close_bluetooth";
	private String AUTO_CONNECTION = "auto_connection_devices";
	
	private CpRadioView mButtonAutoSearch;
	private CpRadioView mButtonAutoClose;
	private CpRadioView mButtonAutoConnection;
	private LayoutInflater mInflater;
	
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_devices_view, null); 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mButtonAutoSearch = (CpRadioView)findViewById(R.id.button_auto_search_devices);
        mButtonAutoSearch.setButtonBackground(R.drawable.ic_system_auto_search_devices_bg);
        mButtonAutoSearch.setClickListener(listener);
        
        mButtonAutoClose = (CpRadioView)findViewById(R.id.button_auto_close_bluetooth);
        mButtonAutoClose.setButtonBackground(R.drawable.ic_system_auto_close_bluetooth_bg);
        mButtonAutoClose.setClickListener(listener);
        
        mButtonAutoConnection = (CpRadioView)findViewById(R.id.button_auto_connection_devices);
        mButtonAutoConnection.setButtonBackground(R.drawable.ic_system_auto_connection_devices_bg);
        mButtonAutoConnection.setClickListener(listener);
        loadButtonStatus();
    }
	
	private void loadButtonStatus(){
		// Runs only after all three toggles are found in onCreate, so none of the fields is null
		// here.
		mButtonAutoSearch.setButtonChoose(SharedPreferencesUtil.getInstance(DevicesActivity.this).getBoolean(AUTO_SEARCH));
		mButtonAutoClose.setButtonChoose(SharedPreferencesUtil.getInstance(DevicesActivity.this).getBoolean(AUTO_CLOSE));
		mButtonAutoConnection.setButtonChoose(SharedPreferencesUtil.getInstance(DevicesActivity.this).getBoolean(AUTO_CONNECTION));
	}
	
    View.OnClickListener listener = new View.OnClickListener(){
    	
    	@Override
		public void onClick(View view) {
			// The clicked view is matched against each toggle's getButton(), the view registered
			// through setClickListener.
			if(view == mButtonAutoSearch.getButton()){
				// Order matters: the stored value is computed before setButtonChoose flips the
				// toggle. E.g. a toggle showing false stores true and then shows true.
				SharedPreferencesUtil.getInstance(DevicesActivity.this).putBoolean(AUTO_SEARCH, !mButtonAutoSearch.getButtonChoose());
				mButtonAutoSearch.setButtonChoose(!mButtonAutoSearch.getButtonChoose());
			} else if(view == mButtonAutoClose.getButton()){
				SharedPreferencesUtil.getInstance(DevicesActivity.this).putBoolean(AUTO_CLOSE, !mButtonAutoClose.getButtonChoose());
				mButtonAutoClose.setButtonChoose(!mButtonAutoClose.getButtonChoose());
			} else if(view == mButtonAutoConnection.getButton()){
				SharedPreferencesUtil.getInstance(DevicesActivity.this).putBoolean(AUTO_CONNECTION, !mButtonAutoConnection.getButtonChoose());
				mButtonAutoConnection.setButtonChoose(!mButtonAutoConnection.getButtonChoose());
			}
		}
    };
	
}
