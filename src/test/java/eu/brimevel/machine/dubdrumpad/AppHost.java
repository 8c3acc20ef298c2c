/*
 * Drives the real activities in order under Robolectric and prints the pad screen's visible texts
 * and placed pads to standard output, with no assertions. PadView's private paused flag and
 * shapeById map are read through reflection, to see when loading ends and which pads exist.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.main.PadView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, its host here, as a user would: the launcher activity, the
 * consent box, Start, then the pad screen once its first preset has loaded. Prints what the
 * screen shows. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * The run is one JUnit method so that Robolectric can host it. Every sample gets
     * MediaInfo(250, 0): 250 ms long, with no preparation delay.
     */
    @Test
    public void start() throws Exception {
        // The host's part: Robolectric's MediaPlayer must be told how long each sample is.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity comes from the package's launch intent, so the host follows
        // whatever activity the manifest declares; setup takes it through create, start and
        // resume.
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling the main looper for one second runs the tasks the start screen posted in that
        // time, before the clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.findViewById(R.id.cBPrivacy).performClick();
        start.findViewById(R.id.buttonStart).performClick();
        // The consent and Start clicks only record the next activity, which is then built here as
        // MTCursor from that recorded intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        MTCursor pads = Robolectric.buildActivity(MTCursor.class, next).setup().get();
        Field paused = PadView.class.getDeclaredField("paused");
        paused.setAccessible(true);
        // Polls at most 400 times, sleeping 25 ms of real time and idling the looper 50 ms each
        // round, so it waits about 10 s of real time before giving up and reporting "still
        // loading".
        for (int i = 0; i < 400 && (boolean) paused.get(pads.padView); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("Screen: " + pads.getClass().getSimpleName() + (((boolean) paused.get(pads.padView)) ? " (still loading)" : ""));
        printTexts(pads.getWindow().getDecorView());
        Field byId = PadView.class.getDeclaredField("shapeById");
        byId.setAccessible(true);
        // The map is copied into a TreeMap so that the pads print in ascending id order.
        Map<Integer, Effect> shapes = new TreeMap<>((Map<Integer, Effect>) byId.get(pads.padView));
        System.out.println("Pads placed: " + shapes.size());
        for (Map.Entry<Integer, Effect> e : shapes.entrySet()) {
            System.out.println("  pad " + e.getKey() + ": " + e.getValue().sound.getName());
        }
    }

    private static void printTexts(View v) {
        // An invisible view is skipped together with all its children, and only TextViews with
        // some text are printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
