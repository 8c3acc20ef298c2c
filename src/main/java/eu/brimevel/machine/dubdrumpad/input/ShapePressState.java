/*
 * Idle state of the touch handler. A tap on this handler's shape, at any playState, fires
 * ShapePressTransition and moves to the drag state.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;

class ShapePressState extends StateMachine<Object,NoteEvent>.State{
	final ShapeTouchHandler handler;

	ShapePressState(ShapeTouchHandler handler) {
		handler.super();
		this.handler = handler;
	}

	Transition tapTransition = new ShapePressTransition(this,TapEvent.class);
}
