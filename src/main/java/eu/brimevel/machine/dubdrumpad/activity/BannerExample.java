package eu.brimevel.machine.dubdrumpad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import eu.brimevel.machine.dubdrumpad.R;

/**
 * This shows how to create a simple activity with a Banner ad in the activity.
 */
public class BannerExample extends Activity {

	// Your ad unit id. Replace with your actual ad unit id.
	private static final String ADUNIT_ID = "YOUR_AD_UNIT_ID";

	// A AdView instance.
	private AdView adView;

	/**
	 * Creates the banner ad view, adds it to the layout and loads an ad.
	 */
	private void loadAds() {
		// onResume, onPause and onDestroy use adView without a null check, so it must be created
		// here in onCreate.
		adView = new AdView(this);
		adView.setAdUnitId(ADUNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		// Adds adview to LinearLayout
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// The layout must contain mainLayout, or this throws.
		linearLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_example);

		loadAds();
		// The "retry" extra picks the panel. If true, ll1 is shown with a button back to MTCursor.
		// If false or absent, ll2 is shown with a store link.
		boolean retry = getIntent().getBooleanExtra("retry", false);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);

		if (retry) {
			ll1.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden panel's space in the layout, unlike GONE.
			ll2.setVisibility(View.INVISIBLE);
			Button b1 = (Button) findViewById(R.id.button1);
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent =
							new Intent(BannerExample.this, MTCursor.class);
					// Finishing first drops this screen from the back stack, so Back from MTCursor
					// does not return here.
					BannerExample.this.finish();
					BannerExample.this.startActivity(intent);
				}
			});
		} else {
			ll2.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.INVISIBLE);
			ImageButton ib = (ImageButton) findViewById(R.id.button2);
			ib.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=eu.brimevel.machine.dubdrumpad"));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Called when leaving the activity
	 */
	@Override
	public void onDestroy() {
		// The ad view is released before the activity tears down.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Called when returning to the activity
	 */
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	/**
	 * Called when pausing the activity
	 */
	@Override
	public void onPause() {
		// The ad is paused before the activity pauses, and resumed only after super.onResume().
		adView.pause();
		super.onPause();
	}
}
