/*
 * Effect that replays timed effects: start() posts, for each startEvents entry, a runnable that
 * adds its effect to the cursor's player and plays it after the key's delay, and posts end() for
 * each endEvents entry. A last runnable after loopDelay calls start() again while looping is true.
 * Every Handler is kept in a list so stop() can cancel all pending posts and end the start
 * effects.
 */
package eu.brimevel.machine.dubdrumpad.audio;

import android.os.Handler;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Posts the start and end events of effects after their delays (keys in nanoseconds)
 * and starts over after loopDelay while looping is set.
 */
public class TimedEventScheduler extends Effect {

	/**
	 * Keys are delays in nanoseconds from each start() call; a second effect at the same exact
	 * delay replaces the first in the map.
	 */
	public Map<Long, Effect> startEvents = new HashMap<>();
	public Map<Long, Effect> endEvents = new HashMap<>();
	public List<Handler> startHandlers = new ArrayList<>();
	public List<Handler> endHandlers = new ArrayList<>();
	public long loopDelay = 0;
	public boolean looping = false;
	public String title;

	public TimedEventScheduler(MTCursor cursor, int clock) {
		super(cursor, 0f, 0f, 0f, 0f, 0f, 0f, 10);
		this.clock = clock;
	}

	public TimedEventScheduler(MTCursor cursor, int clock, String title) {
		super(cursor, 0f, 0f, 0f, 0f, 0f, 0f, 10);
		this.clock = clock;
		this.title = title;
		this.sound = new Track(0, title);
	}

	public void start() {
		sound.setState(1);
		for (Map.Entry<Long, Effect> se : startEvents.entrySet()) {
			final Effect effect = se.getValue();
			long nano = se.getKey();
			// toMillis truncates, so 1,500,000 ns becomes a 1 ms delay.
			long millis = TimeUnit.NANOSECONDS.toMillis(nano);
			Handler h = new Handler();
			startHandlers.add(h);
			h.postDelayed(new Runnable() {
				public void run() {
					cursor.getPlayer().add(effect);
					effect.play(false);
				}
			}, millis);
		}
		for (Map.Entry<Long,Effect> se : endEvents.entrySet()) {
			final Effect effect = se.getValue();
			long nano = se.getKey();
			long millis = TimeUnit.NANOSECONDS.toMillis(nano);
			Handler h = new Handler();
			endHandlers.add(h);
			h.postDelayed(new Runnable() {
				public void run(){
					effect.end();
				}
			}, millis);
		}
		Handler restart = new Handler();
		// Delays count from each start() call, so loopDelay is the length of one pass; events with
		// longer delays still fire after the next pass has begun.
		restart.postDelayed(new Runnable() {
			public void run(){
				// Checked only when the runnable fires, so clearing looping stops after the
				// current pass without cancelling its pending events.
				if (looping) {
					start();
				}
			}
		}, loopDelay);
		// Kept in startHandlers so stop() also cancels the pending restart.
		startHandlers.add(restart);
	}

	public void stop() {
		sound.setState(0);
		// Ends every start effect, including ones whose delay has not yet run out.
		for (Map.Entry<Long,Effect> se : startEvents.entrySet()) {
			se.getValue().end();
		}
		for (Handler h : startHandlers) {
			h.removeCallbacksAndMessages(null);
		}
		for (Handler h : endHandlers) {
			h.removeCallbacksAndMessages(null);
		}
		// Each pass appends new Handlers, so both lists grow with every loop until stop() clears
		// them.
		startHandlers.clear();
		endHandlers.clear();
	}
}
