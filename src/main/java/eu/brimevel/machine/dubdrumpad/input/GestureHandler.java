package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

/**
 * Tap and release on an effect of modes 1 to 4. For other modes, a tap only records start data and
 * a release only clears the start position.
 */
public class GestureHandler extends MachineState {
    PadView machine;
    MTCursor cursor;

    long pointerId = -1;
    Point startPosition = null;
    Point endPosition = null;

    public StateMachine<Object, NoteEvent>.State pressRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition pressMatcher = new StateMachine<Object, NoteEvent>.State.Transition(TapEvent.class) {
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

                // Only the first tap since the last release sets the start point, because release
                // resets it to null.
                if(startPosition == null)
                    startPosition = e.getTarget();

                pointerId = e.getIndex();

                // The memory record is added before the flags change. Pressed and active are set
                // before updateSameTypeShapes receives this effect.
                if(sequencer.mode == 1 || sequencer.mode == 2 || sequencer.mode == 3 || sequencer.mode == 4) {
                    machine.addMemoryRecord(sequencer);
                    sequencer.pressed = true;
                    sequencer.active = true;
                    machine.updateSameTypeShapes(sequencer);
                    sequencer.setFinished(false);
                }
            }

            @Override
            public boolean accepts(Object o) {
                return matches((TapEvent) o);
            }
        };
    };

    public StateMachine<Object, NoteEvent>.State releaseRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition releaseMatcher = new StateMachine<Object, NoteEvent>.State.Transition(ReleaseEvent.class) {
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
                // Modes 1 and 4 stop on every release, calling addMemoryRelease before finish.
                if (sequencer.mode == 1 || sequencer.mode == 4) {
                    machine.addMemoryRelease(sequencer);
                    sequencer.pressed = false;
                    sequencer.active = false;

                    sequencer.finish();
                }
                // Modes 2 and 3 call finish before addMemoryRelease, the reverse of modes 1 and 4,
                // and only after a long enough move.
                if (sequencer.mode == 2 || sequencer.mode == 3) {
                    sequencer.pressed = false;
                    sequencer.active = false;
                    endPosition = e.getTarget();

                    // only counts when the touch moved farther than twice the threshold
                    if(Point.distance(startPosition, endPosition) > sequencer.threshold*2.0f) {
                        // With threshold 20, the touch must move more than 40. Exactly 40 does not
                        // count.
                        sequencer.finish();
                        machine.addMemoryRelease(sequencer);
                    }
                }

                // This runs for every mode, so the next tap captures a fresh start point.
                startPosition = null;
            }

            @Override
            public boolean accepts(Object o) {
                return matches((ReleaseEvent) o);
            }
        };
    };

    public GestureHandler(PadView machine, MTCursor cursor, Effect sequencer) {
        this.cursor = cursor;
        this.machine = machine;
        this.sequencer = sequencer;
    }
}
