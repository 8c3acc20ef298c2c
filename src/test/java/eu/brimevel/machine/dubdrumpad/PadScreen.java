/*
 * Builds the real MTCursor pad screen under Robolectric, with every media file reporting the same
 * length, and waits until its PadView leaves the paused state. It then feeds that view synthetic
 * finger events. Each event first redraws the view into a throwaway bitmap, so the hit colours
 * that touches are resolved by match the current pads. down records the gesture start time that
 * later move and up events carry, so a gesture has to begin with down. Private PadView fields are
 * read by reflection through field.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.main.PadView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: the pad screen as MTCursor builds it, driven by finger events on its PadView.
 * Pads are found the way PadView finds them, by the hit colours drawn into its PixelCanvas; under
 * Robolectric's legacy graphics a filled rectangle only marks its outline, so fingers land on a
 * pad's top-left corner.
 */
public class PadScreen {
    public final ActivityController<MTCursor> controller;
    public final MTCursor activity;
    public final PadView pads;
    /**
     * Start time of the current gesture, set only by down; it is zero until the first down.
     */
    private long downTime;

    /** Opens the pad screen with the given sample length (ms) and waits for its preset. */
    public PadScreen(int sampleMs) {
        // Set before setup so the activity's loading already sees it; the second argument is a
        // zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(sampleMs, 0));
        controller = Robolectric.buildActivity(MTCursor.class).setup();
        activity = controller.get();
        pads = activity.padView;
        waitLoaded();
    }

    public PadScreen() {
        this(250);
    }

    /** Waits for reloadSession's loader thread and the loading screen's hold time. */
    public void waitLoaded() {
        // Each round sleeps 10 ms of real time for the loader thread, then runs 50 ms of
        // main-looper time. The 400 rounds bound the wait at about 4 s of real time and 20 s of
        // looper time.
        for (int i = 0; i < 400 && (boolean) field("paused"); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
        if ((boolean) field("paused")) throw new AssertionError("preset did not load");
        // Drawn once here so the hit colours exist before the first touch.
        draw();
    }

    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the screen once, which also paints the hit colours that touches are resolved by. */
    public void draw() {
        // Only the side effect on the PadView counts; the bitmap is dropped after the call.
        pads.draw(new Canvas(Bitmap.createBitmap(pads.getWidth(), pads.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @SuppressWarnings("unchecked")
    public Effect pad(int id) {
        return ((Map<Integer, Effect>) field("shapeById")).get(id);
    }

    public Object field(String name) {
        try {
            // getDeclaredField finds only fields declared on PadView itself, not inherited ones.
            Field f = PadView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(pads);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Screen point of a pad's top-left corner, where its hit colour lies. */
    public float[] at(Effect pad) {
        // Ids start at 1 and fill columns of seven. Id 9 gives c = 1 with no shift, while id 30
        // gives c = 4 and is moved back by one screenWidth, since each block of four columns lies
        // one screen further right.
        int c = (pad.getId() - 1) / 7, r = (pad.getId() - 1) % 7;
        return new float[] {pad.x + pads.layout.lineWidth / 2f - (c / 4) * pads.layout.screenWidth,
                pad.y + pads.layout.lineWidth / 2f};
    }

    /** Screen point of a control or menu cell. */
    public float[] cell(int col, int row) {
        return new float[] {col * pads.layout.cellWidth + pads.layout.cellWidth / 2f,
                row * pads.layout.cellHeight + pads.layout.cellHeight / 2f};
    }

    public void down(float[] p) {
        // Redrawn before every event so that pads added or moved since the last touch are hit.
        draw();
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, p);
    }

    public void move(float[] p) {
        draw();
        touch(MotionEvent.ACTION_MOVE, p);
    }

    public void up(float[] p) {
        draw();
        touch(MotionEvent.ACTION_UP, p);
    }

    public void tap(float[] p) {
        down(p);
        up(p);
    }

    public void tap(Effect pad) {
        tap(at(pad));
    }

    private void touch(int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        pads.dispatchTouchEvent(e);
        e.recycle();
    }
}
