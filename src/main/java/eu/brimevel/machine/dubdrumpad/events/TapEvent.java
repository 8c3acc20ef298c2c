/*
 * A NoteEvent subtype with no added state; the handlers' tap transitions are constructed with this
 * class.
 */
package eu.brimevel.machine.dubdrumpad.events;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class TapEvent extends NoteEvent {

	public TapEvent(int index, Point target, Effect group, float level) {
		super(index, target, group, level);
	}

}
