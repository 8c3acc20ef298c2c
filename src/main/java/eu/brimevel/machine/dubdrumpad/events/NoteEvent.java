/*
 * Carries a note's index, target point, effect group and level, which handlers read through the
 * getters.
 */
package eu.brimevel.machine.dubdrumpad.events;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class NoteEvent {
	
	int index;
	Point target;
	Effect group;
	float level;

	/**
	 * Package-private, so instances and subclasses can be created only from within this events
	 * package.
	 */
	NoteEvent(int index, Point target, Effect group, float level) {
		this.index = index;
		this.target = target;
		this.group = group;
		this.level = level;
	}

	public Point getTarget() {
		return this.target;
	}
	
	public Effect getGroup() {
		return this.group;
	}

	public int getIndex() {
		return this.index;
	}

	public float getLevel() {
		return this.level;
	}

}
