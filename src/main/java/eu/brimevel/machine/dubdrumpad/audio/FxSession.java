/*
 * Reuses Effect's position, size, value and held flag for the fx controls, but draws them with its
 * own methods instead of Effect.draw. The alt bar's drawIcon shows the fx slots while held, with
 * fxSelection filled, and a value bar's drawIndexedIcon fills the bar to value and labels it with
 * the chosen fx, or with the pitch for kind 2. moveTo anchors a control by its bottom-left corner.
 */
package eu.brimevel.machine.dubdrumpad.audio;

import android.graphics.Canvas;
import android.graphics.Paint;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.model.Layout;

/**
 * A control under the pads when fx is on: a value bar (kind 1, the fx value; kind 2, the pitch of
 * all pads) whose value EffectHandler sets from the touch x (0..1 of the width), the alt bar that
 * FxState drags over fx slots 1..7 (fxSelection 0..6, 6 = fx off), or the ball control.
 */
public class FxSession extends Effect {

    /**
     * Index 6 is the off slot that fxSelection starts on; drawIndexedIcon falls back to it for an
     * index out of range.
     */
    static final String[] FX_NAMES = {"FX 1", "FX 2", "FX 3", "FX 4", "FX 5", "FX 6", "FX OFF"};

    /** The fx chosen on the alt bar; it starts off. */
    public int fxSelection = 6;

    public FxSession(MTCursor cursor, int x, int y, int w, int h, int screenW, int screenH, int kind) {
        super(cursor, x, y, w, h, screenW, screenH, kind);
        // the pitch bar starts at its neutral centre
        if (kind == 2) {
            // Kind 1 keeps the default value 0, an empty bar.
            value = 0.5f;
        }
    }

    /** The ball control, a plain square. */
    public FxSession(MTCursor cursor, int x, int y, int w, int h) {
        // The square's own size serves as the screen size, with kind 0.
        this(cursor, x, y, w, h, w, h, 0);
    }

    /** Puts the control's bottom-left corner at (x, y), e.g. the view's bottom-left corner. */
    public void moveTo(int x, int y) {
        this.x = x;
        // For example, y 1920 with height 200 puts the top at 1720.
        this.y = y - height;
        updateBounds();
    }

    /**
     * The alt bar: a tab in color at the start of the bars (no taller than a bar), labelled FX.
     * While it is held, the fx slots show down column 0 (rows 1..7), the chosen one filled.
     */
    public void drawIcon(Canvas canvas, Paint paint, Layout layout, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The tab is never taller than barHeight, even when the control is.
        canvas.drawRect(x, y, x + width, y + Math.min(height, layout.barHeight), paint);
        paint.setTextSize(layout.smallTextSize * 2);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText("FX", x + layout.lineWidth, y + layout.smallTextSize * 2, paint);
        if (!held) {
            return;
        }
        for (int slot = 0; slot < FX_NAMES.length; slot++) {
            // Slot 0 sits in row 1, one cell below the top, so the slots fill rows 1 to 7.
            float top = layout.cellHeight * (slot + 1);
            paint.setColor(color);
            paint.setStyle(slot == fxSelection ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(layout.lineWidth);
            // The slots always draw in column 0, whatever the bar's own position.
            canvas.drawRect(0, top, layout.cellWidth, top + layout.cellHeight, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(layout.labelTextSize);
            canvas.drawText(FX_NAMES[slot], layout.lineWidth * 4, top + layout.cellHeight / 2f, paint);
        }
    }

    /**
     * A value bar: its outline, the part up to value filled in color, and its label: the fx of
     * the alt bar (index) with its value, or the pitch.
     */
    public void drawIndexedIcon(Canvas canvas, Paint paint, Layout layout, Integer index, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(layout.lineWidth);
        canvas.drawRect(x, y, x + width, y + height, paint);
        paint.setStyle(Paint.Style.FILL);
        // Clamped only for drawing: a value of 1.3 fills the full width and stays 1.3.
        canvas.drawRect(x, y, x + width * Math.max(0f, Math.min(1f, value)), y + height, paint);
        String label = (kind == 2) ? "PITCH " + Math.round(value * 100)
                : FX_NAMES[(index == null || index < 0 || index >= FX_NAMES.length) ? 6 : index] + " " + Math.round(value * 100);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(layout.labelTextSize);
        canvas.drawText(label, x + layout.cellWidth / 3f + layout.lineWidth * 4, y + height / 2f + layout.labelTextSize / 3f, paint);
    }
}
