/*
 * Stand-in for the Google Analytics v3 SDK (EasyTracker). No registry serves that SDK and the
 * analytics service it talks to is not rebuilt: a hit is written to the log and sent nowhere.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Records the hit by logging every field of it. */
	public void send(Map<String, String> params) {
		Log.i(TAG, "hit " + params);
	}
}
