/*
 * Builds share, message and browsing intents around the app's store page, choosing between an
 * installed app and a web fallback, and also formats dates and writes log lines. shareText joins a
 * string resource with the store page for this package. send is the common path: it tries the
 * target app's ACTION_SEND and falls back to a web page.
 */
package eu.brimevel.machine.dubdrumpad.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import eu.brimevel.machine.dubdrumpad.R;

/**
 * Dates, sharing, messages and the event log. Sharing always carries the app's store link.
 */
public class AppUtils {

	private static final String TAG = "DubDrumPad";
	private static final String FB_PACKAGE = "com.facebook.katana";
	private static final String FB_PAGE = "https://www.facebook.com/YOUR_FACEBOOK_PAGE";
	private static final String FB_SHARER = "https://www.facebook.com/sharer/sharer.php?u=";
	private static final String TWITTER_PACKAGE = "com.twitter.android";
	private static final String TWEET = "https://twitter.com/intent/tweet?text=";
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

	/** The day as "yyyy-MM-dd", so that two dates compare equal as text on the same day. */
	public static String formatDate(Date date) {
		// Locale.US keeps the digits ASCII whatever the device locale, so two texts compare
		// reliably. A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	private static String shareText(Context context) {
		return context.getString(R.string.message_share1) + " " + STORE_PAGE + context.getPackageName();
	}

	/** The Facebook app opens the page through its fb:// link; without the app, the web page. */
	public static String getFacebookUrl(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the Facebook app is absent, and
			// that selects the web page.
			context.getPackageManager().getPackageInfo(FB_PACKAGE, 0);
			return "fb://facewebmodal/f?href=" + FB_PAGE;
		} catch (PackageManager.NameNotFoundException e) {
			return FB_PAGE;
		}
	}

	/** Offers the share text and store link to any app that takes text. */
	public static void shareApp(Context context, Resources res) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT, shareText(context));
		// The chooser, titled with the app name, lets the user pick the target app each time.
		context.startActivity(Intent.createChooser(send, res.getString(R.string.app_name)));
	}

	/**
	 * Channel 1 opens an SMS, channel 2 a mail (with title as subject), to `to` (a number or an
	 * address; empty leaves it to the user). With withLink the store link follows the body.
	 */
	public static void sendMessage(Context context, String title, String body, String to, int channel, boolean withLink) {
		String text = withLink ? body + " " + STORE_PAGE + context.getPackageName() : body;
		Intent intent;
		// Any channel other than 1 or 2 returns without starting anything.
		if (channel == 1)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to)).putExtra("sms_body", text);
		else if (channel == 2)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
					.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
		else
			return;
		context.startActivity(intent);
	}

	/** Sends the text to the app pkg if it is installed, else opens webUrl. flags are intent flags. */
	private static void send(Context context, String pkg, String text, String webUrl, int flags) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
				.putExtra(Intent.EXTRA_TEXT, text);
		// A null result means no installed activity of pkg takes plain text. The flags go on
		// whichever intent is finally started.
		if (intent.resolveActivity(context.getPackageManager()) == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		context.startActivity(intent.addFlags(flags));
	}

	/** Shares the app through the app pkg; without it, Twitter's web composer or pkg's store page. */
	public static void shareViaPackage(Context context, String pkg, int flags) {
		String text = shareText(context);
		// For Twitter the fallback is its web composer, with the text encoded into the query. For
		// any other pkg it is that package's store page, where the missing app can be installed.
		send(context, pkg, text, TWITTER_PACKAGE.equals(pkg) ? TWEET + Uri.encode(text) : STORE_PAGE + pkg, flags);
	}

	/** Shares url (empty: the store page) with quote (empty: the share text) on Facebook. */
	public static void shareOnFacebook(Context context, int flags, String quote, String url) {
		// quote and url must not be null, since isEmpty is called on both. Both are URL-encoded
		// into the web sharer's query, so spaces or ampersands in them cannot break it.
		String link = url.isEmpty() ? STORE_PAGE + context.getPackageName() : url;
		String text = quote.isEmpty() ? context.getString(R.string.message_share1) : quote;
		send(context, FB_PACKAGE, text + " " + link, FB_SHARER + Uri.encode(link) + "&quote=" + Uri.encode(text), flags);
	}

	public static void logEvent(Context context, String event) {
		// The tag stays fixed; the calling context's class name prefixes the event, so the log
		// shows where it came from.
		Log.i(TAG, context.getClass().getSimpleName() + ": " + event);
	}
}
