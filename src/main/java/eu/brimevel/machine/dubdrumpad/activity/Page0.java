/*
 * Shows a splash screen and, after splashDelayMs (500 ms), either opens MTCursor at once or swaps
 * the splash for the consent screens, depending on the PREF_PP_CHECKED flag in Prefs. setupViews
 * loads that flag into privacyAccepted before it posts splashRunnable, and the runnable reads the
 * field when it fires. On the consent screens, start() lets the user through only when the
 * checkbox is ticked; it stores the flag and calls openMTCursor, which cancels the pending
 * runnable before leaving. The other button handlers open the social pages, sharing, the store
 * listing, or the privacy page in a dialog.
 */
package eu.brimevel.machine.dubdrumpad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.utilities.AppUtils;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

/**
 * Splash and privacy-consent gate shown before the pad screen (MTCursor).
 */
public class Page0 extends AppCompatActivity {

	private LinearLayout screen1Layout, screen2Layout, screen3Layout;
	private CheckBox privacyCheckBox;
	private TextView privacyTextView;
	/**
	 * Filled from stored preferences in setupViews and read only by splashRunnable; start() stores
	 * the new value in Prefs without updating this field, because the activity finishes right
	 * after.
	 */
	boolean privacyAccepted = false;
	private final int splashDelayMs = 500;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * splashRunnable runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Runs once after splashDelayMs. If consent was already stored, it goes straight to MTCursor.
	 * Otherwise it hides the splash and shows the consent screens.
	 */
	private Runnable splashRunnable = new Runnable() {
		public void run() {
			if (privacyAccepted) {
				Intent i = new Intent(Page0.this, MTCursor.class);
				finish();
				startActivity(i);
			} else {
				screen1Layout.setVisibility(View.GONE);
				screen2Layout.setVisibility(View.VISIBLE);
				screen3Layout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Returns versionCode as text, for example 42 becomes "42"; any failure of the package lookup
	 * falls through to "0".
	 */
	private String getAppVersion() {
		try {
			PackageInfo pInfo =
					getPackageManager().getPackageInfo(this.getPackageName(), 0);
			return Integer.toString(pInfo.versionCode);
		} catch (Exception e) {
			// ignore
		}
		return "0";
	}

	private void setupViews() {
		Typeface font = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
		TextView tvl1 = (TextView) findViewById(R.id.textView1a);
		TextView tvl2 = (TextView) findViewById(R.id.textView2a);
		TextView tvl12 = (TextView) findViewById(R.id.textView1b);
		TextView tvl22 = (TextView) findViewById(R.id.textView2b);
		tvl1.setTypeface(font);
		tvl2.setTypeface(font);
		tvl12.setTypeface(font);
		tvl22.setTypeface(font);
		// Both version labels get the same text; getAppVersion is looked up once for each.
		tvl2.setText(getAppVersion());
		tvl22.setText(getAppVersion());
		Button buttonStart = (Button) findViewById(R.id.buttonStart);
		buttonStart.setTypeface(font);

		screen1Layout = (LinearLayout) findViewById(R.id.screen1);
		screen2Layout = (LinearLayout) findViewById(R.id.screen2);
		screen3Layout = (LinearLayout) findViewById(R.id.screen3);

		// Must be read before the postDelayed call below, because splashRunnable decides on this
		// field when it fires.
		privacyAccepted = Prefs.getBoolean(getApplicationContext(), "PREF_PP_CHECKED", false);
		privacyCheckBox = (CheckBox) findViewById(R.id.cBPrivacy);
		privacyTextView = (TextView) findViewById(R.id.buttonTextPrivacy);

		privacyCheckBox.setChecked(privacyAccepted);
		// The checkbox is still set checked while hidden, so start() also passes for a user who
		// already consented.
		if (privacyAccepted) {
			privacyCheckBox.setVisibility(View.GONE);
			privacyTextView.setVisibility(View.GONE);
		}

		// Cleared by openMTCursor() and onDestroy(), so it does not fire once the screen is closed.
		handler.postDelayed(splashRunnable, splashDelayMs);
	}

	public void openMTCursor() {
		// Cancels the pending splash runnable, so MTCursor is not opened a second time.
		handler.removeCallbacksAndMessages(null);
		Intent i = new Intent(this, MTCursor.class);
		finish();
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.activity_page0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setupViews();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback of this handler, so splashRunnable cannot
		// open MTCursor after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onFBButtonClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppUtils.getFacebookUrl(this)));
		startActivity(intent);
	}

	public void onShareButtonClicked(View v) {
		AppUtils.shareApp(this, getResources());
	}

	public void onYTButtonClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID?sub_confirmation=1"));
		startActivity(intent);
	}

	public void rateApp(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=eu.brimevel.machine.dubdrumpad"));
		startActivity(intent);
		// Stored after startActivity returns; if no app handles the market link, startActivity
		// throws and the flag is not stored.
		Prefs.putBoolean(this, "PREF_RATE_DONT_SHOW", true);
	}

	public void readPrivacy(View v) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		WebView wv = new WebView(this);
		wv.loadUrl("https://www.beatmaker.example/app_pp_en.html");
		// The privacy page is shown in the dialog with JavaScript turned off.
		wv.getSettings().setJavaScriptEnabled(false);
		dlg.setView(wv);
		dlg.setNegativeButton(getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		dlg.show();
	}

	public void start(View v) {
		// The checkbox state decides here, not privacyAccepted, so a fresh tick during this
		// session is enough.
		if (!privacyCheckBox.isChecked()) {
			Toast.makeText(this, getResources().getString(R.string.checkbox_privacy2), Toast.LENGTH_SHORT).show();
		} else {
			// Persisted before leaving, so the next launch skips consent and opens MTCursor after the
			// splash.
			Prefs.putBoolean(getApplicationContext(), "PREF_PP_CHECKED", true);
			openMTCursor();
		}
	}

}
