/*
 * Ends a shape drag when the tracked pointer is released and returns the handler to pressEvents.
 * In modes 1 and 4 the release is always recorded and playback stops. In modes 2 and 3 it stops
 * and records only when the release lies more than twice the sequencer threshold from the start
 * point.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.audio.Point;

class ShapeDragEndTransition extends StateMachine<Object,NoteEvent>.State.Transition {
		final ShapeDragEndState state;

	ShapeDragEndTransition(ShapeDragEndState state, Object trigger) {
		state.super(trigger);
		this.state = state;
	}

	@Override
	public StateMachine<Object, NoteEvent>.State getTargetState() {
		return state.handler.pressEvents;
	}

	@Override
	public void onAccepted(Object event) {
		handleRelease((NoteEvent)event);
	}

	@Override
	public boolean accepts(Object o) {
		NoteEvent event = (NoteEvent) o;
		return matchesPointer(event);
	}

	public boolean matchesPointer(NoteEvent a) {
		// Only the pointer index saved by the start transition can end the drag, so releases from
		// other fingers are ignored.
		return (a.getIndex() == state.handler.pointerId);

	}

	// Handle touch release events
	public void handleRelease(NoteEvent releaseEvent) {


		// Modes 1 and 4 always record the loop release and stop on release.
		if (state.handler.sequencer.mode == 1
				|| state.handler.sequencer.mode == 4 ) {

			state.handler.controller.recordLoopRelease(state.handler.sequencer);

			state.handler.sequencer.holding = false;
			state.handler.sequencer.moving = false;
			state.handler.sequencer.stopPlayback();



		}


		if (state.handler.sequencer.mode == 2
				|| state.handler.sequencer.mode == 3
				) {

			state.handler.sequencer.holding = false;
			state.handler.sequencer.moving = false;
			state.handler.currentPoint = releaseEvent.getTarget();

			// For example, with a threshold of 10, a release 25 away stops playback, while one 20
			// away leaves it running.
			if (Point.distance(state.handler.startPoint, state.handler.currentPoint) > state.handler.sequencer.threshold*2 ) {

				state.handler.sequencer.stopPlayback();

				state.handler.controller.recordLoopRelease(state.handler.sequencer);

			}



		}


	}
}
