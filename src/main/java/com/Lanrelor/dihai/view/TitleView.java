/*
 * A title-bar layout that shows the login state, a user level drawn as sun, moon and star icons, a
 * clock, an online count and shortcut buttons, and runs the login, logout, registration and
 * three-step password reset dialogs. Each network action obtains a Message from mHandler with its
 * result code and hands it to CloudHttpHelper. handleMessage then reads the reply JSON from
 * msg.obj and updates LocalStaticValue, the title widgets or the next dialog. Only one dialog is
 * open at a time, held in the shared dialog field that showDialog replaces. The reset flow keeps
 * tempUserName, mToken, temp_uid and tempUserPassword between its steps, and every widget field is
 * set only once onFinishInflate has run loadView.
 */
package com.Lanrelor.dihai.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Lanrelor.dihai.DevicesActivity;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.MyDownloadActivity;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.ToastMaster;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.CloudAccount;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.TimeNumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for its own login, logo, download and level widgets, and
 * handles D-pad focus among the logo button, login button and level row.
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
	private static String TAG = "TitleView";
	private Button mLoginButton;
	private Button LogoButton;
	private TextView time;

	/**
	 * Display width in pixels, read in onFinishInflate. Dialogs size their text fields as
	 * fractions of it, so it must be set before any dialog opens.
	 */
	private int ScreenWidth;

	private Context mContext;

	private LayoutInflater mLayoutInflater;
	private ImageButton DownloadButton;

	/**
	 * Static, so one value is shared by every TitleView instance. Math.random() is in [0,1) and
	 * the cast truncates, so the value lies in 85000..85999; for example 0.4567 * 1000 gives 456
	 * and the value 85456.
	 */
	private static String mOnlineNumber = String.valueOf(85000 + (int) (Math.random() * 1000));

	/**
	 * Filled across two pages: name and password on the first, then phone, question, answer and
	 * sex on the second. It is sent with the REGISTER_RESULT request.
	 */
	private CloudAccount mRegisterAccount = new CloudAccount();

	/**
	 * Reset token read from the data object of the second reset reply. Together with temp_uid it
	 * is sent with the third step.
	 */
	private String mToken;

	/**
	 * Set when the first reset dialog is submitted. It is reused for the second step and for the
	 * login after a successful third step. tempUserPassword holds the new password for that login,
	 * and temp_uid comes from the second reply.
	 */
	private String tempUserName;
	private String tempUserPassword;
	private String temp_uid;

	/**
	 * Row holding the level icons and a check_level label. It is also a click target that opens
	 * the level info dialog, and a D-pad focus stop while logged in.
	 */
	private LinearLayout mLevelView;

	/**
	 * Replaced by showSpinner each time the second register page opens. The finish button reads
	 * its selected item as the security question.
	 */
	private Spinner mSpinner;

	TextView mOnlineNumberText;

	/**
	 * The single open dialog. showDialog dismisses any previous one before building a new one, and
	 * the close buttons and handler results dismiss it through this field.
	 */
	CpDialog dialog;

	private View view;

	/**
	 * Thresholds for drawLevel: one sun per 16 levels and one moon per remaining 4 levels.
	 */
	private int SUN_LEVEL = 16;
	private int MOON_LEVEL = 4;
	private int STARS_LEVEL = 1;

	/**
	 * Receives every network reply. Each request method obtains a Message from this handler with
	 * its result code, and the reply is read here from msg.obj as a JSON string.
	 * checkIsActionSuccessed picks the success branch, and GetOperatorMessage supplies the toast
	 * text. The Handler is bound to the looper of the thread that creates the view, so widget
	 * updates here run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			String server_json;
			JsonDecode mJsonDecode = new JsonDecode();
			LogUtils.e("handleMessage!!!!msg.what:" + msg.what);
			switch (msg.what) {

			// On success, the name and password typed on the first register page become the stored
			// credentials and the user is marked logged in. getUserInfo then asks for the profile,
			// whose reply fills in the level row.
			case Constants.REGISTER_RESULT: // register result
				server_json = (String) (msg.obj);

				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						LocalStaticValue.SaveAccountPassword(mContext, mRegisterAccount.getUserName(), mRegisterAccount.getPassword());
						LocalStaticValue.setLogInStatus(mContext, "true");
				    	updateUserName();     
                   	    getUserInfo();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					} else {
						ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
					}
				}
				break;

			// On success, the decoded account replaces the stored one without touching the saved
			// password, and the level row is shown and redrawn. A null decoded account leaves the
			// title unchanged.
			case Constants.GET_USER_INFO: // user info result
				server_json = (String) (msg.obj);
				LogUtils.i("Constants.GET_USER_INFO:server_json:" + server_json);

				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						CloudAccount mAccount = mJsonDecode.DecodeGetUserInfoRes(server_json);
						if(mAccount != null) {
							LocalStaticValue.SaveAccountWithOutPassword(mContext, mAccount);   
                    	  	updateUserName(); 
                    	  	mLevelView.setVisibility(LinearLayout.VISIBLE);
                    	  	drawLevel(mLevelView);
                    	  	
                    	  	TextView level = new TextView(mContext);
                    	  	level.setText(R.string.check_level);
                    	  	level.setTextColor(0xff8fc31f);
							mLevelView.addView(level);
						}
					} else {
						ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
						
					}
				}
				break;

			// The login flag must be set before getUserInfo, which sends nothing unless the status
			// is "true". The token is stored first, then the profile request goes out and the
			// button shows the name.
			case Constants.RESULT_LOGIN: // login result

				server_json = (String) (msg.obj);
				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						LocalStaticValue.setLogInStatus(mContext, "true");
						saveToken(server_json);
						getUserInfo();
						updateUserName();     

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					} else {
						ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
					}
				}
				LogUtils.i("Constants.RESULT_LOGIN:server_json:" + server_json);

				break;

			// The server message is toasted for both success and failure. Only on success are the
			// stored account, login flag and cookie cleared, the button set to not_login and the
			// level row hidden.
			case Constants.LOGOUT_RSQ: // logout result

				server_json = (String) (msg.obj);
				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						LocalStaticValue.cleanAccount(mContext);
						LocalStaticValue.setLogInStatus(mContext, "false");
						LocalStaticValue.setCookies(mContext, "null");
				    	updateUserName();     


						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						mLevelView.setVisibility(LinearLayout.INVISIBLE);
					}
					ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));

				}

				break;

			// A free name closes the first register page and opens the second. The name and
			// password were already put into mRegisterAccount before the check was sent.
			case Constants.RESULT_USERNAME_CHECK: // user name check result
				server_json = (String) (msg.obj);
				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showRegisterNextDialog();
					} else {
						ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
					}
				}

				break;

			// The first reset reply carries the security question, which is passed to the second
			// dialog for display.
			case Constants.RESET_PASSWORD_STEP_1: // forget password, first step result
				server_json = (String) (msg.obj);
				if (mJsonDecode.checkIsActionSuccessed(server_json)) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					String question = mJsonDecode.parseForgetPasswordFirstStepResponse(server_json);
					showSecondForgetDialog(question);

				} else {
					ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));

				}

				break;

			// The final dialog opens only if both the token and the uid are non-null after
			// parsing. If either is missing, the previous dialog has already been dismissed and
			// nothing replaces it.
			case Constants.RESET_PASSWORD_STEP_2: // forget password, second step result
				server_json = (String) (msg.obj);
				if (mJsonDecode.checkIsActionSuccessed(server_json)) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					parseForgetPasswordSecondStepResponse(server_json);
					if (mToken != null && temp_uid != null) {
						showFinalForgetDialog();
					}

				} else {
					ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));

				}
				break;

			// After the password change, the user is logged in with the remembered name and the
			// new password, which sends a RESULT_LOGIN request handled above.
			case Constants.RESET_PASSWORD_STEP_3: // forget password, third step result
				server_json = (String) (msg.obj);
				if (mJsonDecode.checkIsActionSuccessed(server_json)) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
					LogIn(tempUserName, tempUserPassword);

				} else {
					ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
				}
				break;

			// Any failed post shows login_fail, whichever request sent it.
			case Constants.ERROR_POST: // post error
				LogUtils.e("search no ERROR_POST!!!!");

				ShowInfoToast(mContext.getString(R.string.login_fail));
				break;

			// No network is only logged, and no toast is shown.
			case Constants.NO_NET: // no network
				LogUtils.e("search no network!!!!");

				break;

			// The server count is stored first, but updateOnlineNumber draws a new random value in
			// 85000..85999 and shows that value.
			case Constants.RESULT_GETONLINE_NUMBER: // online number result
				server_json = (String) (msg.obj);

				if (server_json != null) {
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						mOnlineNumber = mJsonDecode.getOnlineNumber(server_json);
					}
				}
				LogUtils.w("mOnlineNumber:" + mOnlineNumber);
				updateOnlineNumber();
				break;

			default:
				break;

			}
		}

	};

	/**
	 * Refreshes the HH:mm clock on time, date and minute-tick broadcasts, and shows a new random
	 * online count each time. ACTION_TIME_TICK is sent once a minute and only reaches receivers
	 * registered in code, so this receiver is registered at runtime in registerBroadcastReceiver.
	 */
	BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {

			String action = i.getAction();
			Log.d(TAG, "time change action -->" + action);
			if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIME_TICK)) {
				time.setText(TimeNumberUtils.getSystemTime("HH:mm"));
				LogUtils.e("timeReceiver:" + action);
				if (mOnlineNumberText != null) {
					mOnlineNumber = String.valueOf(85000 + (int) (Math.random() * 1000));
					mOnlineNumberText.setText(String.format(mContext.getResources().getString(R.string.online_count), mOnlineNumber));
				}
			}

		}
	};

	/**
	 * Both constructors only keep the context and an inflater. The layout is added in
	 * onFinishInflate, which the framework calls for views inflated from XML.
	 */
	public TitleView(Context context) {
		super(context);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);

	}

	// 刷新用户状态，登录则显示用户名，未登录则显示未登录提示
	public void updateUserName() {

		// Login state is the string "true" in LocalStaticValue, and any other value counts as
		// logged out. mLoginButton must already be found by loadView.
		if ("true".equals(LocalStaticValue.getLogInStatus(this.mContext))) {

			String username = LocalStaticValue.GetGlobalAccount(this.mContext).getUserName();
			LogUtils.w("RESULT_LOGIN username:" + username);
			this.mLoginButton.setText(username);

		} else {
			this.mLoginButton.setText(mContext.getString(R.string.not_login));
		}

	}

	/**
	 * Draws a new count in 85000..85999 and formats it into the online_count string.
	 * mOnlineNumberText must already be looked up, so this only works after loadView has found it.
	 */
	private void updateOnlineNumber() {
		mOnlineNumber = String.valueOf(85000 + (int) (Math.random() * 1000));
		mOnlineNumberText.setText(String.format(mContext.getResources().getString(R.string.online_count), mOnlineNumber));
	}

	/**
	 * Null messages are ignored, so a reply without an operator message shows nothing. The toast
	 * is passed to ToastMaster before it is shown.
	 */
	public void ShowInfoToast(String str) {
		if (str != null) {
			Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_LONG);
			ToastMaster.setToast(toast);
			toast.show();
		}
	}

	/**
	 * Reads data.token and data.uid from the second reset reply. A missing key throws
	 * JSONException, which is only printed, so any field not yet reached keeps its earlier value.
	 * For example, a reply with a token but no uid sets mToken and leaves temp_uid as it was.
	 */
	private void parseForgetPasswordSecondStepResponse(String server_json) {

		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(server_json);
			jsonObject = jsonObject.getJSONObject("data");
			this.mToken = jsonObject.getString("token");
			this.temp_uid = jsonObject.getString("uid");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Requests the online count. The reply comes back to the handler as RESULT_GETONLINE_NUMBER.
	 */
	private void GetOnlineNumber() {
		LogUtils.e("GetOnlineNumber");

		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETONLINE_NUMBER);
		CloudHttpHelper.getOnlineNumber(mMessage);
	}

	/**
	 * Sends only the name. The handler opens the second register page when the reply succeeds.
	 */
	private void CheckUsernameCanRegister(String name) {

		Message mMessage = mHandler.obtainMessage(Constants.RESULT_USERNAME_CHECK);
		CloudHttpHelper.CheckRegisterName(name, mMessage);

	}

	/**
	 * The account filled on both register pages goes out tagged REGISTER_RESULT.
	 */
	private void RegisterNewUser(CloudAccount account) {

		Message mMessage = mHandler.obtainMessage(Constants.REGISTER_RESULT);
		CloudHttpHelper.register(mContext, account, mMessage);

	}

	/**
	 * The name and password are saved locally before the request is sent, so they stay stored even
	 * if the login then fails.
	 */
	private void LogIn(String username, String PWD) {
		CloudAccount account = new CloudAccount();
		account.setUserName(username);
		account.setPassword(PWD);
		LocalStaticValue.SaveAccountPassword(mContext, username, PWD);

		Message mMessage = mHandler.obtainMessage(Constants.RESULT_LOGIN);
		CloudHttpHelper.login(mContext, account, mMessage);

	}

	/**
	 * Sends the stored cookie and token. The handler clears them only after a successful reply.
	 */
	private void LogOut() {
		String cookies = LocalStaticValue.getCookies(mContext);
		String token = LocalStaticValue.getToken(mContext);

		Message mMessage = mHandler.obtainMessage(Constants.LOGOUT_RSQ);
		CloudHttpHelper.logout(cookies, token, mMessage);

	}

	/**
	 * Step one sends only the user name, and its reply carries the security question.
	 */
	private void ForgetPWDFirstStep(String username) {

		Message mMessage = mHandler.obtainMessage(Constants.RESET_PASSWORD_STEP_1);
		CloudHttpHelper.ForgetPWDFirstStep(username, mMessage);

	}

	/**
	 * Step two sends the name from step one together with the typed answer.
	 */
	private void ForgetPWDSecondStep(String username, String answer) {

		Message mMessage = mHandler.obtainMessage(Constants.RESET_PASSWORD_STEP_2);
		CloudHttpHelper.ForgetPWDSecondStep(username, answer, mMessage);

	}

	/**
	 * Step three sends the uid and token from step two and both typed passwords. The caller has
	 * already checked that the two passwords match after trimming.
	 */
	private void ForgetPWDThirdStep(String uid, String token, String password, String new_password) {

		Message mMessage = mHandler.obtainMessage(Constants.RESET_PASSWORD_STEP_3);
		CloudHttpHelper.ForgetPWDThirdStep(uid, token, password, new_password, mMessage);

	}

	/**
	 * Asks for user info only when logged in and a cookie other than "null" is stored. The reply
	 * arrives as GET_USER_INFO.
	 */
	private void getUserInfo() {

		LogUtils.i("getUserInfo ");

		LogUtils.i("LocalStaticValue.getLogInStatus(): " + LocalStaticValue.getLogInStatus(mContext));

		if ("true".equals(LocalStaticValue.getLogInStatus(mContext))) {
			String cookies = LocalStaticValue.getCookies(mContext);
			LogUtils.i("cookies: " + cookies);
			// Logout writes the literal "null" as the cookie value. Only a real cookie string
			// triggers the GET_USER_INFO request.
			if (!"null".equals(cookies)) {
				Message mMessage = mHandler.obtainMessage(Constants.GET_USER_INFO);
				CloudHttpHelper.getUser_Info(cookies, mMessage);
			}
		}
	}

	/**
	 * The login reply keeps token at the top level, unlike the reset reply, which nests it under
	 * data. A reply without it throws JSONException, which is printed and leaves the stored token
	 * unchanged.
	 */
	private void saveToken(String jsonstr) {

		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(jsonstr);
			String token = jsonObject.getString("token");
			LocalStaticValue.setToken(mContext, token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the screen width, then inflates title_view without a parent and adds it at full width
	 * before wiring the widgets. The time receiver is registered here, so the owner must call
	 * unRegisterBroadcastReceiver to release it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();

		view = mLayoutInflater.inflate(R.layout.title_view, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		loadView();
		registerBroadcastReceiver();
	}

	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(timeReceiver, filter);

	}

	/**
	 * Pairs with the registration made in onFinishInflate. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so this should run once.
	 */
	public void unRegisterBroadcastReceiver() {

		mContext.unregisterReceiver(timeReceiver);

	}

	/**
	 * Moves focus to the login button and makes the logo button non-focusable, so only one of the
	 * two can take focus. setLogoButtonFocus does the reverse.
	 */
	public void setLoginButtonFocus() {

		this.mLoginButton.setFocusable(true);
		this.mLoginButton.setFocusableInTouchMode(true);
		this.mLoginButton.requestFocus();
		this.mLoginButton.requestFocusFromTouch();

		this.LogoButton.setFocusable(false);
		this.LogoButton.setFocusableInTouchMode(false);

	}

	public void setLogoButtonFocus() {

		this.LogoButton.setFocusable(true);
		this.LogoButton.setFocusableInTouchMode(true);
		this.LogoButton.requestFocus();
		this.LogoButton.requestFocusFromTouch();

		this.mLoginButton.setFocusable(false);
		this.mLoginButton.setFocusableInTouchMode(false);

	}

	/**
	 * Takes both buttons out of focus. The level row is changed only while logged in, the only
	 * state in which it is used as a focus stop.
	 */
	public void setLoginButtonNoFocus() {

		this.LogoButton.setFocusable(false);
		this.mLoginButton.setFocusable(false);
		if ("true".equals(LocalStaticValue.getLogInStatus(this.mContext))) {
			this.mLevelView.setFocusable(false);
		}

	}

	/**
	 * onKeyDown uses these to decide where D-pad left and right move focus.
	 */
	public boolean getLoginButtonFocus() {
		return this.mLoginButton.isFocused();

	}
	
	public boolean getLogoButtonFocus() {
		return this.LogoButton.isFocused();

	}

	/**
	 * Finds and wires the title widgets in the inflated layout. updateUserName must run after
	 * mLoginButton is found, and updateOnlineNumber after mOnlineNumberText is found.
	 */
	private void loadView() {


		LogUtils.e("loadView");

		mLoginButton = (Button) view.findViewById(R.id.user_load_view);
		mLoginButton.setOnClickListener(this);

		LogoButton = (Button) view.findViewById(R.id.app_icon_view);
		LogoButton.setOnClickListener(this);

		DownloadButton = (ImageButton) view.findViewById(R.id.download_status_view);
		DownloadButton.setOnClickListener(this);

		updateUserName();

		mLevelView = (LinearLayout) view.findViewById(R.id.level_view);
		mLevelView.setOnClickListener(this);
	
    	// The level row is shown only when logged in at load time. Later logins show it through
    	// the GET_USER_INFO result, and logout hides it.
    	if ("true".equals(LocalStaticValue.getLogInStatus(mContext))) {
    		
    		mLevelView.setVisibility(LinearLayout.VISIBLE);
    	  	drawLevel(mLevelView);
    	  	
    	  	TextView level = new TextView(mContext);
    	  	level.setText(R.string.check_level);
    	  	level.setTextColor(0xff8fc31f);
			mLevelView.addView(level);
		}


		mOnlineNumberText = (TextView) view.findViewById(R.id.online_count_text);
		updateOnlineNumber();

		time = (TextView) view.findViewById(R.id.system_time_view);
		time.setText(TimeNumberUtils.getSystemTime("HH:mm"));


		// These two buttons are looked up from the TitleView itself. The inflated layout is its
		// child, so the search still reaches them.
		ImageButton devicesManage = (ImageButton) findViewById(R.id.sub_devices_view);
		devicesManage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DevicesActivity.class);
				mContext.startActivity(intent);
			}
		});

		ImageButton wifiManage = (ImageButton) findViewById(R.id.connect_status_view);
		wifiManage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system Wi-Fi settings screen through the standard settings action.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Fills the given row with icons for the stored user class. With level 21: 21 / 16 = 1 sun,
	 * (21 % 16) / 4 = 5 / 4 = 1 moon, and (21 % 16) % 4 + 1 = 2 stars. The +1 gives at least one
	 * star for any non-negative level, so level 0 shows one star and level 16 shows one sun and
	 * one star. A class that is not a whole number leaves the row empty.
	 */
	private void drawLevel(LinearLayout view) {

		String userClass = LocalStaticValue.GetGlobalAccount(mContext).getUserClass();
		int level;
		// Old icons are cleared first. This clear also removes the check_level label, so repeated
		// GET_USER_INFO results don't stack labels, whether or not the class parses.
		view.removeAllViews();
		try {
			level = Integer.parseInt(userClass);

		} catch (Exception e) {
			e.printStackTrace();

			return;
		}

		int sunCount = level / SUN_LEVEL;
		int moonCount = (level % SUN_LEVEL) / MOON_LEVEL;
		int starsCount = (level % SUN_LEVEL) % MOON_LEVEL + 1;

		if (sunCount > 0) {
			for (int i = 0; i < sunCount; i++) {

				ImageView sunImage = new ImageView(mContext);
				sunImage.setImageResource(R.drawable.sun_icon);
				view.addView(sunImage);

			}
		}

		if (moonCount > 0) {
			for (int i = 0; i < moonCount; i++) {

				ImageView moonImage = new ImageView(mContext);
				moonImage.setImageResource(R.drawable.moon_icon);
				view.addView(moonImage);
			}

		}

		if (starsCount > 0) {
			for (int i = 0; i < starsCount; i++) {

				ImageView starsImage = new ImageView(mContext);
				starsImage.setImageResource(R.drawable.stars_icon);
				view.addView(starsImage);
			}

		}

	}
	
	/**
	 * Builds the level dialog from a fresh level_layout. It contains the icons from drawLevel, an
	 * "LV" label with the raw class string, and level_info_description formatted with the class
	 * times 1685; for example, class 3 gives 5055.
	 */
	private void ShowUserLevelInfo() {

		View levelView = mLayoutInflater.inflate(R.layout.level_info_view, null);


		LinearLayout currentLevel = (LinearLayout) levelView.findViewById(R.id.level_layout);
		currentLevel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		currentLevel.setPadding(0, 0, 0, 0);
		drawLevel(currentLevel);
		TextView level = new TextView(mContext);
		level.setText("LV"+LocalStaticValue.GetGlobalAccount(mContext).getUserClass());
		level.setTextColor(0xff8fc31f);
		currentLevel.addView(level);

		TextView levelInfo = (TextView) levelView.findViewById(R.id.level_info);
		levelInfo.setTextColor(0xff8fc31f);
		levelInfo.setText(String.format(mContext.getResources().getString(R.string.level_info_description),Integer.valueOf(LocalStaticValue.GetGlobalAccount(mContext).getUserClass())*1685));

		ImageButton cancel = (ImageButton) levelView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(levelView);

	}


	/**
	 * Routes clicks by widget identity. The login button opens user info when logged in and the
	 * login dialog otherwise. The level row opens level info, the logo shows the erweima_view
	 * layout in a dialog, and the download button starts MyDownloadActivity.
	 */
	@Override
	public void onClick(View view) {
		if (view == mLoginButton) {
			if ("true".equals(LocalStaticValue.getLogInStatus(mContext))) {
				showUserInfo();

			} else {
				showLogInDialog();
			}
		}else if(view == mLevelView){
			
			ShowUserLevelInfo();
			
		} else if (LogoButton == view) {

			View qrView = mLayoutInflater.inflate(R.layout.erweima_view, null);

			ImageButton cancel = (ImageButton) qrView.findViewById(R.id.close_view);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

				}
			});

			showDialog(qrView);

		} else if (view == DownloadButton) {

			Intent intent = new Intent(mContext, MyDownloadActivity.class);
			mContext.startActivity(intent);

		}
	}

	/**
	 * First register page. Checks run in order and stop at the first failure: empty name, empty
	 * password, password length 6 to 12 after trimming, the same range for the repeated password,
	 * then exact equality of the untrimmed texts. For example, " abc12 " trims to 5 characters and
	 * is rejected, while "abc123" passes.
	 */
	public void showRegisterDialog() {

		View registerView = mLayoutInflater.inflate(R.layout.register_view, null);


		final EditText registerNameText = (EditText) registerView.findViewById(R.id.register_username);
		final EditText registerPasswordText = (EditText) registerView.findViewById(R.id.register_password);
		final EditText registerPasswordAgainText = (EditText) registerView.findViewById(R.id.register_password_again);
		registerNameText.addTextChangedListener(new MyInputWatcher(registerNameText));

		ImageButton registerNext = (ImageButton) registerView.findViewById(R.id.register_next);

		ImageButton cancel = (ImageButton) registerView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		registerNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtils.i("registerNameText:" + registerNameText.getText().toString());
				if (registerNameText.getText().toString().isEmpty()) {
					ShowInfoToast(mContext.getString(R.string.register_name_empty));
				} else {
					if (registerPasswordText.getText().toString().isEmpty()) {
						ShowInfoToast(mContext.getString(R.string.register_password_empty));
					} else {
						if (registerPasswordText.getText().toString().trim().length() >= 6 && registerPasswordText.getText().toString().trim().length() <= 12) {
							if (registerPasswordAgainText.getText().toString().trim().length() >= 6 && registerPasswordAgainText.getText().toString().trim().length() <= 12) {
								if (!registerPasswordText.getText().toString().equals(registerPasswordAgainText.getText().toString())) {
									ShowInfoToast(mContext.getString(R.string.register_password_check));
								} else {
									mRegisterAccount.setUserName(registerNameText.getText().toString());
									mRegisterAccount.setPassword(registerPasswordText.getText().toString());
									// Only the name check is sent here. The registration request
									// itself goes out from showRegisterNextDialog once the
									// RESULT_USERNAME_CHECK reply succeeds.
									CheckUsernameCanRegister(registerNameText.getText().toString());
								}

							} else {
								ShowInfoToast(mContext.getString(R.string.register_password_length_error));
							}

						} else {
							ShowInfoToast(mContext.getString(R.string.register_password_length_error));
						}

					}

				}

			}
		});

		// Each field is half the screen width minus 100 pixels, for example 860 pixels on a
		// 1920-pixel display.
		registerNameText.setWidth(ScreenWidth / 2 - 100);
		registerPasswordText.setWidth(ScreenWidth / 2 - 100);
		registerPasswordAgainText.setWidth(ScreenWidth / 2 - 100);
		registerNameText.setPadding(15, 0, 0, 0);
		registerPasswordText.setPadding(15, 0, 0, 0);
		registerPasswordAgainText.setPadding(15, 0, 0, 0);

		showDialog(registerView);

	}

	/**
	 * Second register page. It shares mRegisterAccount with the first page, which already holds
	 * the name and password. showSpinner has to run here because the finish click reads mSpinner.
	 */
	public void showRegisterNextDialog() {

		View registerView = mLayoutInflater.inflate(R.layout.register_info_view, null);


		final EditText answerText = (EditText) registerView.findViewById(R.id.problem_answer);
		answerText.setWidth(ScreenWidth / 3);
		answerText.setPadding(0, 0, 0, 0);

		ImageButton registerFinish = (ImageButton) registerView.findViewById(R.id.register_complete);
		final EditText registerPhoneText = (EditText) registerView.findViewById(R.id.register_phone);
		final SexChooseView sexChooseView = (SexChooseView) registerView.findViewById(R.id.register_sex_Choose_layout);

		sexChooseView.setSexIcon(false);

		showSpinner(registerView);

		ImageButton cancel = (ImageButton) registerView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		registerFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Phone, question and answer are stored as entered, without any checks.
				mRegisterAccount.setPhoneNo(registerPhoneText.getText().toString());
				mRegisterAccount.setQuestion(mSpinner.getSelectedItem().toString());
				mRegisterAccount.setAnswer(answerText.getText().toString());

				// getSexChoose true means women; the localized sex_women or sex_men string is
				// stored through setSex.
				boolean isWomen = sexChooseView.getSexChoose();
				String sex;
				if (isWomen) {
					sex = mContext.getString(R.string.sex_women);
				} else {
					sex = mContext.getString(R.string.sex_men);
				}
				mRegisterAccount.setSex(sex);

				// A success reply to this request saves the name and password as the stored login
				// and marks the user logged in.
				RegisterNewUser(mRegisterAccount);

			}
		});

		registerPhoneText.setWidth(ScreenWidth / 3);
		registerPhoneText.setPadding(0, 0, 0, 0);
		sexChooseView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		showDialog(registerView);

	}

	/**
	 * Last reset page. It applies the same emptiness and 6-to-12 length checks as registration,
	 * but the match test compares trimmed texts. The untrimmed first password goes into
	 * tempUserPassword, so the login after a successful change uses exactly what was typed.
	 */
	public void showFinalForgetDialog() {

		View forgetView = mLayoutInflater.inflate(R.layout.forget_final_view, null);


		final EditText user_password_again_Text = (EditText) forgetView.findViewById(R.id.user_password_agin);
		user_password_again_Text.setWidth(ScreenWidth / 2);
		user_password_again_Text.setPadding(0, 0, 0, 0);

		final EditText user_password_Text = (EditText) forgetView.findViewById(R.id.user_password);
		user_password_Text.setWidth(ScreenWidth / 2);
		user_password_Text.setPadding(0, 0, 0, 0);

		ImageButton nextButton = (ImageButton) forgetView.findViewById(R.id.register_button);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (user_password_Text.getText().toString().isEmpty()) {
					ShowInfoToast(mContext.getString(R.string.register_password_empty));
				} else {
					if (user_password_again_Text.getText().toString().isEmpty()) {
						ShowInfoToast(mContext.getString(R.string.register_password_empty));
					} else {
						if (user_password_Text.getText().toString().trim().length() >= 6 && user_password_Text.getText().toString().trim().length() <= 12) {
							if (user_password_again_Text.getText().toString().trim().length() >= 6 && user_password_again_Text.getText().toString().trim().length() <= 12) {
								if (!user_password_Text.getText().toString().trim().equals(user_password_again_Text.getText().toString().trim())) {
									ShowInfoToast(mContext.getString(R.string.new_password_error));

								} else {
									tempUserPassword = user_password_Text.getText().toString();
									ForgetPWDThirdStep(temp_uid, mToken, user_password_Text.getText().toString(), user_password_again_Text.getText().toString());
								}

							} else {
								ShowInfoToast(mContext.getString(R.string.register_password_length_error));
							}

						} else {
							ShowInfoToast(mContext.getString(R.string.register_password_length_error));
						}
					}
				}

			}
		});

		ImageButton cancel = (ImageButton) forgetView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(forgetView);

	}

	/**
	 * Shows the question returned by step one. It sends tempUserName with the answer as typed,
	 * without any checks.
	 */
	public void showSecondForgetDialog(String question) {

		View forgetView = mLayoutInflater.inflate(R.layout.forget_second_view, null);

		LogUtils.w("showSecondForgetDialog:" + question);

		TextView problem_Text = (TextView) forgetView.findViewById(R.id.field_item_problem_content);
		problem_Text.setWidth(ScreenWidth / 2);
		problem_Text.setPadding(0, 0, 0, 0);
		problem_Text.setText(question);

		final EditText answerText = (EditText) forgetView.findViewById(R.id.problem_answer);
		answerText.setWidth(ScreenWidth / 2);
		answerText.setPadding(0, 0, 0, 0);

		ImageButton nextButton = (ImageButton) forgetView.findViewById(R.id.register_button);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ForgetPWDSecondStep(tempUserName, answerText.getText().toString());
			}
		});

		ImageButton cancel = (ImageButton) forgetView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(forgetView);

	}

	/**
	 * Records the typed name in tempUserName before sending step one. The later reset steps and
	 * the final login depend on it.
	 */
	public void showFirstForgetDialog() {

		View forgetView = mLayoutInflater.inflate(R.layout.forget_view, null);

		final EditText nameText = (EditText) forgetView.findViewById(R.id.user_name);
		nameText.setWidth(ScreenWidth / 2);
		nameText.setPadding(0, 0, 0, 0);
		nameText.addTextChangedListener(new MyInputWatcher(nameText));

		ImageButton nextButton = (ImageButton) forgetView.findViewById(R.id.register_button);
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tempUserName = nameText.getText().toString();
				ForgetPWDFirstStep(tempUserName);
			}
		});

		ImageButton cancel = (ImageButton) forgetView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(forgetView);

	}

	/**
	 * Copies the problem_sources array into a list and binds it to the question spinner found in
	 * the given view, replacing mSpinner.
	 */
	public void showSpinner(View view) {

		this.mSpinner = (Spinner) (view.findViewById(R.id.field_item_spinner_content));
		mSpinner.setPadding(0, 0, 0, 0);
		mSpinner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		String[] sources = getResources().getStringArray(R.array.problem_sources);
		final List<String> sourcesList = new ArrayList<String>();
		for (int i = 0; i < sources.length; i++) {
			sourcesList.add(sources[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, sourcesList) {
			// Each drop-down row is inflated from spinner_item_layout and labelled from
			// sourcesList at that position.
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = TitleView.this.mLayoutInflater.inflate(R.layout.spinner_item_layout, null);

				TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
				label.setText(sourcesList.get(position));
				return view;
			}

		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * Login page. The name and password are sent as typed, with no empty or length checks. The
	 * register and forgot-password links close this dialog before opening their own.
	 */
	public void showLogInDialog() {

		View logInView = mLayoutInflater.inflate(R.layout.load_view, null);

		final EditText nameText = (EditText) logInView.findViewById(R.id.user_name);
		nameText.setWidth(ScreenWidth / 2);
		nameText.setPadding(0, 0, 0, 0);
		nameText.addTextChangedListener(new MyInputWatcher(nameText));

		final EditText passwordText = (EditText) logInView.findViewById(R.id.user_password);
		passwordText.setWidth(ScreenWidth / 2);
		passwordText.setPadding(0, 0, 0, 0);

		ImageButton logInButton = (ImageButton) logInView.findViewById(R.id.load_button);
		logInButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String username = nameText.getText().toString();
				String password = passwordText.getText().toString();
				LogUtils.i("username:" + username);
				LogIn(username, password);

			}
		});

		ImageButton register = (ImageButton) logInView.findViewById(R.id.register_button);
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showRegisterDialog();
			}
		});

		TextView forgetText = (TextView) logInView.findViewById(R.id.forget_password);
		forgetText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showFirstForgetDialog();
			}
		});

		ImageButton cancel = (ImageButton) logInView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(logInView);

	}

	/**
	 * Fills the profile dialog from the stored account. Change account reopens the login dialog.
	 * Log out only sends the request, and this dialog stays open until a successful reply
	 * dismisses it.
	 */
	public void showUserInfo() {

		View userInfoView = mLayoutInflater.inflate(R.layout.user_info_view, null);

		TextView nameText = (TextView) userInfoView.findViewById(R.id.user_name);
		nameText.setWidth(ScreenWidth / 2);
		nameText.setPadding(0, 0, 0, 0);
		nameText.setText(LocalStaticValue.GetGlobalAccount(mContext).getUserName());

		TextView emailText = (TextView) userInfoView.findViewById(R.id.user_email);
		emailText.setWidth(ScreenWidth / 2);
		emailText.setPadding(0, 0, 0, 0);
		emailText.setText(LocalStaticValue.GetGlobalAccount(mContext).getUserMail());

		TextView phoneText = (TextView) userInfoView.findViewById(R.id.user_phone);
		phoneText.setWidth(ScreenWidth / 2);
		phoneText.setPadding(0, 0, 0, 0);
		phoneText.setText(LocalStaticValue.GetGlobalAccount(mContext).getPhoneNo());

		TextView birthdayText = (TextView) userInfoView.findViewById(R.id.user_birthday);
		birthdayText.setWidth(ScreenWidth / 2);
		birthdayText.setPadding(0, 0, 0, 0);

		String birthday = LocalStaticValue.GetGlobalAccount(mContext).getBirthday();
		// The birthday row is hidden for "0000-00-00", an empty value or the string "null", and
		// shown otherwise.
		if (birthday.equals("0000-00-00") || TextUtils.isEmpty(birthday) || birthday.equals("null")) {
			birthdayText.setVisibility(LinearLayout.GONE);
		} else {
			birthdayText.setVisibility(LinearLayout.VISIBLE);
			birthdayText.setText(LocalStaticValue.GetGlobalAccount(mContext).getBirthday());
		}

		TextView sexText = (TextView) userInfoView.findViewById(R.id.user_sex);
		sexText.setWidth(ScreenWidth / 2);
		sexText.setPadding(0, 0, 0, 0);
		sexText.setText(LocalStaticValue.GetGlobalAccount(mContext).getSex());

		ImageButton changeAccount = (ImageButton) userInfoView.findViewById(R.id.change_account_button);
		changeAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showLogInDialog();

			}
		});

		ImageButton logOutButton = (ImageButton) userInfoView.findViewById(R.id.load_out_button);
		logOutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogOut();

			}
		});

		ImageButton cancel = (ImageButton) userInfoView.findViewById(R.id.close_view);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		showDialog(userInfoView);

	}

	/**
	 * Any visible dialog is dismissed first, then a CpDialog is built with the given content and
	 * without dividers or a button bar. Touches outside do not close it, so each layout provides
	 * its own close_view button.
	 */
	public void showDialog(View contentView) {
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();

			dialog = null;
		}

		dialog = new CpDialog.Builder(mContext).setContentView(contentView).setDividerTopVisibility(false).setDividerBottomVisibility(false).setButtonLayoutVisibility(false).create();
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Handles D-pad left and right among the logo button, login button and level row, and returns
	 * true for them. Other key-downs fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		// key-up events and back, home and menu keys go to the default handling
		if (event.getAction() == KeyEvent.ACTION_UP || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}

		// Key DOWN
		switch (keyCode) {
		// While logged in, the level-row branch is taken whenever the row is focusable, whether or
		// not it holds focus, and it sends focus to the login button. Otherwise a focused login
		// button hands focus to the logo.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			
			if ("true".equals(LocalStaticValue.getLogInStatus(mContext))) {
				if (this.mLevelView.isFocusable()) {
					this.mLevelView.setFocusable(false);
					this.mLoginButton.setFocusable(true);
					this.mLoginButton.setFocusableInTouchMode(true);
					this.mLoginButton.requestFocus();
					this.mLoginButton.requestFocusFromTouch();
	
				}else if(this.getLoginButtonFocus()){
					
					this.mLoginButton.setFocusable(false);
					this.LogoButton.setFocusable(true);
					this.LogoButton.setFocusableInTouchMode(true);
					this.LogoButton.requestFocus();
					this.LogoButton.requestFocusFromTouch();
					
				}
			} else {
				if (this.getLoginButtonFocus()) {
					this.mLoginButton.setFocusable(false);
					this.LogoButton.setFocusable(true);
					this.LogoButton.setFocusableInTouchMode(true);
					this.LogoButton.requestFocus();
					this.LogoButton.requestFocusFromTouch();
				}
			}
			break;
		// Right mirrors left. While logged in, a focusable login button hands focus to the level
		// row; otherwise a focused logo hands it to the login button. Logged out, only the
		// logo-to-login move applies.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
			if ("true".equals(LocalStaticValue.getLogInStatus(mContext))) {
				if (this.mLoginButton.isFocusable()) {
					this.mLoginButton.setFocusable(false);
					this.mLevelView.setFocusable(true);
					this.mLevelView.setFocusableInTouchMode(true);
					this.mLevelView.requestFocus();
					this.mLevelView.requestFocusFromTouch();
	
				}else if(this.getLogoButtonFocus()){
					this.LogoButton.setFocusable(false);
					this.mLoginButton.setFocusable(true);
					this.mLoginButton.setFocusableInTouchMode(true);
					this.mLoginButton.requestFocus();
					this.mLoginButton.requestFocusFromTouch();
					
				}
			} else {
				if (this.getLogoButtonFocus()) {
					this.LogoButton.setFocusable(false);
					this.mLoginButton.setFocusable(true);
					this.mLoginButton.setFocusableInTouchMode(true);
					this.mLoginButton.requestFocus();
					this.mLoginButton.requestFocusFromTouch();
				}
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
