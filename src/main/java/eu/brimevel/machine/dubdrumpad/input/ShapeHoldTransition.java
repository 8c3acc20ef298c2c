/*
 * Keeps the touch handler in its drag state on each hold event from the tracked pointer. Only mode
 * 2 checks whether the touch has moved far enough to stop playback.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;

class ShapeHoldTransition extends StateMachine<Object,NoteEvent>.State.Transition {
	final ShapeDragState state;

	ShapeHoldTransition(ShapeDragState state, Object trigger) {
		state.super(trigger);
		this.state = state;
	}

	@Override
	public StateMachine<Object, NoteEvent>.State getTargetState() {
		return state.handler.moveEvents;
	}

	@Override
	public void onAccepted(Object event) {
		handleMove((NoteEvent)event);
	}

	@Override
	public boolean accepts(Object o) {
		NoteEvent event = (NoteEvent) o;
		return matchesPointer(event);
	}

	public boolean matchesPointer(NoteEvent event) {
		// Events from other pointers are rejected, so a second finger cannot act on this drag.
		return (event.getIndex() == state.handler.pointerId);

	}

	// Handle drag events
	public void handleMove(NoteEvent dragEvent) {
		// Other modes ignore movement while held.
		if (state.handler.sequencer.mode == 2) {


			state.handler.stopIfDraggedAway(dragEvent);

		}
		
	}
}
