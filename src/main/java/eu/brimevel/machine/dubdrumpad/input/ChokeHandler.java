/*
 * Alternates between hitState and releaseState: a tap whose group is this handler's sequencer
 * moves to releaseState, and the release carrying the same note index moves back. The tap does the
 * audio stop and the counter step. lastIndex is the one value the two states share, and it ties
 * each release to the tap that opened it.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

/**
 * Tap-release handler that stops this sequencer's stream on tap and steps chokeGroup. Release only
 * clears pressed and redraws.
 */
public class ChokeHandler extends MachineState {
	
	/**
	 * Starts at -1, so before any tap is accepted a release matches only an index of -1.
	 */
	long lastIndex = -1;
	PadView engine;
	
	public ChokeHandler(PadView engine, Effect sequencer) {
		this.engine = engine;
		this.sequencer = sequencer;
	}
	
	public StateMachine<Object, NoteEvent>.State hitState = new StateMachine<Object, NoteEvent>.State() {
		StateMachine<Object, NoteEvent>.State.Transition tapTransition = new StateMachine<Object, NoteEvent>.State.Transition(TapEvent.class) {
		
			@Override
			public StateMachine<Object, NoteEvent>.State getTargetState() {
				// Read when called, not at construction, so naming the later-declared releaseState
				// field is resolved once the handler exists.
				return releaseState;
			}

			@Override
			public void onAccepted(Object e) {
				onNoteAccepted((NoteEvent) e);
			}
			
			public boolean acceptsNote(NoteEvent e) {
				if(e.getGroup() == sequencer){
					return true;
				}
				return false;
			}
			
			public void onNoteAccepted(NoteEvent e) {
				
              
				// Stops the stream before the volume reset, and resets to 100 only when a player
				// exists.
				engine.getSoundManager().stop(sequencer.sound.getStreamId());
				if(sequencer.sound.getPlayer() != null){
					sequencer.sound.setVolume(100);	
				}
				
				sequencer.playing = false;
				// step the choke index up to 3, then wrap back to 0
				boolean acted = false;

				// From 2 this gives 3 and sets acted, so the wrap below is skipped; the next tap,
				// starting from 3, takes the wrap to 0. Values above 3 match neither branch.
				if (sequencer.chokeGroup < 3) {
					sequencer.chokeGroup++;
					acted = true;
				}

				if (sequencer.chokeGroup == 3 && acted == false) {
					sequencer.chokeGroup = 0;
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
		StateMachine<Object, NoteEvent>.State.Transition releaseTransition = new StateMachine<Object, NoteEvent>.State.Transition(ReleaseEvent.class) {
		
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
			
				engine.updateShapeLayout();
			}
			
			@Override
			public boolean accepts(Object e) {
				return acceptsNote((NoteEvent) e);
			}
		};

	};
}
