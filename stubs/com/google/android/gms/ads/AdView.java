// Stand-in for Google's AdMob banner (Google Play services), which can't be had here:
// a plain view in the banner's place. No ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * XML ad attributes are ignored.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// no ad server here: the banner stays empty
	}
}
