/*
 * Builds request parameters for the app's cloud account and content service and passes them to
 * HttpUtil together with an android.os.Message supplied by the caller. Most methods copy arguments
 * or CloudAccount fields into an insertion-ordered map or a list of BasicNameValuePair. They pick
 * a URL from Constants or a fixed address, and only the private getCmdResult reads a reply itself.
 * When an input check fails before any request, the Message is usually sent straight to its
 * target. Two parser objects turn JSON replies into ContentValues, and login and register attach
 * the Wi-Fi MAC read by getWifiMacAddress.
 */
package com.Lanrelor.dihai.net;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.Lanrelor.dihai.DownloadProcessListener;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.util.CloudAccount;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * All members are static, and the class holds no state besides the log tag and the two parser
 * objects.
 */
public class CloudHttpHelper {
	private static final String LTAG = "CloudHttpHelper";

	/**
	 * Reads the stored account from the local database and hands it to login, so a missing stored
	 * account ends as LOGIN_ACCOUNT_ERROR on the Message.
	 */
	public static void autoLogin(Context context, Message message) {
		CloudAccount account = LocalStaticValue
				.GetAccountFromDatabase(context);
		login(context, account, message);
	}
	
	/*忘记密码第一步，提交用户名*/
	public static void ForgetPWDFirstStep(String account,
			Message message) {
		Log.i(LTAG, "ForgetPWDFirstStep");
		String url = Constants.CLOUD_FORGET_PWD_STEP_1_HTTP_URI;
		// LinkedHashMap keeps fields in the order they are put, so every request here sends its
		// parameters in the order written.
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("username", account);
		HttpUtil.post(url, paras, null, message);
	}

	/*忘记密码第二步，验证答案*/
	public static void ForgetPWDSecondStep(String account,
			String answer, Message message) {
		Log.i(LTAG, "ForgetPWDSecondStep");
		String url = Constants.CLOUD_FORGET_PWD_STEP_2_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("username", account);
		paras.put("answer", answer);
		HttpUtil.post(url, paras, null, message);
	}
	
	/*忘记密码第三步，重新设置密码*/
	public static void ForgetPWDThirdStep(String uid, String token,
			String newPWD,String newPWD1, Message message) {
		Log.i(LTAG, "ForgetPWDSecondStep");
		// The third step takes uid and token as arguments; nothing in this class produces them, so
		// the caller must supply both.
		String url = Constants.CLOUD_FORGET_PWD_STEP_3_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("uid", uid);
		paras.put("token", token);
		paras.put("password", newPWD);
		paras.put("password1", newPWD1);
		HttpUtil.post(url, paras, null, message);
	}

	/* 登陆，APP要调用此接口 */
	public static void login(Context context, CloudAccount account,
			Message message) {
		// A null account never reaches the network: what is set to LOGIN_ACCOUNT_ERROR and the
		// Message is sent at once.
		if (account == null) {	//本地账号为空
			message.what = Constants.LOGIN_ACCOUNT_ERROR;
			message.sendToTarget();
			Log.i(LTAG, "login - account is null");
			return;
		}
		final String userAccount = account.getUserName();
		final String pwd = account.getPassword();
		// Both name and password must be non-empty; the two locals serve only this check, and the
		// map reads the getters again.
		if (!TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(pwd)) {
			String url = Constants.CLOUD_LOGIN_HTTP_URI;
			Map<String, String> paras = new LinkedHashMap<String, String>();
			paras.put("username", account.getUserName());
			paras.put("password", account.getPassword());
			// getWifiMacAddress may switch Wi-Fi on and sleep between polls, so this call can
			// block for about one second.
			paras.put("mac", getWifiMacAddress(context));
			// post_Get_Cookie is given the Context, unlike plain post; register uses the same
			// call.
			HttpUtil.post_Get_Cookie(context, url, paras, message);
		} else {
			message.what = Constants.LOGIN_ACCOUNT_ERROR;
			message.sendToTarget();
			Log.i(LTAG, "userMail or password is null");
		}
	}
	
