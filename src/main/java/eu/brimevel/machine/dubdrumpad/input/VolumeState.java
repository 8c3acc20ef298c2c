/*
 * Lets one finger change an Effect's volume by dragging sideways after tapping it. A tap on the
 * Effect this state holds, while its pressCount is above zero, marks the Effect pressed, stores
 * the cursor id and touch point, and moves to exitState. Each hold event from that cursor turns
 * the horizontal movement since the previous event into a volume change, pushes it to the sound
 * and requests a redraw. The release from that cursor clears pressed, updates the pad layout and
 * returns to enterState.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

/**
 * Touch-state-machine state adjusting an individual {@link Effect} track's volume by dragging.
 */
public class VolumeState extends MachineState {

    PadView host;

    /** Volume change per unit of horizontal drag distance. */
    private final float dragRateScale = 0.007f;

    /**
     * Fader state with initial linked {@link Effect}.
     */
    public VolumeState(PadView host, Effect sequencer) {
        this.host = host;
        this.sequencer = sequencer;
    }

    /** Holds id of the cursor currently dragging the volume. */
    long cursorId = -1;
    /** Adopts the pressed Effect and records the starting touch position. */
    public StateMachine<Object, NoteEvent>.State enterState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(TapEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return exitState;
            }

            public boolean matchesActive(final NoteEvent e) {
                // Needs both the identity match and a pressCount above zero; any other tap leaves
                // the state unchanged.
                return e.getGroup() == sequencer && sequencer.pressCount > 0;
            }

            @Override
            public boolean accepts(Object e) { return matchesActive((NoteEvent) e); }

            public void adopt(final NoteEvent e) {
                sequencer = e.getGroup();
                sequencer.pressed = true;
                cursorId = e.getIndex();

                // The first hold event measures its movement from this point, so it must be stored
                // here before any drag arrives.
                lastPosition = e.getTarget();

                cursorId = e.getIndex();
            }

            @Override public void onAccepted(Object e) { adopt((NoteEvent) e); }
        };

    };
    /** Last touch position, used to compute the drag distance. */
    Point lastPosition = null;

    /**
     * Adjusts the Effect's volume while dragging and clears its pressed state on release.
     */
    public StateMachine<Object, NoteEvent>.State exitState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition dragHandler = new Transition(HoldEvent.class) {

            public boolean matchesCursor(final NoteEvent e) {
                return e.getIndex() == cursorId;
            }

            @Override
            public boolean accepts(Object e) { return matchesCursor((NoteEvent) e); }

            public void adjustVolume(final NoteEvent e) {
                // Movement is measured from the previous event, not from the tap, because
                // lastPosition is replaced at the end. For example, volume 0.5 with a delta.x of
                // 50 gives 0.5 + 0.35 = 0.85, while a delta.x of 100 gives 1.2, which is clamped
                // to 1.
                Point p = e.getTarget();

                // find amount of movement
                Point delta = Point.difference(p, lastPosition);

                // apply to volume, clamped to 0..1
                float v = sequencer.volume + (delta.x * dragRateScale);
                if (v > 1) v = 1;
                if (v < 0) v = 0;
                sequencer.volume = v;
                sequencer.sound.setLevel(v);
                // With a player, the new level goes to it directly; without one, the sound's level
                // is stored and the sound is then unloaded from the host's sound manager.
                if (sequencer.sound.getPlayer() != null)
                {
                    sequencer.sound.getPlayer().setVolume(v, v);
                } else
                {
                    host.getSoundManager().unload(sequencer.sound);
                }
                lastPosition = p;

                redraw();
            }

            @Override public void onAccepted(Object e) { adjustVolume((NoteEvent) e); }
        };

        StateMachine<Object, NoteEvent>.State.Transition releaseHandler = new Transition(ReleaseEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return enterState;
            }

            public boolean matchesCursor(final NoteEvent e) {
                return e.getIndex() == cursorId;
            }

            @Override public boolean accepts(Object e) { return matchesCursor((NoteEvent) e); }

            public void leave(final NoteEvent e) {
                sequencer.pressed = false;
                // The layout is refreshed once per gesture, on release, while drags only
                // invalidate the view.
                host.updateShapeLayout();
            }

            @Override public void onAccepted(Object e) { leave((NoteEvent) e); }

        };
    };

    /**
     * Asks the host view to repaint; called after every volume change.
     */
    void redraw() { host.invalidate(); }
}
