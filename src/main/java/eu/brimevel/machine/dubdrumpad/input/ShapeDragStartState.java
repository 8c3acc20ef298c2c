/*
 * Idle state of the drag handler. A tap on this handler's shape while its playState is positive
 * starts a drag.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;

class ShapeDragStartState extends StateMachine<Object,NoteEvent>.State{
	final ShapeDragHandler handler;

	ShapeDragStartState(ShapeDragHandler handler) {
		handler.super();
		this.handler = handler;
	}

	Transition tapTransition = new ShapeDragStartTransition(this,TapEvent.class);
}
