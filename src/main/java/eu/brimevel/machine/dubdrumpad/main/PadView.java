package eu.brimevel.machine.dubdrumpad.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import eu.brimevel.machine.dubdrumpad.DubDrumpadResources;
import eu.brimevel.machine.dubdrumpad.PixelCanvas;
import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.activity.BannerExample;
import eu.brimevel.machine.dubdrumpad.events.HoldEvent;
import eu.brimevel.machine.dubdrumpad.events.ReleaseEvent;
import eu.brimevel.machine.dubdrumpad.events.TapEvent;
import eu.brimevel.machine.dubdrumpad.helpers.HitTester;
import eu.brimevel.machine.dubdrumpad.helpers.ScreenRenderer;
import eu.brimevel.machine.dubdrumpad.input.ChokeHandler;
import eu.brimevel.machine.dubdrumpad.input.DeleteTimerState;
import eu.brimevel.machine.dubdrumpad.input.EffectHandler;
import eu.brimevel.machine.dubdrumpad.input.FxState;
import eu.brimevel.machine.dubdrumpad.input.GestureHandler;
import eu.brimevel.machine.dubdrumpad.input.MachineState;
import eu.brimevel.machine.dubdrumpad.input.ModeHandler;
import eu.brimevel.machine.dubdrumpad.input.ModeState;
import eu.brimevel.machine.dubdrumpad.input.MoveHandler;
import eu.brimevel.machine.dubdrumpad.input.PadGestureHandler;
import eu.brimevel.machine.dubdrumpad.input.PitchState;
import eu.brimevel.machine.dubdrumpad.input.SequencerLockState;
import eu.brimevel.machine.dubdrumpad.input.ShapeDragHandler;
import eu.brimevel.machine.dubdrumpad.input.ShapeTouchHandler;
import eu.brimevel.machine.dubdrumpad.input.TrackHandler;
import eu.brimevel.machine.dubdrumpad.input.TouchTracker;
import eu.brimevel.machine.dubdrumpad.input.VolumeHandler;
import eu.brimevel.machine.dubdrumpad.input.VolumeState;
import eu.brimevel.machine.dubdrumpad.model.BallPhysics;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.FxSession;
import eu.brimevel.machine.dubdrumpad.model.Layout;
import eu.brimevel.machine.dubdrumpad.audio.Point;
import eu.brimevel.machine.dubdrumpad.model.Sequencer;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;
import eu.brimevel.machine.dubdrumpad.audio.Track;
import eu.brimevel.machine.dubdrumpad.samples.ExportHelper;
import eu.brimevel.machine.dubdrumpad.samples.PresetUtils;
import eu.brimevel.machine.dubdrumpad.samples.SampleSchedule;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;
import eu.brimevel.machine.dubdrumpad.utilities.SoundManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Registered as an accelerometer listener only between startSensors and stopSensors. The main tick
 * and step task likewise run only after startSequencerTick and startStepTask post them.
 */
public class PadView extends View implements SensorEventListener {

    private AlertDialog trainingDialog;
    private AlertDialog freeDialog;
    private MediaPlayer mediaPlayer;
    private Paint blackPaint;
    private Paint gradientPaint;
    private Bitmap menuBitmap;
    private Bitmap configBitmap;
    private Bitmap volumeBitmap;
    private Bitmap modeBitmap;
    private Bitmap deleteBitmap;
    private Bitmap playBitmap;
    private Bitmap wheelBitmap;
    private Bitmap stopBitmap;
    private Bitmap editBitmap;
    private Bitmap moveBitmap;
    private Bitmap tempoBitmap;
    private Bitmap pitchBitmap;
    private Bitmap handBitmap;
    private Bitmap seqBitmap;
    /**
     * Pending requests set by the per-pad handlers through the public setters, which the main tick
     * carries out within 50 ms. A delete needs only deleteMachineEvent, a swap needs both move
     * events, and each is cleared once done.
     */
    private MachineState deleteMachineEvent;
    private MachineState moveMachineEvent1;
    private MachineState moveMachineEvent2;
    /**
     * The one pad currently fading after a press. Each unpaused tick adds 0.1 to its fade and
     * drops it once fade reaches 1, after about ten ticks. setLastPressedShape ignores new pads
     * until then.
     */
    private Effect lastPressedShape;
    /**
     * One page indicator for each grid page 0 to 7, chosen in drawBottomBar by gridPage. The
     * height of gridBitmapA also becomes the layouts' bar height.
     */
    private Bitmap gridBitmapA;
    private Bitmap gridBitmapB;
    private Bitmap gridBitmapC;
    private Bitmap gridBitmapD;
    private Bitmap gridBitmapE;
    private Bitmap gridBitmapF;
    private Bitmap gridBitmapG;
    private Bitmap gridBitmapH;
    /**
     * Colour that clears the offscreen hit-test canvas at the start of each unpaused frame.
     */
    private int bgRed;
    private int bgGreen;
    private int bgBlue;
    /**
     * Every packaged track, keyed by the field name that buildMediaList reads from the raw
     * resource id class. reloadSession looks pads up here by name and skips names that are not
     * present.
     */
    private Map<String, Track> mediaList;
    /**
     * View centre minus half the ball bitmap, set in onSizeChanged. The ball drawing measures x
     * positions from viewOffsetX.
     */
    private float viewOffsetX;
    private float viewOffsetY;
    /**
     * Accelerometer readings turned into screen axes by onSensorChanged, so tilt means the same
     * thing in every rotation.
     */
    private float tiltX;
    private float tiltY;
    /**
     * Sensor clock of the last event and the System.nanoTime when it arrived. drawBall adds the
     * nanoseconds elapsed since arrival to the event time to estimate the sensor clock now.
     */
    private long sensorTimestamp;
    private long sensorNanoTime;
    /**
     * Half the view size in metres, less the 0.004 m ball size. It is passed once to BallPhysics
     * as the ball's range.
     */
    private float ballMaxX;
    private float ballMaxY;
    /**
     * Track names marked with a star or as bad. buildMediaList copies membership into each Track,
     * and updateStarOrBadList edits and saves them.
     */
    private List<String> listStarOn;
    private List<String> listBadOn;
    /**
     * Raw preset strings as loaded, kept so saveSession can export them unchanged.
     */
    private String sequenceDataA;
    private String sequenceDataB;
    private String sequenceDataC;
    private String sequenceDataD;
    private String sequenceDataE;
    private String sequenceDataF;
    private String sequenceDataG;
    private String sequenceDataH;
    /**
     * initLayouts builds both layouts with the same arguments. The menu, tempo and sequencer
     * screens and most row heights in hit tests read altLayout, while pads, bars and the ball read
     * layout.
     */
    public Layout layout;
    public Layout altLayout;
    /**
     * Loop being recorded. recordLoopPress and recordLoopRelease store nanosecond offsets from
     * recordStartTime, and stopAllRecording turns the elapsed time into the loop length.
     */
    public TimedEventScheduler loopRecorder;
    /**
     * Null until the first recorded loop press, which sets it to System.nanoTime so that offsets
     * start at zero.
     */
    public Long recordStartTime;
    /**
     * Scratch cell coordinates reused by handleTouchUp and drawBottomBar. Orientation 0 lays the
     * top buttons along row 0 in columns 1 and 2, and any other orientation stacks them down
     * column 0 in rows 1 and 2.
     */
    private int touchCol;
    private int touchRow;
    /**
     * True from construction and during each reload. While set, onDraw shows the loading screen,
     * touch-ups are ignored, and the tick and step tasks skip playback. resetPausedTask clears it
     * holdDelay ms after the preload ends.
     */
    private boolean paused;
    /**
     * Preload progress: progressDone of progressTotal preset lines read, with progress as their
     * ratio for the loading bar. For example, 12 of 48 lines gives 0.25.
     */
    private float progress;
    private int progressDone;
    private int progressTotal;
    /**
     * Milliseconds between the end of the preload and unpausing.
     */
    private final int holdDelay;
    private Handler uiHandler;
    private Runnable resetPausedTask;
    /**
     * Ends up as the wall clock at construction, because setStartTime turns the 0 given by the
     * initializer into System.currentTimeMillis.
     */
    private long startTime;
    /**
     * Offscreen canvas used for hit testing. drawShapes and drawDrawables paint each body onto
     * renderer.canvas, and addPress, updatePress and releasePress find the touched object with
     * renderer.getObjectAt.
     */
    private PixelCanvas renderer;

