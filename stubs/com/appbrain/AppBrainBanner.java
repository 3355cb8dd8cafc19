/*
 * Stand-in for the AppBrain ad SDK's banner. It serves no ad, as with no network: the banner holds
 * nothing, so it takes no room, and each request is reported to its listener as done without an ad.
 */
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {

	private BannerListener bannerListener;

	public AppBrainBanner(Context context) {
		super(context);
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	public void setTitleIndex(int index) {
	}

	public void setButtonTextIndex(int index) {
	}

	public void setDesign(int design) {
	}

	public void setColors(int colors) {
	}

	/**
	 * Reports false at once, inside this call, whereas AppBrain reports only after its network
	 * request ends.
	 */
	public void requestAd() {
		if (bannerListener != null) {
			bannerListener.onAdRequestDone(false);
		}
	}
}
