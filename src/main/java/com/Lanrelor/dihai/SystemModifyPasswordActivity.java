package com.Lanrelor.dihai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

/**
 * All four buttons route to this onClick, matched by view identity against the fields set in
 * onCreate.
 */
public class SystemModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton mDownLoadNet ;
	private ImageButton mSystemCheckout ;
	private ImageButton mSystemUpdate;
	private ImageButton mSystemVersion;
	private LayoutInflater mInflater;
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		// Same layout as SystemActivity, so the ids below resolve to that screen's views.
		View mRootView = mInflater.inflate(R.layout.activity_system_view, null);
		return mRootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDownLoadNet = (ImageButton)findViewById(R.id.download_net);
		mDownLoadNet.setOnClickListener(this);
		mSystemCheckout = (ImageButton)findViewById(R.id.system_checkout);
		mSystemCheckout.setOnClickListener(this);
		
		mSystemUpdate = (ImageButton)findViewById(R.id.system_update);
		mSystemUpdate.setOnClickListener(this);
		mSystemVersion = (ImageButton)findViewById(R.id.setting_version);
		mSystemVersion.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		if (v == mDownLoadNet || v == mSystemCheckout ) {
			
		}else if (v == mSystemUpdate) {
			Intent intent2 = new Intent(this, UpdateVersionActivity.class);
			startActivity(intent2);
		}else if(v == mSystemVersion){
			Intent intent2 = new Intent(this, VersionActivity.class);
			startActivity(intent2);
		}
	}

}
