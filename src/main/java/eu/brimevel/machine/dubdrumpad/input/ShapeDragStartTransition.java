/*
 * Starts a shape drag on a tap that hits the handler's own effect while its playState is above
 * zero, then moves to moveEvents. In modes 1 to 4 it records the loop press and sets the holding
 * and moving flags.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;

class ShapeDragStartTransition extends StateMachine<Object,NoteEvent>.State.Transition {
	final ShapeDragStartState state;

	ShapeDragStartTransition(ShapeDragStartState state, Object trigger) {
		state.super(trigger);
		this.state = state;
	}

	@Override
	public StateMachine<Object, NoteEvent>.State getTargetState() {
		return state.handler.moveEvents;
	}
	@Override
	public void onAccepted(Object event) {
		handleStart((NoteEvent)event);
	}

	@Override
	public boolean accepts(Object o) {
		NoteEvent event = (NoteEvent) o;
		return matchesShape(event);
	}

	public boolean matchesShape(NoteEvent e) {
		// This is an identity check, so the tapped group must be this exact effect object. A
		// playState of 0 or less rejects the tap.
		return (e.getGroup() == state.handler.sequencer && state.handler.sequencer.playState >0 );
	}
	
	
	// Handle tap events
	public void handleStart(NoteEvent tapEvent) {


		// The start point and pointer are saved on every accepted tap, so the end transition can
		// filter by pointer and measure the drag distance.
		state.handler.startPoint = tapEvent.getTarget();
		state.handler.pointerId = tapEvent.getIndex();

		// Any other mode value leaves the sequencer untouched, but the state still changes.
		if (state.handler.sequencer.mode == 1
				|| state.handler.sequencer.mode == 2
				|| state.handler.sequencer.mode == 3
				|| state.handler.sequencer.mode == 4) {


			state.handler.controller.recordLoopPress(state.handler.sequencer);

			state.handler.sequencer.holding = true;
			state.handler.sequencer.moving = true;

			state.handler.controller.updateSameTypeShapes(state.handler.sequencer);
			state.handler.sequencer.setPlaying(false);
			

			
		}

	}

}
