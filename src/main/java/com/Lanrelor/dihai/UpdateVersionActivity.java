/*
 * Shows the update screen from activity_update_view, and on every creation forces the update panel
 * visible and hides the no-update panel, whatever the layout's defaults are.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdateVersionActivity extends BaseActivity{
    private LayoutInflater mInflater;
    private ImageButton mCpReturn;
    private LinearLayout mNoUpdate;
    private LinearLayout mUpdate;
    private TextView mVersionName;
    
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_update_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoUpdate = (LinearLayout)findViewById(R.id.version_no_update);
		mUpdate = (LinearLayout)findViewById(R.id.version_update);
		// The two panels are always set to opposite states here, so the screen never shows both or
		// neither.
		mNoUpdate.setVisibility(View.GONE);
		mUpdate.setVisibility(View.VISIBLE);
		mVersionName = (TextView)findViewById(R.id.checkout_version_name);
	}
	
}
