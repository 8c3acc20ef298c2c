/*
 * Turns a touch on an effect strip into a control value. A tap moves from valueRoute to
 * releaseRoute, holds from the same pointer keep updating it, and a release returns to valueRoute.
 * Each tap or hold sets the inherited sequencer's value to the touch x divided by its width. By
 * mode, it then sends that value times 100 either to the cursor's player as an effect level (mode
 * 1) or to every pad as pitch (mode 2).
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

public class EffectHandler extends MachineState {
    PadView machine;
    MTCursor cursor;
    /**
     * Set at construction: 1 drives the effect level, 2 drives pitch, and any other value only
     * updates value and pressed.
     */
    int mode;

    /**
     * Pointer index of the tap that opened the current gesture, and the only pointer whose holds
     * and releases are accepted; it stays -1 until the first tap and is not reset on release.
     */
    long lastEventId = -1;

    public StateMachine<Object, NoteEvent>.State valueRoute = new StateMachine<Object, NoteEvent>.State() {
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
                // Only taps whose group is this handler's own effect object start a gesture,
                // compared by identity.
                return (e.getGroup() == sequencer);
            }

            public void apply(TapEvent e) {
                sequencer.pressed = true;

                lastEventId = e.getIndex();
                sequencer.value = scaleValue(e.getTarget(), sequencer.width);

                // Truncated, not rounded: x 120 on width 400 gives 0.3 and 30, and x 30 gives
                // 0.075 and 7.
                int val = (int) (sequencer.value * 100);

                if(mode == 1) {
                    // The level is sent before the cutoff check, so a value of 7 still reaches the
                    // player just before the off call.
                    notifyFxValue(val);
                    // Below 0.1 the stored value snaps to 0 and the effect is switched off.
                    if(sequencer.value < 0.1f){
                        sequencer.value = 0.0f;
                        notifyFxOff();
                    }
                }
                if(mode == 2) {
                    // Pitch is sent first and resent as 50 when snapped: x 190 on width 400 gives
                    // 0.475 and pitch 47, then 0.5 and pitch 50.
                    machine.setPitchToAll(val);
                    // snap to the centre pitch
                    if(sequencer.value > 0.45f && sequencer.value < 0.55f) {
                        sequencer.value = 0.5f;
                        machine.setPitchToAll(50);
                    }
                }
            }

            @Override
            public boolean accepts(Object o) {
                return matches((TapEvent) o);
            }
        };
    };

    public StateMachine<Object, NoteEvent>.State releaseRoute = new StateMachine<Object, NoteEvent>.State() {
        StateMachine<Object, NoteEvent>.State.Transition valueMatcher = new StateMachine<Object, NoteEvent>.State.Transition(HoldEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return releaseRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((HoldEvent) o);
            }

            @Override
            public boolean accepts(Object o) {
                return matches((HoldEvent) o);
            }

            public boolean matches(HoldEvent e) {
                return (e.getIndex() == lastEventId);
            }

            public void apply(HoldEvent e) {
                // Same scaling, cutoff and snapping as the tap, so the first touch and later moves
                // behave alike.
                sequencer.value = scaleValue(e.getTarget(), sequencer.width);

                int val = (int) (sequencer.value * 100);

                if(mode == 1) {
                    notifyFxValue(val);
                    if(sequencer.value < 0.1f){
                        sequencer.value = 0.0f;
                        notifyFxOff();
                    }
                }
                if(mode == 2) {
                    machine.setPitchToAll(val);
                    // snap to the centre pitch
                    if(sequencer.value > 0.45f && sequencer.value < 0.55f) {
                        sequencer.value = 0.5f;
                        machine.setPitchToAll(50);
                    }
                }
            }

        };
        StateMachine<Object, NoteEvent>.State.Transition releaseMatcher = new StateMachine<Object, NoteEvent>.State.Transition(ReleaseEvent.class) {
            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return valueRoute;
            }

            @Override
            public void onAccepted(Object o) {
                apply((ReleaseEvent) o);
            }

            @Override
            public boolean accepts(Object o) {
                return matches((ReleaseEvent) o);
            }

            public boolean matches(ReleaseEvent e) {
                return (e.getIndex() == lastEventId);
            }

            public void apply(ReleaseEvent e) {
                // Only pressed is cleared; value, effect level and pitch stay where the last tap
                // or hold left them.
                sequencer.pressed = false;
            }
        };
    };

    public EffectHandler(PadView machine, MTCursor cursor, Effect sequencer, int mode) {
        this.cursor = cursor;
        this.machine = machine;
        this.sequencer = sequencer;
        this.mode = mode;
    }

    // Horizontal position as a fraction of the effect's width
    private Float scaleValue(Point target, float width) {
        // Float division with no clamping, so the result is not limited to 0 to 1, and a width of
        // 0 yields infinity or NaN instead of throwing.
        return target.x / width;
    }

    final void notifyFxOff() {
        // Skipped silently when the cursor has no player attached.
        if(cursor.spPlayer != null) cursor.spPlayer.onFxOff();
    }

    final void notifyFxValue(int value) {
        if(cursor.spPlayer != null) cursor.spPlayer.onFxValue(value);
    }
}
