/*
 * Stand-in for the AppBrain ad SDK's ad service. It serves no ad, as with no network; a request
 * for an interstitial is only written to the log, under the tag AppBrain.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AdService {

	public enum BorderSize {
		MEDIUM
	}

	AdService() {
	}

	/**
	 * Both arguments are ignored here, whereas AppBrain styles its popup border with them.
	 */
	public void setPopupBorder(int color, BorderSize size) {
	}

	public boolean showInterstitial(Context context) {
		Log.i("AppBrain", "interstitial requested; no ad to show");
		return false;
	}
}
