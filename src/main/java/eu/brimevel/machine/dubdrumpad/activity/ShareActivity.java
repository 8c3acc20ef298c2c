/*
 * Share and rate screen: the share handlers pass the app name and share message to AppUtils, and
 * the star handler turns a tap into a rating. clickUI fills the stars up to the tapped one, then
 * showRatingDialog stores PREF_RATE_DONT_SHOW and opens OpinionDialogFragment with the rating in
 * its arguments. The up arrow in the action bar finishes the activity.
 */
package eu.brimevel.machine.dubdrumpad.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.main.MyApplication;
import eu.brimevel.machine.dubdrumpad.main.OpinionDialogFragment;
import eu.brimevel.machine.dubdrumpad.utilities.AppUtils;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

public class ShareActivity extends AppCompatActivity {

	private MyApplication application;
	/**
	 * Set in onCreate; shareSms and shareMail read it, so they work only after onCreate has run.
	 */
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		application = (MyApplication) getApplication();
		resources = getResources();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in onCreate; finishing returns to whatever
		// activity is below in the back stack.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void shareSms(View v) {
		// SMS and mail send the same title and message with an empty third text; they differ only
		// in the mode number (1 for SMS, 2 for mail) and the final flag.
		AppUtils.sendMessage(this, resources.getString(R.string.app_name), resources.getString(R.string.message_share1), "", 1, true);
	}

	public void shareMail(View v) {
		AppUtils.sendMessage(this, resources.getString(R.string.app_name), resources.getString(R.string.message_share1), "", 2, false);
	}

	public void shareTw(View v) {
		AppUtils.shareViaPackage(this, "com.twitter.android", 0);
	}

	public void shareFb(View v) {
		AppUtils.shareOnFacebook(this, 0, "", "");
	}

	/**
	 * Called by clickUI with a rating from 1 to 5; the preference is written before the dialog is
	 * shown, so it is stored even if the dialog is dismissed at once.
	 */
	public void showRatingDialog(int rate) {
		Prefs.putBoolean(this, "PREF_RATE_DONT_SHOW", true);
		FragmentManager fm = getSupportFragmentManager();
		OpinionDialogFragment dialog = new OpinionDialogFragment();
		// CustomDialog supplies the theme.
		dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
		Bundle args = new Bundle();
		// The rating reaches the dialog only through its arguments Bundle under the key "rate".
		args.putInt("rate", rate);
		dialog.setArguments(args);
		// The fragment manager attaches the dialog under the tag "opinion".
		dialog.show(fm, "opinion");
	}

	public void clickUI(View v) {
		ImageView im1 = (ImageView) findViewById(R.id.rateStar1);
		ImageView im2 = (ImageView) findViewById(R.id.rateStar2);
		ImageView im3 = (ImageView) findViewById(R.id.rateStar3);
		ImageView im4 = (ImageView) findViewById(R.id.rateStar4);
		ImageView im5 = (ImageView) findViewById(R.id.rateStar5);

		int rate = 0;

		// Stars up to the tapped one get icon_star1 and the rest icon_star2; for example, tapping
		// rateStar3 fills stars 1 to 3, empties 4 and 5, and sets rate to 3.
		switch (v.getId()) {
			case R.id.rateStar1: {
				Log.e("DEV", "ok");
				im1.setImageResource(R.drawable.icon_star1);
				im2.setImageResource(R.drawable.icon_star2);
				im3.setImageResource(R.drawable.icon_star2);
				im4.setImageResource(R.drawable.icon_star2);
				im5.setImageResource(R.drawable.icon_star2);
				rate = 1;
				break;
			}
			case R.id.rateStar2: {
				Log.e("DEV", "ok");
				im1.setImageResource(R.drawable.icon_star1);
				im2.setImageResource(R.drawable.icon_star1);
				im3.setImageResource(R.drawable.icon_star2);
				im4.setImageResource(R.drawable.icon_star2);
				im5.setImageResource(R.drawable.icon_star2);
				rate = 2;
				break;
			}
			case R.id.rateStar3: {
				Log.e("DEV", "ok");
				im1.setImageResource(R.drawable.icon_star1);
				im2.setImageResource(R.drawable.icon_star1);
				im3.setImageResource(R.drawable.icon_star1);
				im4.setImageResource(R.drawable.icon_star2);
				im5.setImageResource(R.drawable.icon_star2);
				rate = 3;
				break;
			}
			case R.id.rateStar4: {
				Log.e("DEV", "ok");
				im1.setImageResource(R.drawable.icon_star1);
				im2.setImageResource(R.drawable.icon_star1);
				im3.setImageResource(R.drawable.icon_star1);
				im4.setImageResource(R.drawable.icon_star1);
				im5.setImageResource(R.drawable.icon_star2);
				rate = 4;
				break;
			}
			case R.id.rateStar5: {
				Log.e("DEV", "ok");
				im1.setImageResource(R.drawable.icon_star1);
				im2.setImageResource(R.drawable.icon_star1);
				im3.setImageResource(R.drawable.icon_star1);
				im4.setImageResource(R.drawable.icon_star1);
				im5.setImageResource(R.drawable.icon_star1);
				rate = 5;
				break;
			}
			// Any other view returns without changing the stars or opening the dialog, so rate is
			// never passed as 0.
			default:
				return;
		}

		showRatingDialog(rate);

	}

}
