/*
 * Shows the app version by filling the setting_version_name string resource with a version text
 * and putting it in the version label.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class VersionActivity extends BaseActivity{
	private LayoutInflater mInflater;
    private TextView mVersionName;
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_version_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVersionName = (TextView)findViewById(R.id.version_name);
		// String.format puts the fixed text V1.1 into the resource's placeholder. That text is not
		// read from the installed package as it is in SystemActivity.
		String versionName = String.format(getResources().getString(R.string.setting_version_name), "V1.1");
		mVersionName.setText(versionName );
	}
	
}
