/*
 * A NoteEvent subtype that adds no fields or behaviour, so only its class sets it apart.
 */
package eu.brimevel.machine.dubdrumpad.events;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class HoldEvent extends NoteEvent {

	public HoldEvent(int index, Point target, Effect group, float level) {
		super(index, target, group, level);
	}

}
