/*
 * Draws the pad view's full-screen parts straight onto a Canvas, with a Paint shared with the
 * caller: the loading bar, the tools menu labels, the step cells with the selected pad's active
 * steps, and the side edges of the menu frame. Step cells are placed through HitTester.stepColumn
 * and stepRow, the mapping the tap test uses. Each method sets the colour, size and style it needs
 * and ends with reset.
 */
package eu.brimevel.machine.dubdrumpad.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.model.Layout;

/**
 * Plain canvas drawing of the pad view's full screens: loading, tools menu and step sequencer.
 * Each method leaves the paint filling and left-aligned, as PadView expects it.
 */
public class ScreenRenderer {

    /** Tools menu labels, row by row from row 1, in the cell order of PadView.handleTouchUp. */
    private static final String[] MENU_LABELS = {
            "VOLUME", "PLAY MODE", "SWAP", "DELETE",
            "VOL STEP", "MODE STEP", "CHOKE", "PITCH",
            "SPIN", "INVERT", "TRAIL", "GRID STEP",
            "TEMPO", "HAND", "START ALL", "STOP ALL"};

    /**
     * Restores only the style and alignment the caller relies on; colour, text size and stroke
     * width stay as the last drawing method left them.
     */
    private static void reset(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** The selected pad's steps that are on, filled, and its sample name and id below the steps. */
    public static void drawSelectedShape(Canvas canvas, Effect shape, Paint paint, int screenW, int screenH, int cellW, int cellH) {
        // A null shape means no pad is selected, so nothing is drawn, not even the name line.
        if (shape == null) return;
        paint.setARGB(255, 255, 153, 204);
        for (int step = 1; step <= 16; step++) {
            if (shape.sound.steps[step]) {
                // Filled cells use the same cell mapping as HitTester.updateShape, so a pink cell
                // is exactly where a tap toggles that step back off.
                int x = HitTester.stepColumn(step) * cellW;
                int y = HitTester.stepRow(step) * cellH;
                canvas.drawRect(x, y, x + cellW, y + cellH, paint);
            }
        }
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(cellH / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The name's baseline sits at row 5.5, halfway down the row below the four step rows;
        // drawMenu's memory line uses the same spot.
        canvas.drawText(shape.sound.getName() + " #" + shape.getId(), screenW / 2f, cellH * 5.5f, paint);
        reset(paint);
    }

    /** The 16 step cells, numbered, with the current step outlined in yellow. */
    public static void drawSequencerRow(Canvas canvas, Paint paint, int screenW, int screenH, int cellW, int cellH, int step) {
        paint.setTextSize(cellH / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int n = 1; n <= 16; n++) {
            int x = HitTester.stepColumn(n) * cellW;
            int y = HitTester.stepRow(n) * cellH;
            // Fill and white are set again on every pass, because the previous cell's frame
            // switched the style to stroke and, for the current step, the colour to yellow.
            paint.setStyle(Paint.Style.FILL);
            paint.setARGB(255, 255, 255, 255);
            canvas.drawText(Integer.toString(n), x + cellW / 2f, y + cellH * 0.6f, paint);
            paint.setStyle(Paint.Style.STROKE);
            // The current step's outline is a sixteenth of the cell wide, about 17 px with 270 px
            // cells; every other cell gets a 1 px white frame.
            if (n == step) {
                paint.setARGB(255, 255, 222, 0);
                paint.setStrokeWidth(cellW / 16f);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawRect(x, y, x + cellW, y + cellH, paint);
        }
        reset(paint);
    }

    /** Progress bar and done/total count of the preset loader. */
    public static void drawLoading(Canvas canvas, int color, Paint paint, Layout layout, float progress, int done, int total) {
        // Clears the whole canvas to opaque black first, so the loader hides whatever the pad view
        // drew before.
        canvas.drawARGB(255, 0, 0, 0);
        float left = layout.cellWidth / 2f;
        float right = layout.screenWidth - left;
        float top = layout.screenHeight / 2f;
        float bottom = top + layout.cellHeight / 4f;
        paint.setColor(color);
        // The bar runs half a cell in from each side: with a 1080 px screen and 270 px cells it
        // spans 135..945 px, and progress 0.5 fills it up to 540. The frame is drawn after the
        // fill, so its stroke lies on top.
        canvas.drawRect(left, top, left + (right - left) * progress, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(layout.lineWidth);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(layout.labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The count is drawn in the bar's own colour, a quarter cell above the bar's top.
        canvas.drawText("LOADING " + done + "/" + total, layout.screenWidth / 2f, top - layout.cellHeight / 4f, paint);
        reset(paint);
    }

    /**
     * The 16 tool labels in cells (0..3, 1..4), with the states of the toggles, and the memory
     * state under the menu.
     */
    public static void drawMenu(Canvas canvas, Paint paint, Layout layout, boolean invert, boolean memRecording, boolean memPlaying, boolean trail, int gridStep) {
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(layout.labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < MENU_LABELS.length; i++) {
            // Label i sits in column i % 4 and row 1 + i / 4, so INVERT (i = 9) lands in cell (1,
            // 3). The toggle states below pick labels by these same indexes, so reordering
            // MENU_LABELS means changing 9, 10 and 11 as well.
            float x = (i % 4) * layout.cellWidth + layout.cellWidth / 2f;
            float y = (1 + i / 4) * layout.cellHeight + layout.cellHeight / 2f;
            canvas.drawText(MENU_LABELS[i], x, y, paint);
            // Only INVERT, TRAIL and GRID STEP get a state line, 1.2 label heights below their
            // label.
            String state = (i == 9) ? (invert ? "ON" : "OFF")
                    : (i == 10) ? (trail ? "ON" : "OFF")
                    : (i == 11) ? Integer.toString(gridStep) : null;
            if (state != null) {
                canvas.drawText(state, x, y + layout.labelTextSize * 1.2f, paint);
            }
        }
        if (memRecording || memPlaying) {
            // Recording takes precedence: with both flags set, the line reads MEMORY REC.
            canvas.drawText(memRecording ? "MEMORY REC" : "MEMORY PLAY", layout.screenWidth / 2f, layout.cellHeight * 5.5f, paint);
        }
        reset(paint);
    }

    /** The left and right edges of the menu frame, which drawGrid's inner lines leave open. */
    public static void drawBase(Canvas canvas, Paint paint, Layout layout) {
        paint.setARGB(255, 255, 255, 255);
        paint.setStrokeWidth(layout.lineWidth);
        // A stroke is centred on its line, so the half-width inset keeps the whole stroke inside
        // the grid. The lines run from the top of row 1 to the top of row 5, the height of the
        // menu's four rows.
        float left = layout.lineWidth / 2f;
        float right = layout.cellWidth * layout.gridColumns - left;
        canvas.drawLine(left, layout.cellHeight, left, layout.cellHeight * 5, paint);
        canvas.drawLine(right, layout.cellHeight, right, layout.cellHeight * 5, paint);
        reset(paint);
    }
}
