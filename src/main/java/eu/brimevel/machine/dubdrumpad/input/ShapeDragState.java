/*
 * Drag state of the touch handler. Hold events from the tracked pointer keep it here through
 * ShapeHoldTransition, and a release returns it to pressEvents.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;

class ShapeDragState extends StateMachine<Object,NoteEvent>.State {
	final ShapeTouchHandler handler;
	
	ShapeDragState(ShapeTouchHandler handler) {
		handler.super();
		this.handler = handler;
	}

	Transition holdTransition = new ShapeHoldTransition(this,HoldEvent.class);
	Transition releaseTransition = new ShapeReleaseTransition(this,ReleaseEvent.class);
}
