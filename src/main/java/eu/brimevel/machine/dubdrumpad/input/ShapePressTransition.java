package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;

/**
 * Accepts a tap on this handler's shape, applies the press for the shape's mode, then hands
 * control to moveEvents.
 */
class ShapePressTransition extends StateMachine<Object,NoteEvent>.State.Transition {
	final ShapePressState state;

	ShapePressTransition(ShapePressState state, Object trigger) {
		state.super(trigger);
		this.state = state;
	}

	@Override
	public StateMachine<Object, NoteEvent>.State getTargetState() {
		return state.handler.moveEvents;
	}
	@Override
	public void onAccepted(Object event) {
		handlePress((NoteEvent)event);
	}

	@Override
	public boolean accepts(Object o) {
		NoteEvent event = (NoteEvent) o;
		return matchesShape(event);
	}

	public boolean matchesShape(NoteEvent e) {
		// Identity comparison, so only the exact Effect instance given to the handler matches.
		return (e.getGroup() == state.handler.sequencer);
	}
	
	
	// Handle tap events
	public void handlePress(NoteEvent tapEvent) {


		// Set only when empty. The release transition clears it, so distance is measured from the
		// first press of the gesture.
		if (state.handler.startPoint == null) {
			state.handler.startPoint = tapEvent.getTarget();
		}

		// Later hold and release events are accepted only if they carry this index.
		state.handler.pointerId = tapEvent.getIndex();

		// A pressCount of zero or below clears the last pressed shape instead of naming this one.
		if (state.handler.sequencer.pressCount <= 0) {
			state.handler.controller.setLastPressedShape(null);
		} else {
			state.handler.controller.setLastPressedShape(state.handler.sequencer); // Set current shape as last pressed shape
		}

		// Modes 1, 2 and 4 press the same way: holding goes on, then a nonzero playState plays
		// the sample once, otherwise the scheduler loop starts.
		if (state.handler.sequencer.mode == 1) {

			state.handler.sequencer.holding = true;

			state.handler.controller.updateSameTypeShapes(state.handler.sequencer);

			// A sample pad plays; a loop pad starts its scheduler
			if (state.handler.sequencer.playState != 0) {

				state.handler.sequencer.setPlaying(false);

			} else {

				((TimedEventScheduler) state.handler.sequencer).looping = true;
				((TimedEventScheduler) state.handler.sequencer).start();

			}

		}
		// Each tap toggles the hold state
		else if (state.handler.sequencer.mode == 3) {

			// Mode 3 latches: each tap flips holding, so a tap that turns it on starts the loop
			// and the next tap stops it.
			state.handler.sequencer.holding = !state.handler.sequencer.holding;

			if (!state.handler.sequencer.holding) {

				if (state.handler.sequencer.playState == 0) {

					((TimedEventScheduler) state.handler.sequencer).looping = false;
					((TimedEventScheduler) state.handler.sequencer).stop();

				}else{

					state.handler.sequencer.stopPlayback();

				}



			} else {

					state.handler.controller.updateSameTypeShapes(state.handler.sequencer);
					// A sample pad plays; a loop pad starts its scheduler
					if (state.handler.sequencer.playState != 0) {

						state.handler.sequencer.setPlaying(true);

					} else {

						((TimedEventScheduler) state.handler.sequencer).looping = true;
						((TimedEventScheduler) state.handler.sequencer).start();


					}

			}

		}
		else if (state.handler.sequencer.mode == 2) {


			state.handler.sequencer.holding = true;

			state.handler.controller.updateSameTypeShapes(state.handler.sequencer);
			// A sample pad plays; a loop pad starts its scheduler
			if (state.handler.sequencer.playState != 0) {

				state.handler.sequencer.setPlaying(false);

			} else {

				((TimedEventScheduler) state.handler.sequencer).looping = true;
				((TimedEventScheduler) state.handler.sequencer).start();

			}

		}
		else if (state.handler.sequencer.mode == 4) {


			state.handler.sequencer.holding = true;

			state.handler.controller.updateSameTypeShapes(state.handler.sequencer);
			// A sample pad plays; a loop pad starts its scheduler
			if (state.handler.sequencer.playState != 0) {

					state.handler.sequencer.setPlaying(false);

			} else {

					((TimedEventScheduler) state.handler.sequencer).looping = true;
					((TimedEventScheduler) state.handler.sequencer).start();

			}
		}
	}

}
