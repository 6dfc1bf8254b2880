// Stand-in for the ad service, not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * Unlike the real SDK, initializes nothing.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
