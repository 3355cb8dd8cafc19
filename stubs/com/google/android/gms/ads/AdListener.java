/*
 * Stand-in for the AdMob SDK's ad listener. The stand-in never loads an ad, so onAdLoaded is
 * never called.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}
}
