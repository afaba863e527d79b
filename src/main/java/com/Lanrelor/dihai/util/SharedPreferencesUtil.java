/*
 * Stores boolean flags in the app-private preference file named "DiHai" through one shared
 * instance.
 */
package com.Lanrelor.dihai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance = null;
    private static Context mContext;
    private static String Tag = "DiHai";
    private static SharedPreferences.Editor mSharedEditor;
    private static SharedPreferences mSharedata;

    public SharedPreferencesUtil(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance, editor and preferences; later calls reuse them and
     * ignore the context passed. Call this before putBoolean or getBoolean, since the constructor
     * alone does not set those fields.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }

        if (mSharedEditor == null) {
            mSharedEditor = context.getSharedPreferences(Tag, Context.MODE_PRIVATE)
                    .edit();
        }
        if (mSharedata == null) {
            mSharedata = context.getSharedPreferences(Tag, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        mSharedEditor.putBoolean(key, value);
        // commit writes each change synchronously before returning.
        mSharedEditor.commit();

    }

    public boolean getBoolean(String key) {
        // A key never stored reads as false.
        return mSharedata.getBoolean(key, false);
    }

}
