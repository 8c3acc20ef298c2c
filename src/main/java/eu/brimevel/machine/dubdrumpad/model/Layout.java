/*
 * Computes the pad view's geometry once, from the view size, the density, the icon height and the
 * strip rows, and exposes it as public fields that the renderers and hit tests read directly.
 */
package eu.brimevel.machine.dubdrumpad.model;

import android.content.res.Resources;

/**
 * Screen geometry of the pad view. The pad area is the view less the fx bars (barHeight, only
 * when fx is on) and is cut into cells: gridColumns columns per screen width and ROWS rows. Row 0
 * is the control strip (menu, page and play cells); rows 1..7 hold the pads, the 4 x 4 tools menu
 * (rows 1..4) and the fx slots that FxState tests down column 0. Grid pages lie side by side, one
 * screen width each, so a page holds slotCount pads (28 with the 7 pad rows).
 */
public class Layout {

    private static final int ROWS = 8;

    public int screenWidth;
    public int screenHeight;
    public int cellWidth;
    public int cellHeight;
    public int barHeight;
    public int gridColumns;
    public int gridStartX;
    public int gridStartY;
    public int slotCount;
    public int lineWidth;
    /** 0: the control cells run along the top row. */
    public int orientation;
    public int menuX;
    public int menuY;
    public int iconOffsetX;
    public int iconOffsetY;
    public float smallTextSize;
    public float labelTextSize;
    public float shapeTextSize;
    public float shapeScale;

    /**
     * menuHeight is the height of the control icons, which are centred in their cells; stripRows
     * is the number of cell rows the control strip takes above the first pad row.
     */
    public Layout(Resources resources, int viewWidth, int viewHeight, int menuHeight, int barHeight, boolean initEfx, int stripRows) {
        float density = resources.getDisplayMetrics().density;
        this.barHeight = barHeight;
        screenWidth = viewWidth;
        screenHeight = initEfx ? viewHeight - barHeight : viewHeight;
        gridColumns = 4;
        // Integer division drops the leftovers: a 1080 x 1720 pad area gives 270 x 215 cells, and
        // any remainder pixels lie outside the grid at the right and bottom.
        cellWidth = screenWidth / gridColumns;
        cellHeight = screenHeight / ROWS;
        orientation = 0;
        gridStartX = 0;
        gridStartY = stripRows * cellHeight;
        // placeShape fills a column while a whole cell fits below gridStartY.
        slotCount = gridColumns * ((screenHeight - gridStartY) / cellHeight);
        // At density 2.75 this is round(5.5) = 6 px, and it is never less than 1.
        lineWidth = Math.max(1, Math.round(2 * density));
        // An icon larger than its cell gives a negative offset.
        iconOffsetX = (cellWidth - menuHeight) / 2;
        iconOffsetY = (cellHeight - menuHeight) / 2;
        menuX = iconOffsetX;
        menuY = iconOffsetY;
        // Sample names run to about 20 characters and the tool labels to 9.
        smallTextSize = Math.min(cellWidth, cellHeight) / 8f;
        // With 270 x 215 cells the label size is min(38.6, 53.75) = 38.6, so the cell width limits
        // it.
        labelTextSize = Math.min(cellWidth / 7f, cellHeight / 4f);
        shapeTextSize = Math.min(cellWidth / 11f, cellHeight / 3f);
        shapeScale = density;
    }
}
