package eu.brimevel.machine.dubdrumpad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * PixelCanvas maps each RGB color drawn into its offscreen bitmap
 * to the object that was drawn with it
 */
public class PixelCanvas {

    // seed of the simple pseudorandom generator
	
	long seed = 0;
    private Map<Long, Object> objects = new HashMap<>() ; // objects keyed by their color
    public Bitmap bitmap = null ;
    public Canvas canvas = null ;


    private void setSeed(long value)
    {
        // A value of 0 means seed from the clock. The constructor passes 0, so each new instance
        // gives a different colour sequence.
        seed = value == 0 ? System.currentTimeMillis() : value;
    }

    // a very simple pseudorandom generator
    private double nextRandom()
    {
        // For a non-negative seed this stays in 0 to 233279, so the result is in [0, 1).
        // Example: 1234 gives (1234*9301 + 49297) % 233280 = 96011, which is about 0.4116.
        seed = (seed *  9301  + 49297) % 233280 ;
        return ( (0.0 + seed) / (0.0 + 233280) );
    }
    
    public PixelCanvas()
    {
        setSeed(0);
    }

    public Object getObject(int color) {
        // Alpha is dropped, so the key is the pixel's 24-bit RGB, the same form drawRandomColor
        // stores.
        long r = (  ( color >> 16 )  & 0xFF  ) << 16 ;
        long g = (  ( color >> 8 )   & 0xFF  ) << 8  ;
        long b = (  ( color >> 0 )   & 0xFF  ) << 0  ;
        return objects.get( r + g + b ) ;
    }

    public Object getObjectAt(Point pt) {
        // x,y -> not out of canvas
        if ( pt.x >= 0 && pt.y >= 0 &&
             pt.x < bitmap.getWidth() && pt.y < bitmap.getHeight() ) {
            // Coordinates are truncated to int. setSize must run first, or bitmap is null.
            return getObject(bitmap.getPixel((int) pt.x, (int) pt.y));
        }
        return null ;
    }

    // reseed the generator and forget all mapped objects
    public void reset()
    {
        // The fixed seed makes the colour sequence repeat after every reset. From 1234, the first
        // red is 41.
        this.setSeed(1234);
        this.objects.clear();
    }

    public void setSize(int width, int height)
    {
        // ARGB_8888 keeps exact 8-bit channels, so pixels read back can match the stored keys.
        bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas  = new Canvas(bitmap);
    }

    public void drawRandomColor( Effect effObj, Paint paint)
    {
        // pickup a random color
        int r = (int) Math.floor(nextRandom() * 100);
        // Each channel is 0 to 99. If two effects draw the same colour, the later put replaces the
        // earlier object.
        int g = (int) Math.floor(nextRandom() * 100);
        int b = (int) Math.floor(nextRandom() * 100);

        // hash as a bigint 's r,g,b
        long c = ( ( ( r << 8 ) + g ) << 8 ) + b ;
        this.objects.put( c , effObj ) ;

        // set the color and use it to draw to the canvas
        paint.setARGB(0xff, r, g, b);

        effObj.red = r ;
        effObj.green = g ;
        effObj.blue = b ;
    }


}
