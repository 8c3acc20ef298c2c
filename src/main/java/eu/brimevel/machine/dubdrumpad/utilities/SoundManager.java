/*
 * Loads pad samples into one SoundPool and plays them by track, writing the sample and stream ids
 * back into the track. Loading is asynchronous, so a play that SoundPool refuses because its
 * sample is not ready yet is parked in waiting. The load listener retries it once that sample has
 * finished loading.
 */
package eu.brimevel.machine.dubdrumpad.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import eu.brimevel.machine.dubdrumpad.audio.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * The short samples of the pads, played through one SoundPool. A track keeps its sample id
 * (0: none loaded) and the stream id of its last play.
 */
public class SoundManager {

    private static final int MAX_STREAMS = 16;

    private final Context context;
    private final SoundPool soundPool;
    /** Plays asked for before their sample had loaded, by sample id: they start once it has. */
    private final Map<Integer, Runnable> waiting = new HashMap<>();

    public SoundManager(Context context) {
        this.context = context;
        // Up to 16 streams play at once; beyond that, SoundPool drops a stream of lower priority.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                Runnable play = waiting.remove(sampleId);
                // Status 0 means a successful load. On failure, the parked play is dropped and
                // never retried.
                if ((play != null) && (status == 0)) {
                    play.run();
                }
            }
        });
    }

    public int load(int resId) {
        return soundPool.load(context, resId, 1);
    }

    public int loadFile(String path) {
        return soundPool.load(path, 1);
    }

    /**
     * Plays the track's sample at the track's level and the given rate (0.5..2), once or looping
     * until stopped, and keeps the stream id in the track. A track with no sample loaded, as after
     * unload, loads it again.
     */
    public int play(final Track track, final float rate, final boolean loop) {
        if (track.getSoundId() == 0) {
            // A positive resource id wins; otherwise the sample is read from the track's file
            // path.
            track.setSoundId(track.getResId() > 0 ? load(track.getResId()) : loadFile(track.getPath()));
        }
        float level = track.getLevel();
        // Loop -1 repeats until stop, and 0 plays once; the left and right channels share the
        // track's level.
        int streamId = soundPool.play(track.getSoundId(), level, level, 1, loop ? -1 : 0, rate);
        if (streamId == 0) {
            // Only one play per sample can wait: a second play of the same sample before its load
            // completes replaces the first.
            waiting.put(track.getSoundId(), new Runnable() {
                public void run() {
                    play(track, rate, loop);
                }
            });
        }
        // While a play is parked, the track's stream id is 0; the retry stores the real id once
        // the sample plays.
        track.setStreamId(streamId);
        return streamId;
    }

    public void stop(int streamId) {
        soundPool.stop(streamId);
    }

    public void setPitch(int streamId, float rate) {
        soundPool.setRate(streamId, rate);
    }

    /** Frees the track's sample; the track's next play loads it again. */
    public void unload(Track track) {
        soundPool.unload(track.getSoundId());
        track.setSoundId(0);
    }
}
