/*
 * Describes one cell of the grid and the controls built on it: position and size, the scroll
 * offset added when drawing, touch flags the handlers set, and the sample's sound state.
 * setPosition takes the sound path from loadResult; play and stopSound then use the track's
 * MediaPlayer or PadView's SoundManager, and the many lifecycle names (release, end, finish,
 * stopPlayback, resetTrack) all end in stopSound. Every change of geometry ends in updateBounds,
 * so the body rectangle and the drag threshold follow x, y, width and height. draw turns the
 * handler flags into the selection before painting.
 */
package eu.brimevel.machine.dubdrumpad.audio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;

/**
 * A pad of the grid: a cell with a sample (sound), its play mode, choke group, volume and colours.
 * The input handlers decide from the play mode when a touch starts or stops the pad; the pad
 * plays its sample by the way PadView.loadMediaSound loaded it (loadResult): 1 through the
 * track's MediaPlayer, 2 (fx path) and 3 through PadView's SoundManager. A loop pad
 * (TimedEventScheduler, playState 0) has no sample of its own. The fx bars (FxSession) and the
 * grid scroller (Sequencer) are effects too, built with the 8-argument constructor.
 */
public class Effect {

    /** Button colours, picked by colorBtn (and colorLight) index; ModeHandler steps it 0..10. */
    static final int[] COLORS = {
            0xFF5A6B7C, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF8E24AA, 0xFFEC407A, 0xFFBDBDBD, 0xFF795548};

    // hit colour, set by PixelCanvas.drawRandomColor
    public int red, green, blue;
    /**
     * May be null; play, stopSound and the drawing code check for it before use.
     */
    public Track sound;
    public MTCursor cursor;
    public int clock;
    /**
     * playing is set by play and cleared by stopSound; draw turns active into marked once and
     * recomputes selected on every frame.
     */
    public boolean playing, pressed, held, active, holding, moving, selected, marked, triggered;
    /** 0 none, 1 the pads of the same column, 2 and 3 the pads of the same group. */
    public Integer chokeGroup = 0;
    /**
     * playMode is not the touch mode: takePath copies the sound path from loadResult into it.
     * volumeLevel is the 0..10 step behind volume, modeIndex the colour step that applyMode copies
     * to colorBtn, and trackIndex the quarter that play starts from.
     */
    public int modeIndex, volumeLevel, trackIndex, trackCount, pressCount, playMode, noteIndex, playState;
    /** Play mode 1..4: 1 and 4 play while held, 2 until dragged away, 3 latches. */
    public int mode;
    public int column;
    /** Drag distance unit of the handlers (a quarter of the smaller cell side). */
    public float threshold;
    /**
     * value is the 0..1 reading of a bar control; x and y are the grid position without the scroll
     * offset.
     */
    public float value, width, height, x, y;
    /** Highlight fade of the last pressed pad, 0 to 1 (PadView's tick). */
    public float fade;
    /**
     * Read only through takePath, so a new value takes effect at the next setPosition or play.
     */
    public Integer loadResult = 0;
    public Integer duration = 0;
    /**
     * Range 0..1; null is allowed: setPosition then takes level 10, and play leaves the track's
     * level as it is.
     */
    public Float volume = 1f;
    /**
     * Indices into COLORS, where null counts as 0; a non-zero lightOn paints a playing pad in
     * colorLight.
     */
    public Integer colorBtn = 0, colorLight = 0, lightOn = 0;

    /** The 8-argument kind (FxSession: 1 fx value bar, 2 pitch bar). */
    final int kind;
    private int lineWidth;
    private float screenWidth;
    /**
     * Added only when drawing and inside rotate and zoom; bounds and x, y never include them.
     */
    private float offsetX, offsetY;
    private final RectF bounds = new RectF();

    /**
     * lineWidth stays 0 here, so the body fills the whole rectangle.
     */
    public Effect(MTCursor cursor, float x, float y, float w, float h, float screenW, float screenH, int kind) {
        this.cursor = cursor;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.screenWidth = screenW;
        this.kind = kind;
        updateBounds();
    }

    public Effect(MTCursor cursor, int x, int y, int cellW, int cellH, int screenW, int screenH, int column, int row,
                  Track media, Integer gridIndex, Integer colorBtn, Integer colorLight, Integer lightOn,
                  Integer chokeGroup, Integer lineWidth) {
        // reposition then sets the real line width and recomputes bounds; lineWidth is unboxed
        // there, so it must not be null.
        this(cursor, x, y, cellW, cellH, screenW, screenH, 0);
        // a sample pad: pressable, spinnable over four quarters, and not a loop
        playState = 1;
        pressCount = 1;
        trackCount = 4;
        mode = 1;
        reposition(x, y, cellW, cellH, screenW, screenH, lineWidth);
        reassign(gridIndex, chokeGroup, column, row, media, colorBtn, colorLight, lightOn);
    }

