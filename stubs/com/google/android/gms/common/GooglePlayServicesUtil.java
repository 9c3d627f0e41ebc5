// Stand-in for Google Play services' availability check, which can't be had here:
// the services are never on this host.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return 1; // SERVICE_MISSING
	}
}
