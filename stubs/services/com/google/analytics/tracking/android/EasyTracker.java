// Stand-in for the analytics service's tracker: one per application, it keeps which activity is
// being tracked between activityStart and activityStop. Nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;
	private Activity tracked;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public synchronized void activityStart(Activity activity) {
		tracked = activity;
	}

	public synchronized void activityStop(Activity activity) {
		if (tracked == activity)
			tracked = null;
	}

	public synchronized Activity getTrackedActivity() {
		return tracked;
	}
}
