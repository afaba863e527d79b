/*
 * Gathers the app's shared constants and its on-device storage behind static methods. Each method
 * takes a Context and reopens the same private preference file, so no instance or cached state is
 * kept. Strings go in through put, which commits before returning. Account fields sit under
 * ACCOUNT_KEYS in a fixed order that GetAccountFromDatabase and SaveAccountWithOutPassword both
 * index by position. Favourites and downloads are JSON arrays of {id, icon}, and pictures go to
 * PNG files rather than the preferences.
 */
package com.Lanrelor.dihai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.Lanrelor.dihai.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local state: the tile names, message arguments and extras the screens share, and what
 * is kept on the device (login status, session, account, local favourites and downloads in
 * SharedPreferences; icons and previews as PNG files under external storage DiHai/<cpId>/).
 */
public class LocalStaticValue {

	public static final String MAIN_ICON_NAME_CP1 = "main_cp1";
	public static final String MAIN_ICON_NAME_CP2 = "main_cp2";
	public static final String MAIN_ICON_NAME_CP3 = "main_cp3";
	public static final String MAIN_ICON_NAME_CP4 = "main_cp4";
	public static final String MAIN_ICON_NAME_MORE_CP = "main_more_cp";
	public static final String MAIN_ICON_NAME_MY_CP = "main_my_cp";
	public static final String MAIN_ICON_NAME_WELFARE = "main_welfare";
	public static final String MAIN_ICON_NAME_SETTINGS = "main_settings";
	/**
	 * Matches the eight MAIN_ICON_NAME constants above.
	 */
	public static final int MAX_MAIN_MENU_ITEMS = 8;

	public static final String SETTING_ICON_NAME_BASESET = "setting_system";
	public static final String SETTING_ICON_NAME_DOWNMANAGER = "setting_download";
	public static final String SETTING_ICON_NAME_DEVICES = "setting_devices";
	public static final String SETTING_ICON_NAME_KEFU = "setting_kefu";
	public static final String SETTING_ICON_NAME_ACCOUNT = "setting_account";
	public static final String SETTING_ICON_NAME_ABOUT = "setting_about";
	/**
	 * Matches the six SETTING_ICON_NAME constants above.
	 */
	public static final int MAX_SETTING_MENU_ITEMS = 6;

	/**
	 * ARG1 values say which picture a message carries, and ARG2 values say which of the three
	 * previews. ARG1_PREVIEW_ICON and ARG2_PREVIEW_ICON1 are both 1 but belong to different
	 * arguments.
	 */
	public static final int ARG1_MAIN_ICON = 0;
	public static final int ARG1_PREVIEW_ICON = 1;
	public static final int ARG2_PREVIEW_ICON1 = 1;
	public static final int ARG2_PREVIEW_ICON2 = 2;
	public static final int ARG2_PREVIEW_ICON3 = 3;

	public static final String EXTRA_CP_DETAIL = "cp_detail";

	public static final String USER_STATUS_ONLINE = "online";
	public static final String USER_STATUS_OFFLINE = "offline";

