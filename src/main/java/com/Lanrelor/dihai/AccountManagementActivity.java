/*
 * Opens either the account-info editor or the password-change page from two buttons. Each click
 * first reads the stored login flag. When the flag is not "true", the shared title view's login
 * dialog is shown instead of starting the activity. The layout comes from initView, which
 * BaseActivity calls inside super.onCreate, so the buttons can only be looked up after that call.
 */
package com.Lanrelor.dihai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.view.CpDialog;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener{
	
	private LayoutInflater mInflater; 
	private ImageButton mEditorInfo,mModifyPassword;
	
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_account_view, null); 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mEditorInfo=(ImageButton)findViewById(R.id.button_editor_info);
        mEditorInfo.setOnClickListener(this);
        mModifyPassword=(ImageButton)findViewById(R.id.button_modify_password);
        mModifyPassword.setOnClickListener(this);
    }
	
	@Override
	public void onClick(View view) {
		if(view==mEditorInfo){
			// getLogInStatus yields a string; calling equals on the "true" literal also treats a
			// null result as signed out.
			if("true".equals(LocalStaticValue.getLogInStatus(AccountManagementActivity.this))){
				Intent mIntent = new Intent(AccountManagementActivity.this, EditAccountInfoActivity.class); 
				startActivity(mIntent);
			}else{
				mTitleView.showLogInDialog(); 
			}
			
		}else if(view==mModifyPassword){
			if("true".equals(LocalStaticValue.getLogInStatus(AccountManagementActivity.this))){
				Intent mIntent = new Intent(AccountManagementActivity.this, ChangePasswordActivity.class); 
				startActivity(mIntent);
			}else{
				mTitleView.showLogInDialog(); 
			}
		}

	}
	
	/**
	 * Builds a CpDialog around editor_info_view with both dividers and the button row hidden, then
	 * shows it at once.
	 */
	private void showDialog(){
		
		final View view=mInflater.inflate(R.layout.editor_info_view, null);
		  EditText eiEditeInfo=(EditText)view.findViewById(R.id.edit_info_text);
		  // setHeight takes pixels, so the box is 200 px tall whatever the screen density.
		  eiEditeInfo.setHeight(200);
		
		  ImageButton SaveButton = (ImageButton)view.findViewById(R.id.save_edit_info_button);
		  SaveButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			
		  CpDialog mCpDialog = new CpDialog.Builder(this)
				.setContentView(view)
				.setDividerTopVisibility(false)
				.setDividerBottomVisibility(false)
				.setButtonLayoutVisibility(false)
				.create();
		  	// Touches outside the dialog do not dismiss it.
		  	mCpDialog.setCanceledOnTouchOutside(false);
		  	mCpDialog.show();
	}
}
