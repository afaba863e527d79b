/*
 * Inflates the page body for BaseActivity, which calls initView during its own onCreate and adds
 * the result to its main layout; no handlers are attached here.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * About page: BaseActivity's title view above activity_about_view.
 */
public class AboutActivity extends BaseActivity{
	
	private ImageButton mCpReturn;
	private LayoutInflater mInflater; 
	private TextView mVersionName;
	
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		// The parent is null because BaseActivity attaches the view itself, with MATCH_PARENT
		// layout params.
		return mInflater.inflate(R.layout.activity_about_view, null); 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
}