    {
        // This initializer runs before the constructor body, so every collection, handler and task
        // exists by the time the constructor fills activeShapes, overlayHandlers and drawables.
        paused = true;
        progress = 0f;
        progressDone = 0;
        progressTotal = 0;
        holdDelay = 2000;
        // A Handler built without a Looper binds to the creating thread. That is why
        // resetPausedTask, posted here from the preload thread, runs on the view's thread.
        uiHandler = new Handler();
        resetPausedTask = new Runnable() {
            public void run() {
                paused = false;
            }};
        startTime = 0;
        renderer = new PixelCanvas();
        // Keyed by Long. addPress stores the pointer id widened to long, and updatePress and
        // releasePress cast to long before lookup, because an Integer key would never equal a Long
        // one.
        pressMap = new HashMap<Long, PadView.Press>();
        activeShapes = new Vector<Effect>();
        drawables = new Vector<FxSession>();
        handlers = new Vector<MachineState>();
        overlayHandlers = new Vector<MachineState>();
        extraHandlers = new Vector<MachineState>();
        usedMediaNames = new Vector<String>();
        // Maps each pad to its handler. Only addShape fills it, deleteSelectedMachine trims it and
        // reloadSession empties it.
        shapeHandlers = new HashMap<Effect, MachineState>();
        // Grid slot index to pad. placeShape treats a missing index as a free slot, and the
        // sequencer and training code fire pads by index.
        shapeById = new HashMap<Integer, Effect>();
        // Training schedule and its second set: a tick in milliseconds maps to the pad names to
        // hint at that tick.
        stepHints = new HashMap<Integer, List<String>>();
        stepHintsAlt = new HashMap<Integer, List<String>>();
        // Memory recording: the memoryTick at which each press or release happened, mapped to the
        // pads involved, for memoryPlayTask to replay.
        memoryRecordSteps = new HashMap<Integer, List<Effect>>();
        memoryReleaseSteps = new HashMap<Integer, List<Effect>>();
        // Loops that clearPlayback and pauseAll stop.
        loops = new ArrayList<TimedEventScheduler>();
        // The tempo buttons keep bpm between 60 and 240 in steps of 10, so the step timer's
        // 60000 / bpm never divides by zero.
        bpm = 120;
        sequencerMode = false;
        tempoMode = false;
        sequencerPick = false;
        // Idle at start, so the play cell shows and the first tap on it in free mode opens the
        // menu.
        idleMode = true;
        menuMode = false;
        menuOpen = false;
        // Move mode at start, so addShape gives every preloaded pad a ShapeTouchHandler.
        moveEnabled = true;
        volumeMode = false;
        pitchMode = false;
        playModeMode = false;
        volumeStepMode = false;
        modeStepMode = false;
        chokeMode = false;
        deleteEnabled = false;
        swapEnabled = false;
        handEnabled = false;
        editEnabled = false;
        loopRecording = false;
        spinEnabled = false;
        // Display option cycled 0, 1, 2 from the sequencer menu and passed to each pad's draw.
        gridStep = 0;
        invertFlag = false;
        lockSequencer = false;
        highlighted = false;
        trainingActive = false;
        premiumUnlocked = false;
        memoryRecording = false;
        memoryPlaying = false;
        tickMs = 0;
        trainingTick = 0;
        memoryTick = 0;
        memoryPlayTick = 0;
        sequenceStep = 0;
        // Slot whose steps the step editing screen shows until setSequencerState picks another.
        selectedShapeId = 25;
        sequencerPlayers = new ArrayList<Integer>();
        gridPage = 0;
        // Next pad the training ball fires, counted 1 to 84 and then back to 1.
        trainingShapeIndex = 1;
        trainingPassed = false;
        trailEnabled = false;
        tickHandler = new Handler();
        // Main 50 ms tick, and its order matters. It handles training hints first, then one
        // pending delete or swap (otherwise the training end check), then the five minute usage
        // counter, then playback advance and fade while unpaused, and last the repost and redraw.
        // It keeps running until stopSequencerTick removes it.
        tickRunnable = new Runnable() {
          public void run() {
              tickMs += 50;
              if (trainingActive) {
                trainingTick += 50;
                // trainingTick only takes multiples of 50, so schedule keys must be multiples of
                // 50 too; a key of 1025 would never match. A 'switch-A' or 'switch-B' entry shows
                // a toast and pages the grid.
                if ((stepHints != null) && (stepHints.get(trainingTick) != null) && (stepHints.get(trainingTick).contains("switch-A"))) {
                    Toast.makeText(activity, "SWITCH A ", Toast.LENGTH_LONG).show();
                    scrollGrid();
                }
                if ((stepHints != null) && (stepHints.get(trainingTick) != null) && (stepHints.get(trainingTick).contains("switch-B"))) {
                    Toast.makeText(activity, "SWITCH B ", Toast.LENGTH_LONG).show();
                    scrollGrid();
                }
              }
              // A pending delete is handled before a swap. While either is pending, the training
              // end check waits for a later tick.
              if (deleteMachineEvent != null) {
                  deleteSelectedMachine();
              } else if ((moveMachineEvent1 != null) && (moveMachineEvent2 != null)) {
                  swapMoveMachines();
              } else {
                  // Resetting trainingActive here makes the end snackbar show once per run. Its
                  // action opens the tutorial for the current levels.
                  if (PresetUtils.isTrackLongEnough(trainingActive, trainingLevel, trainingTick)) {
                    trainingTick = 0;
                    trainingActive = false;
                    Snackbar.make(PadView.this, getResources().getString(R.string.training_end), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.tutorial_movie), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PresetUtils.openTutorialVideo(activity, trainingLevel, freeLevel, userIsFree);
                        }
                    }).show();
                  }
              }
              // every five minutes of use
              if (tickMs % (1000 * 300) == 0) {
                  // Each firing adds 5 to the stored usage, so the value counts minutes: 15
                  // minutes of ticks raise it by 15. The level dialogs read this count.
                  int timeUsage = Prefs.getInt(getContext(), "PREF_TIME_USAGE", 0);
                  Prefs.putInt(getContext(), "PREF_TIME_USAGE", timeUsage + 5);
                  // Without premium, the menu is closed first if it is open, and then the
                  // BannerExample activity starts.
                  if (!premiumUnlocked) {
                      if (MTCursor.menuOpen) {
                          activity.toggleMenu();
                      }
                      Intent i = new Intent(activity, BannerExample.class);
                      activity.startActivity(i);
                  }
              }
              if (!paused) {
                  for (Effect activeShape : activeShapes) {
                      // Only started sounds advance, so a position of 0 stays 0. With duration
                      // 1000, a position of 980 becomes 1030, and the next check resets it to 0 in
                      // the same tick.
                      if ((activeShape.sound.getPosition() > 0)
                              && (activeShape.sound.getPosition() < activeShape.sound.getDuration())) {
                          activeShape.sound.setPosition(activeShape.sound.getPosition() + 50);
                      }
                      if (activeShape.sound.getPosition() >= activeShape.sound.getDuration()) {
                          activeShape.sound.setPosition(0);
                      }
                  }
                  if (lastPressedShape != null) {
                      // fade climbs by 0.1 per tick, so a press fades out after about ten ticks.
                      lastPressedShape.fade = lastPressedShape.fade + 0.1f;
                      if (lastPressedShape.fade >= 1) {
                          lastPressedShape = null;
                      }
                  }
              }
              // The task reposts itself, so one call to startSequencerTick keeps it going, and
              // each run also requests a redraw.
              tickHandler.postDelayed(tickRunnable, 50);
              invalidate();
          }
        };
        memoryHandler = new Handler();
        // Counts recording time in 50 ms steps. addMemoryRecord and addMemoryRelease file events
        // under the current memoryTick, so events within the same 50 ms share a key.
        memoryRecordTask = new Runnable() {
          public void run() {
              memoryTick += 50;
              memoryHandler.postDelayed(memoryRecordTask, 50);
          }
        };
        memoryRecordList = null;
        memoryReleaseList = null;
        memoryPlayHandler = new Handler();
        // Replays the recording by raising memoryPlayTick in 50 ms steps and firing what was filed
        // under the same tick. The tick advances even while paused, but pads fire only when
        // unpaused.
        memoryPlayTask = new Runnable() {
            public void run() {
                memoryPlayTick += 50;
                if (!paused) {
                  // memoryRecordList and memoryReleaseList are shared fields. addMemoryRecord and
                  // addMemoryRelease also write them, and saveSession reads memoryRecordList.
                  memoryRecordList = memoryRecordSteps.get(memoryPlayTick);

                  if ((memoryRecordList != null) && (!memoryRecordList.isEmpty())) {
                      for (Effect s : memoryRecordList) {
                          // Other pads in the replayed pad's choke group are released before it
                          // fires.
                          updateSameTypeShapes(s);
                          s.setActive(false);
                      }
                  }
                  memoryReleaseList = memoryReleaseSteps.get(memoryPlayTick);

                  if ((memoryReleaseList != null) && (!memoryReleaseList.isEmpty())) {
                      for (Effect s : memoryReleaseList) {
                          s.release();
                      }
                  }
                }
                // Stops once playback reaches the recorded length. A 3 s recording has memoryTick
                // 3000, so the task runs 60 times and then calls stopMemoryPlay.
                if (memoryPlayTick < memoryTick) {
                    memoryPlayHandler.postDelayed(memoryPlayTask, 50);
                } else {
                memoryPlaying = false;
                stopMemoryPlay();
                }

            }
        };
        stepHandler = new Handler();
        stepTask = new Runnable() {
            public void run() {
                // sequenceStep runs from 1 to 16 because it resets to 0 only at 16 and is
                // incremented before use. So steps[0] is never read, and each steps array needs at
                // least 17 entries.
                if (sequenceStep == 16) {
                    sequenceStep = 0;
                }
                sequenceStep++;
                if (!paused) {
                for (Integer sequencerPlayer : sequencerPlayers) {
                    Effect s = shapeById.get(sequencerPlayer);
                    // Players whose pad was deleted or whose sound is disabled are skipped.
                    if ((s != null) && (s.sound != null) && (s.sound.isEnabled())) {
                      if (s.sound.steps[sequenceStep]) {
                          // The same triggered = false and setActive(false) pair that drawBall
                          // uses to fire a training pad.
                          s.triggered = false;
                          s.setActive(false);
                      }
                    }
                }
                }
                // A step lasts 60000 / bpm ms: 120 bpm gives 500 ms, 140 bpm 428 ms.
                int timeInterval = (int)(60000f / bpm);
                // Each step reads bpm afresh, so a tempo change applies from the next step.
                stepHandler.postDelayed(stepTask, timeInterval);
            }
        };
    }

    /**
     * Removes the pending delete target from the handler list, the shape list, shapeHandlers,
     * shapeById and sequencerPlayers, then saves the layout. deleteMachineEvent is cleared last
     * because every step before it reads the shape through it.
     */
    private void deleteSelectedMachine() {
        HitTester.removeMachine(deleteMachineEvent, usedMediaNames);
        handlers.remove(deleteMachineEvent);
        activeShapes.remove(deleteMachineEvent.getSequencer());
        shapeHandlers.remove(deleteMachineEvent.getSequencer());
        shapeById.remove(deleteMachineEvent.getSequencer().getId());
        sequencerPlayers.remove(deleteMachineEvent.getSequencer().getId());
        updateShapeLayout();
        deleteMachineEvent = null;
    }

    /**
     * Swaps two shapes' ids and positions so each takes the other's grid slot. Bounds are
     * recomputed, and both sounds are reloaded because loadMediaSound chooses its loading path
     * partly from the shape id: ids up to 14 may take the fx path.
     */
    private void swapMoveMachines() {
        int moveId1 = moveMachineEvent1.getSequencer().getId();
        int moveId2 = moveMachineEvent2.getSequencer().getId();
        moveMachineEvent1.getSequencer().setId(moveId2);
        moveMachineEvent2.getSequencer().setId(moveId1);
        float p1x = moveMachineEvent1.getSequencer().x;
        float p1y = moveMachineEvent1.getSequencer().y;
        float p2x = moveMachineEvent2.getSequencer().x;
        float p2y = moveMachineEvent2.getSequencer().y;
        moveMachineEvent1.getSequencer().x = p2x;
        moveMachineEvent1.getSequencer().y = p2y;
        moveMachineEvent2.getSequencer().x = p1x;
        moveMachineEvent2.getSequencer().y = p1y;
        int column1 = moveMachineEvent1.getSequencer().column;
        moveMachineEvent1.getSequencer().column = moveMachineEvent2.getSequencer().column;
        moveMachineEvent2.getSequencer().column = column1;
        // Both old keys are cleared before the pads are stored under their new ids, so each id
        // maps to the pad that now holds it.
        shapeById.remove(moveId1);
        shapeById.remove(moveId2);
        shapeById.put(moveId2, moveMachineEvent1.getSequencer());
        shapeById.put(moveId1, moveMachineEvent2.getSequencer());
        // Selection and mark flags are cleared on both pads after the exchange.
        moveMachineEvent1.getSequencer().selected = false;
        moveMachineEvent2.getSequencer().selected = false;
        moveMachineEvent1.getSequencer().updateBounds();
        moveMachineEvent2.getSequencer().updateBounds();
        moveMachineEvent1.getSequencer().loadResult = loadMediaSound(moveMachineEvent1.getSequencer().sound, moveMachineEvent1.getSequencer().getId(),
                moveMachineEvent1.getSequencer().duration);
        moveMachineEvent2.getSequencer().loadResult = loadMediaSound(moveMachineEvent2.getSequencer().sound, moveMachineEvent2.getSequencer().getId(),
                moveMachineEvent2.getSequencer().duration);
        moveMachineEvent1.getSequencer().marked = false;
        moveMachineEvent2.getSequencer().marked = false;
        // Clearing both events ends the pending swap so the tick does not run it again, and the
        // new layout is then saved.
        moveMachineEvent1 = null;
        moveMachineEvent2 = null;
        updateShapeLayout();
    }

    /**
     * Builds the track table by reflection over the public fields of
     * DubDrumpadResources.RawResourceIds. Each field name is the key and its static int value the
     * raw resource id, and fields whose getInt fails with IllegalArgumentException or
     * IllegalAccessException are skipped. The star and bad lists must already be set, as the
     * constructor does before calling this.
     */
    public Map<String, Track> buildMediaList() {
        Map<String, Track> list = new HashMap<>();
        for (Field f : DubDrumpadResources.RawResourceIds.class.getFields()) {
            try {
                String fileName = f.getName();
                list.put(fileName, new Track(f.getInt(null), fileName, PresetUtils.containsName(listStarOn, fileName),
                        PresetUtils.containsName(listBadOn, fileName),
                        "Hero", PresetUtils.extractArtist(fileName), fileName));
            }
            catch (IllegalArgumentException e) {}
            catch (IllegalAccessException e) {}
        }
        return list;
    }

    /**
     * Reloads the training schedule for trainingLevel. The training dialog calls this after
     * changing the level.
     */
    public void reloadHints() {
        stepHints = SampleSchedule.getSchedule(trainingLevel);
    }

    /**
     * Lets the user pick a training level. The list index is zero-based, so the preselected item
     * is trainingLevel - 1 and picking index 2 gives level 3. The usage minutes are read once,
     * when the dialog opens.
     */
    public void showTrainingDialog() {
        final int timeUsage = Prefs.getInt(getContext(), "PREF_TIME_USAGE", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getResources().getString(R.string.training_mode));
        builder.setSingleChoiceItems(PresetUtils.getStepNames(getContext()), trainingLevel - 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.toggleMenu();
                trainingDialog.dismiss();
                // A pick that fails isPastThreshold leads to the upgrade flow and leaves the level
                // unchanged.
                if (!PresetUtils.isPastThreshold(which, timeUsage, premiumUnlocked)) {
                    Snackbar.make(PadView.this, "PREMIUM REQUIRED", Snackbar.LENGTH_SHORT).show();
                    activity.onUpgradeAppButtonClicked(null);
                    return;
                }
                // trainingLevel is set before activateTraining because that method saves the
                // field, not its argument.
                trainingLevel = (which + 1);
                trainingShapeIndex = 1;
                activateTraining(trainingLevel);
                reloadHints();
                trainingActive = false;
            }
        });
        trainingDialog = builder.create();
        trainingDialog.show();
    }

    /**
     * Same flow as showTrainingDialog, but for free levels and without the hint reload.
     */
    public void showFreeDialog() {
        final int timeUsage = Prefs.getInt(getContext(), "PREF_TIME_USAGE", 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(getResources().getString(R.string.free_mode));
        builder.setSingleChoiceItems(PresetUtils.getAllNames(getContext()), freeLevel - 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.toggleMenu();
                freeDialog.dismiss();
                if (!PresetUtils.isPastThreshold(which, timeUsage, premiumUnlocked)) {
                  Snackbar.make(PadView.this, "PREMIUM REQUIRED", Snackbar.LENGTH_SHORT).show();
                  activity.onUpgradeAppButtonClicked(null);
                  return;
                }
                freeLevel = (which + 1);
                trainingShapeIndex = 1;
                activateFree(freeLevel);
            }
        });
        freeDialog = builder.create();
        freeDialog.show();
    }

    /**
     * Stops any memory recording first and returns to move mode. With nothing recorded (memoryTick
     * 0) it only reports that; otherwise it flips playback, restarting from tick 0 each time it
     * starts.
     */
    public void toggleMemoryPlay() {
        stopMemoryRecord();
        memoryRecording = false;
        sequencerMode = false;
        menuMode = false;
        idleMode = true;
        enterMoveMode();
        if (memoryTick == 0) {
            Snackbar.make(this, "MEMORY EMPTY", Snackbar.LENGTH_SHORT).show();
        } else {
            memoryPlaying = !memoryPlaying;
            if (memoryPlaying) {
                stopMemoryRecord();
                memoryPlayTick = 0;
                startMemoryPlay();
            } else {
                stopMemoryPlay();
            }
        }
    }

    /**
     * Starting a recording wipes the previous one, resets memoryTick and switches pads to edit
     * handlers. Stopping returns to move mode and leaves memoryTick as the recorded length.
     * Returns the new recording state.
     */
    public boolean toggleMemoryRecord() {
        memoryRecording = !memoryRecording;
        if (memoryRecording) {
            sequencerMode = false;
            menuMode = false;
            idleMode = true;
            memoryRecordSteps.clear();
            memoryReleaseSteps.clear();
            enterEditMode();
            memoryTick = 0;
            startMemoryRecord();
        } else {
            enterMoveMode();
            stopMemoryRecord();
        }
        return memoryRecording;
    }

    /**
     * Returns the top bar to idle and leaves the sequencer menu.
     */
    private final void clearRecordFlags() {
        menuMode = false;
        idleMode = true;
        sequencerMode = false;
    }

    /**
     * Clears the mark flag on every pad. scrollGrid runs this after each page change.
     */
    private final void clearMarks() {
        for (Effect shape : activeShapes) {
            shape.marked = false;
        }
    }

    /**
     * loadSlotData must return at least eight strings. They map in order to sequenceDataA..H,
     * which reloadSession splits as names, ids, play modes, volumes, button colours, light
     * colours, light flags and choke groups.
     */
    private final void loadSequenceData(int dataNumber, int level) {
        String[] slotData = PresetUtils.loadSlotData(getContext(), dataNumber, level);
        sequenceDataA = slotData[0];
        sequenceDataB = slotData[1];
        sequenceDataC = slotData[2];
        sequenceDataD = slotData[3];
        sequenceDataE = slotData[4];
        sequenceDataF = slotData[5];
        sequenceDataG = slotData[6];
        sequenceDataH = slotData[7];
    }

    /**
     * Zero means no time was given, so the current wall clock is used instead.
     */
    private void setStartTime(long eventTime) {
        if (eventTime == 0) {
            eventTime = System.currentTimeMillis();
        }
        startTime = eventTime;
    }

    /**
     * Setup order matters. Bitmaps load before the layouts, which take their bar heights from
     * them, and the layouts exist before the gradient, the grid scroller and the bars read their
     * sizes.
     */
    public PadView(Context context, int width, int height, SensorManager sensorManager, Display display) {
        super(context);

        // The context must be an MTCursor; any other context fails this cast with a
        // ClassCastException.
        activity = (MTCursor)context;
        viewWidth = width;
        viewHeight = height;

        loadBitmaps();

        initLayouts(activity.fxActivated);

        paint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(false);
        initBlackPaint();
        initGradientPaint();
        setStartTime(startTime);
        accentColor = ContextCompat.getColor(activity, R.color.colorApp);
        bounds = new Rect(0, 0, viewWidth, viewHeight);
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_pads_3_);
        backgroundDrawable = new BitmapDrawable(context.getResources(), backgroundBitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setBounds(bounds);
        // The grid scroller gets the live activeShapes collection, and scrollGrid pages it by
        // whole screen widths.
        gridScroller = new Sequencer(activity, 0f, 0f, layout.screenWidth, layout.screenHeight, activeShapes);
        PadGestureHandler padHandler = new PadGestureHandler(this, gridScroller);
        overlayHandlers.add(padHandler);

        // The effect bars and ball control exist only when fx is active. Otherwise fxValueBar,
        // pitchBar, fxSelectBar and ballControl stay null, and drawDrawables has nothing to draw.
        if (activity.fxActivated) {
            pitchBar = new FxSession(activity, layout.cellWidth * 0, layout.screenHeight + (layout.barHeight / 2),
                    layout.gridColumns * layout.cellWidth, layout.barHeight / 2, layout.screenWidth, layout.screenHeight,
                    2);
            drawables.add(pitchBar);
            EffectHandler pitchBarHandler = new EffectHandler(this, activity, pitchBar, 2);
            extraHandlers.add(pitchBarHandler);

            ballControl = new FxSession(activity, 0, 0, (layout.cellHeight / 2), (layout.cellHeight / 2));
            // The ball control starts at the bottom-left corner of the view.
            ballControl.moveTo(0, viewHeight);
            drawables.add(ballControl);
            TouchTracker ballControlHandler = new TouchTracker(this, ballControl);
            extraHandlers.add(ballControlHandler);

            fxSelectBar = new FxSession(activity, 0, layout.screenHeight, layout.cellWidth * 1 / 3,
                    layout.screenHeight + layout.barHeight,
                    layout.screenWidth, layout.screenHeight, 1);
            fxValueBar = new FxSession(activity, layout.cellWidth * 0, layout.screenHeight,
                    layout.gridColumns * layout.cellWidth, layout.barHeight / 2, layout.screenWidth, layout.screenHeight,
                    1);
            drawables.add(fxValueBar);
            EffectHandler fxValueBarHandler = new EffectHandler(this, activity, fxValueBar, 1);
            extraHandlers.add(fxValueBarHandler);
            drawables.add(fxSelectBar);
            FxState fxState = new FxState(this, activity, fxSelectBar, 0);
            extraHandlers.add(fxState);
        }
        soundManager = new SoundManager(getContext());

        // Stored choices default to free mode off and level 1.
        userIsFree = Prefs.getBoolean(getContext(), "PREF_USER_IS_FREE", false);
        trainingLevel = Prefs.getInt(getContext(), "PREF_CURRENT_TRAINING", 1);
        freeLevel = Prefs.getInt(getContext(), "PREF_CURRENT_FREE", 1);
        // The star and bad lists load before buildMediaList, which reads them.
        setListStarOn(PresetUtils.loadStars(context));
        setListBadOn(PresetUtils.loadBads(context));
        setMediaList(buildMediaList());

        this.sensorManager = sensorManager;
        this.display = display;

        // getDefaultSensor returns null on a device without an accelerometer.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // onSizeChanged builds BallPhysics from the view size, and drawBall uses it on every
        // unpaused frame.
        ballPhysics = null;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dpiX = metrics.xdpi;
        dpiY = metrics.ydpi;
        // An inch is 0.0254 m, so 400 dpi gives about 15748 px per metre. The 0.004 m ball then
        // scales to (int)(0.5 + 62.99) = 63 px.
        pxPerMeterX = dpiX / 0.0254f;
        pxPerMeterY = dpiY / 0.0254f;
        ballBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ball),
                (int) (0.5f + pxPerMeterX * 0.004f),
                (int) (0.5f + pxPerMeterY * 0.004f), true);

    }

    /**
     * The menu bitmap's height and the first grid page bitmap's height become the layouts' menu
     * and bar heights, so loadBitmaps must run first.
     */
    private void initLayouts(boolean initEfx) {
        int menuHeight = menuBitmap.getHeight();
        int barHeight = gridBitmapA.getHeight();
        layout = new Layout(getResources(), viewWidth, viewHeight, menuHeight, barHeight, initEfx, 1);
        altLayout = new Layout(getResources(), viewWidth, viewHeight, menuHeight, barHeight, initEfx, 1);
    }

    private void loadBitmaps() {
        bgRed = 0;
        bgGreen = 0;
        bgBlue = 0;
        menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu2);
        configBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.config4);
        volumeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
        modeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mode);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.basket);
        editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit);
        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
        stopBitmap  = BitmapFactory.decodeResource(getResources(), R.drawable.stop);
        moveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.move);
        tempoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tempo);
        seqBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seq);
        pitchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pitch);
        wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
        handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hand);
        gridBitmapA = BitmapFactory.decodeResource(getResources(), R.drawable.grid_a);
        gridBitmapB = BitmapFactory.decodeResource(getResources(), R.drawable.grid_b);
        gridBitmapC = BitmapFactory.decodeResource(getResources(), R.drawable.grid_c);
        gridBitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.grid_d);
        gridBitmapE = BitmapFactory.decodeResource(getResources(), R.drawable.grid_e);
        gridBitmapF = BitmapFactory.decodeResource(getResources(), R.drawable.grid_f);
        gridBitmapG = BitmapFactory.decodeResource(getResources(), R.drawable.grid_g);
        gridBitmapH = BitmapFactory.decodeResource(getResources(), R.drawable.grid_h);
    }

    private void initBlackPaint() {
        blackPaint = new Paint();
        blackPaint.setARGB(255, 0, 0, 0);
    }

    private void initGradientPaint() {
        gradientPaint = new Paint();
        gradientPaint.setDither(true);
        // The gradient spans the screen width and one cell height, and mirrors beyond that.
        gradientPaint.setShader(new LinearGradient(0, 0, layout.screenWidth, layout.cellHeight, -13881039, -5526613, Shader.TileMode.MIRROR));
    }

    /**
     * Clears every pad handler mode. Each enter*Mode method calls this before setting its own
     * flag, so at most one of these flags is set. Screen flags such as sequencerMode, tempoMode
     * and menuMode are left alone.
     */
    private void resetModes() {
        volumeMode = false;
        playModeMode = false;
        swapEnabled = false;
        pitchMode = false;
        chokeMode = false;
        modeStepMode = false;
        volumeStepMode = false;
        moveEnabled = false;
        deleteEnabled = false;
        handEnabled = false;
        editEnabled = false;
        loopRecording = false;
        spinEnabled = false;
    }


    /**
     * Moves to the next page only while the pads fill more than the pages so far; otherwise it
     * returns to page 0 by scrolling right by the width of the pages passed. With slotCount 20 and
     * 45 pads it goes from page 0 to 1 (45 > 20), 1 to 2 (45 > 40), then from 2 back to 0 by two
     * widths (45 <= 60). On page 0 with at most one page of pads it only shows a hint, and page 7
     * always wraps to 0.
     */
    private void scrollGrid() {
        String message = "";
        if ((gridPage == 0) && (activeShapes.size() > layout.slotCount * 1)) {
            gridPage = 1;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 0) && (activeShapes.size() <= layout.slotCount * 1)) {
            message =getResources().getString(R.string.grid_helper);
            Snackbar.make(this,message , Snackbar.LENGTH_SHORT).show();
        } else if ((gridPage == 1) && (activeShapes.size() <= layout.slotCount * 2)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 1, 0, false);
        } else if ((gridPage == 1) && (activeShapes.size() > layout.slotCount * 2)) {
            gridPage = 2;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 2) && (activeShapes.size() <= layout.slotCount * 3)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 2, 0, false);
        } else if ((gridPage == 2) && (activeShapes.size() > layout.slotCount * 3)) {
            gridPage = 3;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 3) && (activeShapes.size() <= layout.slotCount * 4)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 3, 0, false);
        } else if ((gridPage == 3) && (activeShapes.size() > layout.slotCount * 4)) {
            gridPage = 4;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 4) && (activeShapes.size() <= layout.slotCount * 5)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 4, 0, false);
        } else if ((gridPage == 4) && (activeShapes.size() > layout.slotCount * 5)) {
            gridPage = 5;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 5) && (activeShapes.size() <= layout.slotCount * 6)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 5, 0, false);
        } else if ((gridPage == 5) && (activeShapes.size() > layout.slotCount * 6)) {
            gridPage = 6;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if ((gridPage == 6) && (activeShapes.size() <= layout.slotCount * 7)) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 6, 0, false);
        } else if ((gridPage == 6) && (activeShapes.size() > layout.slotCount * 7)) {
            gridPage = 7;
            gridScroller.scrollBy(-layout.screenWidth, 0, false);
        } else if (gridPage == 7) {
            gridPage = 0;
            gridScroller.scrollBy(layout.screenWidth * 7, 0, false);
        } else {
            message = "BUG GRID";
            Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show();
        }
        // Marks are cleared after every page change, including the hint and fallback cases.
        clearMarks();
    }

    /**
     * Ends each kind of recording that is running (loop, memory and the activity's own), each
     * checked on its own flag.
     */
    private void stopAllRecording() {
        if (loopRecording) {
            clearRecordFlags();
            // Loop length in ms since the first loop press, or 0 if there was none. A first press
            // 2.5 s ago gives 2500, which also becomes the loop sound's duration.
            loopRecorder.loopDelay = (recordStartTime == null ? 0 : TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - recordStartTime));

            enterMoveMode();
            loopRecorder.sound.setDuration((int)loopRecorder.loopDelay);
            Snackbar.make(this, "REC LOOP STOPPED (duration:" + Long.toString(loopRecorder.loopDelay) + "ms)", Snackbar.LENGTH_SHORT).show();
        }
        if (memoryRecording) {
            clearRecordFlags();
            enterMoveMode();
            memoryRecording = false;
            stopMemoryRecord();
        }
        if (activity.recording) {
            clearRecordFlags();
            activity.stopRecording();
        }
    }

  /**
   * Each drawable paints twice. Its body goes onto the renderer's own canvas in its red/green/blue
   * after drawRandomColor, then its icon goes on screen. The select bar draws with altLayout, and the
   * value and pitch bars show the select bar's current index.
   */
  private void drawDrawables(Canvas canvas) {
    if (paused) return;
    for (FxSession d : drawables) {
      renderer.canvas.save();
      renderer.drawRandomColor(d, bitmapPaint);
      bitmapPaint.setARGB(255, d.red, d.green, d.blue);
      d.drawBody(renderer.canvas, bitmapPaint);
      renderer.canvas.restore();

      canvas.save();
      // Bars are matched by identity, and the ball control gets no icon.
      if (d == fxSelectBar) {
        d.drawIcon(canvas, paint, altLayout, accentColor);
      } else if ((d == fxValueBar) || (d == pitchBar)) {
          d.drawIndexedIcon(canvas, paint, layout, fxSelectBar.fxSelection, accentColor);
      }
      canvas.restore();
    }
  }

  /**
   * Draws the white lines of the menu grid. They are a centre vertical, the three cell borders
   * when fullWidth is set, and a horizontal at each row from 1 to 5. With cellHeight 200 the
   * horizontals fall at y 200, 400, 600, 800 and 1000.
   */
  private void drawGrid(Canvas canvas, int opacity, boolean fullWidth) {
        this.paint.setARGB(255, 255, 255, 255);
        this.paint.setStrokeWidth(altLayout.lineWidth / 20);
      canvas.drawLine(altLayout.screenWidth / 2, altLayout.cellHeight, altLayout.screenWidth / 2, altLayout.cellHeight * 5, this.paint);
        if (fullWidth) {
            canvas.drawLine(altLayout.cellWidth * 1, altLayout.cellHeight, altLayout.cellWidth * 1, altLayout.cellHeight * 5, this.paint);
            canvas.drawLine(altLayout.cellWidth * 2, altLayout.cellHeight, altLayout.cellWidth * 2, altLayout.cellHeight * 5, this.paint);
            canvas.drawLine(altLayout.cellWidth * 3, altLayout.cellHeight, altLayout.cellWidth * 3, altLayout.cellHeight * 5, this.paint);
        }
        for (int y = altLayout.cellHeight * 1; y <= altLayout.cellHeight * 5; y += altLayout.cellHeight) {
          canvas.drawLine(0, y, altLayout.screenWidth, y, this.paint);
        }
  }

    private void drawBall(Canvas canvas, BallPhysics ballPhysics) {
        // Estimated current sensor time, in nanoseconds like event.timestamp.
        long nowNanoTime = sensorTimestamp + (System.nanoTime() - sensorNanoTime);
        ballPhysics.update(tiltX, tiltY, nowNanoTime);
        float bx = viewOffsetX;
        float mx = pxPerMeterX;
        Bitmap bmp = ballBitmap;
        int count = ballPhysics.getCount();
        for (int i = 0; i < count; i++) {
            // Balls move only along x, drawn at viewOffsetX plus their position in metres times
            // pixels per metre, always at y 0.
            float x = bx + mx * ballPhysics.getPosition(i);

            // Training trail: a ball that reaches the first cell border arms trainingPassed. When
            // it comes back below half a cell, the pad at trainingShapeIndex fires and the index
            // moves on.
            if (trailEnabled && (x >= layout.cellWidth)) {
                trainingPassed = true;
            }
            this.paint.setARGB(255, 255, 255, 255);
            this.paint.setStrokeWidth(layout.lineWidth * 3);
            if (trailEnabled && trainingPassed) {
                this.paint.setARGB(255, 255, 0, 0);
                this.paint.setStrokeWidth(layout.lineWidth * 3);
            }
            // The last stroke width set wins, so the marker at the cell border is drawn lineWidth
            // wide, in the armed colour once trainingPassed is set.
            this.paint.setStrokeWidth(layout.lineWidth * 1);
            canvas.drawLine(layout.cellWidth, 2, layout.cellWidth, layout.cellHeight / 7, this.paint);
            if (trailEnabled && trainingPassed) {
                if (x < layout.cellWidth / 2) {
                    Effect e = shapeById.get(trainingShapeIndex);
                    if ((e != null) && (e.sound != null)) {
                      e.triggered = false;
                      e.setActive(false);
                    }
                    trainingShapeIndex += 1;
                    // The index wraps from 84 back to 1.
                    if (trainingShapeIndex > 84) {
                        trainingShapeIndex = 1;
                    }
                    trainingPassed = false;
                }
            }
            if (trailEnabled) {
                canvas.drawBitmap(bmp, x, 0, null);
            }
        }
    }

    /**
     * Handles the top bar and full-screen menus when a finger lifts, before the per-pad handlers
     * see the release. Checks run in a fixed order and each match returns: menu cell, page cell,
     * play cell, then the sequencer menu, the tempo screen and step editing.
     */
    private void handleTouchUp(Point released) {
        if (paused) return;
        // Cell (0, 0) is the menu cell: it toggles the activity menu and ends any recording.
        if (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, 0, 0)) {
            activity.toggleMenu();
            stopAllRecording();
            return;
        }
        if (layout.orientation == 0) {
            touchCol = 1;
            touchRow = 0;
        } else {
            touchCol = 0;
            touchRow = 1;
        }
        if (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, touchCol, touchRow)) {
            scrollGrid();
            // While recording or training, a 'switch-A' step is also filed at the current
            // memoryTick.
            if ((memoryRecording) || (trainingActive)) {
                addMemoryRecord(new TimedEventScheduler(activity, 1, "switch-A"));
            }
            return;
        }
        if (layout.orientation == 0) {
            touchCol = 2;
            touchRow = 0;
        } else {
            touchCol = 0;
            touchRow = 2;
        }
        // In free mode the play cell toggles the sequencer menu, and because the menuMode check
        // comes first, an open menu closes and a closed one opens. In training mode the same cell
        // starts or stops training instead, and both of those paths call pauseAll.
        if ((menuMode) && (userIsFree) && (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, touchCol, touchRow))) {
            menuMode = false;
            idleMode = true;
            sequencerMode = false;
            tempoMode = false;
            sequencerPick = false;
            enterMoveMode();
            return;
        }
        if ((idleMode) && (userIsFree) && (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, touchCol, touchRow))) {
            menuMode = true;
            idleMode = false;
            sequencerMode = true;
            stopAllRecording();
            return;
        }
        if ((trainingActive) && (!userIsFree) && (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, touchCol, touchRow))) {
            trainingActive = false;
            pauseAll();
            Snackbar.make(PadView.this, getResources().getString(R.string.training_stopped), Snackbar.LENGTH_SHORT).show();
            return;
        }
        if ((!trainingActive) && (!userIsFree) && (HitTester.isInCell(released, layout.cellWidth, altLayout.cellHeight, touchCol, touchRow))) {
            pauseAll();
            trainingActive = true;
            Snackbar.make(PadView.this, getResources().getString(R.string.training_started), Snackbar.LENGTH_SHORT).show();
            trainingTick = 0;
            return;
        }
        // Sequencer menu of four columns. Row 1: volume, play mode, swap, delete. Row 2: volume
        // step, mode step, choke, pitch. Row 3: spin, invert, trail, grid step. Row 4: tempo,
        // hand, hand with sequencer players started, hand with them stopped. A release outside
        // these cells leaves the menu open.
        if ((sequencerMode)) {
            if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 0, 1)) {
                enterVolumeMode();
                sequencerMode = false;
            }
            else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 1, 1)) {
                enterPlayModeMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 2, 1)) {
                enterSwapMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 3, 1)) {
                enterDeleteMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 0, 2)) {
                enterVolumeStepMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 1, 2)) {
                enterModeStepMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 2, 2)) {
                enterChokeMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 3, 2)) {
                enterPitchMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 0, 3)) {
                sequencerMode = false;
                enterSpinMode();
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 1, 3)) {
                invertFlag = !invertFlag;
                sequencerMode = false;
                menuMode = false;
                idleMode = true;
                enterMoveMode();
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 2, 3)) {
                trailEnabled = !trailEnabled;
                trainingShapeIndex = 1;
                sequencerMode = false;
                menuMode = false;
                idleMode = true;
                enterMoveMode();
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 3, 3)) {
                // gridStep cycles 0, 1, 2, 0.
                gridStep += 1;
                if (gridStep > 2) {
                    gridStep = 0;
                }
                sequencerMode = false;
                menuMode = false;
                idleMode = true;
                enterMoveMode();
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 0, 4)) {
                enterMoveMode();
                sequencerMode = false;
                // Tempo uses move handlers underneath, with the tempo screen drawn on top.
                tempoMode = true;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 1, 4)) {
                enterHandMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 2, 4)) {
                setSequencerPlayersActive(true);
                enterHandMode();
                sequencerMode = false;
            } else if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 3, 4)) {
                setSequencerPlayersActive(false);
                enterHandMode();
                sequencerMode = false;
            }
            return;
        }
        // The left cell of row 1 lowers bpm by 10 and the right cell raises it by 10. A lower at
        // 60 or a raise at 240 changes nothing.
        if ((tempoMode)) {
            if (HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 0, 1)) {
                if (bpm <= 60) {
                    return;
                }
                bpm -= 10;
            } else if ((HitTester.isInCell(released, altLayout.cellWidth, altLayout.cellHeight, 3, 1)) &&
                    (bpm < 240)) {
                bpm += 10;
            }
            return;
        }
        // Step editing: unless a handler set the lock for this touch, the selected pad is updated
        // from the released cell and tapped. The lock is cleared after every release.
        if (sequencerPick) {
            Effect currentShape = shapeById.get(selectedShapeId);
            if ((currentShape != null) && (!lockSequencer)) {
                HitTester.updateShape(currentShape, released, altLayout.cellWidth, altLayout.cellHeight);
                currentShape.tap();
            }
            setLockSequencer(false);
        }
    }

    /**
     * Hit-tests the press and sends a TapEvent to the pad handlers and then to the bar handlers.
     * It then records the press under its pointer id for updatePress and releasePress.
     */
    private void addPress(Point point, int pointerId) {
        Effect selectedShape = (Effect) renderer.getObjectAt(point);
        TapEvent tapEvent = new TapEvent(pointerId, point, selectedShape, 0f);
        for (MachineState handler : handlers) {
            handler.onEvent(TapEvent.class, tapEvent);
        }
        for (MachineState handler : extraHandlers) {
            handler.onEvent(TapEvent.class, tapEvent);
        }
        Press press = new Press();
        press.point = point;
        press.pointerId = pointerId;
        press.randX = (int)Math.floor(Math.random() * 100);
        press.randY = (int)Math.floor(Math.random() * 100);
        press.randZ = (int)Math.floor(Math.random() * 100);
        pressMap.put(press.pointerId, press);
        invalidate();
    }
    /**
     * Collections shared by the drawing, input and mode code: pads, bar drawables, per-pad
     * handlers, bar handlers and the names of tracks already placed.
     */
    private Collection<Effect> activeShapes;
    private Collection<FxSession> drawables;
    private Collection<MachineState> handlers;
    public Collection<MachineState> overlayHandlers;
    public Collection<MachineState> extraHandlers;
    private Collection<String> usedMediaNames;

    /**
     * Picks the highlight. The checks run in order and later ones overwrite paint's colour, so a
     * training hint outranks selection. highlighted is reset for each pad.
     */
    private void drawShape(Effect shape, Canvas screen) {
        highlighted = false;
        if (((shape.selected) && (!moveEnabled)) || (
                (shape.sound.isHeld()) && (handEnabled))) {
            paint.setARGB(255, 255, 153, 204);
            highlighted = true;
        }
        if (((shape.selected) && (deleteEnabled))) {
            paint.setARGB(255, 0, 0, 0);
            highlighted = true;
        }
        // Untriggered pads named in the schedule at the current tick get the first hint colour,
        // and triggered pads named in stepHintsAlt get the second.
        if ((trainingActive) && (!shape.triggered) && ((stepHints.get(trainingTick) != null) && (
                (stepHints.get(trainingTick)).contains(shape.sound.getName())))) {
            paint.setARGB(255, 255, 0, 0);
            highlighted = true;
        }
        if ((trainingActive) && (shape.triggered) && ((stepHintsAlt.get(trainingTick) != null) && (
                (stepHintsAlt.get(trainingTick)).contains(shape.sound.getName())))) {
            paint.setARGB(255, 255, 222, 0);
            highlighted = true;
        }
        float volume = HitTester.getLevel(shape);
        shape.draw(
                screen,
                lastPressedShape,
                highlighted,
                paint,
                spinEnabled,
                volumeMode,
                deleteEnabled,
                handEnabled,
                playModeMode,
                pitchMode,
                chokeMode,
                modeStepMode,
                invertFlag,
                gridStep,
                layout.shapeTextSize,
                layout.shapeScale,
                volume);
    }

    /**
     * Paints each pad twice: its body onto the hit-test canvas in its own red, green and blue,
     * then its visible form on screen.
     */
    private void drawShapes(Canvas canvas) {
        if (paused) return;
        for (Effect shape : activeShapes) {
            renderer.canvas.save();
            renderer.drawRandomColor(shape, bitmapPaint);
            bitmapPaint.setARGB(255, shape.red, shape.green, shape.blue);
            shape.drawBody(renderer.canvas, bitmapPaint);
            renderer.canvas.restore();
            canvas.save();
            drawShape(shape, canvas);
            canvas.restore();
        }
    }

    /**
     * Choke: a pad in group 0 chokes nothing, group 1 releases other pads in its column, and any
     * other group releases pads with the same group number. Only pads with duration above 0 are
     * released. For example, firing a group 3 pad releases every other group 3 pad.
     */
    public void updateSameTypeShapes(Effect currentShape) {
        if (currentShape.chokeGroup > 0) {
            for (Effect shape : activeShapes) {
                if ((currentShape != shape) && (shape.duration > 0) &&
                        (currentShape.chokeGroup == 1 ? shape.column == currentShape.column : shape.chokeGroup == currentShape.chokeGroup)) {
                    shape.triggered = false;
                    shape.release();
                }
            }
        }
      }

    /**
     * Adds the pad at the current scroll offset, records its slot and track name, and gives it the
     * handler of the first mode flag that is set. With none of the listed flags set, as in spin
     * mode, the pad stays added without a handler. It returns true on both paths, and placeShape
     * uses that as its inserted flag.
     */
    private boolean addShape(Effect shape, Integer shapeId, Track mediaData) {
        shape.setPosition(this.gridScroller.getOffset(), 0f, false);
        activeShapes.add(shape);
        shapeById.put(shapeId, shape);
        usedMediaNames.add(mediaData.getName());
        MachineState handler = null;
        if (moveEnabled) {
            handler = new ShapeTouchHandler(this, activity, shape);
        } else if (deleteEnabled) {
            handler = new DeleteTimerState(this, shape);
        } else if (playModeMode) {
            handler = new ModeState(this, shape);
        } else if (pitchMode) {
            handler = new PitchState(this, activity, shape);
        } else if (volumeMode) {
            handler = new VolumeState(this, shape);
        } else if (volumeStepMode) {
            handler = new VolumeHandler(this, shape);
        } else if (modeStepMode) {
            handler = new ModeHandler(this, shape);
        } else if (chokeMode) {
            handler = new ChokeHandler(this, shape);
        } else if (swapEnabled) {
            handler = new MoveHandler(this, shape);
        } else if (handEnabled) {
            handler = new SequencerLockState(this, shape);
        } else if (editEnabled) {
            handler = new GestureHandler(this, activity, shape);
        } else if (loopRecording) {
            handler = new ShapeDragHandler(this, activity, shape);
        } else {
            Toast.makeText(getContext(), "BUG MACHINE", Toast.LENGTH_SHORT).show();
            return true;
        }
        handlers.add(handler);
        shapeHandlers.put(shape, handler);
        return true;
    }

    private void drawBottomBar(Canvas canvas) {
        // A shaded square goes behind the play cell whenever the view is not in plain move mode,
        // or the sequencer menu or tempo screen is up.
        if ((!moveEnabled) || ((moveEnabled) && (tempoMode)) || (sequencerMode)) {
          paint.setARGB(255, 76, 76, 76);
          canvas.drawRect(
                layout.orientation == 0 ? layout.cellWidth * 2 : layout.cellWidth * 0,
                layout.orientation == 0 ? 0 : layout.cellHeight * 2,
                layout.orientation == 0 ? layout.cellWidth * 3 : layout.cellWidth * 1,
                layout.orientation == 0 ? altLayout.cellHeight : layout.cellHeight * 3, paint);
        }
        canvas.drawBitmap(menuBitmap, layout.menuX, altLayout.menuY, null);
        if (menuMode) {
            touchCol = (layout.orientation == 0 ? 2 : 0);
            touchRow = (layout.orientation == 0 ? 0 : 2);
            // Mode icon in the play cell while the menu is open, chosen by the first flag set in
            // this order; the edit icon shows when none is set.
            canvas.drawBitmap(
                    (volumeMode) ? volumeBitmap :
                    ((playModeMode) ? modeBitmap :
                    ((swapEnabled) ? moveBitmap :
                    ((deleteEnabled) ? deleteBitmap :
                    ((tempoMode) ? tempoBitmap :
                    ((sequencerPick) ? seqBitmap :
                    ((handEnabled) ? seqBitmap :
                    ((pitchMode) ? pitchBitmap :
                    ((spinEnabled) ? handBitmap :
                    ((volumeStepMode) || (modeStepMode) || (chokeMode)) ? wheelBitmap :
                    editBitmap )))))))),
                    (touchCol * layout.cellWidth) + layout.iconOffsetX,
                    (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        }
        paint.setTextSize(layout.smallTextSize * 2.2f);
        paint.setARGB(255, 255, 255, 255);
        touchCol = (layout.orientation == 0 ? 1 : 0);
        touchRow = (layout.orientation == 0 ? 0 : 1);
        if (gridPage == 0) {
            canvas.drawBitmap(gridBitmapA,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 1) {
            canvas.drawBitmap(gridBitmapB,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 2) {
            canvas.drawBitmap(gridBitmapC,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 3) {
            canvas.drawBitmap(gridBitmapD,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 4) {
            canvas.drawBitmap(gridBitmapE,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 5) {
            canvas.drawBitmap(gridBitmapF,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 6) {
            canvas.drawBitmap(gridBitmapG,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        } else if (gridPage == 7) {
            canvas.drawBitmap(gridBitmapH,
                (touchCol * layout.cellWidth) + layout.iconOffsetX,
                (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        }
        touchCol = (layout.orientation == 0 ? 2 : 0);
        touchRow = (layout.orientation == 0 ? 0 : 2);
        // This condition reduces to idleMode or any recording or training. It shows stop while
        // something records or trains, and play otherwise.
        if (((idleMode) && (!trainingActive) && (!memoryRecording) && (!loopRecording) && (!activity.recording)) ||
                ((trainingActive) || (memoryRecording) || (loopRecording) || (activity.recording))) {
            canvas.drawBitmap(((trainingActive) || (memoryRecording) || (loopRecording) || (activity.recording) ? stopBitmap : playBitmap), (touchCol * layout.cellWidth) + layout.iconOffsetX,
                    (touchRow * layout.cellHeight) + altLayout.iconOffsetY, null);
        }
    }

    /**
     * Only a pointer that has moved sends a HoldEvent, since ACTION_MOVE reports every pointer;
     * its stored point is then updated. A redraw is requested either way.
     */
    private void updatePress(Point newPoint, int pointerId) {
        Press press = pressMap.get((long) pointerId);
        float distance = Point.distance(press.point, newPoint);
        if (distance > 0) {
            Effect selectedShape = (Effect) renderer.getObjectAt(newPoint);
            HoldEvent holdEvent = new HoldEvent(pointerId, newPoint, selectedShape, 0f);
            for (MachineState handler : handlers) {
                handler.onEvent(HoldEvent.class, holdEvent);
            }
            for (MachineState handler : extraHandlers) {
                  handler.onEvent(HoldEvent.class, holdEvent);
            }
        press.point = newPoint;
        }
        invalidate();
    }

    /**
     * Saves the current pads as the grid of the current free level.
     */
    public void updateShapeLayout() {
        PresetUtils.saveGridSlot(getContext(), activeShapes, freeLevel);
    }

    /**
     * Top bar and menu handling runs first, then every pad and bar handler gets the ReleaseEvent,
     * and then the press is forgotten.
     */
    private void releasePress(Point released, int pointerId) {
        handleTouchUp( released);
        Effect selectedShape = (Effect) renderer.getObjectAt(released);
        ReleaseEvent releaseEvent = new ReleaseEvent(pointerId, released, selectedShape, 0f);
        for (MachineState handler : handlers) {
            handler.onEvent(ReleaseEvent.class, releaseEvent);
        }
        for (MachineState handler : extraHandlers) {
            handler.onEvent(ReleaseEvent.class, releaseEvent);
        }
        pressMap.remove((long) pointerId);
        invalidate();
    }

    private Display display;

    /**
     * Registers for accelerometer events at SENSOR_DELAY_UI; pair each call with stopSensors.
     */
    public void startSensors() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSensors() {
        sensorManager.unregisterListener(this);
    }

    private float dpiX;
    private float dpiY;
    private float pxPerMeterX;
    private float pxPerMeterY;
    private Bitmap ballBitmap;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Step editing screen: a backdrop over rows 1 to 5, the selected pad, and the step row with
     * the current sequenceStep.
     */
    private void drawSequencerBar(Canvas canvas) {
        paint.setARGB(255, 50, 57, 57);
        canvas.drawRect(0, altLayout.cellHeight, altLayout.screenWidth, altLayout.cellHeight * 5, paint);
        ScreenRenderer.drawSelectedShape(canvas, shapeById.get(selectedShapeId), paint, altLayout.screenWidth, altLayout.screenHeight, altLayout.cellWidth, altLayout.cellHeight);
        ScreenRenderer.drawSequencerRow(canvas, paint, altLayout.screenWidth, altLayout.screenHeight, altLayout.cellWidth, altLayout.cellHeight, sequenceStep);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(layout.labelTextSize);
    }

    /**
     * Tempo screen: minus and plus over the left and right cells of row 1, with the bpm between
     * them, placed with fixed pixel nudges.
     */
    private void drawTempoBar(Canvas canvas) {
        paint.setARGB(255, 50, 57, 57);
        canvas.drawRect(0, altLayout.cellHeight, altLayout.screenWidth, altLayout.cellHeight * 2, paint);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(altLayout.smallTextSize * 3);
        canvas.drawText("-", altLayout.cellWidth / 2 - 30, altLayout.cellHeight * 1 + 45 + (altLayout.cellHeight / 2), paint);
        canvas.drawText("+", altLayout.cellWidth * 3 + (altLayout.cellWidth / 2) - 50, altLayout.cellHeight * 1 + 45 + (altLayout.cellHeight / 2), paint);
        paint.setTextSize(altLayout.shapeTextSize);
        canvas.drawText(Integer.toString(bpm) + " BPM", altLayout.cellWidth * 2 - 60, altLayout.cellHeight * 1 + (altLayout.cellHeight / 2), paint);
    }

    /**
     * While paused, only the loading screen is drawn. Otherwise the hit-test canvas is cleared and
     * reset, the screen is filled black, and one of the sequencer menu, tempo, step edit or pad
     * screens is drawn, with the bottom bar and ball on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (paused) {
          ScreenRenderer.drawLoading(canvas, accentColor, paint, layout, progress, progressDone, progressTotal);
        } else {
          renderer.canvas.drawARGB(255, bgRed, bgGreen, bgBlue);
          renderer.reset();
          canvas.drawRect(0, 0, layout.screenWidth, layout.screenHeight, blackPaint);

          if (sequencerMode) {
            ScreenRenderer.drawMenu(canvas, paint, altLayout, invertFlag, memoryRecording, memoryPlaying, trailEnabled, gridStep);
            drawGrid(canvas, 255, true);
            ScreenRenderer.drawBase(canvas, paint, altLayout);
          } else if (tempoMode) {
            drawTempoBar(canvas);
          } else if (sequencerPick) {
            drawSequencerBar(canvas);
          } else {
            drawShapes(canvas);
            drawDrawables(canvas);
          }
          drawBottomBar(canvas);
          drawBall(canvas, ballPhysics);
        }
    }

    /**
     * One touch in progress, stored in pressMap by pointer id. Its point follows the finger in
     * updatePress.
     */
    class Press {
        public Point point;
        public long pointerId;
        int randX;
        int randY;
        int randZ;
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private BallPhysics ballPhysics;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        // Maps device axes to screen axes. At ROTATION_90, the device y reading, negated, becomes
        // tiltX and the x reading becomes tiltY.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                tiltX = event.values[0];
                tiltY = event.values[1];
                break;
            case Surface.ROTATION_90:
                tiltX = -event.values[1];
                tiltY = event.values[0];
                break;
            case Surface.ROTATION_180:
                tiltX = -event.values[0];
                tiltY = -event.values[1];
                break;
            case Surface.ROTATION_270:
                tiltX = event.values[1];
                tiltY = -event.values[0];
                break;
        }
        sensorTimestamp = event.timestamp;
        sensorNanoTime = System.nanoTime();
    }

    /**
     * Synchronized on the view, like reloadSession and placeShape. Down and up events use the
     * action index for the one pointer that changed, while ACTION_MOVE carries no single index, so
     * every pointer is passed on. Returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        System.out.println("---");
        int action = MotionEventCompat.getActionMasked(event);
        int actionIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = MotionEventCompat.getPointerId(event, actionIndex);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = MotionEventCompat.getX(event, actionIndex);
                float y = MotionEventCompat.getY(event, actionIndex);
                addPress(new Point(x, y), pointerId);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                float x = MotionEventCompat.getX(event, actionIndex);
                float y = MotionEventCompat.getY(event, actionIndex);
                releasePress(new Point(x, y), pointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    float x = MotionEventCompat.getX(event, i);
                    float y = MotionEventCompat.getY(event, i);
                    int movedPointerId = MotionEventCompat.getPointerId(event, i);
                    updatePress(new Point(x, y), movedPointerId);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isUserFree() {
        return userIsFree;
    }

    public boolean isPremium() {
        return premiumUnlocked;
    }

    /**
     * Resizes the hit-test canvas and centres the ball. For a view 1080 px wide with a 63 px ball
     * at 15748 px/m, viewOffsetX is 508.5 and ballMaxX is 0.5 * (0.0686 - 0.004), about 0.0323 m.
     * BallPhysics is built only on the first call, so later size changes keep the first bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.setSize(w, h);
        viewOffsetX  = 0.5f * (w - ballBitmap.getWidth());
        viewOffsetY = 0.5f * (h - ballBitmap.getHeight());
        ballMaxX = 0.5f * (w / pxPerMeterX - 0.004f);
        ballMaxY = 0.5f * (h / pxPerMeterY - 0.004f);
        if (ballPhysics == null) {
            ballPhysics = new BallPhysics(ballMaxX, ballMaxY);
        }
    }

    /**
     * Prepares the track and returns how it is kept: 0 not loaded, 1 kept in a MediaPlayer, 2 left
     * for the fx player, 3 loaded into the SoundManager. The fx test runs first and needs fx on, a
     * length of 100 to 20000 ms, a slot id of at most 14 and a duration above 1. Otherwise a
     * length of 6000 ms or more gives 1 and a shorter one gives 3; with fx off, 4500 ms gives 3
     * and 8000 ms gives 1.
     */
    public int loadMediaSound(Track media, int currentShapeId, int duration) {

        mediaPlayer = new MediaPlayer();
        try {
            // A positive resource id reads a packaged raw resource; otherwise the track's file
            // path is used.
            if (media.getResId() > 0) {
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(media.getResId());
                if (afd == null) return 0;
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer.setDataSource(media.getPath());
            }
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Load errors are only logged, and the duration step below still runs on the player.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
              e.printStackTrace();
        }
        // A duration of 0 or less skips the sorting and returns 0, leaving the prepared player in
        // mediaPlayer.
        if (duration > 0) {
            mediaPlayer.setOnErrorListener(activity.playerErrorListener);
            int mLength = mediaPlayer.getDuration();
            media.setDuration(mLength);
            if ((activity.fxActivated) && (mLength >= 100) && (mLength <= 20000) && (currentShapeId <= 14) && (duration > 1)) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return 2;
            } else {
                if (mLength >= 6000) {
                    media.attachPlayer(mediaPlayer);
                    return 1;
                } else {
                    media.setSoundId(media.getResId() > 0 ? soundManager.load(media.getResId()) : soundManager.loadFile(media.getPath()));
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;

                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Logs the change, flips menuOpen and redraws.
     */
    public void toggleMenuFx() {
        eu.brimevel.machine.dubdrumpad.utilities.AppUtils.logEvent(getContext(), this.menuOpen ? "Closing menuFx" : "Opening menuFx");
        menuOpen = !menuOpen;
        invalidate();
    }

    /**
     * Switches to training mode and reloads its preset. The saved level comes from the
     * trainingLevel field, so callers set that first. Move mode is set before reloadSession, so
     * the reloaded pads get move handlers.
     */
    public void activateTraining(int level) {
        paused = true;
        userIsFree = false;
        menuMode = false;
        idleMode = true;
        trainingActive = false;
        Prefs.putBoolean(getContext(), "PREF_USER_IS_FREE", userIsFree);
        Prefs.putInt(getContext(), "PREF_CURRENT_TRAINING", trainingLevel);
        enterMoveMode();
        reloadSession();
        Snackbar.make(this, getResources().getString(R.string.training_activated), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Free mode counterpart of activateTraining: it saves freeLevel and reloads that preset.
     */
    public void activateFree(int level) {
        paused = true;
        userIsFree = true;
        menuMode = false;
        idleMode = true;
        trainingActive = false;
        Prefs.putBoolean(getContext(), "PREF_USER_IS_FREE", userIsFree);
        Prefs.putInt(getContext(), "PREF_CURRENT_FREE", freeLevel);
        enterMoveMode();
        reloadSession();
        Snackbar.make(this, getResources().getString(R.string.training_deactivated), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Action 1 adds a star, 2 removes it, 3 marks bad and 4 removes that mark; any other value
     * does nothing. Each change is saved at once.
     */
    public void updateStarOrBadList(int action, String media) {
        if (action == 1) {
            getListStarOn().add(media);
            PresetUtils.saveStars(getListStarOn(), getContext());
        } else if (action == 2) {
            getListStarOn().remove(media);
            PresetUtils.saveStars(getListStarOn(), getContext());
        } else if (action == 3) {
            getListBadOn().add(media);
            PresetUtils.saveBads(getListBadOn(), getContext());
        } else if (action == 4) {
            getListBadOn().remove(media);
            PresetUtils.saveBads(getListBadOn(), getContext());
        }
    }

    /**
     * Clears pads, handlers, recordings and scroll, loads the preset strings for the current mode
     * and updates the activity labels, then places the pads on a worker thread. Drawing is
     * switched off only until that thread starts, and paused keeps onDraw on the loading screen
     * until holdDelay after the preload.
     */
    public synchronized void reloadSession() {
        setWillNotDraw(true);
        clearPlayback();
        usedMediaNames.clear();
        activeShapes.clear();
        handlers.clear();
        this.shapeHandlers.clear();
        this.shapeById.clear();
        gridPage = 0;
        // Scrolling by minus the offset returns to page 0.
        this.gridScroller.scrollBy(-this.gridScroller.getOffset(), 0f, false);
        if (userIsFree) {
            loadSequenceData(2, freeLevel);
            activity.gridButton.setText(getResources().getString(R.string.free_mode) + freeLevel + " " + PresetUtils.getAllNames(getContext())[(freeLevel - 1)]);
            activity.trainingText.setTextColor(ContextCompat.getColor(activity, R.color.sysWhite));
            activity.freeText.setTextColor(ContextCompat.getColor(activity, R.color.colorApp));
            activity.trainingText.setPaintFlags(activity.trainingText.getPaintFlags() &~ Paint.UNDERLINE_TEXT_FLAG);
            activity.freeText.setPaintFlags(activity.freeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            loadSequenceData(1, trainingLevel);
            activity.gridButton.setText(getResources().getString(R.string.training_mode) + trainingLevel + " " + PresetUtils.getStepNames(getContext())[(trainingLevel - 1)]);
            activity.trainingText.setTextColor(ContextCompat.getColor(activity, R.color.colorApp));
            activity.freeText.setTextColor(ContextCompat.getColor(activity, R.color.sysWhite));
            activity.trainingText.setPaintFlags(activity.trainingText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            activity.freeText.setPaintFlags(activity.freeText.getPaintFlags() &~ Paint.UNDERLINE_TEXT_FLAG);
        }
        final String[] names = sequenceDataA.split("/\\*/");
        final String[] shapeIds = sequenceDataB.split("/\\*/");
        final String[] modes = sequenceDataC.split("/\\*/");
        final String[] volumes = sequenceDataD.split("/\\*/");
        final String[] colorBtns = sequenceDataE.split("/\\*/");
        final String[] colorLights = sequenceDataF.split("/\\*/");
        final String[] lightOns = sequenceDataG.split("/\\*/");
        final String[] chokeGroups = sequenceDataH.split("/\\*/");
        Runnable preloadTask = new Runnable() {
            @Override
            public void run() {
                paused = true;
                progressDone = 0;
                progressTotal = names.length;
                for (int lineNum = 0; lineNum < names.length; lineNum++) {
                    progressDone += 1;
                    progress = (float) progressDone / progressTotal;
                    // An empty name counts towards progress but places nothing. Names missing from
                    // mediaList are skipped too.
                    if ((names[lineNum] != null) && (names[lineNum].length() > 0)) {
                        try {
                            String mediaName = names[lineNum];
                            Integer colorBtn = Integer.valueOf(colorBtns[lineNum]);
                            Integer colorLight = Integer.valueOf(colorLights[lineNum]);
                            Integer lightOn = Integer.valueOf(lightOns[lineNum]);
                            Integer chokeGroup = Integer.valueOf(chokeGroups[lineNum]);
                            Integer shapeId = Integer.valueOf(shapeIds[lineNum]);
                            Integer mode = Integer.valueOf(modes[lineNum]);
                            Float volume = Float.valueOf(volumes[lineNum]);
                            Track track = getMediaList().get(mediaName);
                            if (track != null) {
                                // Preloaded pads go to their saved slot with duration 2.
                                placeShape(null, track, shapeId, mode, volume, colorBtn, colorLight, lightOn, chokeGroup, 2);
                            }
                          }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                      }
                  }
                uiHandler.postDelayed(resetPausedTask, holdDelay);
               }
        };
        try {
            new Thread(preloadTask).start();
        } catch (ConcurrentModificationException e) {
            Toast.makeText(activity, "ConcurrentModificationException " + progressDone, Toast.LENGTH_SHORT).show();
        } finally {
            setWillNotDraw(false);
        }
    }

    // Walks the grid column by column and places the shape in the first free slot,
    // or in the slot whose index equals shapeId when one is given.
    public synchronized void placeShape(Effect shape, Track mediaData, Integer shapeId, Integer mode, Float volume, Integer colorBtn, Integer colorLight, Integer lightOn, Integer chokeGroup, Integer duration) {
        // Slots are numbered down each column, then across, so with 4 rows index 5 is column 2,
        // row 1. Columns continue over eight screen widths.
        Integer gridIndex = 1;
        int x = layout.gridStartX;
        int column = 1;
        boolean inserted = false;
        while (x < layout.screenWidth * 8) {
            int y = layout.gridStartY;
            int row = 1;
            while (y <= layout.screenHeight - layout.cellHeight) {
                // A track already on the grid stops the search after one toast. inserted is set so
                // the no-slot toast does not follow, and the pad is not added.
                if (usedMediaNames.contains(mediaData.getName())) {
                    if (!inserted) {
                        Toast.makeText(getContext(), getResources().getString(R.string.place_media_error_1), Toast.LENGTH_SHORT).show();
                        inserted = true;
                    }
                } else if (((shapeId == null) && (shapeById.get(gridIndex) == null) && (!inserted))
                        || ((shapeId != null) && (gridIndex.equals(shapeId)) && (!inserted))) {
                    // Reached at the target slot: the first free index if no id was given, or the
                    // index equal to shapeId. The comparison uses equals because boxed Integers
                    // are only shared for small values.
                    int loadResult = 0;
                    if (duration > 0) {
                        loadResult = loadMediaSound(mediaData, gridIndex, duration);
                    }
                    // A new pad is built for a new track, while a pad passed in is moved and
                    // reassigned instead.
                    if (shape == null) {
                        shape = new Effect(activity, x, y, layout.cellWidth, layout.cellHeight, layout.screenWidth, layout.screenHeight, column, row, mediaData,
                                gridIndex, colorBtn, colorLight, lightOn, chokeGroup, layout.lineWidth);
                      } else {
                        shape.reposition(x, y, layout.cellWidth, layout.cellHeight, layout.screenWidth, layout.screenHeight, layout.lineWidth);
                        shape.reassign(gridIndex, chokeGroup, column, row, mediaData, colorBtn, colorLight, lightOn);
                    }
                    shape.loadResult = loadResult;
                    shape.duration = duration;
                    if (mode != null) {
                        shape.mode = mode;
                    }
                    if (volume != null) {
                        shape.volume = volume;
                    }
                    inserted = addShape(shape, gridIndex, mediaData);
                    // Only placements without a slot id, in free mode, save the layout, so the
                    // preload does not save after every line.
                    if ((shapeId == null) && (userIsFree)) {
                        updateShapeLayout();
                    }
                    break;
                }
                gridIndex += 1;
                row += 1;
                y += layout.cellHeight;
              }
            column += 1;
            if (inserted) {
                break;
            }
            x += layout.cellWidth;
        }
        if (!inserted) {
            Toast.makeText(getContext(), getResources().getString(R.string.place_media_error_2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the raw preset strings and the memory recording to ExportHelper, passing type through.
     */
    public void saveSession(Integer type) {
        ExportHelper.exportSequence(getContext(), type, memoryRecordList, memoryRecordSteps, sequenceDataA, sequenceDataB, sequenceDataC, sequenceDataD, sequenceDataE, sequenceDataF, sequenceDataG, sequenceDataH);
    }

    /**
     * Starts or stops playback of every sequencer pad; stopping also releases each one.
     */
    public void setSequencerPlayersActive(boolean state) {
        for (Integer playerId : sequencerPlayers) {
            Effect s = shapeById.get(playerId);
            s.sound.setPlaying(state);
            if (!state) {
                s.release();
            }
        }
    }

    /**
     * The first press fixes the loop's zero point, and keys are nanoseconds since then.
     */
    public void recordLoopPress(Effect shape) {
        if (recordStartTime == null) {
            recordStartTime = System.nanoTime();
        }
        loopRecorder.startEvents.put(System.nanoTime() - recordStartTime, shape);
    }

    /**
     * Must follow a recordLoopPress, because recordStartTime is unboxed here.
     */
    public void recordLoopRelease(Effect shape) {
        loopRecorder.endEvents.put(System.nanoTime() - recordStartTime, shape);
    }

    /**
     * Removes the pending count task; memoryTick keeps its value as the recorded length.
     */
    public void stopMemoryRecord() {
        memoryHandler.removeCallbacks(memoryRecordTask);
        Snackbar.make(this, "MEMORY SAVE STOPPED", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Files the pad under the current memoryTick, so presses within the same 50 ms share a list.
     */
    public void addMemoryRecord(Effect shape) {
        memoryRecordList = memoryRecordSteps.get(memoryTick);
        if (memoryRecordList == null) {
            memoryRecordList = new ArrayList<>();
        }
        memoryRecordList.add(shape);
        memoryRecordSteps.put(memoryTick, memoryRecordList);
    }

    /**
     * Posts the count task, which then reposts itself every 50 ms until stopMemoryRecord removes
     * it.
     */
    public void startMemoryRecord() {
        memoryHandler.postDelayed(memoryRecordTask, 50);
        Snackbar.make(this, "MEMORY SAVE STARTED", Snackbar.LENGTH_SHORT).show();
    }

    public void addMemoryRelease(Effect shape) {
        memoryReleaseList = memoryReleaseSteps.get(memoryTick);
        if (memoryReleaseList == null) {
            memoryReleaseList = new ArrayList<>();
        }
        memoryReleaseList.add(shape);
        memoryReleaseSteps.put(memoryTick, memoryReleaseList);
    }

    public void stopMemoryPlay() {
        memoryPlayHandler.removeCallbacks(memoryPlayTask);
        Snackbar.make(this, "MEMORY PLAY FINISHED", Snackbar.LENGTH_SHORT).show();
    }

    public void startMemoryPlay() {
        memoryPlayHandler.postDelayed(memoryPlayTask, 50);
        Snackbar.make(this, "MEMORY PLAY STARTED", Snackbar.LENGTH_SHORT).show();
    }

    public MachineState getDeleteMachineEvent() {
        return deleteMachineEvent;
    }

    public List<String> getListBadOn() {
        return listBadOn;
    }

    public List<Integer> getListSequencerPlayersActivated() {
        return sequencerPlayers;
    }

    public List<String> getListStarOn() {
        return listStarOn;
    }

    public Map<String, Track> getMediaList() {
        return mediaList;
    }

    public MachineState getMoveMachineEvent1() {
        return moveMachineEvent1;
    }

    public MachineState getMoveMachineEvent2() {
        return moveMachineEvent2;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Starts a fade only when none is running. The tick clears lastPressedShape when the fade
     * finishes.
     */
    public void setLastPressedShape(Effect shape) {
        if ((lastPressedShape == null) && (shape != null)) {
            lastPressedShape = shape;
            shape.fade = 0f;
        }
    }

    public void setListBadOn(List<String> listBadOn) {
        this.listBadOn = listBadOn;
    }

    /**
     * Replaces the list of slot ids that the step task fires.
     */
    public void setListSequencerPlayersActivated(List<Integer> sequencerPlayers) {
        this.sequencerPlayers = sequencerPlayers;
    }

    public void setListStarOn(List<String> listStarOn) {
        this.listStarOn = listStarOn;
    }

    public void setLockSequencer(boolean lock) {
        lockSequencer = lock;
    }

    public void setMediaList(Map<String, Track> mediaList) {
        this.mediaList = mediaList;
    }

    public void setMoveMachineEvent1(MachineState moveMachineEvent1) {
        this.moveMachineEvent1 = moveMachineEvent1;
    }

    public void setMoveMachineEvent2(MachineState moveMachineEvent2) {
        this.moveMachineEvent2 = moveMachineEvent2;
    }

    public void setPremiumUnlock(boolean status) {
        premiumUnlocked = status;
    }

    public void setUserIsFree(boolean status) {
        userIsFree = status;
    }

    public List<TimedEventScheduler> loops;
    private int bpm;
    /**
     * Screen flags. sequencerMode, tempoMode and sequencerPick choose the full-screen view in
     * onDraw, while idleMode and menuMode track the play cell.
     */
    private boolean sequencerMode;
    private boolean tempoMode;
    private boolean sequencerPick;
    private boolean idleMode;
    private boolean menuMode;
    private boolean menuOpen;
    /**
     * Pad handler mode flags, all cleared together by resetModes.
     */
    private boolean moveEnabled;
    private boolean volumeMode;
    private boolean pitchMode;
    private boolean playModeMode;
    private boolean volumeStepMode;
    private boolean modeStepMode;
    private boolean chokeMode;
    private boolean deleteEnabled;
    private boolean swapEnabled;
    private boolean handEnabled;
    private boolean editEnabled;
    private boolean loopRecording;
    private boolean spinEnabled;
    private int gridStep;
    private boolean invertFlag;
    private boolean lockSequencer;
    private boolean highlighted;
    private boolean trainingActive;
    private boolean premiumUnlocked;
    private boolean memoryRecording;
    private boolean memoryPlaying;
    /**
     * Elapsed time of the main tick and of training, memory recording and memory replay, each in
     * ms and stepping by 50.
     */
    private int tickMs;
    private int trainingTick;
    private int memoryTick;
    private int memoryPlayTick;

    public void setSoundManager(SoundManager sndManager) {
    soundManager = sndManager;
  }

    private Map<Integer, List<String>> stepHints;
    private Map<Integer, List<String>> stepHintsAlt;
    private Map<Integer, List<Effect>> memoryRecordSteps;
    private Map<Integer, List<Effect>> memoryReleaseSteps;
    private Map<Effect, MachineState> shapeHandlers;
    private Map<Integer, Effect> shapeById;
    private Map<Long, PadView.Press> pressMap;

    /**
     * The tick deletes this pad on its next run.
     */
    public void setDeleteMachineEvent(MachineState handler) {
            deleteMachineEvent = handler;
        }

    /**
     * Current sequencer step, 1 to 16 once the step task has run.
     */
    private int sequenceStep;
    private Sequencer gridScroller;
    private FxSession fxValueBar;
    private FxSession ballControl;
    private FxSession pitchBar;

    public boolean userIsFree;
    public int trainingLevel;
    public int freeLevel;

    /**
     * pick set to true opens step editing for shapeId; false returns to the sequencer menu.
     */
    public void setSequencerState(boolean pick, Integer shapeId) {
        sequencerPick = pick;
        sequencerMode = !pick;
        selectedShapeId = shapeId;
    }

    /**
     * newPitch 50 leaves pitch unchanged. Pads on the fx path get a bar value of (newPitch - 50) /
     * 4.17, truncated, and the others get the ratio newPitch / 50, set on both the Track and its
     * SoundManager stream. For example, 75 gives bar 5 (5.995 truncated) and ratio 1.5.
     */
    public void setPitchToAll(float newPitch) {
        int newPitchBar = (int)((newPitch - 50) / 4.17);
        float newPitchTrack = newPitch / 50;
        for (Effect shape : activeShapes) {
            if ((!activity.fxActivated) || (shape.loadResult != 2)) {
                shape.sound.setPitch(newPitchTrack);
                soundManager.setPitch(shape.sound.getStreamId(), newPitchTrack);
            } else {
                shape.sound.setPitch(newPitchBar);
            }
        }
        if (activity.spPlayer != null) {
            // The 14 matches the id limit of 14 that loadMediaSound uses for the fx path.
            for (int x = 0; x < 14; x++) {
                activity.spPlayer.setMusicPitch(newPitchBar, x);
            }
        }
    }

    public void stopSequencerTick() {
        tickHandler.removeCallbacks(tickRunnable);
    }

    public int selectedShapeId;
    private SoundManager soundManager;
    private List<Integer> sequencerPlayers;
    private Handler memoryHandler;
    private Runnable memoryRecordTask;
    private Handler memoryPlayHandler;
    private Runnable memoryPlayTask;
    private Handler stepHandler;
    private Runnable stepTask;
    private int gridPage;
    private int trainingShapeIndex;
    private boolean trainingPassed;
    private boolean trailEnabled;
    private Handler tickHandler;
    private Runnable tickRunnable;
    List<Effect> memoryRecordList;
    List<Effect> memoryReleaseList;
    private MTCursor activity;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private Paint bitmapPaint;
    private int accentColor;
    Rect bounds;
    Bitmap backgroundBitmap;
    BitmapDrawable backgroundDrawable;
    private FxSession fxSelectBar;

    /**
     * The first step fires one beat after the call, which is 500 ms at 120 bpm.
     */
    public void startStepTask() {
        int timeInterval = (int)(60000f / bpm);
        stepHandler.postDelayed(stepTask, timeInterval);
    }

    public void startSequencerTick() {
        tickHandler.postDelayed(tickRunnable, 50);
    }

    public void stopStepTask() {
        stepHandler.removeCallbacks(stepTask);
    }

    /**
     * Stops the main tick and step task, memory play and record, and the activity's recording.
     */
    public void stopAll() {
        stopSequencerTick();
        stopStepTask();
        if (memoryPlaying) {
            stopMemoryPlay();
            memoryPlaying = false;
        }
        if (memoryRecording) {
            stopMemoryRecord();
            memoryRecording = false;
        }
        if (activity.recording) {
            activity.stopRecording();
        }
      }

    /**
     * Empties the sequencer list and memory recording, resets each pad and stops loops.
     * reloadSession calls this before clearing pads, so the outgoing pads are reset.
     */
    public void clearPlayback() {
        sequencerPlayers.clear();
        memoryTick = 0;
        memoryRecordSteps.clear();
        memoryReleaseSteps.clear();
        for (Effect shape : activeShapes) {
            shape.resetState();
            shape.triggered = false;
        }
        for (TimedEventScheduler loop : loops) {
            loop.stop();
        }
    }

    /**
     * Silences playback without erasing anything: the fx player pauses, every pad is released and
     * loops stop, but recordings are kept.
     */
    public void pauseAll() {
        if (activity.spPlayer != null) {
            activity.spPlayer.onPlayPause(false);
        }
        for (Effect shape : activeShapes) {
            shape.release();
            shape.triggered = false;
        }
        for (TimedEventScheduler loop : loops) {
            loop.stop();
        }
    }

    /**
     * Each enter*Mode method follows the same pattern: reset the flags, set its own, and rebuild
     * handlers with one new handler per pad. Hand mode uses SequencerLockState.
     */
    public void enterHandMode() {
        resetModes();
        handEnabled = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new SequencerLockState(this, shape);
            handlers.add(handler);
          }
        }

    public void enterEditMode() {
        resetModes();
        editEnabled = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new GestureHandler(this, activity, shape);
            handlers.add(handler);
        }
    }

    /**
     * Also leaves the sequencer menu and idles the top bar. recordStartTime is set by the first
     * press.
     */
    public void enterLoopRecordMode() {
        resetModes();
        sequencerMode = false;
        menuMode = false;
        idleMode = true;
        loopRecording = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new ShapeDragHandler(this, activity, shape);
            handlers.add(handler);
        }
    }

    public void enterDeleteMode() {
        resetModes();
        deleteEnabled = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new DeleteTimerState(this, shape);
            handlers.add(handler);
        }
    }

    public void enterSwapMode() {
        resetModes();
        swapEnabled = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new MoveHandler(this, shape);
            handlers.add(handler);
        }
    }

    public void enterVolumeMode() {
        resetModes();
        volumeMode = true;
        handlers.clear();
        for (Effect shape : activeShapes) {
            MachineState handler = new VolumeState(this, shape);
            handlers.add(handler);
        }
    }

        public void enterVolumeStepMode() {
            resetModes();
            volumeStepMode = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                MachineState handler = new VolumeHandler(this, shape);
                handlers.add(handler);
            }
        }

        public void enterModeStepMode() {
            resetModes();
            modeStepMode = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                MachineState handler = new ModeHandler(this, shape);
                handlers.add(handler);
            }
        }

        public void enterChokeMode() {
            resetModes();
            chokeMode = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                MachineState handler = new ChokeHandler(this, shape);
                handlers.add(handler);
            }
        }

        public void enterPitchMode() {
            resetModes();
            pitchMode = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                MachineState pitchHandler = new PitchState(this, activity, shape);
                handlers.add(pitchHandler);
            }
        }

        public void enterPlayModeMode() {
            resetModes();
            playModeMode = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                MachineState handler = new ModeState(this, shape);
                handlers.add(handler);
            }
        }

        /**
         * Move mode, the default, also clears every pad's selection.
         */
        public void enterMoveMode() {
            resetModes();
            moveEnabled = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                shape.selected = false;
                MachineState handler = new ShapeTouchHandler(this, activity, shape);
                handlers.add(handler);
            }
        }

        /**
         * Spin mode gives each pad a TrackHandler and clears selections.
         */
        public void enterSpinMode() {
            resetModes();
            spinEnabled = true;
            handlers.clear();
            for (Effect shape : activeShapes) {
                shape.selected = false;
                MachineState handler = new TrackHandler(this, shape);
                handlers.add(handler);
            }
        }
}
