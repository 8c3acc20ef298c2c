/*
 * Follows a new user from the launcher and consent screen to the pads, then through the loading
 * dialog and each entry of the slide-in menu. Every test builds a fresh PadScreen into s, opens
 * the menu through cell 0 the way a finger does, and clicks a menu view by id. It then checks the
 * outcome through Robolectric shadows: started intents, toasts, dialogs, SoundPool plays and Prefs
 * values. MTCursor.menuOpen is static state that menu reads to decide whether cell 0 must be
 * tapped first, since that cell toggles the menu. The SoundPool is reached by reflection on the
 * sound manager's soundPool field.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.brimevel.machine.dubdrumpad.activity.BannerExample;
import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.activity.ShareActivity;
import eu.brimevel.machine.dubdrumpad.activity.WebViewActivity;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;
import eu.brimevel.machine.dubdrumpad.main.LoadingDialog;
import eu.brimevel.machine.dubdrumpad.samples.PresetUtils;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The pad screen as a new user meets it: from the launcher to the pads, then each menu entry. */
@RunWith(RobolectricTestRunner.class)
public class PadScreenMenuTest {

    /**
     * Set by each test before any helper runs, since every helper reads it.
     */
    private PadScreen s;

    /** Opens the menu with cell 0 (as a user does) and taps the menu entry. */
    private void menu(int id) {
        // Cell 0 toggles the menu, so tapping it while the menu is open would close it; the tap
        // happens only when the menu is closed.
        if (!MTCursor.menuOpen) s.tap(s.cell(0, 0));
        assertTrue(MTCursor.menuOpen);
        s.activity.findViewById(id).performClick();
        // 100 ms of looper time lets work posted by the click run before the test checks it.
        s.idle(100);
    }

    private boolean shows(String text) {
        return find(s.activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        // Walks the view tree depth-first and returns the first view whose whole text equals the
        // given text; a partial match is not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private ShadowSoundPool pool() throws Exception {
        // getDeclaredField looks on the sound manager's runtime class, so the field must be
        // declared on that class itself.
        Field f = s.pads.getSoundManager().getClass().getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(s.pads.getSoundManager()));
    }

    private Intent started() {
        // Idling first runs any start that was posted to the looper. Each call consumes the most
        // recent started intent and returns null when none is left.
        s.idle(100);
        return shadowOf(s.activity).getNextStartedActivity();
    }

