/*
 * Machine that locks a sequencer on the first tap of its group. The tap stores the pad index, sets
 * the view's lock, registers the sequencer id as activated and switches it on, then waits in
 * stopState. A release of that same index only returns it to startState and undoes nothing.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class SequencerLockState extends MachineState {
	
	long selectedId = -1;
    PadView machine;

	public SequencerLockState( PadView machine, Effect sequencer) {
		this.machine=machine;
		this.sequencer=sequencer;
	}
	
	public State startState = new State() {
		
		
		Transition transition = new Transition(TapEvent.class) {
			
			@Override
			public State getTargetState() {			
				return stopState;
			}
			
			@Override
			protected void onAccepted(Object eventData) {
				selectedId = ((NoteEvent) eventData).getIndex();

                machine.setLockSequencer(true);
                // The contains check keeps each id in the activated list once, so repeated taps
                // add no duplicates.
                if(!machine.getListSequencerPlayersActivated().contains(sequencer.getId())) {
                    machine.getListSequencerPlayersActivated().add(sequencer.getId());
                }
                machine.setSequencerState(true, sequencer.getId());
			}
			
			public boolean isSameGroup(NoteEvent eventData) {
				return eventData.getGroup() == sequencer;
			}
			
			@Override
			protected boolean accepts(Object event) {
				// The group is compared by reference, so only events whose group is this exact
				// Effect instance are taken. The cast requires the data to be a NoteEvent.
				return isSameGroup((NoteEvent) event);
			}
		};
	};
	
	public State stopState = new State() {
		
		Transition transition = new Transition(ReleaseEvent.class) {
			
			@Override
			public State getTargetState() {			
				return startState;
			}
			
			@Override
			protected void onAccepted(Object eventData) {

			}
			
			
			public boolean isSameIndex(NoteEvent eventData) {
				return eventData.getIndex() == selectedId;
			}
			
			@Override
			protected boolean accepts(Object event) {
				return isSameIndex((NoteEvent) event);
			}
		};
	};
	
}
