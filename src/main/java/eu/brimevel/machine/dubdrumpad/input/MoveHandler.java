/*
 * Tracks one tap-and-release on an effect and, when that pointer lifts, offers this handler to the
 * machine as a move event. A tap on the inherited sequencer marks it active, records the pointer
 * and moves to releaseRoute. The matching release fills the first empty one of the machine's two
 * move slots and returns to pressRoute.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

public class MoveHandler extends MachineState {
    PadView machine;

    /**
     * Pointer of the last accepted tap; releases from any other pointer are ignored.
     */
    long pointerId = -1;

    public StateMachine<Object, NoteEvent>.State pressRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition matcher = new StateMachine<Object, NoteEvent>.State.Transition(TapEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State
            getTargetState() {
                return releaseRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((TapEvent) o);
            }

            public boolean matches(TapEvent e) {
                return (e.getGroup() == sequencer);
            }

            public void apply(TapEvent e) {
                // Nothing in this class sets active back to false.
                sequencer.active = true;
                pointerId = e.getIndex();
            }

            @Override
            public boolean accepts(Object o) {
                return matches((TapEvent) o);
            }
        };
    };

    public StateMachine<Object, NoteEvent>.State releaseRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition matcher = new StateMachine<Object, NoteEvent>.State.Transition(ReleaseEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State
            getTargetState() {
                return pressRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((ReleaseEvent) o);
            }

            public boolean matches(ReleaseEvent e) {
                return (e.getIndex() == pointerId);
            }

            public void apply(ReleaseEvent e) {
                // Slot 1 is filled first, and slot 2 only once slot 1 is taken; when both are
                // already filled the release stores nothing.
                if (machine.getMoveMachineEvent1() == null) {
                    machine.setMoveMachineEvent1(toState());
                }
                else if (machine.getMoveMachineEvent1() != null && machine.getMoveMachineEvent2() == null)
                    machine.setMoveMachineEvent2(toState());
            }

            @Override
            public boolean accepts(Object o) {
                return matches((ReleaseEvent) o);
            }
        };
    };

    /**
     * Inside the anonymous transitions, this names the transition itself, so they call this method
     * to hand the machine the enclosing MoveHandler.
     */
    public MachineState toState() {
        return this;
    }

    public MoveHandler(PadView machine, Effect sequencer) {
        this.machine = machine;
        this.sequencer = sequencer;
    }
}
