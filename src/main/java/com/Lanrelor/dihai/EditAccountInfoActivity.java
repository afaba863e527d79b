/*
 * Edits the signed-in user's email, phone, birthday and sex. onCreate copies the global account
 * into mAccount and fills the fields from it. The complete button validates the email, writes the
 * fields into mAccount and posts the update. The server's reply is shown as a toast. Only a
 * successful reply saves mAccount (without password) as the global account and closes the screen,
 * so the global account is unchanged until the server accepts.
 */
package com.Lanrelor.dihai;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.CloudAccount;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.TimeNumberUtils;
import com.Lanrelor.dihai.view.SexChooseView;

public class EditAccountInfoActivity extends BaseActivity implements View.OnClickListener{

	private LayoutInflater mInflater;
	EditText editEmailText;//用户Email
	EditText editPhoneText;//用户手机号码
	EditText editBirthdayText;//用户生日
	SexChooseView sexChooseView;
    private CloudAccount mAccount;
    private int  ScreenWidth;
	private ImageButton mcompletebutton;
	

	 /**
	  * Handles only the update reply; NO_NET is logged.
	  */
	 private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
	   			JsonDecode mJsonDecode = new JsonDecode();
				LogUtils.e("handleMessage!!!!msg.what:" + msg.what);

				switch (msg.what) {
				case Constants.NO_NET:
					LogUtils.e("search no network!!!!");
					break;
				case Constants.UPDATE_USER_INFO_RESULT:
					String server_json = (String) msg.obj;
					LogUtils.i("server_json:"+server_json);
					// The server's message is shown whether the update succeeded or failed.
					mTitleView.ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						LocalStaticValue.SaveAccountWithOutPassword(
								EditAccountInfoActivity.this, mAccount);	// save to global account.	
						EditAccountInfoActivity.this.finish();
					}
					break;
				default:
	 				break;
				}
			}
	 };
	 
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_edit_account_view, null);
	}
	private void getTempAccount()
	{
		// Builds a separate copy of the account so that edits do not touch the global account. It
		// copies address, answer, birthday, sex, phone, question, mail, money and class, one field
		// at a time.
		mAccount = new CloudAccount();

		mAccount.setAddress(LocalStaticValue.GetGlobalAccount(this).getAddress());
		mAccount.setAnswer(LocalStaticValue.GetGlobalAccount(this).getAnswer());
		
		mAccount.setBirthday(LocalStaticValue.GetGlobalAccount(this).getBirthday());
		mAccount.setSex(LocalStaticValue.GetGlobalAccount(this).getSex());
		
		mAccount.setPhoneNo(LocalStaticValue.GetGlobalAccount(this).getPhoneNo());
		mAccount.setQuestion(LocalStaticValue.GetGlobalAccount(this).getQuestion());
		
		mAccount.setUserMail(LocalStaticValue.GetGlobalAccount(this).getUserMail());
		mAccount.setMoney(LocalStaticValue.GetGlobalAccount(this).getMoney());
		mAccount.setUserClass(LocalStaticValue.GetGlobalAccount(this).getUserClass());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE); 
        ScreenWidth = wm.getDefaultDisplay().getWidth();

		getTempAccount();
		
		
		editEmailText = (EditText) this.findViewById(R.id.edit_email);
		editEmailText.setText(mAccount.getUserMail());// to show the temp
		// setSelection with the text length puts the cursor after the prefilled text.
		editEmailText.setSelection(mAccount.getUserMail().length());// to length
		editPhoneText = (EditText) this.findViewById(R.id.edit_phone);
		editPhoneText.setText(mAccount.getPhoneNo());// to show the temp
		editPhoneText.setSelection(mAccount.getPhoneNo().length());// to length
		editBirthdayText = (EditText) this.findViewById(R.id.edit_birthday);
		editBirthdayText.setText(mAccount.getBirthday());// to show the temp
		editBirthdayText.setSelection(mAccount.getBirthday().length());// to length

		sexChooseView = (SexChooseView)this.findViewById(R.id.edit_sex_Choose_layout);
		String sex = mAccount.getSex();
		// The women button is chosen only when sex equals the women string. Any other value,
		// including null, selects men.
		if(getString(R.string.sex_women).equals(sex))
			sexChooseView.setButtonChoose(true);
		else
			sexChooseView.setButtonChoose(false);

        mcompletebutton = (ImageButton) this.findViewById(R.id.edit_complete);
		mcompletebutton.setOnClickListener(this);
		// Each field is a third of the screen width. For example, a width of 1080 gives 360.
		editEmailText.setWidth(ScreenWidth/3);
		editPhoneText.setWidth(ScreenWidth/3);
		editBirthdayText.setWidth(ScreenWidth/3);
		
		editEmailText.setPadding(0, 0, 0, 0);
		editPhoneText.setPadding(0, 0, 0, 0);
		editBirthdayText.setPadding(0, 0, 0, 0);
		
		sexChooseView.setLayoutParams(new LinearLayout.LayoutParams(ScreenWidth/3,
				  LinearLayout.LayoutParams.WRAP_CONTENT));
	}


	@Override
	public void onClick(View v) {
		//when complete update all the infor.
		if(v == mcompletebutton)
		{
			
			
			String  emailIs =  editEmailText.getText().toString();
			// Only the email is validated. Phone and birthday are taken as typed. On an invalid
			// email, mAccount is left unchanged and nothing is sent.
			if(!TimeNumberUtils.isEmail(emailIs))
			{
				ShowInfoToast(getString(R.string.email_error));
			}
			else
			{		
				mAccount.setBirthday( editBirthdayText.getText().toString());
				boolean isWomen = sexChooseView.getSexChoose();
				String sex = isWomen ? getString(R.string.sex_women):getString(R.string.sex_men);
				mAccount.setSex(sex);
				mAccount.setPhoneNo(editPhoneText.getText().toString());
				mAccount.setUserMail(editEmailText.getText().toString());
				updateUserInfo();
			}
				
		}
	}

	 public void ShowInfoToast(String str) {
	        // A null message shows nothing. Otherwise the toast is handed to ToastMaster before it
	        // is shown.
	        if (str != null) {
	            Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
	            ToastMaster.setToast(toast);
	            toast.show();
	        }
	 }
	    
	 private void updateUserInfo() {
	    	
        // The reply is handled as UPDATE_USER_INFO_RESULT.
        Message mMessage = mHandler.obtainMessage(Constants.UPDATE_USER_INFO_RESULT);
	    String cookies = LocalStaticValue.getCookies(this);
	    CloudHttpHelper.update_UserInfo(cookies,mAccount,mMessage);
	 }
}
