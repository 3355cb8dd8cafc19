/*
 * Stand-in for the AdMob SDK's banner view. It serves no ad, as with no network: the banner holds
 * nothing, so it takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Empty here, whereas AdMob's destroy releases the banner's ad resources.
	 */
	public void destroy() {
	}
}
