/*
 * Raises the pitch of an Effect's sound one step per tap while the Effect is being pressed, with
 * one of two step sizes and ranges. enterState accepts a tap only on the Effect it was built with
 * and only when its pressCount is above zero. It changes the pitch, marks the Effect pressed,
 * records the cursor id and moves to exitState. exitState waits for the release of that same
 * cursor, clears pressed and returns to enterState.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

/** Touch-state-machine state allowing currently active {@link Effect} to adjust playback pitch. */
public class PitchState extends MachineState {
    MTCursor cursor;
    PadView host;

    public PitchState(final PadView host, final MTCursor cursor, final Effect sequencer) {
        this.cursor = cursor;
        this.host = host;
        this.sequencer = sequencer;
    }

    /** Holds id currently controlling Effect pitch. */
    long cursorId = -1;

    /** Raises the pitch of the pressed Effect's sound, wrapping around at the top of its range. */
    public StateMachine<Object, NoteEvent>.State enterState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(TapEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return exitState;
            }

            public boolean matchesActive(final NoteEvent e) {
                // A tap on the right Effect with pressCount zero is rejected, so nothing changes.
                return e.getGroup() == sequencer && sequencer.pressCount > 0;
            }

            @Override
            public boolean accepts(Object e) { return matchesActive((NoteEvent) e); }

            public void enter(final NoteEvent e) {
                // With fx activated and playMode 2, the pitch moves in whole steps from -12 to 12:
                // a pitch of 12 becomes 13, exceeds 12 and wraps to -12.
                if (cursor.fxActivated && sequencer.playMode == 2) {
                    sequencer.sound.setPitch(sequencer.sound.getPitch() + 1.0f);
                    if (sequencer.sound.getPitch() > 12.0f) {
                        sequencer.sound.setPitch(-12.0f);
                    }
                    // The pitch is truncated to int, and noteIndex is folded into 28 values minus
                    // one; noteIndex 30 gives 30 % 28 - 1 = 1.
                    cursor.spPlayer.setMusicPitch((int) sequencer.sound.getPitch(), sequencer.noteIndex % 28 - 1);
                    sequencer.updateSound(false);
                } else {
                    // Otherwise the pitch changes only when the sound has no player, in steps of
                    // 0.1, with anything above 2.0 wrapping back to 0.1. With a player attached,
                    // the tap still sets pressed and moves to exitState but leaves the pitch
                    // alone.
                    if (sequencer.sound.getPlayer() == null) {
                        sequencer.sound.setPitch(sequencer.sound.getPitch() + 0.1f);
                        if (sequencer.sound.getPitch() > 2.0f) {
                            sequencer.sound.setPitch(0.1f);
                        }
                        sequencer.updateSound(false);
                    }
                }
                sequencer.pressed = true;

                cursorId = e.getIndex();
            }

            @Override public void onAccepted(Object e) { enter((NoteEvent) e); }
        };

    };

    /** Clears the pressed state once the tracked cursor is released. */
    public StateMachine<Object, NoteEvent>.State exitState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(ReleaseEvent.class) {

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
            }

            @Override public void onAccepted(Object e) { leave((NoteEvent) e); }
        };
    };
}
