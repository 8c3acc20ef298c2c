/*
 * Each test opens a fresh pad screen through PadScreen and picks a tool from the menu with tool.
 * It then acts on pads with taps and drags, and checks pad fields, private PadView fields read
 * through s.field, the SoundPool plays Robolectric records, or the text drawn on an off-screen
 * canvas. The helpers all work on the one screen held in s, so open must run first in every test.
 * Timed behaviour, such as the swap tick, the one-second delete hold and the step timer, is
 * reached by sleeping and then idling the looper.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;
import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.input.PadGestureHandler;

import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tools menu of free mode and the per-pad handlers it installs, driven through PadView's touch
 * path. Pads are those of the default free preset 1: pad 3 plays "dub_k1_piano_133_g_01" in play
 * mode 2 at volume 0.538, colour 0 and choke group 1 (the column); pad 25 is at volume 1.0 in mode 3.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerTest {
    private PadScreen s;

    /** The pad screen of a user who chose free mode, whose samples last sampleMs. */
    private PadScreen open(int sampleMs) {
        // commit writes synchronously rather than in the background, so the preference is set
        // before PadScreen opens the screen that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREF_USER_IS_FREE", true).commit();
        return s = new PadScreen(sampleMs);
    }

    private PadScreen open() {
        return open(250);
    }

    /** Cell 2 of the control strip opens the 4 x 4 menu; the tap on menu cell (col, row) picks a tool. */
    private void tool(int col, int row) {
        s.tap(s.cell(2, 0));
        if (!(boolean) s.field("sequencerMode")) {
            // a tool was in use: that tap closed the menu, the next opens it
            s.tap(s.cell(2, 0));
        }
        s.tap(s.cell(col, row));
    }

    /** Leaves the tools for move mode: cell 2 closes the menu. */
    private void closeTools() {
        s.tap(s.cell(2, 0));
        assertFalse((boolean) s.field("menuMode"));
    }

    /** Tap on the pad, Hold (a drag by dx, dy), Release there. */
    private void press(Effect pad, float dx, float dy) {
        float[] p = s.at(pad);
        float[] q = {p[0] + dx, p[1] + dy};
        s.down(p);
        s.move(q);
        s.up(q);
    }

    private void press(Effect pad) {
        // A one-pixel drag is enough to produce the Hold, and the release lands almost where the
        // finger went down.
        press(pad, 1, 0);
    }

    private ShadowSoundPool soundPool() {
        // The SoundPool is private to SoundManager, so it is read by reflection and wrapped in its
        // Robolectric shadow, which records every play.
        return shadowOf((SoundPool) ReflectionHelpers.getField(s.pads.getSoundManager(), "soundPool"));
    }

    /** The last SoundPool play of the pad's sample. */
    private ShadowSoundPool.Playback lastPlay(Effect pad) {
        // Plays are looked up by resource id, so this works only for pads whose sample was loaded
        // from a resource.
        List<ShadowSoundPool.Playback> plays = soundPool().getResourcePlaybacks(pad.sound.getResId());
        assertFalse("no play of " + pad.sound.getName(), plays.isEmpty());
        return plays.get(plays.size() - 1);
    }

    /** The tool line that the pad draws under its sample name, e.g. "CHOKE 2"; null for none. */
    private String info(Effect pad) {
        // Draws the whole view onto an off-screen bitmap, so that the shadow canvas records every
        // text call together with its position.
        Canvas screen = new Canvas(Bitmap.createBitmap(s.pads.getWidth(), s.pads.getHeight(), Bitmap.Config.ARGB_8888));
        s.pads.draw(screen);
        ShadowCanvas drawn = shadowOf(screen);
        String info = null;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            // Strict bounds skip text drawn on the pad's edge, and the sample name itself is
            // excluded; of the texts that match, the last one drawn wins.
            if ((text.x > pad.x) && (text.x < pad.x + pad.width) && (text.y > pad.y) && (text.y < pad.y + pad.height)
                    && !text.text.equals(pad.sound.getName())) {
                info = text.text;
            }
        }
        return info;
    }

    /** Reloads the free preset as the free-mode dialog does, from what the handlers saved. */
    private void reload() {
        // The free level in use is passed back, so the same preset reloads from what the handlers
        // saved.
        s.pads.activateFree(s.pads.freeLevel);
        s.waitLoaded();
    }

    // ---- one test per handler kind

    @Test
    public void volumeToolDragsThePadsVolumeAndItsNextPlayUsesIt() {
        open();
        Effect pad = s.pad(3);
        tool(0, 1);
        float[] p = s.at(pad);
        s.down(p);
        s.move(new float[] {p[0] + 20, p[1]});
        assertTrue(pad.pressed);
        s.move(new float[] {p[0] + 30, p[1]});
        s.up(new float[] {p[0] + 30, p[1]});
        // 0.007 per pixel of horizontal drag
        assertEquals(0.538f + 30 * 0.007f, pad.volume, 1e-4f);
        assertFalse(pad.pressed);
        assertEquals("VOL 75%", info(pad));
        closeTools();
        s.tap(pad);
        // The next tap plays at the pad's new volume.
        assertEquals(0.748f, lastPlay(pad).leftVolume, 1e-4f);
    }

    @Test
    public void modeToolCyclesThePlayMode() {
        open();
        Effect pad = s.pad(3);
        tool(1, 1);
        press(pad);
        // From play mode 2, one press gives mode 3.
        assertEquals(3, pad.mode);
        assertFalse(pad.pressed);
        assertEquals("MODE 3", info(pad));
    }

    @Test
    public void swapToolExchangesTwoPadsOnTheTickAndTheGridKeepsIt() {
        open();
        Effect a = s.pad(3), b = s.pad(10);
        float ax = a.x, ay = a.y, bx = b.x, by = b.y;
        String nameA = a.sound.getName(), nameB = b.sound.getName();
        tool(2, 1);
        press(a);
        press(b);
        // Right after the second press the grid is still unchanged; the exchange waits for the
        // next tick, which idling 100 ms reaches.
        assertSame(a, s.pad(3));
        s.idle(100);
        assertSame(b, s.pad(3));
        assertSame(a, s.pad(10));
        assertEquals(10, a.getId().intValue());
        assertEquals(3, b.getId().intValue());
        // Each pad takes the other's position and id, so slot 3 now holds b.
        assertEquals(bx, a.x, 0);
        assertEquals(by, a.y, 0);
        assertEquals(ax, b.x, 0);
        assertEquals(ay, b.y, 0);
        assertFalse(a.selected || b.selected);
        // After the reload, the names follow the slots, which shows that the swap was saved; the
        // pad count stays at 28.
        reload();
        assertEquals(nameB, s.pad(3).sound.getName());
        assertEquals(nameA, s.pad(10).sound.getName());
        assertEquals(28, ((Collection<?>) s.field("activeShapes")).size());
    }

    @Test
    public void deleteToolRemovesAPadHeldForASecond() throws Exception {
        open();
        Effect pad = s.pad(3);
        tool(3, 1);
        float[] p = s.at(pad);
        s.down(p);
        // The one-pixel move starts the hold, and the label shows for as long as the finger stays
        // down.
        s.move(new float[] {p[0] + 1, p[1]});
        assertTrue(pad.pressed);
        assertEquals("HOLD = DEL", info(pad));
        // Real time must pass for the one-second hold, and idling then lets the view's pending
        // check run; the release that follows completes the delete.
        Thread.sleep(1300);
        s.idle(100);
        s.up(new float[] {p[0] + 1, p[1]});
        assertNull(s.pad(3));
        assertFalse(((Collection<?>) s.field("activeShapes")).contains(pad));
        // The deleted pad's sample name is freed, as HitTester.removeMachine does, so the sample
        // can be placed again.
        assertFalse(((Collection<?>) s.field("usedMediaNames")).contains(pad.sound.getName()));
    }

    @Test
    public void volumeStepToolRaisesTheVolumeByATenth() {
        open();
        Effect pad = s.pad(3);
        tool(0, 2);
        s.down(s.at(pad));
        assertTrue(pad.pressed);
        // the step shows on release
        assertEquals(0.538f, pad.volume, 1e-6f);
        s.up(s.at(pad));
        // From 0.538 the step lands on 0.6, the next tenth up, not on 0.638, and the track's level
        // follows the same value.
        assertEquals(0.6f, pad.volume, 1e-6f);
        assertEquals(0.6f, pad.sound.getLevel(), 1e-6f);
        assertFalse(pad.pressed);
    }

    @Test
    public void colourStepToolAppliesTheNextColour() {
        open();
        Effect pad = s.pad(3);
        tool(1, 2);
        press(pad);
        // Colour 0 becomes 1.
        assertEquals(1, pad.colorBtn.intValue());
        assertFalse(pad.pressed);
        assertEquals("COLOR 1", info(pad));
    }

    @Test
    public void chokeToolStepsTheChokeGroup() {
        open();
        Effect pad = s.pad(3);
        tool(2, 2);
        press(pad);
        // Choke group 1 steps to 2.
        assertEquals(2, pad.chokeGroup.intValue());
        assertFalse(pad.pressed);
        assertEquals("CHOKE 2", info(pad));
    }

    @Test
    public void pitchToolRaisesThePitchOfTheNextPlay() {
        open();
        Effect pad = s.pad(3);
        tool(3, 2);
        press(pad);
        // The pitch rises from 1.0 by 0.1, and the next tap plays at that rate.
        assertEquals(1.1f, pad.sound.getPitch(), 1e-6f);
        assertFalse(pad.pressed);
        assertEquals("PITCH 1.1", info(pad));
        closeTools();
        s.tap(pad);
        assertEquals(1.1f, lastPlay(pad).rate, 1e-6f);
    }

    @Test
    public void spinToolStartsTheSampleAtItsNextQuarter() {
        // 8 s samples play through their own MediaPlayer
        open(8000);
        Effect pad = s.pad(3);
        assertNotNull(pad.sound.getPlayer());
        tool(0, 3);
        press(pad);
        // Quarter index 0 goes to 1, so with an 8000 ms sample the next play starts at 1 x 8000 /
        // 4 = 2000 ms.
        assertEquals(1, pad.trackIndex);
        assertFalse(pad.pressed);
        assertEquals("TRACK 1", info(pad));
        closeTools();
        s.down(s.at(pad));
        // idle(0) runs the looper's pending tasks without advancing its clock, so the player
        // starts but its position does not move on.
        s.idle(0);
        assertTrue(pad.sound.getPlayer().isPlaying());
        assertEquals(2000, pad.sound.getPlayer().getCurrentPosition());
    }

    @Test
    public void handToolPicksThePadForTheStepSequencer() {
        open();
        Effect pad = s.pad(3);
        tool(1, 4);
        press(pad);
        // The picked pad becomes the sequencer's selected pad and is listed among its activated
        // players.
        assertEquals(3, s.pads.selectedShapeId);
        assertTrue(s.pads.getListSequencerPlayersActivated().contains(3));
        assertTrue((boolean) s.field("sequencerPick"));
        // the picking finger's release toggles no step
        assertFalse(pad.sound.isHeld());
    }

    // ---- the menu's own settings

    @Test
    public void tempoStepsByTenBetweenSixtyAndTwoFortyAndSetsTheStepRate() {
        open();
        tool(0, 4);
        // Cell (3, 1) raises the tempo by 10 and cell (0, 1) lowers it by 10; these tap counts
        // reach the 240 and 60 limits, where further taps change nothing.
        for (int i = 0; i < 13; i++) {
            s.tap(s.cell(3, 1));
        }
        assertEquals(240, (int) s.field("bpm"));
        // the step timer takes the new tempo from its next step on: 4 steps a second
        s.idle(500);
        int from = (int) s.field("sequenceStep");
        s.idle(1000);
        // Adding 16 before the modulo keeps the difference in range when sequenceStep wraps
        // around: going from 14 to 2 gives (2 - 14 + 16) % 16 = 4.
        assertEquals(4, ((int) s.field("sequenceStep") - from + 16) % 16);
        // 18 taps take 240 down to 60, the 19th shows that the floor holds, and one tap up then
        // gives 70.
        for (int i = 0; i < 19; i++) {
            s.tap(s.cell(0, 1));
        }
        assertEquals(60, (int) s.field("bpm"));
        s.tap(s.cell(3, 1));
        assertEquals(70, (int) s.field("bpm"));
    }

    // ---- the saved grid

    @Test
    public void savedGridReloadsEveryPadAsItWas() {
        open();
        for (int id = 1; id <= 28; id++) {
            Effect pad = s.pad(id);
            // Each field gets a pattern that differs between neighbouring pads: modes 1..4,
            // volumes id / 32 up to 0.875, colours 0..10, lights 0 or 1 and choke groups 0..3.
            pad.mode = 1 + id % 4;
            pad.volume = id / 32f;
            pad.colorBtn = id % 11;
            pad.colorLight = (id + 5) % 11;
            pad.lightOn = id % 2;
            pad.chokeGroup = id % 4;
        }
        String[] names = new String[29];
        for (int id = 1; id <= 28; id++) {
            names[id] = s.pad(id).sound.getName();
        }
        // updateShapeLayout saves the grid, which reload then reads back.
        s.pads.updateShapeLayout();
        reload();
        assertEquals(28, ((Collection<?>) s.field("activeShapes")).size());
        for (int id = 1; id <= 28; id++) {
            Effect pad = s.pad(id);
            String at = "pad " + id;
            assertEquals(at, names[id], pad.sound.getName());
            assertEquals(at, id, pad.getId().intValue());
            assertEquals(at, 1 + id % 4, pad.mode);
            // A delta of 0 means the volumes must come back exactly, not just close.
            assertEquals(at, id / 32f, pad.volume, 0);
            assertEquals(at, id % 11, pad.colorBtn.intValue());
            assertEquals(at, (id + 5) % 11, pad.colorLight.intValue());
            assertEquals(at, id % 2, pad.lightOn.intValue());
            assertEquals(at, id % 4, pad.chokeGroup.intValue());
        }
    }

    // ---- rules the tools rest on

    @Test
    public void toolValuesWrapOrClampAtTheirEnds() {
        open();
        Effect pad = s.pad(3), full = s.pad(25);
        tool(0, 1);
        // A 500 px drag would add 3.5 to the volume, so it clamps at 1; the -600 px drag then
        // clamps it at 0.
        press(pad, 500, 0);
        assertEquals(1f, pad.volume, 0);
        press(pad, -600, 0);
        assertEquals(0f, pad.volume, 0);

        tool(0, 2);
        // From full volume, the step wraps to 0.
        press(full);
        assertEquals(0f, full.volume, 0);

        tool(1, 1);
        // Play mode 3 steps to 1, and so does mode 4.
        press(full);
        assertEquals(1, full.mode);
        full.mode = 4;
        press(full);
        assertEquals(1, full.mode);

        tool(1, 2);
        // With modeIndex at 10, the colour step gives 0, so the next colour follows modeIndex and
        // wraps after 10.
        pad.modeIndex = 10;
        press(pad);
        assertEquals(0, pad.colorBtn.intValue());

        tool(2, 2);
        // Choke group 1 takes two presses to reach 3, and the next press wraps it to 0.
        press(pad);
        press(pad);
        assertEquals(3, pad.chokeGroup.intValue());
        press(pad);
        assertEquals(0, pad.chokeGroup.intValue());

        tool(3, 2);
        pad.sound.setPitch(1.95f);
        // Adding the step to 1.95 would pass the top of the range, so the pitch wraps to 0.1.
        press(pad);
        assertEquals(0.1f, pad.sound.getPitch(), 0);

        tool(0, 3);
        for (int i = 0; i < 3; i++) {
            press(pad);
        }
        assertEquals(3, pad.trackIndex);
        // Quarter indexes run from 0 to 3: three presses reach 3, and the fourth wraps to 0.
        press(pad);
        assertEquals(0, pad.trackIndex);
    }

    /** Expects PadView.swapMoveMachines to exchange the pads' columns with their slots */
    @Test
    public void aSwappedPadChokesTheColumnItMovedTo() {
        open();
        // pads 3 and 1 lie in column 1, pads 10 and 9 in column 2; all are in play mode 2 and choke group 1
        Effect a = s.pad(3), b = s.pad(10), leftOld = s.pad(1), rightOld = s.pad(9);
        tool(2, 1);
        press(a);
        press(b);
        s.idle(100);
        closeTools();
        // Both old pads are started first, one in each column, so the test can see which column
        // a's tap chokes.
        s.tap(leftOld);
        s.tap(rightOld);
        assertTrue(leftOld.playing && rightOld.playing);
        s.tap(a);
        assertTrue(a.playing);
        assertFalse("the pad now in column 2 stops column 2", rightOld.playing);
        assertTrue("and leaves column 1 playing", leftOld.playing);
    }

    /** Expects PadView.deleteSelectedMachine to stop the pad it removes */
    @Test
    public void aDeletedPadFallsSilent() throws Exception {
        // 8 s samples loop in their own MediaPlayer while latched
        open(8000);
        Effect pad = s.pad(25);
        assertEquals(3, pad.mode);
        // Play mode 3 latches, so one tap leaves the looping player running.
        s.tap(pad);
        assertTrue(pad.sound.getPlayer().isPlaying());
        tool(3, 1);
        s.down(s.at(pad));
        Thread.sleep(1300);
        s.idle(100);
        s.up(s.at(pad));
        assertNull(s.pad(25));
        // The player stops with no stop tap, because removing the pad releases it.
        assertFalse(pad.sound.getPlayer().isPlaying());
    }

    @Test
    public void startAllAndStopAllRunTheSequencedPadsLeftAfterADelete() throws Exception {
        open();
        Effect gone = s.pad(25), kept = s.pad(3);
        for (Effect pad : new Effect[] {gone, kept}) {
            tool(1, 4);
            // With the hand tool, the tap picks the pad, and the tap on cell (0, 1) turns on its
            // step 1, the cell where HitTester places step 1.
            s.tap(s.at(pad));
            s.tap(s.cell(0, 1));
        }
        tool(3, 1);
        s.down(s.at(gone));
        Thread.sleep(1300);
        s.idle(100);
        s.up(s.at(gone));
        assertNull(s.pad(25));
        // With the deleted pad gone, START ALL and STOP ALL must still reach the kept pad.
        tool(2, 4);
        assertTrue(kept.sound.isEnabled());
        tool(3, 4);
        assertFalse(kept.sound.isEnabled());
    }

    @Test
    public void deleteAndSwapNeedTheirWholeGesture() throws Exception {
        open();
        Effect pad = s.pad(3), other = s.pad(10);
        tool(3, 1);
        // press releases at once, so the second of waiting afterwards deletes nothing; the hold
        // counts only while the finger is down.
        press(pad);
        Thread.sleep(1300);
        s.idle(100);
        assertSame(pad, s.pad(3));
        assertEquals(28, ((Collection<?>) s.field("activeShapes")).size());

        tool(2, 1);
        // One pad alone swaps with nothing, even after a tick; the second pad completes the pair.
        press(pad);
        s.idle(100);
        assertSame(pad, s.pad(3));
        assertSame(other, s.pad(10));
        press(other);
        s.idle(100);
        assertSame(other, s.pad(3));
    }

    @Test
    public void aPinchBeforeTheFirstFingerMovesScalesByTheSecond() {
        open();
        Effect pad = s.pad(3);
        float width = pad.width;
        // The handler is built directly and fed events, without going through PadView's touch
        // path.
        PadGestureHandler pinch = new PadGestureHandler(s.pads, pad);
        pinch.onEvent(TapEvent.class, new TapEvent(0, new Point(width, 0), pad, 0f));
        pinch.onEvent(TapEvent.class, new TapEvent(1, new Point(width, 100), pad, 0f));
        // Finger 1 moves while finger 0 has not, and their distance grows from 100 to 1200 px, so
        // the width is scaled by 1200 / 100 = 12.
        pinch.onEvent(HoldEvent.class, new HoldEvent(1, new Point(width, 1200), pad, 0f));
        assertEquals(12 * width, pad.width, 1e-3);
    }
}
