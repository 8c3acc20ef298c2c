/*
 * Maps screen points to cells of the pad view's uniform grid, and makes the pad edits that a tap
 * or a delete brings: toggling a sequencer step and freeing a removed pad's sample name.
 * ScreenRenderer places the step cells through the same stepColumn and stepRow, so a tap and the
 * drawing always agree on where step n sits.
 */
package eu.brimevel.machine.dubdrumpad.helpers;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;
import eu.brimevel.machine.dubdrumpad.input.MachineState;

import java.util.Collection;

/**
 * Cell hit tests of the pad view, and the small pad edits that go with them.
 */
public class HitTester {

    /** Steps per row of the step sequencer; step n (1..16) sits in cell (stepColumn, stepRow). */
    static final int STEP_COLUMNS = 4;

    /**
     * Steps count from 1, so step 6 gives column (6 - 1) % 4 = 1 and row 1 + 5 / 4 = 2, the second
     * cell of the second step row.
     */
    static int stepColumn(int step) {
        return (step - 1) % STEP_COLUMNS;
    }

    /** The 16 steps fill rows 1..4, under the control strip. */
    static int stepRow(int step) {
        return 1 + (step - 1) / STEP_COLUMNS;
    }

    /** Whether the point lies in cell (col, row) of a grid of cellW x cellH cells from (0, 0). */
    public static boolean isInCell(Point p, int cellW, int cellH, int col, int row) {
        // The bounds are half-open, so a point on a shared edge falls in the right or lower cell
        // only and never counts for two cells.
        return (p.x >= col * cellW) && (p.x < (col + 1) * cellW)
                && (p.y >= row * cellH) && (p.y < (row + 1) * cellH);
    }

    /** Frees the deleted pad's sample name, so the sample can be placed again. */
    public static void removeMachine(MachineState machine, Collection<String> usedNames) {
        // a pad leaving the grid falls silent: nothing could stop it afterwards
        machine.getSequencer().release();
        usedNames.remove(machine.getSequencer().sound.getName());
    }

    /** A tap on one of the 16 step cells (drawn by ScreenRenderer.drawSequencerRow) toggles that step of the pad. */
    public static void updateShape(Effect shape, Point p, int cellW, int cellH) {
        for (int step = 1; step <= 16; step++) {
            if (isInCell(p, cellW, cellH, stepColumn(step), stepRow(step))) {
                // steps is indexed by step number 1..16, so it needs at least 17 entries. The
                // return after the first hit keeps one tap to one toggle, and a tap outside every
                // step cell changes nothing.
                shape.sound.steps[step] = !shape.sound.steps[step];
                return;
            }
        }
    }

    /** The pad's volume, 0..1; a pad with none set plays at full volume. */
    public static float getLevel(Effect shape) {
        return shape.volume == null ? 1f : shape.volume.floatValue();
    }
}
