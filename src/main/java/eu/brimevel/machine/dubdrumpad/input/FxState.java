/*
 * Lets one touch pick one of seven effect selections for an FxSession by dragging over a column of
 * cells, and hands that choice to the player when the finger lifts. enterState waits for a tap on
 * the exact Effect this state was built with, records that touch's cursor id, marks the Effect
 * held and moves to exitState. There, hold events from the same cursor keep updating fxSelection
 * from the touch position. The release from that cursor clears held, reports the selection to
 * cursor.spPlayer if one exists, and returns to enterState.
 */
package eu.brimevel.machine.dubdrumpad.input;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.NoteEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.FxSession;
import eu.brimevel.machine.dubdrumpad.audio.Point;
import eu.brimevel.machine.dubdrumpad.helpers.HitTester;

/**
 * Touch-state-machine state selecting an audio effect for the pressed {@link Effect}
 * by the touch position within the effect slots.
 */
public class FxState extends MachineState {
    MTCursor cursor;
    PadView host;
    int fxIndex;

    /** Sets target {@link Effect} and control index. */
    public FxState(final PadView host, final MTCursor cursor, final Effect sequencer, final int fxSlot) {
        this.cursor = cursor;
        this.host = host;
        this.sequencer = sequencer;
        this.fxIndex = fxSlot;
    }

    /** Holds id currently controlling fx selection. */
    long cursorId = -1;

    /** Adopts the pressed Effect, records the cursor and marks the Effect held. */
    public StateMachine<Object, NoteEvent>.State enterState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition handler = new Transition(TapEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                return exitState;
            }

            public boolean matchesSource(final NoteEvent e) {
                // Compares by identity, so only a tap on this exact Effect instance starts a
                // selection.
                return e.getGroup() == sequencer;
            }

            // Casts without checking, so any object passed here must be a NoteEvent.
            @Override public boolean accepts(Object e) { return matchesSource((NoteEvent) e); }

            public void enter(final NoteEvent e) {
                // Because accepts demanded the same instance, this reassignment leaves sequencer
                // unchanged.
                sequencer = e.getGroup();
                cursorId = e.getIndex();

                sequencer.held = true;
            }

            @Override public void onAccepted(Object e) { enter((NoteEvent) e); }
        };
    };

    /** Tracks the fx selection while dragging and applies it to the player on release. */
    public StateMachine<Object, NoteEvent>.State exitState = new State() {
        StateMachine<Object, NoteEvent>.State.Transition dragHandler = new Transition(HoldEvent.class) {

            @Override
            public StateMachine<Object, NoteEvent>.State getTargetState() {
                // Returning exitState keeps the machine in place, so repeated hold events keep
                // refining the selection.
                return exitState;
            }

            public boolean matchesCursor(final NoteEvent e) {
                // Events from other fingers are ignored, so a second touch cannot change this
                // selection.
                return e.getIndex() == cursorId;
            }

            @Override public boolean accepts(Object e) { return matchesCursor((NoteEvent) e); }

            public void selectFx(final NoteEvent e) {
                // Cells (0,1) to (0,7) are tested in order and the first hit wins, while a point
                // outside all seven keeps the previous fxSelection; a point inside cell (0,3), for
                // example, sets fxSelection to 2. The casts assume sequencer is an FxSession and
                // throw ClassCastException otherwise.
                Point eventPoint = e.getTarget();

                // slots 1..7 map to selections 0..6
                if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 1)) {
                    ((FxSession) sequencer).fxSelection = 0;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 2)) {
                    ((FxSession) sequencer).fxSelection = 1;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 3)) {
                    ((FxSession) sequencer).fxSelection = 2;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 4)) {
                    ((FxSession) sequencer).fxSelection = 3;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 5)) {
                    ((FxSession) sequencer).fxSelection = 4;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 6)) {
                    ((FxSession) sequencer).fxSelection = 5;
                } else if (HitTester.isInCell(eventPoint, host.altLayout.cellWidth, host.altLayout.cellHeight, 0, 7)) {
                    ((FxSession) sequencer).fxSelection = 6;
                }
            }

            @Override public void onAccepted(Object e) { selectFx((NoteEvent) e); }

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

            public void deselect(final NoteEvent e) {
                // held is cleared first, so it resets even when no player is attached.
                sequencer.held = false;

                // selection 6 turns effects off
                if (null != cursor.spPlayer) {
                    // Selections 0 to 5 are passed on as the index; if no hold event landed in a
                    // cell during this gesture, the value left over from before is what gets
                    // applied.
                    if (6 == ((FxSession) sequencer).fxSelection) {
                        cursor.spPlayer.onFxOff();
                    } else {
                        cursor.spPlayer.onFxSelect(((FxSession) sequencer).fxSelection);
                    }
                }
            }

            @Override public void onAccepted(Object e) { deselect((NoteEvent) e); }
        };
    };
}
