/*
 * Home screen that loads a banner ad, preloads an interstitial and wires three buttons. The start
 * button shows the interstitial when it is loaded and otherwise opens MainActivity directly; the
 * listener opens MainActivity after the ad closes or fails to load. The more-apps and rate buttons
 * open store pages by market URI and fall back to web URLs when no activity handles that scheme.
 * Back asks for confirmation before ending the process.
 */
package com.galririx.photocolorsplash;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Startscreen extends AppCompatActivity {
	Button startButton,moreAppsButton,rateUsButton;
	private InterstitialAd interstitialAd;
	private AdView bannerAdView;



	@Override
	public void onBackPressed() {

		// Not cancelable, so the user must answer Yes or No to dismiss it.
		Builder builder = new Builder(this);
		builder.setTitle("Exit Application?");
		builder.setMessage("Click yes to exit!")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Yes sends the task to the background, then kills this process by its own pid.
				Startscreen.this.moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startscreen);

		startButton = findViewById(R.id.start);
		moreAppsButton = findViewById(R.id.moreapp);
		rateUsButton = findViewById(R.id.rateus);


		bannerAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(adRequest);

		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.inter));
		// Loading starts at creation so the ad may be ready by the time start is tapped.
		this.interstitialAd.loadAd(new AdRequest.Builder().build());


		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When no ad is ready yet, the user goes straight on without waiting.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}else {
					startActivity(new Intent(Startscreen.this, MainActivity.class));
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
				// Prepare an Interstitial Ad Listener

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						startActivity(new Intent(Startscreen.this, MainActivity.class));		

					}



					@Override
					public void onAdClosed() {
						super.onAdClosed();
						startActivity(new Intent(Startscreen.this, MainActivity.class));
					}
				});


			}
		});

		moreAppsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The market scheme needs a store app; without one, startActivity throws
				// ActivityNotFoundException and the web search is opened instead.
				Intent downloadAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Developer"));
				try {
					startActivity(downloadAppIntent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Developer")));
				}
			}
		});


		rateUsButton.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
	                // Builds the store listing from this app's own package name, with the same web
	                // fallback on ActivityNotFoundException.
	                Uri uri = Uri.parse("market://details?id=" + getPackageName());
	                Intent i = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(i);
	            } catch (ActivityNotFoundException e) {
	                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
	                        + getPackageName());
	                Intent i2 = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(i2);
	            }

			}
		});

	}

}
