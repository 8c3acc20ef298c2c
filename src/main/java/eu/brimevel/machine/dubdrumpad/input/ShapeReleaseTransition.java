package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;

class ShapeReleaseTransition extends StateMachine<Object,NoteEvent>.State.Transition {
	final ShapeDragState state;

	ShapeReleaseTransition(ShapeDragState state, Object trigger) {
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
		return (a.getIndex() == state.handler.pointerId);

	}
	
	// Handle touch release events
	public void handleRelease(NoteEvent releaseEvent) {

		// Mode 2 does not stop directly. It clears the loop flag, and stopIfDraggedAway stops only
		// if the release point is far enough from the start.
		if (state.handler.sequencer.mode == 2) {


			state.handler.sequencer.holding = false;

			if ( state.handler.sequencer.playState == 0 ) {

				((TimedEventScheduler) state.handler.sequencer).looping = false;

			}

			state.handler.stopIfDraggedAway(releaseEvent);

		} else if ( state.handler.sequencer.mode == 1) {


			state.handler.sequencer.holding = false;

			// If the loop is currently on (playing or recording)
			if ( state.handler.sequencer.playState == 0 ) {

				((TimedEventScheduler) state.handler.sequencer).looping = false;
				((TimedEventScheduler) state.handler.sequencer).stop();

			} else {

				state.handler.sequencer.stopPlayback();

			}

		} else if (state.handler.sequencer.mode == 4) {

			state.handler.sequencer.holding = false;

			// If the loop is currently on (playing or recording)
			if ( state.handler.sequencer.playState == 0 ) {

				((TimedEventScheduler) state.handler.sequencer).looping = false;
				((TimedEventScheduler) state.handler.sequencer).stop();

			} else {

				state.handler.sequencer.stopPlayback();

			}

		}



		// Clear the touch start point
		state.handler.startPoint = null;


	}
}
