/*
 * Holds one sample's identity and plain playback fields behind getters and setters. Loading code
 * stores the SoundPool sound id, the MediaPlayer and the duration, and Effect reads and writes the
 * stream id, pitch, level and position while it plays. The steps array and the playing flag serve
 * the step sequencer and the loops.
 */
package eu.brimevel.machine.dubdrumpad.audio;

import android.media.MediaPlayer;

/**
 * One sample of the catalogue and its playback state. A sample is a raw resource (resId above 0)
 * or a file (path). Long samples keep their own MediaPlayer (attachPlayer); short ones are played
 * by SoundManager through the sample id and keep the stream id of their last play. Pitch is the
 * playback rate (1.0 normal; on the fx path PadView and PitchState store bar steps -12..12 instead)
 * and level the volume 0..1.
 */
public class Track {

    /** The step sequencer's pattern: steps 1..16 (index 0 is not used). */
    public final boolean[] steps = new boolean[17];

    private final int resId;
    private final String name;
    private final String path;
    /**
     * Both ids stay 0 until they are set.
     */
    private int soundId;
    private int streamId;
    /**
     * Null for a sample that SoundManager plays; getPlayer callers check for it.
     */
    private MediaPlayer player;
    private int duration;
    private int position;
    /**
     * 1 is the neutral rate; on the fx path the neutral step is 0, which Effect.takePath sets when
     * a pad crosses over.
     */
    private float pitch = 1f;
    private float level = 1f;
    private boolean playing;

    /** A track with no sample, as the loops use: only its name and its playing state count. */
    public Track(int resId, String name) {
        // Every other field keeps its default: no path, no player, pitch 1, level 1, not started.
        this(resId, name, false, false, null, null, null);
    }

    /** The catalogue's star, bad, category and artist data are kept by PadView's lists, not here. */
    public Track(int resId, String name, boolean starred, boolean bad, String category, String artist, String path) {
        this.resId = resId;
        this.name = name;
        this.path = path;
    }

    public String getName() { return name; }

    public int getResId() { return resId; }

    public String getPath() { return path; }

    public int getSoundId() { return soundId; }

    public void setSoundId(int soundId) { this.soundId = soundId; }

    public int getStreamId() { return streamId; }

    public void setStreamId(int streamId) { this.streamId = streamId; }

    public MediaPlayer getPlayer() { return player; }

    public void attachPlayer(MediaPlayer player) { this.player = player; }

    /** Length of the sample in ms. */
    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    /** Playhead in ms while the sample runs, 0 when it is not running (PadView's tick moves it). */
    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public float getPitch() { return pitch; }

    public void setPitch(float pitch) { this.pitch = pitch; }

    public float getLevel() { return level; }

    public void setLevel(float level) { this.level = level; }

    /** Volume in percent; it also goes to the track's player, when it has one. */
    public void setVolume(int percent) {
        // For example, 80 percent gives a level of 0.8.
        level = percent / 100f;
        if (player != null) {
            player.setVolume(level, level);
        }
    }

    /** 1 starts the track (a loop, or a step sequencer player), 0 stops it. */
    public void setState(int state) { playing = state != 0; }

    public void setPlaying(boolean playing) { this.playing = playing; }

    /** Whether the track is started; the step sequencer plays only started tracks. */
    public boolean isEnabled() { return playing; }

    /** Whether the step sequencer holds a pattern for this track (any step on). */
    public boolean isHeld() {
        // Returns true at the first step that is on, false for an empty pattern.
        for (boolean step : steps) {
            if (step) return true;
        }
        return false;
    }
}
