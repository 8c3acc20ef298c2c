/*
 * Two-state machine that catches a long press on a pad of this sequencer's group. A tap in the
 * group sets sequencer.pressed, stores the pad index, starts a one-second timer and moves to
 * stopState. A release of that same index clears the flag, cancels the timer and returns to
 * startState. If the timer fires first, it passes this machine to machine.setDeleteMachineEvent.
 */
package eu.brimevel.machine.dubdrumpad.input;

import java.util.Timer;
import java.util.TimerTask;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class DeleteTimerState extends MachineState {
	
	private TimerTask timerTask;
	Timer timer;
	long selectedId = -1;
    PadView machine;

	
	public DeleteTimerState( PadView machine, Effect sequencer) {		
		this.machine=machine;
		this.sequencer=sequencer;
	}
	
	public MachineState asState() {
		return  this;
	}
	
	public State startState = new State() {
		
		Transition transition = new Transition(TapEvent.class) {
			
			@Override
			public State getTargetState() {			
				return stopState;
			}
			
			@Override
			protected void onAccepted(Object eventData) {
                sequencer.pressed = true;
				// stopState matches releases against this index, so a release on another pad
				// leaves the press and its timer running.
				selectedId = ((NoteEvent) eventData).getIndex();
				startTimer();
			}
			
			public boolean isSameGroup(NoteEvent eventData) {
				return eventData.getGroup() == sequencer;
			}
			
			@Override
			protected boolean accepts(Object event) {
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
				sequencer.pressed = false;
				// The timer is non-null here because stopState is only entered through the tap
				// transition, which calls startTimer.
				timer.cancel();
				timer.purge();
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
	
	// sends the delete event if the pad is still held after one second
	public void startTimer() {
		// Each tap gets a new Timer with its own thread. A release within 1000 ms cancels it, so
		// run never fires.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
                // This runs on the Timer's thread, not on the thread that delivered the tap.
                machine.setDeleteMachineEvent(DeleteTimerState.this.asState());

			}
		};
		timer.schedule(timerTask, 1000L);
	}
}
