/*
 * Follows one finger on a single pad. A tap on that pad marks it pressed and records position,
 * pointer and level, and holds from the same pointer refresh position and level. The release
 * unpresses the pad and toggles the machine's effect menu. startRoute and dragRoute alternate, and
 * the pointer index recorded on tap links later holds and the release to the gesture.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class TouchTracker extends MachineState {
    PadView machine;
    /**
     * Set by the constructor; taps are matched against this exact object.
     */
    Effect pad = null;

    /**
     * Level of the latest tap or hold, overwritten by each one.
     */
    float velocity;

    long pointerId = -1;
    long endTime = -1;
    final int timeoutMs = 1000;

    /**
     * Last touch position, updated on the tap and on every hold and not cleared on release.
     */
    Point lastPosition = null;

    public StateMachine<Object, NoteEvent>.State startRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition startMatcher = new StateMachine<Object, NoteEvent>.State.Transition(TapEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State
            getTargetState() {
                return dragRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((TapEvent) o);
            }

            public boolean matches(TapEvent e) {
                return (e.getGroup() == pad);
            }

            public void apply(TapEvent e) {
                // matches already required this group to be pad, so this assignment keeps the same
                // object.
                pad = e.getGroup();
                lastPosition = e.getTarget();
                // Holds and releases are matched against it.
                pointerId = e.getIndex();
                velocity = e.getLevel();
                pad.pressed = true;
            }

            @Override
            public boolean accepts(Object o) {
                return matches((TapEvent) o);
            }
        };
    };

    public StateMachine<Object, NoteEvent>.State dragRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition dragMatcher = new StateMachine<Object, NoteEvent>.State.Transition(HoldEvent.class) {
            @Override
            public void onAccepted(Object o) {
                apply((HoldEvent) o);
            }

            @Override
            public boolean accepts(Object o) {
                return matches((HoldEvent) o);
            }

            public boolean matches(HoldEvent e) {
                // Holds from other pointers are ignored while this gesture is active.
                return e.getIndex() == pointerId;
            }

            public void apply(HoldEvent e) {
                Point newPosition = e.getTarget();

                lastPosition = newPosition;
                velocity = e.getLevel();
            }
        };

        StateMachine<Object, NoteEvent>.State.Transition endMatcher = new StateMachine<Object, NoteEvent>.State.Transition(ReleaseEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State
            getTargetState() {
                return startRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((ReleaseEvent) o);
            }

            public boolean matches(ReleaseEvent e) {
                // A release with any other pointer leaves the pad pressed.
                return (e.getIndex() == pointerId);
            }

            public void apply(ReleaseEvent e) {
                // The menu toggles on every matching release, so each complete tap flips it once.
                pad.pressed = false;

                machine.toggleMenuFx();
            }

            @Override
            public boolean accepts(Object o) {
                return matches((ReleaseEvent) o);
            }
        };
    };


    public TouchTracker(PadView machine, Effect touchSensitivePad) {
        this.machine = machine;
        this.pad = touchSensitivePad;
    }
}