    /**
     * The grid index that reassign stored through setId.
     */
    public Integer getId() {
        return noteIndex;
    }

    /** The grid id; it is also the pad's note, whose slot the fx engine uses. */
    public void setId(Integer id) {
        noteIndex = id;
    }

    public void reposition(int x, int y, int cellW, int cellH, int screenW, int screenH, int lineWidth) {
        this.x = x;
        this.y = y;
        this.width = cellW;
        this.height = cellH;
        this.screenWidth = screenW;
        this.lineWidth = lineWidth;
        updateBounds();
    }

    public void reassign(Integer gridIndex, Integer chokeGroup, int column, int row, Track media,
                         Integer colorBtn, Integer colorLight, Integer lightOn) {
        setId(gridIndex);
        this.chokeGroup = chokeGroup;
        this.column = column;
        this.sound = media;
        this.colorBtn = colorBtn;
        this.colorLight = colorLight;
        this.lightOn = lightOn;
        // modeIndex starts at the current colour, so ModeHandler's steps begin from it.
        modeIndex = colorBtn;
    }

    /** Recomputes the body rectangle (cell less half a line each side) and the drag threshold. */
    public void updateBounds() {
        float gap = lineWidth / 2f;
        // For example, x 0, y 0, width 200, height 160 and lineWidth 4 give bounds 2, 2, 198, 158
        // and a threshold of 40.
        bounds.set(x + gap, y + gap, x + width - gap, y + height - gap);
        threshold = Math.min(width, height) / 4f;
    }

