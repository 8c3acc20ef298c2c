package eu.brimevel.machine.dubdrumpad.samples;

import android.content.Context;

import eu.brimevel.machine.dubdrumpad.audio.Effect;
import eu.brimevel.machine.dubdrumpad.utilities.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Builds Java source text from a sequence and hands it to AppUtils for export.
 */
public class ExportHelper {
	
    public static void exportSequence(Context context, Integer mode, List<Effect> sounds, Map<Integer, List<Effect>> soundsToSoundsAtTime, String scene, String r1, String r2, String r3, String r4, String r5, String r6, String r7) {
        // we init a result string
        String result = "";
        // Emits assignment lines for res[0] to res[7] from scene and r1 to r7, with the values
        // quoted but not escaped.
        String globalString = "res[0] = \"" + scene + "\"; \n" + "res[1] = \"" + r1 + "\"; \n" + "res[2] = \"" + r2 + "\"; \n" + "res[3] = \"" +
                r3 + "\"; \n" + "res[4] = \"" + r4 + "\"; \n" + "res[5] = \"" + r5 + "\"; \n" + "res[6] = \"" + r6 + "\"; \n" + "res[7] = \"" + r7 + "\"; \n";
        // numbers the generated lists
        int count = 0;
        // This holds 1 when the last non-null effect handled is a switch.
        int switchFlag = 0;
        // we iterate the sounds to sound files at time
        for (Map.Entry<Integer,List<Effect>> timeSound : soundsToSoundsAtTime.entrySet()) {
            // Counted before the empty check, so generated list numbers can skip values. Output
            // order follows the map's iteration order.
            count++;
            int key = timeSound.getKey();
            // we get the list of sound
            List<Effect> effects = timeSound.getValue();
            if (effects != null && !effects.isEmpty()) {
                // create array for the key
                result += "List<String> soundNameAtTime" + count + " = new ArrayList<String>();\n";
                // each sound at this time
                for (Effect effect : effects) {
                    if (effect != null) {
                        // the flag follows the last sound of the list
                        switchFlag = effect.sound.getName().equals("switch-A") || effect.sound.getName().equals("switch-B") ||
                                effect.sound.getName().equals("switch-C") ? 1 : 0;
                        // Null effects are left out of the generated list.
                        result += "soundNameAtTime" + count + ".add(\"" + effect.sound.getName() + "\");\n";
                    }
                }
                // without a switch, the list is put at the key and again at the key + 50
                if (switchFlag == 0) {
                    result += "timeAndListSoundName.put(" + key + ", soundNameAtTime" + count + ");\n";
                    // When the list ends on a switch, it is put only at its own time.
                    key += 50;
                }
                result += "timeAndListSoundName.put(" + key + ", " + "soundNameAtTime" + count + ");\n";
            }
        }
        // mode 0 exports the timeline code, mode 1 the preset strings
        if (mode == 0) result = result.toString();
        else if (mode == 1) result = globalString.toString();
        else return;
        AppUtils.sendMessage(context, "EXPORT", result, "", 2, false);
    }
	
}
