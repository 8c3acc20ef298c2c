/*
 * Drives the screens around the pad screen: the start and consent page Page0, ShareActivity's
 * share buttons and star rating, WebViewActivity's pages and the BannerExample ad screen. Each
 * test builds one activity with Robolectric and clicks views through click, which also runs due
 * looper tasks. It reads started intents from the application's shadow with next, and assertView
 * checks links as ACTION_VIEW intents. install registers a package with a text send activity so
 * that the branches targeting installed apps can be reached.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import eu.brimevel.machine.dubdrumpad.activity.BannerExample;
import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.activity.Page0;
import eu.brimevel.machine.dubdrumpad.activity.ShareActivity;
import eu.brimevel.machine.dubdrumpad.activity.WebViewActivity;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens outside the pad screen: start and consent, share and rating, web pages, ad screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PKG = "eu.brimevel.machine.dubdrumpad";
    /**
     * The app's store page link, which the share texts end with.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + PKG;
    private static final String PRIVACY = "https://www.beatmaker.example/app_pp_en.html";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent next() {
        // Starts from every activity are recorded on the application, so one queue serves them
        // all. Each call consumes the most recent intent and returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // idle(0) runs tasks already due without moving the clock.
        idle(0);
    }

    private void assertView(String uri) {
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    private void assertOpensPads(android.app.Activity a) {
        assertEquals(MTCursor.class.getName(), next().getComponent().getClassName());
        // Opening the pads also finishes the calling screen.
        assertTrue(a.isFinishing());
    }

    private static int vis(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String url(WebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Puts an app with a text-sharing activity on the device. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package is made known, then given a Share activity that answers ACTION_SEND of
        // text/plain in the default category, so a lookup of send targets finds it.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // text/plain is well formed, so this checked exception is not thrown here.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void page0ShowsSplashThenConsentOnFirstRun() {
        Page0 a = Robolectric.buildActivity(Page0.class).setup().get();
        // Before the 500 ms splash only screen1 shows. Afterwards screen2, screen3 and the consent
        // box show, and a first run starts nothing.
        assertEquals(View.VISIBLE, vis(a, R.id.screen1));
        assertEquals(View.GONE, vis(a, R.id.screen2));
        idle(500);
        assertEquals(View.GONE, vis(a, R.id.screen1));
        assertEquals(View.VISIBLE, vis(a, R.id.screen2));
        assertEquals(View.VISIBLE, vis(a, R.id.screen3));
        assertEquals(View.VISIBLE, vis(a, R.id.cBPrivacy));
        assertNull(next());
    }

    @Test
    public void page0OpensPadsAfterSplashOnceConsentIsStored() {
        // With consent stored, the box is hidden and the pads open only after the splash.
        Prefs.putBoolean(app, "PREF_PP_CHECKED", true);
        Page0 a = Robolectric.buildActivity(Page0.class).setup().get();
        assertEquals(View.GONE, vis(a, R.id.cBPrivacy));
        assertNull(next());
        idle(500);
        assertOpensPads(a);
    }

    @Test
    public void page0StartNeedsTheTickedBox() {
        Page0 a = Robolectric.buildActivity(Page0.class).setup().get();
        idle(500);
        // Start with the box unticked shows checkbox_privacy2 and keeps the page; with the box
        // ticked, it stores PREF_PP_CHECKED and opens the pads.
        click(a, R.id.buttonStart);
        assertEquals(app.getString(R.string.checkbox_privacy2), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(next());
        click(a, R.id.cBPrivacy);
        click(a, R.id.buttonStart);
        assertTrue(Prefs.getBoolean(app, "PREF_PP_CHECKED", false));
        assertOpensPads(a);
    }

    @Test
    public void page0ReadPrivacyShowsPolicyWithClose() {
        Page0 a = Robolectric.buildActivity(Page0.class).setup().get();
        idle(500);
        click(a, R.id.buttonTextPrivacy);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The dialog's view is a WebView with the policy page, closed by its negative Close
        // button.
        assertEquals(PRIVACY, shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl());
        Button close = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        idle(0);
        assertFalse(d.isShowing());
    }

    @Test
    public void page0LinkButtonsSendTheirIntents() {
        Page0 a = Robolectric.buildActivity(Page0.class).setup().get();
        idle(500);
        // With no social apps installed, the page and channel links open as web addresses.
        click(a, R.id.buttonFb);
        assertView("https://www.facebook.com/YOUR_FACEBOOK_PAGE");
        click(a, R.id.buttonYt);
        assertView("https://www.youtube.com/channel/YOUR_CHANNEL_ID?sub_confirmation=1");
        click(a, R.id.buttonShare);
        // The share button wraps an ACTION_SEND text in a chooser; the text is the share sentence
        // followed by the store link.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Try this dub drum pad app! " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(Prefs.getBoolean(app, "PREF_RATE_DONT_SHOW", false));
        // Rate opens the store page and sets PREF_RATE_DONT_SHOW, which was checked false just
        // before.
        click(a, R.id.buttonRate);
        assertView("market://details?id=" + PKG);
        assertTrue(Prefs.getBoolean(app, "PREF_RATE_DONT_SHOW", false));
    }

    /** AppUtils' other branches: with the apps installed, Facebook opens in its app and shares go to them. */
    @Test
    public void linksAndSharesUseInstalledApps() {
        // With both apps installed, the page link opens in the app's own scheme, and shares are
        // sent to each app by package name with the same text.
        install("com.facebook.katana");
        install("com.twitter.android");
        Page0 p = Robolectric.buildActivity(Page0.class).setup().get();
        click(p, R.id.buttonFb);
        assertView("fb://facewebmodal/f?href=https://www.facebook.com/YOUR_FACEBOOK_PAGE");
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(a, R.id.buttonTw);
        Intent tw = next();
        assertEquals(Intent.ACTION_SEND, tw.getAction());
        assertEquals("com.twitter.android", tw.getPackage());
        assertEquals("Try this dub drum pad app! " + STORE, tw.getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.buttonFb);
        Intent fb = next();
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals("Try this dub drum pad app! " + STORE, fb.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareButtonsSendTheApp() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Without the apps, SMS and mail use SENDTO with an empty recipient, and the mail text
        // lacks the store link. The two social buttons fall back to web share pages with their
        // texts URI-encoded.
        click(a, R.id.buttonSms);
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Try this dub drum pad app! " + STORE, sms.getStringExtra("sms_body"));
        click(a, R.id.buttonMail);
        Intent mail = next();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Dub Drum Pad", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this dub drum pad app!", mail.getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.buttonTw);
        assertView("https://twitter.com/intent/tweet?text=" + android.net.Uri.encode("Try this dub drum pad app! " + STORE));
        click(a, R.id.buttonFb);
        assertView("https://www.facebook.com/sharer/sharer.php?u=" + android.net.Uri.encode(STORE)
                + "&quote=" + android.net.Uri.encode("Try this dub drum pad app!"));
        // The home menu item finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    private DialogFragment tapStar(ShareActivity a, int star) {
        click(a, star);
        // The opinion dialog is a fragment tagged opinion, and the lookup gives null once it is
        // dismissed.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("opinion");
    }

    private static int icon(ShareActivity a, int id) {
        // The drawable's source resource tells which star image is shown.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsFillAndOpenTheOpinionDialog() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        int[] stars = {R.id.rateStar1, R.id.rateStar2, R.id.rateStar3, R.id.rateStar4, R.id.rateStar5};
        DialogFragment f = tapStar(a, R.id.rateStar3);
        for (int i = 0; i < 5; i++)
            assertEquals(i < 3 ? R.drawable.icon_star1 : R.drawable.icon_star2, icon(a, stars[i]));
        // The rating travels to the fragment as rate, and tapping any star stores
        // PREF_RATE_DONT_SHOW.
        assertEquals(3, f.getArguments().getInt("rate"));
        assertTrue(Prefs.getBoolean(app, "PREF_RATE_DONT_SHOW", false));
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) f.getDialog();
        // A rating of 3 shows opinion_bad, and its positive button starts a mail with
        // opinion_subject; the fragment is gone afterwards.
        assertEquals(app.getString(R.string.opinion_bad), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@beatmaker.example", mail.getDataString());
        assertEquals(app.getString(R.string.opinion_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("opinion"));

        f = tapStar(a, R.id.rateStar4);
        for (int i = 0; i < 5; i++)
            assertEquals(i < 4 ? R.drawable.icon_star1 : R.drawable.icon_star2, icon(a, stars[i]));
        d = (android.support.v7.app.AlertDialog) f.getDialog();
        // A rating of 4 shows opinion_good instead, and its positive button opens the store page.
        assertEquals(app.getString(R.string.opinion_good), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertView("market://details?id=" + PKG);
    }

    @Test
    public void webViewLoadsPageByTypeBlanksOnPauseAndReloadsOnResume() {
        String[] pages = {"https://www.youtube.com/channel/YOUR_CHANNEL_ID", "https://soundcloud.com",
                "https://www.musixmatch.com", "https://yandex.com/images/search?text=dub%20music"};
        // Type extras 0 to 3 load the four pages in this order.
        for (int t = 0; t < 4; t++) {
            Intent i = new Intent(app, WebViewActivity.class).putExtra("type", t);
            assertEquals(pages[t], url(Robolectric.buildActivity(WebViewActivity.class, i).setup().get()));
        }
        // With no type extra, the privacy page loads.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity a = c.get();
        assertEquals(PRIVACY, url(a));
        WebView wv = a.findViewById(R.id.webview);
        // Web links stay in the view and start nothing. A link with another scheme is handled by
        // returning true and is started as ACTION_VIEW.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://soundcloud.com/x"));
        assertNull(next());
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "whatsapp://send?text=dub"));
        assertView("whatsapp://send?text=dub");
        // Pause loads about:blank, and resume reloads the privacy page.
        c.pause();
        assertEquals("about:blank", url(a));
        c.resume();
        assertEquals(PRIVACY, url(a));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerShowsAdAndStoreLinkWithoutRetry() {
        BannerExample a = Robolectric.buildActivity(BannerExample.class).setup().get();
        LinearLayout main = a.findViewById(R.id.mainLayout);
        // The ad view is the last child of mainLayout.
        AdView ad = (AdView) main.getChildAt(main.getChildCount() - 1);
        assertTrue(ad.getText().length() > 0);
        // Without the retry extra, ll2 shows and ll1 is invisible; button2 opens the store and the
        // screen stays open.
        assertEquals(View.VISIBLE, vis(a, R.id.ll2));
        assertEquals(View.INVISIBLE, vis(a, R.id.ll1));
        click(a, R.id.button2);
        assertView("market://details?id=" + PKG);
        assertFalse(a.isFinishing());
    }

    @Test
    public void bannerWithRetryReturnsToPads() {
        Intent i = new Intent(app, BannerExample.class).putExtra("retry", true);
        BannerExample a = Robolectric.buildActivity(BannerExample.class, i).setup().get();
        // With retry set, the panels swap, and button1 opens the pads and finishes the screen.
        assertEquals(View.VISIBLE, vis(a, R.id.ll1));
        assertEquals(View.INVISIBLE, vis(a, R.id.ll2));
        click(a, R.id.button1);
        assertOpensPads(a);
    }
}
