/*
 * Holds the state that the shape-drag start and end transitions share: the pointer id, the start
 * and current points, and the pad view, cursor and effect they act on. pressEvents and moveEvents
 * form the two-state cycle between them.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class ShapeDragHandler extends MachineState{
	/**
	 * Stays -1 until an accepted tap stores that event's index.
	 */
	long pointerId = -1; // Point id of mouse or fingertip.
	Point startPoint = null;
	Point currentPoint = null;
	
	public StateMachine<Object, NoteEvent>.State pressEvents = new ShapeDragStartState(this);
	public StateMachine<Object, NoteEvent>.State moveEvents = new ShapeDragEndState(this);

	MTCursor cursor;
	PadView controller;


	public ShapeDragHandler(PadView ac, MTCursor c, Effect mp)
	{
    	cursor = c;
		controller = ac;
		sequencer = mp;
	}

	
}
