/*
 * Shows a full-screen image; tapping it finishes the activity and returns to whatever screen
 * started it.
 */
package com.Lanrelor.dihai;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class BgQrActivity extends Activity implements View.OnClickListener {
    private ImageView mMainView; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_qr_view);

        mMainView = (ImageView)findViewById(R.id.bg_qr_view);
        mMainView.setOnClickListener(this);    
    }

	@Override
	public void onClick(View view) {
	    finish();
	}
}
