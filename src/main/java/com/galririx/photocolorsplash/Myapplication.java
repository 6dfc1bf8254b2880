/*
 * Starts the mobile ads SDK once per process when the application is created, using the app id
 * from string resources.
 */
package com.galririx.photocolorsplash;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class Myapplication extends Application {
    
	@Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this,getApplicationContext().getResources().getString(R.string.appid));
    }
}
