/*
 * Shows the activity_kefu_view layout through BaseActivity's initView. onCreate adds nothing
 * beyond the base setup.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class KefuActivity extends BaseActivity {
	
	private LayoutInflater mInflater;
	private TextView mVersionName;
	private ImageButton mCpReturn;
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_kefu_view, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
}
