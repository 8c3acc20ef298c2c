package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;

/**
 * Touch-state-machine state advancing the loop mode of the pressed {@link Effect}.
 */
public class ModeState extends MachineState {

    PadView host;

    /**
     * Mode state for the given {@link Effect}.
     */
    public ModeState(final PadView host, final Effect sequencer) {
        this.host = host;
        this.sequencer = sequencer;
    }

    /** The current cursor assigned to this state. */
    long cursorId = -1;

    /** Stops the Effect, advances its loop mode and marks it pressed. */
    public StateMachine<Object, NoteEvent>.State enterState = new State() {
        // Matches a tap only by its Effect, with no check of pressCount. Accepting it moves the
        // machine to exitState.
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(TapEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return exitState;
            }

            public boolean matchesSource(final NoteEvent e) {
                return e.getGroup() == sequencer;
            }

            @Override public boolean accepts(Object e) { return matchesSource((NoteEvent) e); }

            public void enter(final NoteEvent e) {
                // The timed scheduler is stopped and its looping cleared only when pressCount is
                // 0. In every other case only the sound is stopped.
                if (sequencer.pressCount == 0 && sequencer instanceof TimedEventScheduler) {
                    ((TimedEventScheduler) sequencer).looping = false;
                    ((TimedEventScheduler) sequencer).stop();
                } else {
                    sequencer.stopSound();
                }

                sequencer.held = false;
                // loop modes cycle 1 -> 2 -> 3 -> 1; mode 4 returns to 1
                boolean modeChanged = false;
                // Each branch sets modeChanged, so a later check cannot advance the same tap
                // again. Without the flag, a value of 1 would run 1 -> 2 -> 3 -> 1 within one
                // call. Values outside 1..4 are left unchanged.
                if (sequencer.mode == 1)
                {
                    sequencer.mode = 2;
                    modeChanged = true;
                }
                if (sequencer.mode == 2 && !modeChanged)
                {
                    sequencer.mode = 3;
                    modeChanged = true;
                }
                if (sequencer.mode == 3 && !modeChanged)
                {
                    sequencer.mode = 1;
                    modeChanged = true;
                }
                if (sequencer.mode == 4 && !modeChanged)
                    sequencer.mode = 1;
                sequencer.pressed = true;

                // exitState matches releases against this index, so only the cursor that tapped
                // can end the press.
                cursorId = e.getIndex();
            }

            @Override public void onAccepted(Object e) { enter((NoteEvent) e); }
        };
    };

    /** Clears pressed state for target Effect and updates the pad view layout. */
    public StateMachine<Object, NoteEvent>.State exitState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(ReleaseEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return enterState;
            }

            public boolean matchesCursor(final NoteEvent e) {
                // Releases with any other cursor index are ignored, and the state stays in
                // exitState.
                return e.getIndex() == cursorId;
            }

            @Override public boolean accepts(Object e) { return matchesCursor((NoteEvent) e); }

            public void leave(final NoteEvent e) {
                sequencer.pressed = false;
                // The layout is refreshed only after pressed has been cleared.
                host.updateShapeLayout();
            }

            @Override public void onAccepted(Object e) { leave((NoteEvent) e); }
        };
    };
}
