/*
 * Cycles the sequencer's modeIndex with two alternating states. A tap whose group is this
 * sequencer stops its stream, steps the index and records the note index. The matching release
 * applies the new mode and redraws. lastIndex links each release to the tap that opened it, so a
 * release from a different note index is not accepted.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class ModeHandler extends MachineState {

	long lastIndex = -1;
	PadView engine;

	public ModeHandler(PadView engine, Effect sequencer) {
		this.engine = engine;
		this.sequencer = sequencer;
	}

	/**
	 * Field initializers run before the constructor body assigns engine and sequencer; the
	 * transitions only read them when an event arrives, after construction.
	 */
	public StateMachine<Object, NoteEvent>.State hitState = new StateMachine<Object, NoteEvent>.State() {
		StateMachine<Object, NoteEvent>.State.Transition tapTransition = new StateMachine<Object, NoteEvent>.State.Transition(
				TapEvent.class) {

			@Override
			public StateMachine<Object, NoteEvent>.State getTargetState() {
				return releaseState;
			}

			@Override
			public void onAccepted(Object e) {
				onNoteAccepted((NoteEvent) e);
			}

			public boolean acceptsNote(NoteEvent e) {

				if (e.getGroup() == sequencer) {
					return true;
				}
				return false;
			}

			public void onNoteAccepted(NoteEvent e) {

				engine.getSoundManager().stop(sequencer.sound.getStreamId());
				if(sequencer.sound.getPlayer() != null){
					sequencer.sound.setVolume(100);
				}
				
				sequencer.playing = false;
				// step the mode up to 10, then wrap back to 0
				boolean acted = false;

				// With acted, one tap moves one step: 9 becomes 10 and stays 10 until the next tap
				// wraps it to 0, giving 0..10. Values above 10 match neither branch.
				if (sequencer.modeIndex < 10) {
					sequencer.modeIndex++;
					acted = true;
				}

				if (sequencer.modeIndex == 10 && acted == false) {
					sequencer.modeIndex = 0;
					acted = true;
				}

				sequencer.pressed = true;
				lastIndex = e.getIndex();
			}

			@Override
			public boolean accepts(Object e) {
				return acceptsNote((NoteEvent) e);
			}
		};
	};

	public StateMachine<Object, NoteEvent>.State releaseState = new StateMachine<Object, NoteEvent>.State() {
		StateMachine<Object, NoteEvent>.State.Transition releaseTransition = new StateMachine<Object, NoteEvent>.State.Transition(
				ReleaseEvent.class) {

			@Override
			public StateMachine<Object, NoteEvent>.State getTargetState() {
				return hitState;
			}

			@Override
			public void onAccepted(Object e) {
				onNoteAccepted((NoteEvent) e);
			}

			public boolean acceptsNote(NoteEvent e) {
				return e.getIndex() == lastIndex;
			}

			public void onNoteAccepted(NoteEvent e) {
				sequencer.pressed = false;
				// The mode takes effect on release, after the tap has already stopped playback and
				// stepped modeIndex.
				sequencer.applyMode();
				engine.updateShapeLayout();
			}

			@Override
			public boolean accepts(Object e) {
				return acceptsNote((NoteEvent) e);
			}
		};
	};
}
