/*
 * An activity that only inflates its layout; any content or behaviour comes from that layout.
 */
package com.galririx.photocolorsplash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Previewactivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previewactivity);
	}

}