    @Test
    public void launcherLeadsThroughConsentToThePadsOfStepOne() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is taken from the manifest's launch intent, so the test follows
        // whatever activity the manifest names.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        start.findViewById(R.id.buttonStart).performClick();
        // Start with the consent box unticked opens nothing; once the box is ticked, Start opens
        // MTCursor.
        assertNull(shadowOf(start).getNextStartedActivity());
        start.findViewById(R.id.cBPrivacy).performClick();
        start.findViewById(R.id.buttonStart).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MTCursor.class.getName(), next.getComponent().getClassName());

        // Robolectric does not follow the started intent, so the pad screen is built separately.
        s = new PadScreen();
        String[] names = PresetUtils.defaultSlotData(1)[0].split("/\\*/");
        String[] ids = PresetUtils.defaultSlotData(1)[1].split("/\\*/");
        assertEquals(28, names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], s.pad(Integer.parseInt(ids[i])).sound.getName());
        }
        // The grid button's text ends with the name of the first step.
        assertTrue(s.activity.gridButton.getText().toString().endsWith(PresetUtils.getStepNames(s.activity)[0].toString()));
        assertFalse(MTCursor.menuOpen);
    }

    @Test
    public void thePadScreenShowsTheLoadingDialogAndCountsItsLaunches() {
        s = new PadScreen();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // Back does not dismiss the loading dialog; only its last control does, and that control
        // is checked visible after 3000 ms of looper time.
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        ViewGroup box = (ViewGroup) findClass(loading.getWindow().getDecorView(), LinearLayout.class);
        View done = box.getChildAt(box.getChildCount() - 1);
        s.idle(3000);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertFalse(loading.isShowing());
        // The first screen counts one launch and stores a first-launch date above zero.
        assertEquals(1, Prefs.getLong(s.activity, "PREF_NB_LAUNCH", 0));
        assertTrue(Prefs.getLong(s.activity, "PREF_DATE_FIRST_LAUNCH", 0) > 0);

        // Each further screen adds one launch until PREF_RATE_DONT_SHOW is true; the third screen
        // then leaves the count at 2.
        Robolectric.buildActivity(MTCursor.class).setup();
        assertEquals(2, Prefs.getLong(s.activity, "PREF_NB_LAUNCH", 0));
        Prefs.putBoolean(s.activity, "PREF_RATE_DONT_SHOW", true);
        Robolectric.buildActivity(MTCursor.class).setup();
        assertEquals(2, Prefs.getLong(s.activity, "PREF_NB_LAUNCH", 0));
    }

    @Test
    public void lowLatencyAudioBringsTheFxEngineAndItsBars() throws Exception {
        // Set before the screen is built so the activity sees the feature when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
        s = new PadScreen();
        assertTrue(s.activity.fxActivated);
        assertNotNull(s.activity.spPlayer);
        // In this mode a bar of barHeight sits under the pads, so the pad area is the view height
        // minus that bar.
        assertEquals(s.pads.getHeight() - s.pads.layout.barHeight, s.pads.layout.screenHeight);
        assertEquals(2, (int) s.pad(14).loadResult);
        assertEquals(3, (int) s.pad(15).loadResult);
        s.tap(s.pad(14));
        // A pad tap still reaches the SoundPool with the fx engine on.
        assertTrue(pool().wasResourcePlayed(s.pad(14).sound.getResId()));
    }

    @Test
    public void cellZeroSlidesTheMenuInAndOut() {
        s = new PadScreen();
        View slide = s.activity.findViewById(R.id.slideView);
        // The closed menu is the slide view scrolled right by the grid button's width. Opening
        // scrolls it to 0, and closing scrolls it back.
        int menuWidth = s.activity.findViewById(R.id.gridButton).getWidth();
        assertTrue(menuWidth > 0);
        assertEquals(menuWidth, slide.getScrollX());
        s.tap(s.cell(0, 0));
        assertTrue(MTCursor.menuOpen);
        assertEquals(0, slide.getScrollX());
        s.tap(s.cell(0, 0));
        assertFalse(MTCursor.menuOpen);
        assertEquals(menuWidth, slide.getScrollX());
    }

    @Test
    public void aStepThatIsFreeLoadsAndAFreePresetLoads() {
        s = new PadScreen();
        // With usage time at 50, step index 1 loads. The locked-steps test leaves this unset, and
        // there the same step asks for premium.
        Prefs.putInt(s.activity, "PREF_TIME_USAGE", 50);
        menu(R.id.trainingText);
        // Item 1 is the second step, so trainingLevel, which counts from 1, becomes 2 and is
        // stored as PREF_CURRENT_TRAINING.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing a step reloads the session through the loader thread, so the helper waits again
        // before any check.
        s.waitLoaded();
        assertEquals(2, s.pads.trainingLevel);
        assertEquals(2, Prefs.getInt(s.activity, "PREF_CURRENT_TRAINING", 1));
        assertEquals("dub_k1_beat_a_133_01", s.pad(26).sound.getName());
        assertTrue(s.activity.gridButton.getText().toString().endsWith(PresetUtils.getStepNames(s.activity)[1].toString()));
        // A free step opens no store page.
        assertNull(started());

        menu(R.id.freeText);
        // Item 0 of the free list loads the first free preset, which fills all 28 default pads and
        // closes the menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        s.waitLoaded();
        assertTrue(s.pads.userIsFree);
        assertEquals(28, ((Map<?, ?>) s.field("shapeById")).size());
        assertTrue(s.activity.gridButton.getText().toString().endsWith(PresetUtils.getAllNames(s.activity)[0].toString()));
        assertFalse(MTCursor.menuOpen);
    }

    @Test
    public void lockedStepsShowPremiumRequiredAndOpenTheStore() {
        s = new PadScreen();
        CharSequence before = s.activity.gridButton.getText();
        menu(R.id.trainingText);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        s.idle(100);
        assertTrue(shows("PREMIUM REQUIRED"));
        // The premium message shows inside the activity's window and the store page opens, while
        // the level stays at 1.
        assertEquals("market://details?id=" + s.activity.getPackageName(), started().getDataString());
        assertEquals(1, s.pads.trainingLevel);

        // however long the app has been used, a preset past the third needs premium
        Prefs.putInt(s.activity, "PREF_TIME_USAGE", 100000);
        menu(R.id.freeText);
        // Item 3 is the fourth preset, which needs premium whatever the usage time.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        s.idle(100);
        assertEquals("market://details?id=" + s.activity.getPackageName(), started().getDataString());
        assertFalse(s.pads.userIsFree);
        assertFalse(s.pads.isPremium());
        // Nothing was loaded, so the grid button keeps its text.
        assertEquals(before, s.activity.gridButton.getText());
    }

    @Test
    public void memoryPlayWithNothingRecordedShowsMemoryEmpty() throws Exception {
        s = new PadScreen();
        menu(R.id.memoryPlayText);
        assertTrue(shows("MEMORY EMPTY"));
    }

    @Test
    public void aRecordedLoopReplaysTheTapsWhenItsPadIsTapped() throws Exception {
        s = new PadScreen();
        menu(R.id.loopText);
        // Choosing the loop entry puts a TimedEventScheduler on pad 29, the first id after the 28
        // defaults, and it is the same object as loopRecorder.
        TimedEventScheduler loop = (TimedEventScheduler) s.pad(29);
        assertNotNull(loop);
        assertSame(s.pads.loopRecorder, loop);
        assertEquals("LOOP 1", loop.sound.getName());
        Effect a = s.pad(1), b = s.pad(9);
        s.tap(a);
        // Real sleeps rather than looper time separate the taps, since the recorded loop length is
        // expected to be at least 100 after two 60 ms sleeps.
        Thread.sleep(60);
        s.tap(b);
        Thread.sleep(60);
        assertTrue(pool().wasResourcePlayed(a.sound.getResId()));
        assertTrue(pool().wasResourcePlayed(b.sound.getResId()));
        // The cell-0 tap ends the recording, and the two pad taps become its two start events.
        s.tap(s.cell(0, 0));
        assertTrue(loop.loopDelay >= 100);
        assertEquals(2, loop.startEvents.size());
        s.tap(s.cell(0, 0));
        // Cleared so that only replays count from here.
        pool().clearPlayed();

        s.tap(s.cell(1, 0));
        s.tap(loop);
        // Twice the loop length plus 50 ms of looper time covers at least two loop passes. Two
        // recorded taps over two passes give the four or more player entries checked below.
        s.idle(loop.loopDelay * 2 + 50);
        assertTrue(pool().wasResourcePlayed(a.sound.getResId()));
        assertTrue(pool().wasResourcePlayed(b.sound.getResId()));
        assertTrue(s.activity.getPlayer().size() >= 4);
        // A second tap on the loop pad stops it, so two further loop lengths play neither sound.
        s.tap(loop);
        pool().clearPlayed();
        s.idle(loop.loopDelay * 2 + 50);
        assertFalse(pool().wasResourcePlayed(a.sound.getResId()) || pool().wasResourcePlayed(b.sound.getResId()));
    }

    @Test
    public void recordAudioAsksForTheMicrophoneThenRecordsUntilStopped() {
        s = new PadScreen();
        menu(R.id.recordText);
        // Without the permission, the first click only asks for RECORD_AUDIO, and recording stays
        // false.
        assertFalse(s.activity.recording);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(s.activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the same entry starts recording, shows record_started
        // and closes the menu; a cell-0 tap then stops it and saves.
        s.activity.findViewById(R.id.recordText).performClick();
        assertTrue(s.activity.recording);
        assertEquals(s.activity.getString(R.string.record_started), ShadowToast.getTextOfLatestToast());
        assertFalse(MTCursor.menuOpen);
        s.tap(s.cell(0, 0));
        assertFalse(s.activity.recording);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("REC AUDIO SAVED"));
    }

    @Test
    public void aPickedSampleGoesOnTheFirstFreeSlotOnce() throws Exception {
        s = new PadScreen();
        menu(R.id.sampleText);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        List<String> onGrid = Arrays.asList(PresetUtils.defaultSlotData(1)[0].split("/\\*/"));
        // fresh is the first listed sample not on the grid, and used is the first one that is;
        // both loops assume such items exist.
        int fresh = 0, used = 0;
        while (onGrid.contains(items[fresh].toString())) fresh++;
        while (!onGrid.contains(items[used].toString())) used++;
        String name = items[fresh].toString();
        shadowOf(list).clickOnItem(fresh);
        // The picked sample goes to pad 29, the first free slot after the 28 defaults, and plays
        // when tapped.
        assertEquals(name, s.pad(29).sound.getName());
        assertFalse(MTCursor.menuOpen);
        s.tap(s.cell(1, 0));
        s.tap(s.pad(29));
        assertTrue(pool().wasResourcePlayed(s.pad(29).sound.getResId()));

        menu(R.id.sampleText);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(used);
        // A sample already on the grid is refused with place_media_error_1 and takes no slot, so
        // pad 30 stays empty.
        assertEquals(s.activity.getString(R.string.place_media_error_1), ShadowToast.getTextOfLatestToast());
        assertNull(s.pad(30));
    }

    @Test
    public void aFullGridRefusesAnotherSample() {
        s = new PadScreen();
        Map<?, ?> grid = (Map<?, ?>) s.field("shapeById");
        // Picks items 0, 1, 2 and onward through sampleText without reopening the menu. Items
        // already on the grid add nothing, so i keeps rising until the grid holds 8 times
        // slotCount pads.
        for (int i = 0; grid.size() < 8 * s.pads.layout.slotCount; i++) {
            s.activity.findViewById(R.id.sampleText).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
        // Reset so that only the toast of the last pick is read.
        ShadowToast.reset();
        s.activity.findViewById(R.id.sampleText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(260);
        assertEquals(s.activity.getString(R.string.place_media_error_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressInTheSampleListCyclesStarAndBadMarks() {
        s = new PadScreen();
        menu(R.id.sampleText);
        ListView view = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String name = view.getAdapter().getItem(0).toString();
        // Each long press cycles the mark in this order: star, bad mark, then none. The prefixed
        // name shows in the list, and the plain name joins the stars list, the bads list or
        // neither.
        String[] marks = {"\u2605 ", "\u2717 ", ""};
        for (String mark : marks) {
            // The listener is called directly for position 0 with a null view.
            view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
            assertEquals(mark + name, view.getAdapter().getItem(0).toString());
            assertEquals(mark.startsWith("\u2605"), PresetUtils.loadStars(s.activity).contains(name));
            assertEquals(mark.startsWith("\u2717"), PresetUtils.loadBads(s.activity).contains(name));
        }
    }

    @Test
    public void renameSavesTheNameOfTheCurrentFreePreset() {
        s = new PadScreen();
        String before = PresetUtils.getAllNames(s.activity)[0].toString();
        menu(R.id.renameText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) findClass(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("Lost");
        // Cancel leaves the stored name as it was; OK below stores the new one.
        find(dialog.getWindow().getDecorView(), "Cancel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, PresetUtils.getAllNames(s.activity)[0].toString());
        s.activity.findViewById(R.id.renameText).performClick();
        dialog = ShadowDialog.getLatestDialog();
        name = (EditText) findClass(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("Night dub");
        find(dialog.getWindow().getDecorView(), "OK").performClick();
        assertFalse(dialog.isShowing());
        menu(R.id.freeText);
        // freeLevel counts from 1, so the current free preset is list item freeLevel - 1.
        assertEquals("Night dub", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[s.pads.freeLevel - 1].toString());
    }

    private static View findClass(View v, Class<?> c) {
        // The same depth-first walk as find, but matching on type; it returns the first instance
        // found.
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findClass(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void exportMailsTheMemoryTimelineAndThePresetStrings() {
        s = new PadScreen();
        // The memory recording takes one pad tap and is ended by cell 0 before the export.
        menu(R.id.memoryRecordText);
        s.idle(200);
        s.tap(s.pad(1));
        s.tap(s.cell(0, 0));
        // Earlier starts are dropped so that only the export's two intents remain.
        shadowOf(s.activity).clearNextStartedActivities();
        s.activity.findViewById(R.id.exportText).performClick();
        // the preset strings (saveSession 1) are sent last
        Intent preset = started(), timeline = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, timeline.getAction());
        assertEquals("EXPORT", timeline.getStringExtra(Intent.EXTRA_SUBJECT));
        // The timeline text holds an .add line with the tapped pad's sound name.
        assertTrue(timeline.getStringExtra(Intent.EXTRA_TEXT).contains(".add(\"" + s.pad(1).sound.getName() + "\");"));
        // The preset text begins with res[0] and res[1] assignments of the default slot data.
        assertTrue(preset.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "res[0] = \"" + PresetUtils.defaultSlotData(1)[0] + "\"; \nres[1] = \"" + PresetUtils.defaultSlotData(1)[1]));
    }

    @Test
    public void shareWebPagesAndUpgradeOpenTheirScreens() {
        s = new PadScreen();
        menu(R.id.shareText);
        assertEquals(ShareActivity.class.getName(), started().getComponent().getClassName());
        // Page entries in type order: each opens WebViewActivity with its index as the type extra,
        // while privacy opens it with no type.
        int[] pages = {R.id.videosText, R.id.soundsText, R.id.lyricsText, R.id.imagesText};
        for (int type = 0; type < pages.length; type++) {
            menu(pages[type]);
            Intent web = started();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(type, web.getIntExtra("type", -1));
        }
        menu(R.id.privacyText);
        Intent privacy = started();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertFalse(privacy.hasExtra("type"));
        menu(R.id.upgradeText);
        Intent store = started();
        // Upgrade opens the store page as ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + s.activity.getPackageName(), store.getDataString());
    }

    @Test
    public void everyFiveMinutesOfUseTheBannerShowsAndTheMenuCloses() {
        s = new PadScreen();
        shadowOf(s.activity).clearNextStartedActivities();
        s.tap(s.cell(0, 0));
        assertTrue(MTCursor.menuOpen);
        // Five minutes of looper time open BannerExample, close the open menu and raise
        // PREF_TIME_USAGE from 0 to 5.
        s.idle(300_000);
        assertEquals(BannerExample.class.getName(), shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MTCursor.menuOpen);
        assertEquals(5, Prefs.getInt(s.activity, "PREF_TIME_USAGE", 0));
    }

    @Test
    public void pauseStopsTheTimersAndSensorsAndResumeRestartsThem() {
        s = new PadScreen();
        SensorManager sensors = (SensorManager) s.activity.getSystemService(Activity.SENSOR_SERVICE);
        // The PadView itself is the sensor listener.
        assertTrue(shadowOf(sensors).hasListener(s.pads));
        s.controller.pause();
        assertFalse(shadowOf(sensors).hasListener(s.pads));
        s.idle(300_000);
        // While paused, five minutes of looper time add nothing to the usage count.
        assertEquals(0, Prefs.getInt(s.activity, "PREF_TIME_USAGE", 0));
        // nothing is left ticking: neither the 50 ms clock nor the step timer
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // A zero next task time means the looper has no task queued at all.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        s.controller.resume();
        assertTrue(shadowOf(sensors).hasListener(s.pads));
        s.idle(300_000);
        // After resume, five minutes again add 5.
        assertEquals(5, Prefs.getInt(s.activity, "PREF_TIME_USAGE", 0));
    }
}
