package eu.brimevel.machine.dubdrumpad.samples;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.prefs.PrefKey;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PresetUtils {

	/**
	 * Tests the substrings in order, so the first match wins; the test is case-sensitive, and a
	 * name matching none of them yields the empty string. For multi-word labels the underscore in
	 * the file name becomes a space in the result, e.g. a name containing "daft_punk" returns
	 * "daft punk".
	 */
	public static String extractArtist(String fileName) {
		String artist = "";
		if (fileName.contains("awolnation")) {
			artist = "awolnation";
		} else if (fileName.contains("calvin_harris")) {
			artist = "calvin harris";
		} else if (fileName.contains("daft_punk")) {
			artist = "daft punk";
		} else if (fileName.contains("martin_garrix")) {
			artist = "martin garrix";
		} else if (fileName.contains("skrillex")) {
			artist = "skrillex";
		}
		return artist;
	}
	
	public static void saveGridSlot(Context context, Collection<Effect> grid, int presetNum) {
		String mediaNamesConcatenated = "";
		String positionsConcatenated = "";
		String startModesConcatenated = "";
		String volumesConcatenated = "";
		String colorBtnsConcatenated = "";
		String colorLightsConcatenated = "";
		String isLightOnsConcatenated = "";
		String isChokeConcatenated = "";
		int gridSize = grid.size();
		int currentI = 0;
		for (Effect slot : grid) {
			mediaNamesConcatenated += slot.sound.getName();
			positionsConcatenated += slot.getId().toString();
			startModesConcatenated += String.valueOf(slot.mode);
			volumesConcatenated += slot.volume.toString();
			colorBtnsConcatenated += slot.colorBtn.toString();
			colorLightsConcatenated += slot.colorLight.toString();
			isLightOnsConcatenated += slot.lightOn.toString();
			isChokeConcatenated += slot.chokeGroup.toString();
			// Leaving out the separator after the last entry keeps the format identical to the
			// strings in defaultSlotData.
			if (currentI < gridSize-1) {
				mediaNamesConcatenated += "/*/";
				positionsConcatenated += "/*/";
				startModesConcatenated += "/*/";
				volumesConcatenated += "/*/";
				colorBtnsConcatenated += "/*/";
				colorLightsConcatenated += "/*/";
				isLightOnsConcatenated += "/*/";
				isChokeConcatenated += "/*/";
			}
			currentI++;
		}
		// The key is the attribute's key name with the preset number appended, the same scheme
		// loadSlotData uses with its slot argument, so saving preset 2 is what
		// loadSlotData(context, 2, 2) reads back.
		Prefs.putString(context, PrefKey.PREF_MEDIA_ON_GRID.getName() + presetNum, mediaNamesConcatenated);
		Prefs.putString(context, PrefKey.PREF_POS_MEDIA_ON_GRID.getName() + presetNum, positionsConcatenated);
		Prefs.putString(context, PrefKey.PREF_MODE_MEDIA_ON_GRID.getName() + presetNum, startModesConcatenated);
		Prefs.putString(context, PrefKey.PREF_VOL_MEDIA_ON_GRID.getName() + presetNum, volumesConcatenated);
		Prefs.putString(context, PrefKey.PREF_COLOR_BTN_MEDIA_ON_GRID.getName() + presetNum, colorBtnsConcatenated);
		Prefs.putString(context, PrefKey.PREF_COLOR_LIGHT_MEDIA_ON_GRID.getName() + presetNum, colorLightsConcatenated);
		Prefs.putString(context, PrefKey.PREF_LIGHT_MEDIA_ON_GRID.getName() + presetNum, isLightOnsConcatenated);
		Prefs.putString(context, PrefKey.PREF_CHOKE_ON_GRID.getName() + presetNum, isChokeConcatenated);
	}
	
	/**
	 * opens the tutorial video, the other arguments are not used
	 */
	public static void openTutorialVideo(MTCursor context, int slotIndex, int result, boolean saveOrLoad) {
		// ACTION_VIEW on a fixed web address hands the link to whatever activity can show it; if
		// none can, startActivity throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=GU8eFhxVy_k"));
		context.startActivity(i);
	}
	
	/**
	 * Writes every entry followed by a comma, trailing one included, e.g. ["x", "y"] becomes
	 * "x,y,". An entry that itself contains a comma will come back from loadStars as two entries.
	 */
	public static void saveStars(List<String> stars, Context context) {
		String concatenated = "";
		for (String star : stars) {
			concatenated += star + ",";
		}
		Prefs.putString(context, "PREF_STARS_ON", concatenated);
	}
	
	public static boolean isPastThreshold(int counter, int threshold, boolean isFullVersion) {
		// The three blocked cases use the same limits as the thresholds array (0, 50, 75). Counter
		// 1 with threshold 40 gives false; counter 1 with threshold 60 gives true. At counter 3 or
		// more the threshold is not checked and only the full version passes.
		return !(counter == 0 && threshold < 0 || counter == 1 && threshold < 50 || counter == 2 && threshold < 75) && (isFullVersion || counter < 3);
	}
	
	public static boolean containsName(List<String> names, String name) {
		return names.contains(name);
	}
	
	public static boolean isTrackLongEnough(boolean isStar, int level, int trackDuration) {
		// Only a star track can qualify, and only at levels 1 to 4, each needing a duration
		// strictly above its limit: level 1 with 45000 gives false, with 45001 true. Any other
		// level gives false.
		return isStar && (level == 1 && trackDuration > 45000 || level == 2 && trackDuration > 35000 || level == 3 && trackDuration > 35000 || level == 4 && trackDuration > 30000);
	}
	
	/**
	 * Holds 38 empty strings; its length sets the size of the free-name array, and it is the
	 * all-blank prefix in getAllNames.
	 */
	public final static CharSequence[] emptyNames = { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	public static CharSequence[] loadFreeNames(Context context) {
		CharSequence[] nameList = new CharSequence[emptyNames.length];
		// The first two free names fall back to the first two step names; every later index falls
		// back to "Empty".
		nameList[0] = Prefs.getString(context, "PREF_FREE_NAME0", stepNames[0].toString());
		nameList[1] = Prefs.getString(context, "PREF_FREE_NAME1", stepNames[1].toString());
		for (int i = 2; i < emptyNames.length; i++) {
			nameList[i] = Prefs.getString(context, "PREF_FREE_NAME" + i, "Empty");
		}
		return nameList;
	}

	/**
	 * The output takes the longer length but indexes both inputs at every position, so both arrays
	 * need at least that many entries; callers here pass arrays of equal length.
	 */
	public static CharSequence[] concatNames(CharSequence[] seq1, CharSequence[] seq2) {
		int len1 = seq1.length;
		int len2 = seq2.length;
		int len = len1 > len2 ? len1 : len2;
		CharSequence[] nameList = new CharSequence[len];
		for (int i = 0; i < len; i++) {
			nameList[i] = seq1[i].toString() + seq2[i].toString();
		}
		return nameList;
	}
	
	/**
	 * Returns the built-in layout for slots 1 to 3; any other slot gets nine empty strings.
	 * Indices 0 to 7 follow saveGridSlot's order: names, positions, start modes, volumes, button
	 * colors, light colors, light-on flags, choke groups. Index 8 is always left empty, and each
	 * filled string here has 28 entries.
	 */
	public static String[] defaultSlotData(int slot) {
		String[] result = { "", "", "", "", "", "", "", "", "" };
		
		if (slot == 1) {
			result[0] = "dub_k1_beat_a_133_01/*/dub_k1_piano_133_g_01/*/dub_k1_piano_133_g_02/*/dub_k1_piano_133_g_03/*/dub_k1_beat_a_133_04/*/dub_k1_beat_c_133_04/*/dub_k3_clavinet_140_e_02/*/dub_k1_d_drum_hit_02/*/dub_k1_d_drum_hit_04/*/dub_k1_d_drum_hit_03/*/dub_k1_d_drum_hit_05/*/dub_k1_dub_out_a_133_03/*/dub_k1_dub_out_a_133_02/*/dub_k1_dub_out_a_133_01/*/dub_k1_dub_out_b_133_02/*/dub_k1_guitar_a_133_g_01/*/dub_k1_guitar_a_133_g_02/*/dub_k1_guitar_a_133_g_03/*/dub_k1_piano_133_g_04/*/dub_k1_piano_133_g_05/*/dub_k1_rhodes_133_g_03/*/dub_k1_rhodes_133_g_04/*/dub_k1_rhodes_alt_133_g_04/*/dub_k2_monosynth_126_d_04/*/dub_k1_perc_alt_133_05/*/dub_k2_monosynth_126_d_02/*/dub_k4_organ_140_a_01/*/dub_k4_organ_fx_140_a_02";
			result[1] = "25/*/3/*/4/*/2/*/19/*/26/*/23/*/21/*/28/*/27/*/20/*/18/*/24/*/12/*/9/*/17/*/13/*/16/*/5/*/6/*/14/*/15/*/22/*/11/*/7/*/10/*/1/*/8";
			result[2] = "3/*/2/*/2/*/2/*/3/*/3/*/2/*/2/*/2/*/2/*/2/*/3/*/3/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2";
			result[3] = "1.0/*/0.538/*/0.57299984/*/0.48899996/*/1.0/*/1.0/*/0.29299998/*/0.699/*/0.6149999/*/0.62899995/*/0.44700003/*/1.0/*/1.0/*/1.0/*/1.0/*/0.23700002/*/0.34199995/*/0.14599991/*/0.524/*/0.51699996/*/0.20899993/*/0.16000006/*/0.20199993/*/0.15300006/*/0.7199999/*/1.0/*/1.0/*/1.0";
			result[4] = "5/*/0/*/3/*/0/*/5/*/5/*/4/*/2/*/2/*/2/*/2/*/5/*/5/*/0/*/0/*/4/*/0/*/4/*/3/*/3/*/0/*/4/*/4/*/0/*/0/*/0/*/0/*/0";
			result[5] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[6] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[7] = "1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1";
			
		} else if (slot == 2) {
			result[0] = "dub_k1_beat_a_133_01/*/dub_k1_piano_133_g_01/*/dub_k1_piano_133_g_02/*/dub_k1_piano_133_g_03/*/dub_k1_beat_a_133_04/*/dub_k1_beat_c_133_04/*/dub_k3_clavinet_140_e_02/*/dub_k1_d_drum_hit_02/*/dub_k1_d_drum_hit_04/*/dub_k1_d_drum_hit_03/*/dub_k1_d_drum_hit_05/*/dub_k1_dub_out_a_133_03/*/dub_k1_dub_out_a_133_02/*/dub_k1_dub_out_a_133_01/*/dub_k1_dub_out_b_133_02/*/dub_k1_guitar_a_133_g_01/*/dub_k1_guitar_a_133_g_02/*/dub_k1_guitar_a_133_g_03/*/dub_k1_piano_133_g_04/*/dub_k1_piano_133_g_05/*/dub_k1_rhodes_133_g_03/*/dub_k1_rhodes_133_g_04/*/dub_k1_rhodes_alt_133_g_04/*/dub_k2_monosynth_126_d_04/*/dub_k1_perc_alt_133_05/*/dub_k2_monosynth_126_d_02/*/dub_k4_organ_140_a_01/*/dub_k4_organ_fx_140_a_02";
			result[1] = "26/*/3/*/4/*/2/*/13/*/11/*/10/*/27/*/28/*/21/*/20/*/19/*/12/*/14/*/18/*/22/*/8/*/15/*/5/*/6/*/7/*/9/*/16/*/25/*/23/*/24/*/1/*/17";
			result[2] = "2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2";
			result[3] = "1.0/*/0.538/*/0.57299984/*/0.69202733/*/1.0/*/1.0/*/0.29299998/*/0.699/*/0.6149999/*/0.62899995/*/0.44700003/*/1.0/*/1.0/*/1.0/*/1.0/*/0.3422051/*/0.34199995/*/0.14599991/*/0.524/*/0.51699996/*/0.20899993/*/0.16000006/*/0.20199993/*/0.2627062/*/0.7199999/*/0.4241405/*/1.0/*/1.0";
			result[4] = "5/*/6/*/6/*/6/*/5/*/5/*/0/*/2/*/2/*/2/*/2/*/5/*/5/*/5/*/5/*/3/*/3/*/3/*/6/*/6/*/7/*/4/*/4/*/3/*/7/*/3/*/8/*/0";
			result[5] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[6] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[7] = "1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1";
			
		} else if (slot == 3) {
			result[0] = "dub_k1_beat_a_133_01/*/dub_k1_piano_133_g_01/*/dub_k1_piano_133_g_02/*/dub_k1_piano_133_g_03/*/dub_k1_beat_a_133_04/*/dub_k1_beat_c_133_04/*/dub_k3_clavinet_140_e_02/*/dub_k1_d_drum_hit_02/*/dub_k1_d_drum_hit_04/*/dub_k1_d_drum_hit_03/*/dub_k1_d_drum_hit_05/*/dub_k1_dub_out_a_133_03/*/dub_k1_dub_out_a_133_02/*/dub_k1_dub_out_a_133_01/*/dub_k1_dub_out_b_133_02/*/dub_k1_guitar_a_133_g_01/*/dub_k1_guitar_a_133_g_02/*/dub_k1_guitar_a_133_g_03/*/dub_k1_piano_133_g_04/*/dub_k1_piano_133_g_05/*/dub_k1_rhodes_133_g_03/*/dub_k1_rhodes_133_g_04/*/dub_k1_rhodes_alt_133_g_04/*/dub_k2_monosynth_126_d_04/*/dub_k1_perc_alt_133_05/*/dub_k2_monosynth_126_d_02/*/dub_k4_organ_140_a_01/*/dub_k4_organ_fx_140_a_02";
			result[1] = "15/*/3/*/4/*/2/*/16/*/22/*/23/*/20/*/27/*/21/*/28/*/11/*/10/*/13/*/9/*/17/*/18/*/19/*/5/*/6/*/24/*/25/*/26/*/14/*/7/*/12/*/1/*/8";
			result[2] = "2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2/*/2";
			result[3] = "1.0/*/0.538/*/0.57299984/*/0.48899996/*/1.0/*/1.0/*/0.29299998/*/0.699/*/0.6149999/*/0.62899995/*/0.44700003/*/1.0/*/1.0/*/1.0/*/1.0/*/0.23700002/*/0.34199995/*/0.14599991/*/0.524/*/0.51699996/*/0.20899993/*/0.16000006/*/0.20199993/*/0.15300006/*/0.7199999/*/1.0/*/1.0/*/1.0";
			result[4] = "5/*/0/*/0/*/0/*/5/*/5/*/0/*/2/*/2/*/2/*/2/*/0/*/0/*/0/*/0/*/4/*/4/*/4/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[5] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[6] = "0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0/*/0";
			result[7] = "1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1/*/1";
		}
		
		return result;
	}
	
	/**
	 * Mode 1 returns the built-in layout as it is, and mode 2 reads the saved strings, taking the
	 * built-in value for each key that was never saved. Any other mode returns nine empty strings.
	 * In both array results index 8 stays empty.
	 */
	public static String[] loadSlotData(Context context, int defaultModeOrCurrentPreset, int currentSlot) {
		String[] result = { "", "", "", "", "", "", "", "", "" };
		String[] defaultSlot = defaultSlotData(currentSlot);
		
		if (defaultModeOrCurrentPreset == 1) {
			return defaultSlot;
		} else if (defaultModeOrCurrentPreset == 2) {
			result[0] = Prefs.getString(context, PrefKey.PREF_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[0]);
			result[1] = Prefs.getString(context, PrefKey.PREF_POS_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[1]);
			result[2] = Prefs.getString(context, PrefKey.PREF_MODE_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[2]);
			result[3] = Prefs.getString(context, PrefKey.PREF_VOL_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[3]);
			result[4] = Prefs.getString(context, PrefKey.PREF_COLOR_BTN_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[4]);
			result[5] = Prefs.getString(context, PrefKey.PREF_COLOR_LIGHT_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[5]);
			result[6] = Prefs.getString(context, PrefKey.PREF_LIGHT_MEDIA_ON_GRID.getName()+currentSlot, defaultSlot[6]);
			result[7] = Prefs.getString(context, PrefKey.PREF_CHOKE_ON_GRID.getName()+currentSlot, defaultSlot[7]);
		}
		
		return result;
	}
	
	/**
	 * Uses the same comma-joined format as saveStars, under its own key, and is read back by
	 * loadBads.
	 */
	public static void saveBads(List<String> bads, Context context) {
		String concatenated = "";
		for (String bad : bads) {
			concatenated += bad + ",";
		}
		Prefs.putString(context, "PREF_BADS_ON", concatenated);
	}
	
	public final static CharSequence[] dubNames = { "Dub", "Dub", "Dub" };
	public final static CharSequence[] stepNames = { "Step #1", "Step #2", "Step #3" };
	/**
	 * The same values as the per-counter limits in isPastThreshold.
	 */
	public final static Integer[] thresholds = { 0, 50, 75 };

	public static CharSequence[] getStepNames(Context context) {
		// Ignores the context and returns the shared static array itself, so a caller that changes
		// an element changes it for every later caller.
		return stepNames;
	}

	public static CharSequence[] getAllNames(Context context) {
		// Because every prefix is the empty string, the result has the same contents as
		// loadFreeNames, in a newly built array.
		return concatNames(emptyNames, loadFreeNames(context));
	}

	public static List<String> loadStars(Context context) {
		List<String> stars = new ArrayList<String>();
		// The regex "[,]" splits on a plain comma, and split drops trailing empty strings, so
		// "x,y," yields ["x", "y"]. A missing or empty preference yields one empty string, so the
		// list then holds a single "" entry rather than none.
		String[] starsString = Prefs.getString(context, "PREF_STARS_ON", "").split("[,]");
		for (int i = 0; i < starsString.length; i++) {
			stars.add(starsString[i]);
		}
		return stars;
	}

	public static List<String> loadBads(Context context) {
		List<String> bads = new ArrayList<String>();
		// Splits the same way as loadStars: a trailing comma adds no entry, but an empty stored
		// value gives a list holding one empty string.
		String[] badsString = Prefs.getString(context, "PREF_BADS_ON", "").split("[,]");
		for (int i = 0; i < badsString.length; i++) {
			bads.add(badsString[i]);
		}
		return bads;
	}
	
}