	public static String getWifiMacAddress(Context context) {
		// This preset value survives only when no WifiManager is available; otherwise it is
		// replaced by whatever getMacAddress returns, which may be null.
		String mac = "68:df:dd:67:07:88";
		// The do/while(false) block lets the null check break straight to the single return.
		do {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifi == null)
				break;
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			// 没有MAC且WiFi关闭时，临时打开WiFi读取MAC
			if (mac == null && !wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(true);
				// Polls up to 10 times with 100 ms sleeps, so the wait is at most about 1 second,
				// and it stops early once a MAC appears.
				for (int i = 0; i < 10; i++) {
					SystemClock.sleep(100);
					info = wifi.getConnectionInfo();
					mac = info.getMacAddress();
					if (mac != null) {
						break;
					}
				}
				// Wi-Fi is switched off again after polling, whether or not a MAC was found,
				// restoring the off state it had before.
				wifi.setWifiEnabled(false);
			}
		} while (false);
		return mac;
	}

	/* 注册，APP要调用此接口 */
	public static void register(Context context, CloudAccount account,
			Message message) {
		// A null account yields REGISTER_INVALID without a request; the other fields are not
		// checked here and go into the map as their getters return them.
		if (account == null) {
			Log.i(LTAG, "register - account is null");
			message.what = Constants.REGISTER_INVALID;
			message.sendToTarget();
			return;
		}
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("username", account.getUserName());
		paras.put("password", account.getPassword());
		// password1 repeats the same password, so the confirmation field always matches.
		paras.put("password1", account.getPassword());
		paras.put("email", account.getUserMail());
		paras.put("phone", account.getPhoneNo());
		paras.put("birthday", account.getBirthday());
		paras.put("address", account.getAddress());
		paras.put("sex", account.getSex());
		paras.put("question", account.getQuestion());
		paras.put("answer", account.getAnswer());
		paras.put("mac", getWifiMacAddress(context));
		String url = Constants.CLOUD_REGISTER_HTTP_URI;
		HttpUtil.post_Get_Cookie(context, url, paras, message);
	}
	
	/* 退出登出，APP要调用此接口 */
	public static void logout(String cookieStr, String token,Message message) {
		Log.i(LTAG, "logout");
		String url = Constants.CLOUD_LOGOUT_HTTP_URI;
		// Both the token and the cookie string go to post_with_cookie; getUser_Info uses the
		// overload without a token.
		HttpUtil.post_with_cookie(url, token, cookieStr,message);
	}

	/* 获取用户信息，APP要调用此接口 */
	public static void getUser_Info(String cookieStr,Message message) {
		Log.i(LTAG, "getUser_Info");
		String url = Constants.CLOUD_GET_USERINFO_HTTP_URI;
		HttpUtil.post_with_cookie(url, cookieStr, message);
	}

	/* 获取在线统计(在线用户数量)，APP要调用此接口 */
	public static void getOnlineNumber(Message message) {
		Log.i(LTAG, "getOnlineNumber");
		String url = Constants.CLOUD_GET_GETONLINE_NUMBER_HTTP_URI;
		// Sends no parameters and no cookie.
		HttpUtil.post(url, null, null, message);
	}

	/* 发送在线活跃状态，APP要调用此接口 */
	public static void SendOnlineStatus(String cookieStr, String type,
			String mac,  Message message) {
		Log.i(LTAG, "SendOnlineStatus");
		String url = Constants.CLOUD_SEND_ONLINE_STATUS_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("type", type);
		paras.put("mac", mac);
		// Calls that carry a session pass cookieStr as the third post argument; anonymous calls
		// pass null there.
		HttpUtil.post(url, paras, cookieStr, message);
	}

	/* 点击收藏按钮，上传收藏信息，APP要调用此接口 */
	public static void SendSaveFavor(String cookieStr, String cp_id,
			Message message) {
		Log.i(LTAG, "SendOnlineStatus");
		String url = Constants.CLOUD_SEND_FAVOR_CP_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("sid", String.valueOf(cp_id));
		HttpUtil.post(url, paras, cookieStr, message);
	}

	/* 发表评论信息，APP要调用此接口 */
	public static void SendCpDiscuss(String cookieStr, String cp_id,
			String discuss, Message message) {
		Log.i(LTAG, "SendCpDiscuss");
		String url = Constants.CLOUD_SEND_CP_DISCUSS_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("sid", cp_id);
		// title is always the literal text "title"; only contents carries the user's discussion
		// text.
		paras.put("title", "title");
		paras.put("contents", discuss);
		HttpUtil.post(url, paras, cookieStr, message);
	}

	/* 用户注册 的用户名验证，APP要调用此接口 */
	public static void CheckRegisterName(String username, Message message) {
		Log.i(LTAG, "CheckRegisterName");
		String url = Constants.CLOUD_CHECK_REGISTER_NAME_HTTP_URI;
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("username", username);
		HttpUtil.post(url, paras, null, message);
	}

	public static void search(String key, int count, int page_num,
			Message message) {
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("action", "search");
		paras.put("search_parameter", key);
		paras.put("search_type", "all");
		paras.put("search_count", String.valueOf(count));
		// search_start receives page_num as given, with no conversion to an item offset; for
		// example, count 20 and page 2 send search_count=20 and search_start=2.
		paras.put("search_start", String.valueOf(page_num));
		// This URL is fixed here instead of coming from Constants, and the request goes through
		// post_new.
		String url = "http://203.0.113.10/apps/source/v1.0/search/";
		HttpUtil.post_new(url, paras, message);
	}

	public static void getImageFromUri(String url, Message message) {
		HttpUtil.updateImageURI(url, message);
	}

	public static void recommend(int count, int page_num, Message message) {
		// Paging maps hold Integer values and go through post_int, with page sent before perPage.
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		paras.put("page", page_num);
		paras.put("perPage", count);
		HttpUtil.post_int(Constants.CLOUD_RECOMMEND_HTTP_URI, paras, null,
				message);
	}

	/* 版本更新，APP要调用此接口 */
	public static void check_version(String version, Message message) {
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("version", version);
		HttpUtil.post(Constants.CLOUD_VERSION_HTTP_URI, paras, null,
				message);
	}

	/* 修改用户资料，APP要调用此接口 */
	public static void update_UserInfo(String cookieStr, CloudAccount account,
			Message message) {
		// account must be non-null, because its getters are called without a check; username and
		// password are not sent, since update_UserPassword handles the password.
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("email", account.getUserMail());
		paras.put("phone", account.getPhoneNo());
		paras.put("birthday", account.getBirthday());
		paras.put("address", account.getAddress());
		paras.put("sex", account.getSex());
		paras.put("question", account.getQuestion());
		paras.put("answer", account.getAnswer());
		String url = Constants.CLOUD_UPDATE_USERINFO_URI;
		HttpUtil.post(url, paras, cookieStr, message);
	}

	/* 修改用户密码，APP要调用此接口 */
	public static void update_UserPassword(String cookieStr, String origin_WD,
			String new_WD, String new_WD1, Message message) {
		// old_password, password and password1 are sent as given; nothing here checks that the two
		// new values match.
		Map<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("old_password", origin_WD);
		paras.put("password", new_WD);
		paras.put("password1", new_WD1);
		String url = Constants.CLOUD_UPDATE_PASSWORD_URI;
		HttpUtil.post(url, paras, cookieStr, message);
	}

	/* 下载CP，APP要调用此接口 */
	public static void download_cp(Context context, String request_para,
			String path, Message message, String cookie,
			DownloadProcessListener listener) {
		// The argument order differs from this method's own: path comes before request_para in the
		// post_download call.
		HttpUtil.post_download(context, path, request_para, message, cookie,
				listener);
	}

	/* 获取CP列表，APP要调用此接口 */
	public static void getResourceList(int count, int page_num, Message message) {
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		paras.put("page", page_num);
		paras.put("perPage", count);
		HttpUtil.post_int(Constants.CLOUD_GET_LIST_HTTP_URI, paras, null,
				message);
	}

	/* 获取收藏列表，APP要调用此接口 */
	public static void getFavorCpList(int count, int page_num,String cookies,
			Message message) {
		// Same paging fields as getResourceList, but sent with the cookies string.
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		paras.put("page", page_num);
		paras.put("perPage", count);
		String url = Constants.CLOUD_GET_FAVOR_HTTP_URI;
		HttpUtil.post_int(url, paras, cookies, message);
	}

	/* 获取下载列表，APP要调用此接口 */
	public static void getDownloadCpList(int count, int page_num,String cookies,
			Message message) {
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		paras.put("page", page_num);
		paras.put("perPage", count);
		String url = Constants.CLOUD_GET_DOWNLOADED_HTTP_URI;
		HttpUtil.post_int(url, paras, cookies, message);
	}

	/* 获取CP详细信息，APP要调用此接口 */
	public static void getResourceDetail(String sid, Message message) {
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		String url = Constants.CLOUD_DETAIL_HTTP_URI;
		try {
			// A non-numeric sid such as "abc" makes parseInt throw; the error is logged and the
			// method returns without sending the Message or passing it on, so the handler gets
			// nothing.
			paras.put("sid", Integer.parseInt(sid));
		} catch (Exception e) {
			LogUtils.e("CLOUD_DETAIL_HTTP_URI error!");
			return;
		}
		HttpUtil.post_int(url, paras, null, message);
	}

	/* 获取CP的评论信息，APP要调用此接口 */
	public static void getResourceDiscuss(int cur_page, int count, String sid,
			Message message) {
		Map<String, Integer> paras = new LinkedHashMap<String, Integer>();
		String url = Constants.CLOUD_DISCUSS_HTTP_URI;
		try {
			// Only the sid parse can fail here, since page and perPage are already ints; the
			// failure path ends as in getResourceDetail, with no Message sent.
			paras.put("sid", Integer.parseInt(sid));
			paras.put("page", cur_page);
			paras.put("perPage", count);
		} catch (Exception e) {
			LogUtils.e("CLOUD_DISCUSS_HTTP_URI error!");
			return;
		}
		HttpUtil.post_int(url, paras, null, message);
	}

	/* 修改密码 */
	public static void updatePwd(final CloudAccount account,
			final String newPwd, Message message) {
		// Failures here send the Message with what left as the caller set it, unlike login, so the
		// handler sees whatever what value it preset.
		if (account == null) {
			Log.i(LTAG, "updatePwd - account is null");
			message.sendToTarget();
			return;
		}
		final String userMail = account.getUserMail();
		final String token = account.getToken();
		// The mail address, token, new password and stored old password must all be non-empty
		// before anything is sent.
		if (TextUtils.isEmpty(userMail) || TextUtils.isEmpty(token)
				|| TextUtils.isEmpty(newPwd)
				|| TextUtils.isEmpty(account.getPassword())) {
			Log.i(LTAG, "userMail or token or newPwd or oldPwd is null");
			message.sendToTarget();
			return;
		}
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		formparams.add(new BasicNameValuePair("token", account.getToken()));
		formparams.add(new BasicNameValuePair("oldPwd", account.getPassword()));
		formparams.add(new BasicNameValuePair("newPwd", newPwd));
		String url = "http://203.0.113.10/apps/updateCloudUserPwd";
		// These list-based requests hand rspParser_errorCode to HttpUtil for reading the reply.
		HttpUtil.post(url, formparams, CloudHttpHelper.rspParser_errorCode,
				message, false);
	}

	/* 重置密码 */
	public static void resetPwd(final CloudAccount account, Message message) {
		if (account == null) {
			Log.i(LTAG, "updatePwd - account is null");
			message.sendToTarget();
			return;
		}
		final String userMail = account.getUserMail();
		// Only the mail address is required, and no token is sent for a reset.
		if (TextUtils.isEmpty(userMail)) {
			Log.i(LTAG, "userMail is null");
			message.sendToTarget();
			return;
		}
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		String url = "http://203.0.113.10/apps/resetCloudUserPwd";
		HttpUtil.post(url, formparams, CloudHttpHelper.rspParser_errorCode,
				message, false);
	}

	/* 更新用户信息 */
	public static void updateUser(final CloudAccount account, Message message) {
		if (account == null) {
			message.sendToTarget();
			return;
		}
		final String userMail = account.getUserMail();
		final String token = account.getToken();
		// userName and phoneNo are not checked and may be sent empty.
		if (TextUtils.isEmpty(userMail) || TextUtils.isEmpty(token)) {
			message.sendToTarget();
			return;
		}
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		formparams.add(new BasicNameValuePair("token", account.getToken()));
		formparams.add(new BasicNameValuePair("userName", account.getUserName()));
		formparams.add(new BasicNameValuePair("phoneNo", account.getPhoneNo()));
		String url = "http://203.0.113.10/apps/updateCloudUser";
		HttpUtil.post(url, formparams, CloudHttpHelper.rspParser_errorCode,
				message, false);
	}

	/** Http Response Parser**/
	public static HttpUtil.HttpResponseParser rspParser_errorCode = new HttpUtil.HttpResponseParser() {
		public ContentValues parse(String response) {
			ContentValues ret_promise = null;
			if (response != null && response.length() != 0) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int errorCode = Integer.parseInt(jsonobj
							.getString("errorCode"));
					Log.i(LTAG, "errorCode:" + errorCode);
					ret_promise = new ContentValues();
					ret_promise.put("errorCode", Integer.valueOf(errorCode));
				} catch (Exception ext) {
					Log.e(LTAG, ext.getMessage());
				}
			}
			return ret_promise;
		}
	};

	/**
	 * Unlike rspParser_errorCode, a missing errorCode becomes -1 instead of null, and the three
	 * version strings are stored only when errorCode is 0; for example, {"errorCode":2} yields
	 * only errorCode=2. A non-numeric errorCode still throws, and the result is null.
	 */
	private static HttpUtil.HttpResponseParser rspParser_checkFirmwareVersion = new HttpUtil.HttpResponseParser() {
		public ContentValues parse(String response) {
			ContentValues ret_promise = null;
			if (response != null && response.length() != 0) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int errorCode = Integer.parseInt(jsonobj.optString(
							"errorCode", "-1"));
					String currentSwVer = jsonobj.optString("currentSwVer",
							null);
					String latestSwVer = jsonobj
							.optString("latestSwVer", null);
					String latestSwDesc = jsonobj.optString("latestSwDesc",
							null);
					Log.v(LTAG, "errorCode:" + errorCode);
					ret_promise = new ContentValues();
					ret_promise.put("errorCode", Integer.valueOf(errorCode));
					if (errorCode == 0) {
						ret_promise.put("currentSwVer", currentSwVer);
						ret_promise.put("latestSwVer", latestSwVer);
						ret_promise.put("latestSwDesc", latestSwDesc);
					}
				} catch (Exception ext) {
					Log.e(LTAG, ext.getMessage());
				}
			}
			return ret_promise;
		}
	};

	/* 检测固件版本 */
	public static void checkFirmwareVersion(final CloudAccount account,
			final String devMac, final Message message) {
		// devMac is checked for null first, so the isEmpty test below only has to reject an empty
		// string; either failure sends the Message unchanged.
		if (account == null || devMac == null) {
			Log.i(LTAG, "checkFirmwareVersion - account or plug is null");
			message.sendToTarget();
			return;
		}
		final String userMail = account.getUserMail();
		final String token = account.getToken();
		if (TextUtils.isEmpty(userMail) || TextUtils.isEmpty(token)
				|| TextUtils.isEmpty(devMac)) {
			Log.i(LTAG, "checkFirmwareVersion - userMail or taken or devMac is null");
			message.sendToTarget();
			return;
		}
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		formparams.add(new BasicNameValuePair("devMac", devMac));
		formparams.add(new BasicNameValuePair("token", account.getToken()));
		String url = "http://203.0.113.10/apps/checkFirmwareVersion";
		// This request is sent with HttpUtil.get, not post, and its reply goes to
		// rspParser_checkFirmwareVersion.
		HttpUtil.get(url, formparams, rspParser_checkFirmwareVersion, message,
				false);
	}

	public static void upgradeFirmware(final CloudAccount account,
			final String devMac, Message message) {
		// account must be non-null, because its getters are called with no check.
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		formparams.add(new BasicNameValuePair("devMac", devMac));
		formparams.add(new BasicNameValuePair("token", account.getToken()));

		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(new Runnable() {
			public void run() {
			}
		});
		exec.shutdown();
	}

	@SuppressWarnings("unused")
	private static ContentValues getCmdResult(final CloudAccount account,
			final String cmdId) {
		Log.v(LTAG, "getCmdResult");
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		formparams.add(new BasicNameValuePair("userMail", account.getUserMail()));
		formparams.add(new BasicNameValuePair("cmdId", cmdId));
		formparams.add(new BasicNameValuePair("token", account.getToken()));
		String url = "http://203.0.113.10/apps/getCmdResult";
		// This get overload returns the reply body as a String, so getCmdResult waits for the
		// request before parsing.
		String response = HttpUtil.get(url, formparams);
		ContentValues ret_promise = null;
		if (response != null) {
			try {
				// A missing errorCode, cmdStatus or respResult key, or a code that is not an
				// integer, throws and leaves the result null.
				JSONObject jsonobj = new JSONObject(response);
				int errorCode = Integer.parseInt(jsonobj
						.getString("errorCode"));
				int cmdStatus = Integer.parseInt(jsonobj
						.getString("cmdStatus"));
				String respResult = jsonobj.getString("respResult");
				Log.v(LTAG, "encode_cmdrespResultId:" + respResult);
				// Only when cmdStatus is 1 is respResult treated as Base64 and decoded with the
				// platform default charset; other statuses keep the raw string.
				if (1 == cmdStatus) {
					respResult = new String(Base64.decode(
							respResult.getBytes(), Base64.DEFAULT));
				}
				// A non-zero errorCode is only logged, and all three values are still returned.
				if (errorCode != 0)
					Log.e(LTAG, "errorCode:" + errorCode);
				Log.v(LTAG, "errorCode:" + errorCode);
				Log.v(LTAG, "cmdStatus:" + cmdStatus);
				Log.v(LTAG, "decode_cmdrespResultId:" + respResult);
				ret_promise = new ContentValues();
				ret_promise.put("errorCode", Integer.valueOf(errorCode));
				ret_promise.put("cmdStatus", Integer.valueOf(cmdStatus));
				ret_promise.put("respResult", respResult);
			} catch (Exception ext) {
				Log.e(LTAG, ext.getMessage());
			}
		}
		return ret_promise;
	}
}
