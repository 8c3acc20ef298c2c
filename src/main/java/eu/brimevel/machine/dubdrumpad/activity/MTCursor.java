/*
 * Builds the pad screen in onCreate: inflates the menu, wires every menu item to one click
 * listener, checks for low-latency audio to decide whether the fx engine exists, then builds the
 * PadView at full screen size and hands menu and pads to the SlideView. onResume starts PadView's
 * sequencer tick, step task and sensors, and onPause stops them again, so the two must stay
 * paired. The menu listener sends each item to PadView, a dialog, another activity or the local
 * helpers for loop recording, microphone recording and the sample list. menuOpen is reset on every
 * create, and toggleMenu keeps it in step with the slide position.
 */
package eu.brimevel.machine.dubdrumpad.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.brimevel.machine.dubdrumpad.R;
import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.audio.TimedEventScheduler;
import eu.brimevel.machine.dubdrumpad.fx.FxPlayer;
import eu.brimevel.machine.dubdrumpad.main.Dialogs;
import eu.brimevel.machine.dubdrumpad.main.LoadingDialog;
import eu.brimevel.machine.dubdrumpad.main.PadView;
import eu.brimevel.machine.dubdrumpad.main.SlideView;
import eu.brimevel.machine.dubdrumpad.utilities.AlarmScheduler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pad screen: a SlideView holding the menu and the PadView. The menu slides in from the left
 * when cell 0 of the pads (or toggleMenu) opens it.
 */
public class MTCursor extends AppCompatActivity {

