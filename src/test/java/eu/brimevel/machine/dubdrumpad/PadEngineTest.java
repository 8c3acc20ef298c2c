/*
 * Drives a PadScreen under Robolectric and checks what the pad engine plays, draws and shows.
 * Playback is read from the shadow of the sound manager's SoundPool, keyed by each pad's resource
 * id. Drawing is captured by a Canvas subclass that records filled rectangles and texts. On-screen
 * messages are found by walking the activity's view tree. The PadView's tick counters and private
 * fields are read through PadScreen.field, and the main looper is advanced with idle, so timings
 * are exact milliseconds of the test clock. Every test builds its own screen into the shared field
 * s before any helper is used.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Track;
import eu.brimevel.machine.dubdrumpad.fx.FxPlayer;
import eu.brimevel.machine.dubdrumpad.samples.PresetUtils;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** The pad engine on the pad screen: presets, play modes, pages, tools, sequencer, training, tilt and fx. */
@RunWith(RobolectricTestRunner.class)
public class PadEngineTest {

    /**
     * Set by each test or by free(); every helper below reads it, so it must be assigned first.
     */
    private PadScreen s;
    /** What the last look() drew: filled rectangles (left, top, colour) and texts. */
    private final List<float[]> rects = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private ShadowSoundPool pool() throws Exception {
        // The SoundPool sits in a private field of the sound manager, so it is read by reflection
        // and wrapped in Robolectric's shadow, which records each play call per resource id.
        Field f = s.pads.getSoundManager().getClass().getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(s.pads.getSoundManager()));
    }

    private int plays(Effect pad) throws Exception {
        // Counts every recorded play of the pad's sample since the pool was built or last cleared
        // with clearPlayed.
        return pool().getResourcePlaybacks(pad.sound.getResId()).size();
    }

    private ShadowSoundPool.Playback lastPlay(Effect pad) throws Exception {
        List<ShadowSoundPool.Playback> p = pool().getResourcePlaybacks(pad.sound.getResId());
        // Takes the newest playback; it throws when the pad has never played, so callers first
        // make sure it did.
        return p.get(p.size() - 1);
    }

    private void look() {
        // Both lists are cleared so that each call reflects only the frame drawn here.
        rects.clear();
        texts.clear();
        // Only these two overloads are recorded; all other drawing still goes to the bitmap and is
        // not seen by the tests.
        s.pads.draw(new Canvas(Bitmap.createBitmap(s.pads.getWidth(), s.pads.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF r, Paint p) {
                rects.add(new float[] {r.left, r.top, p.getColor()});
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
                texts.add(text);
            }
        });
    }

    /** The body colour of the pad as last drawn, its corner inset by gridStep line widths. */
    private Integer body(Effect pad, int gridStep) {
        // A pad's body rectangle starts at the pad's corner moved right and down by the inset. For
        // example, with gridStep 2 and a line width of 3 it starts 6 pixels in on both axes.
        float[] at = s.at(pad);
        float inset = gridStep * s.pads.layout.lineWidth;
        for (float[] r : rects) {
            // The first recorded rectangle within half a pixel on both axes wins, and its stored
            // colour is cast back to an int.
            if (Math.abs(r[0] - at[0] - inset) < 0.5f && Math.abs(r[1] - at[1] - inset) < 0.5f) return (int) r[2];
        }
        // Null when nothing matched, so callers that unbox the result fail there.
        return null;
    }

    private boolean shows(String text) {
        // Lets posted UI work run for 100 ms so that a message just triggered is attached before
        // the search.
        s.idle(100);
        return find(s.activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        // Depth-first search that matches a TextView on its exact text and returns the first hit,
        // or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private void menu(int id) {
        // The menu is opened by tapping cell (0,0) only when its static flag says it is closed, so
        // a second call does not close it again.
        if (!eu.brimevel.machine.dubdrumpad.activity.MTCursor.menuOpen) s.tap(s.cell(0, 0));
        s.activity.findViewById(id).performClick();
        s.idle(100);
    }

    /** A free user's pad screen, whose cell 2 opens the tools menu. */
    private PadScreen free() {
        // The preference is written before the PadScreen is constructed.
        Prefs.putBoolean(app(), "PREF_USER_IS_FREE", true);
        return s = new PadScreen();
    }

    /** Cell 2 opens the tools menu, then the menu cell (col, row) is tapped. */
    private void tool(int col, int row) {
        // Both taps go through the grid, so col and row name cells of the tools menu's layout, not
        // pads.
        s.tap(s.cell(2, 0));
        s.tap(s.cell(col, row));
    }

    // ---- preset load

    @Test
    public void aPresetLoadShowsItsProgressThenEveryPadWithItsSample() throws Exception {
        s = new PadScreen();
        // Item 0 of the dialog opened from the training entry starts loading a preset.
        menu(R.id.trainingText);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the loading screen counts one entry a pad
        for (int i = 0; i < 400 && (int) s.field("progressDone") < 28; i++) Thread.sleep(10);
        look();
        assertEquals("LOADING 28/28", texts.get(0));
        // While loading, the progress line is the only text drawn.
        assertEquals(1, texts.size());

        s.waitLoaded();
        look();
        String[] names = PresetUtils.defaultSlotData(1)[0].split("/\\*/"), ids = PresetUtils.defaultSlotData(1)[1].split("/\\*/");
        for (int i = 0; i < 28; i++) {
            Effect pad = s.pad(Integer.parseInt(ids[i]));
            assertEquals(names[i], pad.sound.getName());
            assertEquals(3, pad.loadResult.intValue());
            assertTrue(pad.sound.getSoundId() > 0);
            assertTrue(texts.contains(names[i]));
        }
    }

    @Test
    public void aFreePresetLoadsWhatWasSavedElseTheDefaults() {
        // With no saved preset, pad 25 carries the default sample in mode 3.
        free();
        Effect pad = s.pad(25);
        assertEquals("dub_k1_beat_a_133_01", pad.sound.getName());
        assertEquals(3, pad.mode);
        pad.mode = 4;
        pad.volume = 0.5f;
        pad.chokeGroup = 2;
        pad.colorBtn = 7;
        // The pad is changed in memory, and the screen is relaid out before the preset is
        // reloaded, so the reload must bring back these values.
        s.pads.updateShapeLayout();
        menu(R.id.freeText);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        s.waitLoaded();
        pad = s.pad(25);
        assertEquals("dub_k1_beat_a_133_01", pad.sound.getName());
        assertEquals(4, pad.mode);
        assertEquals(0.5f, pad.volume, 0f);
        assertEquals(2, pad.chokeGroup.intValue());
        assertEquals(7, pad.colorBtn.intValue());
    }

    // ---- play modes, fade, choke

    @Test
    public void modesOneAndFourPlayWhileHeld() throws Exception {
        s = new PadScreen();
        // Each mode is tried on the pad with the same number, so pad 1 runs mode 1 and pad 4 runs
        // mode 4.
        for (int mode : new int[] {1, 4}) {
            Effect pad = s.pad(mode);
            pad.mode = mode;
            s.down(s.at(pad));
            assertEquals(1, plays(pad));
            assertTrue(pad.playing);
            s.up(s.at(pad));
            assertFalse(pad.playing);
        }
    }

    @Test
    public void modeTwoPlaysOnUntilTheFingerIsDraggedAway() throws Exception {
        s = new PadScreen();
        Effect pad = s.pad(3);
        assertEquals(2, pad.mode);
        s.tap(pad);
        assertEquals(1, plays(pad));
        assertTrue(pad.playing);
        float[] p = s.at(pad);
        s.down(p);
        // Pressing a pad that is already playing plays it again, which gives the second recorded
        // play.
        assertEquals(2, plays(pad));
        // A drag of four thresholds keeps the sound, while six thresholds stop it, so the cut-off
        // lies in between.
        s.move(new float[] {p[0] + pad.threshold * 4, p[1]});
        assertTrue(pad.playing);
        s.move(new float[] {p[0] + pad.threshold * 6, p[1]});
        assertFalse(pad.playing);
        s.up(p);
    }

    @Test
    public void modeThreeLatchesAndLoopsUntilTheNextTap() throws Exception {
        s = new PadScreen();
        Effect pad = s.pad(25);
        assertEquals(3, pad.mode);
        s.tap(pad);
        assertTrue(pad.playing);
        assertEquals(1, plays(pad));
        // A loop count of -1 is SoundPool's endless loop.
        assertEquals(-1, lastPlay(pad).loop);
        s.idle(1000);
        assertTrue(pad.playing);
        s.tap(pad);
        assertFalse(pad.playing);
        // The second tap stops the sound without a new play, so the count stays at 1.
        assertEquals(1, plays(pad));
    }

    @Test
    public void longSamplesPlayThroughTheirMediaPlayer() {
        // On this screen pad 1 reports loadResult 1 and plays through its MediaPlayer instead of
        // the pool.
        s = new PadScreen(7000);
        Effect held = s.pad(1), latched = s.pad(25);
        held.mode = 1;
        assertEquals(1, held.loadResult.intValue());
        s.down(s.at(held));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(held.sound.getPlayer()).getState());
        s.up(s.at(held));
        // Releasing a held pad pauses its player rather than stopping it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(held.sound.getPlayer()).getState());
        s.tap(latched);
        assertTrue(latched.sound.getPlayer().isPlaying() && latched.sound.getPlayer().isLooping());
        s.tap(latched);
        assertFalse(latched.sound.getPlayer().isPlaying());
    }

    @Test
    public void thePressHighlightFadesInHalfASecond() {
        s = new PadScreen();
        Effect a = s.pad(1), b = s.pad(9);
        s.tap(a);
        assertEquals(a, s.field("lastPressedShape"));
        s.idle(250);
        // After 250 ms the fade is near its midpoint, as expected for a half-second fade.
        assertTrue(a.fade > 0.3f && a.fade < 0.7f);
        s.tap(b);
        // A tap on another pad during the fade does not take over the highlight.
        assertEquals(a, s.field("lastPressedShape"));
        s.idle(300);
        // At 550 ms the first fade has ended and the highlight is cleared.
        assertNull(s.field("lastPressedShape"));
        s.tap(b);
        assertEquals(b, s.field("lastPressedShape"));
        // The highlight only moves once it is free, and then it restarts at fade 0.
        assertEquals(0f, b.fade, 0f);
    }

    @Test
    public void aStartedPadStopsTheOthersOfItsChokeGroup() {
        s = new PadScreen();
        Effect a = s.pad(1), same = s.pad(2), other = s.pad(8), group = s.pad(15);
        assertEquals(1, a.chokeGroup.intValue());
        s.tap(a);
        s.tap(other);
        assertTrue(a.playing && other.playing);
        // Pad 2 shares group 1 with pad 1 and stops it, while pad 8, outside the group, plays on.
        s.tap(same);
        assertFalse(a.playing);
        assertTrue(other.playing && same.playing);
        // groups 2 and 3 reach across columns
        other.chokeGroup = 2;
        group.chokeGroup = 2;
        s.tap(group);
        assertFalse(other.playing);
        assertTrue(same.playing);
    }

    // ---- grid pages

    @Test
    public void cellOneTurnsToTheNextPageOnlyWhenItHoldsPads() throws Exception {
        s = new PadScreen();
        s.tap(s.cell(1, 0));
        // With no pads on the next page, cell 1 shows the helper text and the page stays at 0.
        assertTrue(shows(s.activity.getString(R.string.grid_helper)));
        assertEquals(0, s.field("gridPage"));

        Track t = s.pads.getMediaList().get("dub_k2_monosynth_126_d_01");
        // Placing a shape with the monosynth track creates pad 29 on the second page, so cell 1
        // can now turn to it.
        s.pads.placeShape(null, t, null, 2, 1f, 0, 0, 0, 1, 2);
        Effect b = s.pad(29);
        s.tap(s.cell(1, 0));
        assertEquals(1, s.field("gridPage"));
        s.tap(b);
        assertEquals(1, plays(b));
        assertTrue(b.playing);
        s.tap(s.cell(1, 0));
        // Cell 1 turns back to page 0, where pad 1 still plays.
        assertEquals(0, s.field("gridPage"));
        s.tap(s.pad(1));
        assertTrue(s.pad(1).playing);
    }

    // ---- tools menu: invert, trail, grid step

    @Test
    public void toolsInvertTrailAndGridStepShowOnThePads() {
        free();
        Effect pad = s.pad(25);
        look();
        // The body colour with no tools used, taken with no inset.
        int colour = body(pad, 0);
        tool(1, 3);
        look();
        // Inversion flips the RGB bits and keeps alpha, for example 0xFF336699 becomes 0xFFCC9966.
        assertEquals(colour ^ 0xFFFFFF, (int) body(pad, 0));
        tool(2, 3);
        assertTrue((boolean) s.field("trailEnabled"));
        // Each tap on the grid-step tool moves through 1, 2 and back to 0, and the body rectangle
        // moves inward by that many line widths while it keeps its inverted colour.
        for (int step : new int[] {1, 2, 0}) {
            tool(3, 3);
            look();
            assertEquals(step, s.field("gridStep"));
            assertEquals(colour ^ 0xFFFFFF, (int) body(pad, step));
        }
    }

    // ---- step sequencer, start all / stop all

    @Test
    public void aPickedPadPlaysOnItsStepsAtTheTempo() throws Exception {
        free();
        Effect pad = s.pad(25);
        // This tool picks a pad for the sequencer; the next pad tap selects it, and the screen
        // then shows its name with its number.
        tool(1, 4);
        s.tap(pad);
        look();
        assertTrue(texts.contains(pad.sound.getName() + " #25"));
        s.tap(s.cell(0, 1));
        // Each step tap sets a step and plays the pad once, hence two plays before the sequencer
        // runs.
        s.tap(s.cell(0, 3));
        assertTrue(pad.sound.steps[1] && pad.sound.steps[9]);
        assertEquals(2, plays(pad));
        // Cell 2 closes the sequencer view again.
        s.tap(s.cell(2, 0));

        tool(2, 4);
        assertTrue(pad.sound.isEnabled());
        pool().clearPlayed();
        s.idle(8000);
        // After 8 s of running the pad has sounded twice, on its two steps.
        assertEquals(2, plays(pad));
        s.tap(s.cell(2, 0));
        tool(0, 4);
        // Twelve taps on cell (3,1) raise the tempo, and the 500 ms idle lets the new timing
        // settle before counting.
        for (int i = 0; i < 12; i++) s.tap(s.cell(3, 1));
        s.tap(s.cell(2, 0));
        s.idle(500);
        pool().clearPlayed();
        s.idle(4000);
        assertEquals(2, plays(pad));

        tool(3, 4);
        // Stop all disables the sample and stops the pad, and nothing plays afterwards.
        assertFalse(pad.sound.isEnabled() || pad.playing);
        pool().clearPlayed();
        s.idle(4000);
        assertEquals(0, plays(pad));
    }

    /** Milliseconds until the sequencer's next step. */
    private int untilNextStep() {
        int step = (int) s.field("sequenceStep"), ms = 0;
        // Advances 1 ms at a time until the step index changes, giving up after 2000 ms.
        for (; (int) s.field("sequenceStep") == step && ms < 2000; ms++) s.idle(1);
        return ms;
    }

    @Test
    public void aStepLastsSixtyThousandMillisecondsOverTheTempo() {
        free();
        tool(0, 4);
        s.tap(s.cell(3, 1));
        s.tap(s.cell(3, 1));
        s.tap(s.cell(2, 0));
        // The first call only aligns to a step boundary; the second measures one whole step.
        untilNextStep();
        // 60000 / 140 = 428.57, truncated to 428, which fits a tempo of 140 after the two taps.
        assertEquals(428, untilNextStep());
        tool(0, 4);
        s.tap(s.cell(3, 1));
        s.tap(s.cell(2, 0));
        untilNextStep();
        // 60000 / 400 = 150, the tempo after one more tap.
        assertEquals(400, untilNextStep());
    }

    // ---- memory replays in time

    /** Runs the main looper until the PadView counter (a 50 ms tick count in ms) reaches ms. */
    private void until(String counter, int ms) {
        // Advances in 50 ms slices, matching the counter's 50 ms tick, with a cap of 2000 slices
        // (100 s) so that a counter which never rises cannot hang the test.
        for (int i = 0; i < 2000 && (int) s.field(counter) < ms; i++) s.idle(50);
    }

    @Test
    public void memoryReplaysPressesAndReleasesOnTheirTicks() throws Exception {
        s = new PadScreen();
        Effect a = s.pad(1), b = s.pad(9);
        a.mode = 1;
        menu(R.id.memoryRecordText);
        // Pad 1 is pressed at tick 500, released at 800, and pad 9 is tapped at 1000, all while
        // recording.
        until("memoryTick", 500);
        s.down(s.at(a));
        until("memoryTick", 800);
        s.up(s.at(a));
        until("memoryTick", 1000);
        s.tap(b);
        s.tap(s.cell(0, 0));
        // The recorded presses played sounds, so the pool is cleared before the replay is counted.
        pool().clearPlayed();

        menu(R.id.memoryPlayText);
        until("memoryPlayTick", 450);
        // Each event is checked one 50 ms tick before its time and again at it, which proves the
        // replay keeps the recorded timing.
        assertEquals(0, plays(a));
        until("memoryPlayTick", 500);
        assertTrue(a.playing);
        assertEquals(1, plays(a));
        until("memoryPlayTick", 750);
        assertTrue(a.playing);
        until("memoryPlayTick", 800);
        assertFalse(a.playing);
        until("memoryPlayTick", 950);
        assertEquals(0, plays(b));
        until("memoryPlayTick", 1000);
        assertEquals(1, plays(b));

    }

    // ---- training

    @Test
    public void trainingHighlightsThePadsDueAndEndsWithTheTutorialOffer() {
        s = new PadScreen();
        menu(R.id.trainingText);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Training runs on the preset that the training dialog loads, which puts the guitar sample
        // on pad 16.
        s.waitLoaded();
        trainingHighlightsPadSixteenAtItsTime();
        s.tap(s.cell(2, 0));
        assertTrue(shows(s.activity.getString(R.string.training_stopped)));
        assertFalse((boolean) s.field("trainingActive"));

        s.tap(s.cell(2, 0));
        // 45000 ms of the training clock runs the whole training to its end, which needs 900 of
        // until's slices.
        until("trainingTick", 45000);
        s.idle(100);
        assertFalse((boolean) s.field("trainingActive"));
        assertTrue(shows(s.activity.getString(R.string.training_end)));
        // The tutorial button starts an activity whose intent data is a web address.
        find(s.activity.getWindow().getDecorView(), s.activity.getString(R.string.tutorial_movie)).performClick();
        assertTrue(shadowOf(s.activity).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/"));
    }

    private void trainingHighlightsPadSixteenAtItsTime() {
        Effect due = s.pad(16);
        assertEquals("dub_k1_guitar_a_133_g_03", due.sound.getName());
        s.tap(s.cell(2, 0));
        assertTrue(shows(s.activity.getString(R.string.training_started)));
        until("trainingTick", 800);
        look();
        // At 800 ms pad 16 is due and is drawn opaque red, while pad 1 is not.
        assertEquals(0xFFFF0000, (int) body(due, 0));
        assertNotEquals(0xFFFF0000, (int) body(s.pad(1), 0));
    }

    /** A training user back on the pad screen starts training with the hints of the step. */
    @Test
    public void trainingRightAfterStartHighlightsThePadsDue() {
        s = new PadScreen();
        trainingHighlightsPadSixteenAtItsTime();
    }

    // ---- tilt ball

    @Test
    public void withTheTrailOnEachSwingOfTheBallFiresTheNextPad() throws Exception {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        free();
        tool(2, 3);
        // Sensor timestamps are 100 ms apart, so each reading counts as a new sample.
        long t = System.nanoTime();
        // The x-axis tilt swings from level to full right, full left and right again, with gravity
        // on z.
        float[] tilts = {0, 9.8f, -9.8f, 9.8f};
        for (int i = 0; i < tilts.length; i++) {
            t += 100_000_000L;
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                    .setValues(new float[] {tilts[i], 0, 9.8f}).setTimestamp(t).build());
            s.draw();
            // The first, level reading fires nothing; pad 1 fires at the first swing and pad 2
            // only by the last, and trainingShapeIndex ends at 3 after three swings.
            assertEquals(i == 0 ? 0 : 1, plays(s.pad(1)));
            assertEquals(i == 3 ? 1 : 0, plays(s.pad(2)));
        }
        assertEquals(3, s.field("trainingShapeIndex"));
    }

    // ---- fx bars

    /**
     * A finger on a control that only its body shows: legacy graphics draw just outlines, and the
     * pitch bar's lies under the value bar's and off screen, so its body is filled as on a device.
     */
    private void touchBody(Effect control, int action, float[] p) {
        s.draw();
        // Drawing first refreshes the renderer's hit bitmap, which is then painted over.
        Bitmap hits = ((PixelCanvas) s.field("renderer")).bitmap;
        // The fill starts one pixel inside the control, keeping its outline, and it is clipped to
        // the bitmap because the pitch bar reaches past it.
        for (int y = (int) control.y + 1; y < Math.min(control.y + control.height, hits.getHeight()); y++) {
            for (int x = (int) control.x + 1; x < Math.min(control.x + control.width, hits.getWidth()); x++) {
                // Touches are looked up by the colour under the finger, so filling the body with
                // the control's own RGB makes the touch find it.
                hits.setPixel(x, y, android.graphics.Color.rgb(control.red, control.green, control.blue));
            }
        }
        MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        s.pads.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void fxBarsReportValuesSetThePitchSelectAnFxAndToggleTheFxMenu() throws Exception {
        // The low-latency audio feature is set before the screen is built; here pad 3 reports
        // loadResult 2 and pad 20 reports 3, and the test relies on that split.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
        s = new PadScreen();
        FxPlayer fx = s.activity.spPlayer;
        int w = s.pads.layout.screenWidth, top = s.pads.layout.screenHeight;
        Effect fxPad = s.pad(3), pad = s.pad(20), pitchBar = (Effect) s.field("pitchBar");
        assertEquals(2, fxPad.loadResult.intValue());
        assertEquals(3, pad.loadResult.intValue());

        // value bar: a value, and fx off under a tenth
        s.down(new float[] {w * 0.3f, top});
        // The bar is read as a percentage of the screen width: 0.3 of the width gives 30 and 0.05
        // gives 5.
        assertEquals(30, fx.fxValue);
        s.move(new float[] {w * 0.05f, top});
        assertEquals(5, fx.fxValue);
        assertFalse(fx.fxOn);
        s.up(new float[] {w * 0.05f, top});

        // pitch bar: every pad, the fx path in bar steps, snapping to the centre
        s.tap(fxPad);
        // Before the pitch changes, the fx pad plays at rate 1.
        assertEquals(1f, lastPlay(fxPad).rate, 0f);
        float[] p = {w * 0.75f, pitchBar.y + pitchBar.height / 2};
        touchBody(pitchBar, MotionEvent.ACTION_DOWN, p);
        touchBody(pitchBar, MotionEvent.ACTION_UP, p);
        // Three quarters of the width gives the pool pads a rate of 1.5 and the fx pad a shift of
        // 5 semitones, which it plays at 2^(5/12), about 1.335.
        assertEquals(1.5f, pad.sound.getPitch(), 1e-4f);
        assertEquals(5f, fxPad.sound.getPitch(), 0f);
        assertEquals(5, fx.pitches.get(2).intValue());
        s.tap(pad);
        assertEquals(1.5f, lastPlay(pad).rate, 1e-4f);
        s.tap(fxPad);
        assertEquals(Math.pow(2, 5 / 12.0), lastPlay(fxPad).rate, 1e-4);
        p[0] = w * 0.52f;
        touchBody(pitchBar, MotionEvent.ACTION_DOWN, p);
        touchBody(pitchBar, MotionEvent.ACTION_UP, p);
        // 0.52 of the width snaps to the centre value 0.5, which gives rate 1 and no shift.
        assertEquals(0.5f, pitchBar.value, 0f);
        assertEquals(1f, pad.sound.getPitch(), 0f);
        assertEquals(0, fx.pitches.get(13).intValue());
        s.tap(fxPad);
        assertEquals(1f, lastPlay(fxPad).rate, 0f);

        // alt bar: drag over the fx slots, release to apply
        float[] alt = {s.pads.layout.cellWidth / 6f, top};
        // The drag starts on the alt bar at the bottom left and is released over a slot in column
        // 0: slot 3 turns fx on and slot 7 turns it off, and fxSelection ends at 2.
        for (int slot : new int[] {3, 7}) {
            s.down(alt);
            s.move(s.cell(0, slot));
            s.up(s.cell(0, slot));
            assertEquals(slot == 3, fx.fxOn);
        }
        assertEquals(2, fx.fxSelection);

        // ball control
        s.tap(new float[] {s.pads.layout.barHeight / 4f, s.pads.getHeight() - s.pads.layout.cellHeight / 2f});
        assertTrue((boolean) s.field("menuOpen"));
    }
}
