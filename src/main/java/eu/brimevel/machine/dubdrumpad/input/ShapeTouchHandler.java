package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;

/**
 * Tracks one touch on one shape: pressEvents waits for a tap on this shape, and moveEvents follows
 * that pointer until it is released.
 */
public class ShapeTouchHandler extends MachineState{
	long pointerId = -1; // Point id of mouse or fingertip.
	Point startPoint = null;
	Point currentPoint = null;
	
	public StateMachine<Object, NoteEvent>.State pressEvents = new ShapePressState(this);
	public StateMachine<Object, NoteEvent>.State moveEvents = new ShapeDragState(this);

	MTCursor cursor;
	PadView controller;

	public ShapeTouchHandler(PadView ac, MTCursor c, Effect mp)
	{
    	cursor = c;
		controller = ac;
		sequencer = mp;
	}


	// Stop the loop once the touch has moved far enough away from where it started
	final void stopIfDraggedAway(NoteEvent event){
		currentPoint = event.getTarget();

		//TODO: IMPROVE THIS, *5 IT'S A CRAZY NUMBER
		if (Point.distance(startPoint, currentPoint) > sequencer.threshold*5) {

			// With playState 0 the sequencer must be a TimedEventScheduler for the cast.
			if (sequencer.playState == 0) {

				((TimedEventScheduler) sequencer).looping = false;
				((TimedEventScheduler) sequencer).stop();

			} else {

				sequencer.stopPlayback();

			}

		}
	}
	
}
