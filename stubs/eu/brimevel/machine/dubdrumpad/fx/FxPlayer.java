// Stand-in for the native fx audio engine behind MTCursor.spPlayer (no served package): it keeps what it is told.
package eu.brimevel.machine.dubdrumpad.fx;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in: the selected fx, whether fx is on, the fx value, the pitch bar of each slot and
 * the play state are only stored. Pads on the fx path sound through SoundPool like the others.
 */
public class FxPlayer {

	public int fxSelection = -1;
	public boolean fxOn = false;
	public int fxValue = 0;
	public final Map<Integer, Integer> pitches = new HashMap<>();
	public boolean playing = false;

	public void onFxSelect(int fx) {
		fxSelection = fx;
		fxOn = true;
	}

	public void onFxOff() {
		fxOn = false;
	}

	public void onFxValue(int value) {
		fxValue = value;
	}

	public void setMusicPitch(int bar, int slot) {
		pitches.put(slot, bar);
	}

	public void onPlayPause(boolean play) {
		playing = play;
	}
}
