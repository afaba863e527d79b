/*
 * Validates three password fields and submits a change request. onClick checks that the old, new
 * and repeated entries each trim to 6–12 characters and that the two new entries match, toasting
 * on the first failure. updateUserPWD packs the new password into a message for mHandler and
 * passes it, with the stored cookies, to CloudHttpHelper. When that message is handled, mHandler
 * shows the server's text and, on success, stores the password and closes the page.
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
import android.widget.Toast;

import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText inputOldText, inputNewText, inputNewAgainText;
	/**
	 * This private field hides BaseActivity's public ScreenWidth; onCreate fills this copy.
	 */
	private int ScreenWidth;
	private LayoutInflater mInflater;
	private ImageButton okButton;

	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_system_change_password_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		
		inputOldText = (EditText) findViewById(R.id.input_old_password);
		inputNewText = (EditText) findViewById(R.id.input_new_password);
		inputNewAgainText = (EditText) findViewById(R.id.input_new_password_again);
		
		// Each field is a third of the screen width with integer division, e.g. 1280 px gives 426
		// px.
		inputOldText.setWidth(ScreenWidth / 3);
		inputNewText.setWidth(ScreenWidth / 3);
		inputNewAgainText.setWidth(ScreenWidth / 3);
		
		inputOldText.setPadding(0, 0, 0, 0);
		inputNewText.setPadding(0, 0, 0, 0);
		inputNewAgainText.setPadding(0, 0, 0, 0);
		
		okButton = (ImageButton) findViewById(R.id.input_complete);
		
		okButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			
			// Lengths are checked on trimmed text, but the match test and the sent values use the
			// raw text; e.g. "abcdef " passes as 6 characters and is sent with its space.
			if(inputOldText.getText().toString().trim().length() < 6 || inputOldText.getText().toString().trim().length() > 12){
				ShowInfoToast(getString(R.string.password_error));
			}else if(inputNewText.getText().toString().trim().length() < 6 || inputNewText.getText().toString().trim().length() > 12){
				ShowInfoToast(getString(R.string.password_error));
			}else if(inputNewAgainText.getText().toString().trim().length() < 6 || inputNewAgainText.getText().toString().trim().length() > 12){
				ShowInfoToast(getString(R.string.password_error));
			}else if(!inputNewAgainText.getText().toString().equals(inputNewText.getText().toString())){
				ShowInfoToast(getString(R.string.new_password_error));
			}else{
				updateUserPWD();
			}

		}
	}
	
	/**
	 * A null string shows nothing; each toast is handed to ToastMaster.setToast before it is
	 * shown.
	 */
	public void ShowInfoToast(String str) {
		if(str != null){
			Toast toast = Toast.makeText(ChangePasswordActivity.this, str, Toast.LENGTH_LONG);
			ToastMaster.setToast(toast);
			toast.show();
		}
	}
	
	/**
	 * UPDATE_USER_PWD_RESULT is the tag updateUserPWD puts on its message, and msg.obj is expected
	 * to be the server's JSON string; NO_NET is only logged.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			JsonDecode mJsonDecode = new JsonDecode();
			
			LogUtils.e("handleMessage!!!!msg.what:" + msg.what);
			
			switch (msg.what) {
			case Constants.NO_NET:
				LogUtils.e("search no network!!!!");
				break;
			case Constants.UPDATE_USER_PWD_RESULT:
				String server_json = (String)msg.obj;
				LogUtils.i("server_json:"+server_json);
				// The server's message is shown whether or not the action succeeded.
				ChangePasswordActivity.this.mTitleView.ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
				if(mJsonDecode.checkIsActionSuccessed(server_json)) {
					// The new password is the one the request sent, and is saved for the current user
					// before the page closes.
					LocalStaticValue.SaveAccountPassword(ChangePasswordActivity.this, LocalStaticValue.GetGlobalAccount(ChangePasswordActivity.this).getUserName(), msg.getData().getString("password"));
					ChangePasswordActivity.this.finish();
				}
				break;
			default:
				break;
			}
	   }
	};
	
	private void updateUserPWD() {
		
		// obtainMessage targets mHandler and tags the message UPDATE_USER_PWD_RESULT. getData
		// creates its Bundle, so the password stored here travels with the reply.
		Message mMessage = mHandler.obtainMessage(Constants.UPDATE_USER_PWD_RESULT);
		mMessage.getData().putString("password", inputNewText.getText().toString());
		
		String cookies = LocalStaticValue.getCookies(ChangePasswordActivity.this);
		
		// Old, new and repeated entries are sent untrimmed, together with the message that carries
		// the result.
		CloudHttpHelper.update_UserPassword(cookies, inputOldText.getText().toString(), inputNewText.getText().toString(), inputNewAgainText.getText().toString(), mMessage);
	}

}
