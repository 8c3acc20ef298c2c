/*
 * Plain mutable coordinates used for touches, movements and the reference point of Effect's rotate
 * and zoom.
 */
package eu.brimevel.machine.dubdrumpad.audio;

/**
 * A touch position or a movement vector in view pixels.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Straight-line distance between two points. */
    public static float distance(Point a, Point b) {
        // For example, (0, 0) and (3, 4) are 5 apart.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** The movement from oldP to newP (newP - oldP) as a new point; neither argument changes. */
    public static Point difference(Point newP, Point oldP) {
        return new Point(newP.x - oldP.x, newP.y - oldP.y);
    }
}
