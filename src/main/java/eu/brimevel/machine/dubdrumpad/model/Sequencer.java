/*
 * Treats the whole pad area as one draggable effect. A drag arrives through move, is added to a
 * running horizontal offset, and every pad in the caller's collection is then given that offset.
 */
package eu.brimevel.machine.dubdrumpad.model;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.audio.Effect;

import java.util.Collection;

/**
 * The grid scroller: the whole pad area as one effect over the pads' collection. Grid pages lie
 * side by side, so scrolling moves every pad sideways by the accumulated offset.
 */
public class Sequencer extends Effect {

    private final Collection<Effect> shapes;
    private float offset;

    public Sequencer(MTCursor cursor, float x, float y, int screenWidth, int screenHeight, Collection<Effect> shapes) {
        super(cursor, x, y, screenWidth, screenHeight, screenWidth, screenHeight, 0);
        this.shapes = shapes;
    }

    /** Adds dx to the horizontal offset and gives every pad the new offset (pages scroll sideways only). */
    public void scrollBy(float dx, float dy, boolean animate) {
        // Each pad receives the accumulated offset, not dx: after drags of -100 and -50, every pad
        // is set to -150. dy is ignored.
        offset += dx;
        for (Effect shape : shapes) {
            shape.setPosition(offset, 0f, animate);
        }
    }

    public float getOffset() {
        return offset;
    }

    /** Dragging the grid scrolls it. */
    @Override
    public void move(float dx, float dy, boolean animate) {
        scrollBy(dx, dy, animate);
    }
}