	private static final String PREFS = "DiHaiLocal";
	private static final String KEY_LOGIN_STATUS = "login_status";
	private static final String KEY_COOKIES = "cookies";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_FAVOR_LIST = "favor_list";
	private static final String KEY_DOWNLOAD_LIST = "download_list";
	private static final String KEY_FIRST_OPEN = "first_open";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	/**
	 * Order matters: index 0 is the user name, 1 the password, 6 (key "female") the sex text and
	 * 10 the money. Both account methods rely on this order, so a new field must sit at the same
	 * index in both.
	 */
	private static final String[] ACCOUNT_KEYS = { KEY_USER_NAME, KEY_PASSWORD, "user_mail", "phone_no",
			"birthday", "address", "female", "question", "answer", "user_class", "money" };

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously, so a get made right after sees the value.
		prefs(context).edit().putString(key, value).commit();
	}

	/** "true" when logged in, else "false". */
	public static String getLogInStatus(Context context) {
		// The status is the string "true" or "false", not a boolean preference, so callers compare
		// text.
		return get(context, KEY_LOGIN_STATUS, "false");
	}

	public static void setLogInStatus(Context context, String status) {
		put(context, KEY_LOGIN_STATUS, status);
	}

	/** The PHPSESSID of the session; null before the first login, "null" after a logout. */
	public static String getCookies(Context context) {
		return get(context, KEY_COOKIES, null);
	}

	public static void setCookies(Context context, String cookies) {
		put(context, KEY_COOKIES, cookies);
	}

	public static String getToken(Context context) {
		return get(context, KEY_TOKEN, null);
	}

	public static void setToken(Context context, String token) {
		put(context, KEY_TOKEN, token);
	}

	/** The stored account; a field never stored reads back as "". */
	public static CloudAccount GetAccountFromDatabase(Context context) {
		// Each missing key reads as "", so a fresh install gives an account of empty strings,
		// never nulls.
		String[] v = new String[ACCOUNT_KEYS.length];
		for (int i = 0; i < v.length; i++) {
			v[i] = get(context, ACCOUNT_KEYS[i], "");
		}
		CloudAccount account = new CloudAccount();
		account.setUserName(v[0]);
		account.setPassword(v[1]);
		account.setUserMail(v[2]);
		account.setPhoneNo(v[3]);
		account.setBirthday(v[4]);
		account.setAddress(v[5]);
		account.setSex(v[6]);
		account.setQuestion(v[7]);
		account.setAnswer(v[8]);
		account.setUserClass(v[9]);
		account.setMoney(v[10]);
		// The token is not in ACCOUNT_KEYS; it is read from the key setToken writes and gives ""
		// when unset, where getToken would give null.
		account.setToken(get(context, KEY_TOKEN, ""));
		return account;
	}

	/**
	 * Rereads the preferences on each call and returns a new object; editing that object changes
	 * nothing stored until it is passed to a save method.
	 */
	public static CloudAccount GetGlobalAccount(Context context) {
		return GetAccountFromDatabase(context);
	}

	public static void SaveAccountPassword(Context context, String userName, String password) {
		// The only method here that writes the password; the user name is written along with it.
		prefs(context).edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).commit();
	}

	/**
	 * Stores every field of the account but the password and token; a field the account does not
	 * hold (null), such as the user name of an edited copy, keeps its stored value.
	 */
	public static void SaveAccountWithOutPassword(Context context, CloudAccount account) {
		// The null in slot 1 keeps the password out. Example: an account with only userName "star"
		// and userClass "21" set writes user_name and user_class and leaves the other nine keys as
		// they were.
		String[] v = { account.getUserName(), null, account.getUserMail(), account.getPhoneNo(),
				account.getBirthday(), account.getAddress(), account.getSex(), account.getQuestion(),
				account.getAnswer(), account.getUserClass(), account.getMoney() };
		SharedPreferences.Editor editor = prefs(context).edit();
		for (int i = 0; i < v.length; i++) {
			if (v[i] != null) {
				editor.putString(ACCOUNT_KEYS[i], v[i]);
			}
		}
		editor.commit();
	}

	public static void cleanAccount(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : ACCOUNT_KEYS) {
			editor.remove(key);
		}
		// Removes the account keys and the token in one commit; login status and cookies are left
		// unchanged.
		editor.remove(KEY_TOKEN).commit();
	}

	public static void SaveFavorTolocal(Context context, String cpId, String iconUri) {
		saveToLocalList(context, KEY_FAVOR_LIST, cpId, iconUri);
	}

	public static void SaveDownloadTolocal(Context context, String cpId, String iconUri) {
		saveToLocalList(context, KEY_DOWNLOAD_LIST, cpId, iconUri);
	}

	public static ArrayList<CpDetailStruct> GetFavorFromlocal(Context context) {
		return getLocalList(context, KEY_FAVOR_LIST);
	}

	public static ArrayList<CpDetailStruct> GetDownloadFromlocal(Context context) {
		return getLocalList(context, KEY_DOWNLOAD_LIST);
	}

	/** Appends {id, icon} to the JSON list under key; an id already listed is not added again. */
	private static void saveToLocalList(Context context, String key, String cpId, String iconUri) {
		try {
			// A list never saved parses from "[]". Example: with [{"id":"7","icon":"a"}] stored,
			// saving "7" returns before any write, while saving "8" stores two entries.
			JSONArray list = new JSONArray(get(context, key, "[]"));
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("id").equals(cpId)) {
					return;
				}
			}
			list.put(new JSONObject().put("id", cpId).put("icon", iconUri));
			put(context, key, list.toString());
		} catch (JSONException e) {
			LogUtils.e("saveToLocalList: " + e.getMessage());
		}
	}

	private static ArrayList<CpDetailStruct> getLocalList(Context context, String key) {
		ArrayList<CpDetailStruct> result = new ArrayList<CpDetailStruct>();
		try {
			JSONArray list = new JSONArray(get(context, key, "[]"));
			for (int i = 0; i < list.length(); i++) {
				CpDetailStruct cp = new CpDetailStruct();
				cp.setCpId(list.getJSONObject(i).getString("id"));
				// put drops a null iconUri from the entry, so such an entry reads back with a null
				// icon rather than text.
				cp.setCpicon_uri(list.getJSONObject(i).optString("icon", null));
				result.add(cp);
			}
		} catch (JSONException e) {
			LogUtils.e("getLocalList: " + e.getMessage());
		}
		return result;
	}

	private static File getDiHaiDir() {
		// Every picture path starts here: <external storage>/DiHai/<cpId>/<name>.png.
		return new File(Environment.getExternalStorageDirectory(), "DiHai");
	}

	public static void SavePicturesToCache(String cpId, String name, Bitmap bitmap) {
		File dir = new File(getDiHaiDir(), cpId);
		// mkdirs gives false when the folder already exists, so its result is not checked; a real
		// failure shows up as the IOException below.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			LogUtils.e("SavePicturesToCache: " + e.getMessage());
		}
	}

	public static Bitmap GetBitmapFromCache(String cpId, String name) {
		File file = new File(new File(getDiHaiDir(), cpId), name + ".png");
		// Gives null when nothing was saved under this cpId and name; decodeFile also gives null
		// for a file it cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static Bitmap convertBytesToBitmap(byte[] bytes) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Run on each open of the market: the first one prepares the DiHai folder and is remembered. */
	public static void dealWithFirstOpen(Context context) {
		// The flag defaults to true, so only the first call on a fresh install enters the block;
		// after the commit, every later call skips it.
		if (prefs(context).getBoolean(KEY_FIRST_OPEN, true)) {
			getDiHaiDir().mkdirs();
			prefs(context).edit().putBoolean(KEY_FIRST_OPEN, false).commit();
		}
	}
}
