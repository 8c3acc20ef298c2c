/*
 * Steps the sequencer's trackIndex through 0 to 3 on a tap, then clears pressed and redraws on the
 * matching release. The tap is accepted only for this sequencer's group while trackCount is
 * positive. It calls resetTrack before stepping and records the note index in lastIndex, which the
 * release state compares against. No stream is stopped or volume changed on this path.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class TrackHandler extends MachineState {
	
	long lastIndex = -1;
	PadView engine;
	
	public TrackHandler(PadView engine, Effect sequencer) {
		this.engine = engine;
		this.sequencer = sequencer;
	}
	
	public StateMachine<Object, NoteEvent>.State hitState = new StateMachine<Object, NoteEvent>.State() {
		StateMachine<Object, NoteEvent>.State.Transition tapTransition = new StateMachine<Object, NoteEvent>.State.Transition(TapEvent.class) {
		
			@Override
			public StateMachine<Object, NoteEvent>.State getTargetState() {
				return releaseState;
			}

			@Override
			public void onAccepted(Object e) {
				onNoteAccepted((NoteEvent) e);
			}
	
			
			public boolean acceptsNote(NoteEvent e) {
				
				if(e.getGroup() == sequencer){
					
					// With trackCount 0 or below the tap is refused, so no reset, step or pressed
					// flag happens.
					if(sequencer.trackCount > 0 ){
						return true;
					}
				}
				return false;
			}
			
			public void onNoteAccepted(NoteEvent e) {

				// Called while trackIndex still holds the old value.
				sequencer.resetTrack();
				
				// cycle the track index through 0..3, then back to 0
				boolean acted = false;
				
				// Each branch sets acted so the later checks are skipped; without it 0 would
				// cascade through 1, 2 and 3 and back to 0 in one tap. Trace: 2 fails the first
				// two tests and becomes 3.
				if(sequencer.trackIndex == 0){
					sequencer.trackIndex = 1;
					acted = true;
				}
				
				if(sequencer.trackIndex == 1 && acted == false){
					sequencer.trackIndex = 2;
					acted = true;
				}
				
				if(sequencer.trackIndex == 2 && acted == false){
					sequencer.trackIndex = 3;
					acted = true;
				}
				
				if(sequencer.trackIndex == 3 && acted == false){
					sequencer.trackIndex = 0;
					acted = true;
				}
				
				// Catches any index outside 0..3, such as -1 or 7, and resets it to 0.
				if(acted == false){
					sequencer.trackIndex = 0;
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
