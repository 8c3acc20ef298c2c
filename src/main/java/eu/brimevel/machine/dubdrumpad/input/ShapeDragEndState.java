/*
 * Idle state of the drag handler after a drag has started. A release from the tracked pointer
 * fires ShapeDragEndTransition, which returns the handler to its press state.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;

class ShapeDragEndState extends StateMachine<Object,NoteEvent>.State {
	final ShapeDragHandler handler;
	
	ShapeDragEndState(ShapeDragHandler handler) {
		handler.super();
		this.handler = handler;
	}
	
	Transition releaseTransition = new ShapeDragEndTransition(this, ReleaseEvent.class);

}
