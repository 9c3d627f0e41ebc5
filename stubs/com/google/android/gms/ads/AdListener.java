// Stand-in for Google's AdMob ad listener (Google Play services), which can't be had here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
