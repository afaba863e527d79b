/*
 * Inflates the same system layout as SystemActivity and acts as the single click listener for its
 * four buttons, with no preference state of its own. The update and version buttons open
 * UpdateVersionActivity and VersionActivity.
 */
package com.Lanrelor.dihai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.Lanrelor.dihai.view.CpRadioView;

public class SystemModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton mDownLoadNet ;
	private ImageButton mSystemCheckout ;
	private ImageButton mSystemUpdate;
	private ImageButton mSystemVersion;
	private LayoutInflater mInflater;
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For the toggle rows it listens on the ImageButton returned by each CpRadioView's
		// getButton(), which is the view onClick compares against.
		mDownLoadNet = ((CpRadioView)findViewById(R.id.download_net)).getButton();
		mDownLoadNet.setOnClickListener(this);
		mSystemCheckout = ((CpRadioView)findViewById(R.id.system_checkout)).getButton();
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
			startActivity(new Intent(this, UpdateVersionActivity.class));
		}else if(v == mSystemVersion){
			startActivity(new Intent(this, VersionActivity.class));
		}
	}

}
