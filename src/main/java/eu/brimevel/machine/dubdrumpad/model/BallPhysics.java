/*
 * Turns tilt readings into ball speed and position, one update per sensor reading with its
 * timestamp; callers read the result back through getCount and getPosition.
 */
package eu.brimevel.machine.dubdrumpad.model;

/**
 * Balls rolled by the tilt of the device. Positions and limits are in meters from the centre of
 * the view, x to the right and y downwards; the accelerometer reading (m/s^2) is integrated over
 * the time between two updates, and a ball stops dead at the limits.
 */
public class BallPhysics {

    private final float maxX;
    private final float maxY;
    private final float[] x = new float[1];
    private final float[] y = new float[1];
    private final float[] speedX = new float[1];
    private final float[] speedY = new float[1];
    private long lastTime = 0;

    public BallPhysics(float maxX, float maxY) {
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * A device tilted to the left reads a positive x, and one with its top raised a positive y, so
     * the ball rolls against x and with y. The first call only sets the time origin.
     */
    public void update(float tiltX, float tiltY, long nanoTime) {
        // Time must move forward. An equal or earlier timestamp skips the integration, but it
        // still becomes the new origin.
        if ((lastTime != 0) && (nanoTime > lastTime)) {
            float dt = (nanoTime - lastTime) / 1000000000f;
            for (int i = 0; i < x.length; i++) {
                // Speed is updated before position, so the new speed already moves the ball in the
                // same step. For example, tiltX 2 m/s^2 over 0.02 s takes 0.04 m/s off speedX.
                speedX[i] -= tiltX * dt;
                speedY[i] += tiltY * dt;
                x[i] += speedX[i] * dt;
                y[i] += speedY[i] * dt;
                if (Math.abs(x[i]) > maxX) {
                    // Zeroing the speed makes the ball stop at the limit instead of bouncing; it
                    // leaves the limit only when the tilt pushes it back.
                    x[i] = Math.signum(x[i]) * maxX;
                    speedX[i] = 0;
                }
                if (Math.abs(y[i]) > maxY) {
                    y[i] = Math.signum(y[i]) * maxY;
                    speedY[i] = 0;
                }
            }
        }
        lastTime = nanoTime;
    }

    public int getCount() {
        return x.length;
    }

    /** The x position of ball i, in meters. */
    public float getPosition(int i) {
        return x[i];
    }
}
