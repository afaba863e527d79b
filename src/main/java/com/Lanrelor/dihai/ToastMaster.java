/*
 * Cancels the last toast handed in and keeps the new one; showing it is the caller's job.
 */
package com.Lanrelor.dihai;

import android.widget.Toast;

/**
 * Keeps one toast on screen: a new one cancels the one shown before.
 */
public class ToastMaster {
	private static Toast sToast = null;

	public static void setToast(Toast toast) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
	}
}