    /**
     * The grid's scroll offset, added when drawing. PadView sets it when it places a pad, after
     * loadResult and volume, so the pad also takes its sound path and volume step from them here.
     */
    public void setPosition(float offsetX, float offsetY, boolean animate) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        takePath();
        // Math.round gives 8 for a volume of 0.75; a null volume counts as full, 10.
        volumeLevel = volume == null ? 10 : Math.round(volume * 10);
    }

    /**
     * Moves the grid position only; the scroll offset stays as it is.
     */
    public void move(float dx, float dy, boolean animate) {
        x += dx;
        y += dy;
        updateBounds();
    }

    /** Turns the pad's centre about the reference point by angle (radians). */
    public void rotate(float angle, Point reference, boolean animate) {
        // The turn happens in screen coordinates, then the offset and half size come off again;
        // turning a centre at (100, 0) by pi/2 about (0, 0) puts it at (0, 100).
        float cx = x + offsetX + width / 2 - reference.x;
        float cy = y + offsetY + height / 2 - reference.y;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        x = (float) (reference.x + cx * cos - cy * sin) - offsetX - width / 2;
        y = (float) (reference.y + cx * sin + cy * cos) - offsetY - height / 2;
        updateBounds();
    }

    /** Scales the pad by ratio about the reference point. */
    public void zoom(float ratio, Point reference, boolean animate, int steps) {
        // For example, with ratio 2 about (0, 0) and no offset, x 50 becomes 100 and width 100
        // becomes 200.
        x = reference.x + (x + offsetX - reference.x) * ratio - offsetX;
        y = reference.y + (y + offsetY - reference.y) * ratio - offsetY;
        width *= ratio;
        height *= ratio;
        updateBounds();
    }

    // ---- sound

    /**
     * Takes the sound path of loadResult. On the fx path the track's pitch is a bar step -12..12
     * (PitchState, PadView.setPitchToAll), elsewhere a rate, so a pad that goes onto or off the fx
     * path starts at that path's neutral pitch.
     */
    private void takePath() {
        // A null loadResult counts as path 0, on which play stays silent.
        int path = loadResult == null ? 0 : loadResult;
        // The pitch resets only when a pad crosses onto or off the fx path and has a sound; going
        // from path 3 to path 2 sets it to step 0, and staying on one side keeps it.
        if (((path == 2) != (playMode == 2)) && (sound != null)) {
            sound.setPitch(path == 2 ? 0f : 1f);
        }
        playMode = path;
    }

    /** The SoundPool rate: on the fx path the bar step in semitones (-12..12 gives 0.5..2), else the pitch. */
    private float rate() {
        // Step 12 gives rate 2, step -12 gives 0.5 and step 7 about 1.5; the callers ensure that
        // sound is not null.
        return (playMode == 2) ? (float) Math.pow(2, sound.getPitch() / 12) : sound.getPitch();
    }

    /**
     * Starts the pad's sample from the top (a sound still running restarts). loop keeps the
     * sample running until the pad stops.
     */
    public void play(boolean loop) {
        // A running sound stops first, so a restart never leaves the old player or stream running.
        if (playing) {
            stopSound();
        }
        playing = true;
        // Both flags are set before the sound check, so a pad with no sound, such as a loop, still
        // counts as playing.
        triggered = true;
        takePath();
        if (sound == null) {
            return;
        }
        if (volume != null) {
            sound.setLevel(volume);
        }
        // any position above 0 counts as running, and PadView's tick moves it on
        int start = 1;
        if (playMode == 1) {
            MediaPlayer player = sound.getPlayer();
            if (player == null) {
                return;
            }
            // spin: the track index picks the quarter of the sample to start from
            start = Math.max(1, trackIndex * sound.getDuration() / 4);
            player.setLooping(loop);
            player.setVolume(sound.getLevel(), sound.getLevel());
            // The player pauses rather than stops in stopSound, so it can seek and start again
            // without a new prepare.
            player.seekTo(start);
            player.start();
        } else if (playMode == 2 || playMode == 3) {
            cursor.padView.getSoundManager().play(sound, rate(), loop);
        } else {
            // On path 0 the position stays 0, so no playhead is drawn.
            return;
        }
        sound.setPosition(start);
    }

    /**
     * setActive and setPlaying both just start the pad; the loop argument passes through to play.
     */
    public void setActive(boolean loop) {
        play(loop);
    }

    public void setPlaying(boolean loop) {
        play(loop);
    }

    /** false starts the pad, true finishes it. */
    public void setFinished(boolean finished) {
        if (finished) {
            finish();
        } else {
            play(false);
        }
    }

    /** A step of the pad was toggled in the step sequencer: the pad sounds once as a preview. */
    public void tap() {
        play(false);
    }

    /** Stops the pad's sample: its MediaPlayer pauses, or its SoundPool stream stops. */
    public void stopSound() {
        // Taken before it is cleared, so the SoundPool stream is stopped only if this pad had
        // started it.
        boolean wasPlaying = playing;
        playing = false;
        if (sound == null) {
            return;
        }
        // Position 0 means not running, both to the playhead drawing and to PadView's tick.
        sound.setPosition(0);
        MediaPlayer player = sound.getPlayer();
        if ((player != null) && player.isPlaying()) {
            player.pause();
        }
        if (wasPlaying && (playMode == 2 || playMode == 3)) {
            cursor.padView.getSoundManager().stop(sound.getStreamId());
        }
    }

    public void release() {
        stopSound();
    }

    public void end() {
        stopSound();
    }

    public void finish() {
        stopSound();
    }

    public void stopPlayback() {
        stopSound();
    }

    /** Spin: the running sample stops, so the next play starts at the new quarter. */
    public void resetTrack() {
        stopSound();
    }

    /** Silent and untouched again: the sample stops and the latch and touch flags clear. */
    public void resetState() {
        stopSound();
        holding = false;
        pressed = false;
        active = false;
        moving = false;
    }

    /** Sends a changed pitch (PitchState) to the running SoundPool stream; restart plays anew. */
    public void updateSound(boolean restart) {
        // Only a running SoundManager stream gets the new rate; a MediaPlayer pad takes no pitch
        // here.
        if ((sound != null) && playing && (playMode == 2 || playMode == 3)) {
            cursor.padView.getSoundManager().setPitch(sound.getStreamId(), rate());
        }
        if (restart) {
            play(false);
        }
    }

    /** Applies the volume step 0..10 of VolumeHandler. */
    public void applyVolume() {
        // For example, step 7 gives 0.7, which goes to the track and to its player, if it has one.
        volume = volumeLevel / 10f;
        if (sound != null) {
            sound.setLevel(volume);
            if (sound.getPlayer() != null) {
                sound.getPlayer().setVolume(volume, volume);
            }
        }
    }

    /** Applies the colour step 0..10 of ModeHandler. */
    public void applyMode() {
        colorBtn = modeIndex;
    }

    // ---- drawing

    private static int color(Integer index) {
        // A negative index is made positive first; with 11 colours, 13 picks index 2.
        return COLORS[Math.abs(index == null ? 0 : index) % COLORS.length];
    }

    /** The pad's body in its hit colour (the paint), for PixelCanvas. */
    public void drawBody(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // Fills the bounds plus the scroll offset with no inset, in whatever colour the caller put
        // in the paint.
        canvas.drawRect(bounds.left + offsetX, bounds.top + offsetY, bounds.right + offsetX, bounds.bottom + offsetY, paint);
    }

    /**
     * Paints the pad: its button colour (the paint's colour when highlighted, its light colour
     * while playing), the last press fading out, a volume strip, the playhead, the sample name and
     * a line for the tool in use. Handlers mark pads through pressed and active; here they turn
     * into the selection (active into a mark that lasts until PadView clears it).
     */
    public void draw(Canvas canvas, Effect lastPressed, boolean highlighted, Paint paint, boolean spin, boolean volumeMode,
                     boolean delete, boolean hand, boolean playModeMode, boolean pitchMode, boolean chokeMode, boolean modeStepMode,
                     boolean invert, int gridStep, float textSize, float scale, float volume) {
        if (active) {
            marked = true;
            active = false;
        }
        selected = pressed || marked;
        // The inset grows with gridStep: lineWidth 4 and gridStep 2 shrink each side by 8 px.
        float inset = lineWidth * gridStep;
        RectF r = new RectF(bounds.left + offsetX + inset, bounds.top + offsetY + inset,
                bounds.right + offsetX - inset, bounds.bottom + offsetY - inset);
        // A pad lying wholly left of 0 or right of screenWidth is not drawn.
        if ((r.right < 0) || (r.left > screenWidth)) {
            return;
        }
        // The first match wins: the highlight, then the idle button colour, then the light colour
        // when lightOn is set, else the button colour half way to white.
        int body = highlighted ? paint.getColor()
                : !playing ? color(colorBtn)
                : (lightOn != null && lightOn != 0) ? color(colorLight)
                : blend(color(colorBtn), Color.WHITE, 0.5f);
        int ink = Color.WHITE;
        if (invert) {
            // Flipping the low 24 bits inverts red, green and blue and keeps alpha, so the white
            // ink turns black.
            body ^= 0xFFFFFF;
            ink ^= 0xFFFFFF;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(body);
        canvas.drawRect(r, paint);
        if ((lastPressed == this) && (fade < 1)) {
            paint.setColor(ink);
            // fade 0 draws the overlay fully opaque and fade 0.5 at alpha 127; at 1 it is gone.
            paint.setAlpha((int) (255 * (1 - fade)));
            canvas.drawRect(r, paint);
        }
        // Clipped so that the strips and text stay inside the pad; every path after save reaches
        // restore.
        canvas.save();
        canvas.clipRect(r);
        paint.setColor(ink);
        float strip = 3 * scale;
        // The strip's width follows the volume argument, not the field: a 200 px pad at volume 0.5
        // gets 100 px, and volumeMode makes the strip a quarter of the pad's height.
        canvas.drawRect(r.left, r.bottom - (volumeMode ? r.height() / 4 : strip), r.left + r.width() * volume, r.bottom, paint);
        if (playing && (sound != null) && (sound.getDuration() > 0)) {
            // A position of 2000 ms in an 8000 ms sample fills a quarter of the width.
            canvas.drawRect(r.left, r.top, r.left + r.width() * sound.getPosition() / sound.getDuration(), r.top + strip, paint);
        }
        paint.setTextSize(textSize);
        float left = r.left + strip * 2;
        if (sound != null) {
            canvas.drawText(sound.getName(), left, r.top + textSize * 1.2f, paint);
        }
        // The first tool that is on decides the label, volume first; loop pads with no tool on
        // show LOOP, or LOOP ON while their track is started.
        String info = volumeMode ? "VOL " + Math.round(volume * 100) + "%"
                : playModeMode ? "MODE " + mode
                : modeStepMode ? "COLOR " + modeIndex
                : chokeMode ? "CHOKE " + chokeGroup
                : pitchMode ? "PITCH " + (sound == null ? "" : String.format("%.1f", sound.getPitch()))
                : spin ? "TRACK " + trackIndex
                : hand ? "STEPS " + stepCount()
                : delete ? "HOLD = DEL"
                : (playState == 0) ? ((sound != null && sound.isEnabled()) ? "LOOP ON" : "LOOP")
                : null;
        if (info != null) {
            canvas.drawText(info, left, r.top + textSize * 2.6f, paint);
        }
        canvas.restore();
    }

    private int stepCount() {
        // Counts the steps that are on in the whole array.
        int n = 0;
        if (sound != null) {
            for (boolean step : sound.steps) {
                if (step) n++;
            }
        }
        return n;
    }

    private static int blend(int from, int to, float t) {
        // Each channel moves the fraction t toward the target, so t 0.5 toward white lands half
        // way; the result is always opaque.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