	/**
	 * Static, so it holds one value for every instance of this screen; it matches the scroll
	 * position only while every change goes through toggleMenu.
	 */
	public static boolean menuOpen = false;
	/**
	 * Set in onCreate before PadView is built; it is true only on devices that report low-latency
	 * audio, and spPlayer is created exactly then.
	 */
	public boolean fxActivated = false;
	/**
	 * True from a successful startRecording until stopRecording; the record menu item reads it to
	 * choose between the two.
	 */
	public boolean recording = false;
	/**
	 * Null until onCreate finds them in the inflated menu.
	 */
	public TextView gridButton, trainingText, freeText;
	/** The fx engine; null when the device has no low-latency audio. */
	public FxPlayer spPlayer;
	public PadView padView;
	/** Logs a MediaPlayer error and reports it handled, so the player does not call onCompletion. */
	public MediaPlayer.OnErrorListener playerErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("MTCursor", "MediaPlayer error " + what + " / " + extra);
			return true;
		}
	};

	/** Every pad a loop has played, in order (TimedEventScheduler adds to it). */
	private final List<Effect> player = new ArrayList<>();
	private SlideView slideView;
	private View menu;
	/**
	 * Non-null only while a recording runs: startRecording creates it, and both stopRecording and
	 * the failure path release it and set it back to null.
	 */
	private MediaRecorder recorder;

	/**
	 * onCreate gives each of these ids the shared menuListener; an id here without a case in its
	 * switch does nothing when tapped.
	 */
	private static final int[] MENU_IDS = { R.id.gridButton, R.id.trainingText, R.id.freeText, R.id.memoryRecordText,
			R.id.memoryPlayText, R.id.loopText, R.id.recordText, R.id.sampleText, R.id.renameText, R.id.exportText,
			R.id.shareText, R.id.videosText, R.id.soundsText, R.id.lyricsText, R.id.imagesText, R.id.privacyText,
			R.id.upgradeText };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mt_cursor);
		// A new pad screen starts with its menu closed.
		menuOpen = false;

		// Inflated with no parent; it reaches the screen only through slideView.attachViews below.
		menu = getLayoutInflater().inflate(R.layout.menu_mt_cursor, null);
		for (int id : MENU_IDS) {
			// Every id in MENU_IDS must exist in the menu layout, or findViewById returns null and
			// this call throws.
			menu.findViewById(id).setOnClickListener(menuListener);
		}
		// reloadSession writes the current preset into these three.
		gridButton = (TextView) menu.findViewById(R.id.gridButton);
		trainingText = (TextView) menu.findViewById(R.id.trainingText);
		freeText = (TextView) menu.findViewById(R.id.freeText);

		// PadView's constructor reads fxActivated to decide whether it builds the fx bars.
		fxActivated = getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
		if (fxActivated) {
			spPlayer = new FxPlayer();
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// PadView must be built after fxActivated and spPlayer are set.
		padView = new PadView(this, metrics.widthPixels, metrics.heightPixels,
				(SensorManager) getSystemService(SENSOR_SERVICE), getWindowManager().getDefaultDisplay());

		// Sized from the start: PadView's canvas cannot take the zero width of a first layout pass.
		padView.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));

		// The menu takes two thirds of the width; the first view (the menu) starts scrolled out.
		slideView = (SlideView) findViewById(R.id.slideView);
		slideView.attachViews(new View[] { menu, padView }, 1, new SlideView.SlideLayoutCallback() {
			public void measureChild(int index, int maxWidth, int maxHeight, int[] outSize) {
				// For example, on a 1080 px wide screen the menu measures 720 px and the pad view
				// the full 1080 px.
				outSize[0] = (index == 0) ? maxWidth * 2 / 3 : maxWidth;
				outSize[1] = maxHeight;
			}

			// Nothing needs to happen before a layout pass.
			public void onBeforeLayout() {
			}
		});

		// Runs only after gridButton, trainingText and freeText are set, because the reloaded
		// session writes into them.
		padView.reloadSession();
		padView.reloadHints();
		Dialogs.showRateDialogIfDue(this, getResources());
		AlarmScheduler.schedule(this, 20);
		// The done image appears once the first preset has had time to load; a tap closes it.
		new LoadingDialog(this, getString(R.string.app_name), R.mipmap.brimevel_logo, R.drawable.play,
				R.string.cursor_loading, 3000).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause undoes these through stopAll and stopSensors, so a screen that comes back
		// resumes all three.
		padView.startSequencerTick();
		padView.startStepTask();
		padView.startSensors();
	}

	@Override
	protected void onPause() {
		// PadView stops before the activity's own pause handling runs.
		padView.stopAll();
		padView.stopSensors();
		super.onPause();
	}

	/**
	 * Returns the live list, not a copy, so every caller reads and adds to the same one.
	 */
	public List<Effect> getPlayer() {
		return player;
	}

	/** Slides the menu in (scroll 0) or out (scrolled by the menu's width). */
	public void toggleMenu() {
		menuOpen = !menuOpen;
		// Scroll 0 shows the menu, and scrolling by the menu's width hides it; with a 1080 px
		// screen that is 720 px, the two thirds set in measureChild.
		slideView.scrollTo(menuOpen ? 0 : menu.getWidth(), 0);
	}

	private void closeMenu() {
		// Only an open menu toggles, so calling this on a closed menu never opens it.
		if (menuOpen) {
			toggleMenu();
		}
	}

	/** Opens the app's store page. */
	public void onUpgradeAppButtonClicked(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	private final View.OnClickListener menuListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Items that open a dialog or another screen leave the menu open; the sample dialog
			// closes it only when a sample is picked, and recording closes it only once it has
			// started.
			switch (v.getId()) {
				case R.id.gridButton: closeMenu(); break;
				case R.id.trainingText: padView.showTrainingDialog(); break;
				case R.id.freeText: padView.showFreeDialog(); break;
				case R.id.memoryRecordText: closeMenu(); padView.toggleMemoryRecord(); break;
				case R.id.memoryPlayText: closeMenu(); padView.toggleMemoryPlay(); break;
				case R.id.loopText: closeMenu(); recordLoop(); break;
				case R.id.recordText: if (recording) stopRecording(); else startRecording(); break;
				case R.id.sampleText: showSampleDialog(); break;
				// PREF_FREE_NAMEn names free preset n + 1 (PresetUtils.loadFreeNames).
				case R.id.renameText: Dialogs.showNameDialog(MTCursor.this, getResources(), padView.freeLevel - 1); break;
				case R.id.exportText: padView.saveSession(0); padView.saveSession(1); break;
				case R.id.shareText: startActivity(new Intent(MTCursor.this, ShareActivity.class)); break;
				case R.id.videosText: openWebPage(0); break;
				case R.id.soundsText: openWebPage(1); break;
				case R.id.lyricsText: openWebPage(2); break;
				case R.id.imagesText: openWebPage(3); break;
				case R.id.privacyText: startActivity(new Intent(MTCursor.this, WebViewActivity.class)); break;
				case R.id.upgradeText: onUpgradeAppButtonClicked(v); break;
			}
		}
	};

	private void openWebPage(int type) {
		// The videos, sounds, lyrics and images items pass types 0 to 3; the privacy item opens
		// the same activity with no type extra.
		startActivity(new Intent(this, WebViewActivity.class).putExtra("type", type));
	}

	/**
	 * A new loop pad (mode 3: a tap starts the loop, the next tap stops it) goes on the first free
	 * slot, with no sound of its own. Loop record mode then records taps on the pads into it until
	 * cell 0 or 2 stops the recording and sets its length.
	 */
	private void recordLoop() {
		// Named from the current count, so with two loops already present the new one is "LOOP 3".
		TimedEventScheduler loop = new TimedEventScheduler(this, 1, "LOOP " + (padView.loops.size() + 1));
		// Set before enterLoopRecordMode so that the taps recorded from then on go into this loop.
		padView.loopRecorder = loop;
		padView.loops.add(loop);
		padView.placeShape(loop, loop.sound, null, 3, 1f, 0, 0, 0, 0, 0);
		// Cleared so that no start time from an earlier loop recording carries over.
		padView.recordStartTime = null;
		padView.enterLoopRecordMode();
	}

	/** Records the microphone into the cache dir until stopRecording; asks for the permission first. */
	private void startRecording() {
		// Without the permission it asks for it and returns; this class does not start recording
		// when the grant arrives, so the record item must be tapped again.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			return;
		}
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then output format, then encoder and file, all
		// before prepare, or it throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Every recording overwrites the same record.3gp in the cache dir.
		recorder.setOutputFile(new File(getCacheDir(), "record.3gp").getPath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			Toast.makeText(this, getString(R.string.record_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after start has succeeded, so the record item's next tap reaches stopRecording.
		recording = true;
		closeMenu();
		Toast.makeText(this, getString(R.string.record_started), Toast.LENGTH_SHORT).show();
	}

	public void stopRecording() {
		recording = false;
		// Stop must come before release; afterwards the file holds the finished recording.
		recorder.stop();
		recorder.release();
		recorder = null;
		Toast.makeText(this, getString(R.string.record_saved, new File(getCacheDir(), "record.3gp").getPath()), Toast.LENGTH_LONG).show();
	}

	private String sampleLabel(String name) {
		// The star is checked first, so a name on both lists shows only the star.
		return (padView.getListStarOn().contains(name) ? "\u2605 " : padView.getListBadOn().contains(name) ? "\u2717 " : "") + name;
	}

	/**
	 * Lists every sample by name with its star or bad mark. A tap places the sample on the first
	 * free slot; a long press cycles its mark: none, star, bad, none.
	 */
	private void showSampleDialog() {
		// The names are copied and sorted once, so that row position maps to the same name in
		// names and in labels for both tap and long press.
		final List<String> names = new ArrayList<>(padView.getMediaList().keySet());
		Collections.sort(names);
		final CharSequence[] labels = new CharSequence[names.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = sampleLabel(names.get(i));
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sample_title))
				.setItems(labels, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						closeMenu();
						padView.placeShape(null, padView.getMediaList().get(names.get(which)), null, 2, 1f, 0, 0, 0, 1, 2);
					}
				}).create();
		// The listener goes on the dialog's ListView after create and before show.
		dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String name = names.get(position);
				if (padView.getListStarOn().contains(name)) {
					padView.updateStarOrBadList(2, name);
					padView.updateStarOrBadList(3, name);
				} else if (padView.getListBadOn().contains(name)) {
					padView.updateStarOrBadList(4, name);
				} else {
					padView.updateStarOrBadList(1, name);
				}
				// The list adapter is backed by labels, so the new mark shows after the refresh.
				labels[position] = sampleLabel(name);
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				// Returning true consumes the long press, so the tap listener does not also place
				// the sample.
				return true;
			}
		});
		dialog.show();
	}
}
