/*
 * Builds fixed tables that map integer keys, all multiples of 50, to lists of sample names. There
 * are three tables: guitar, piano and drum. getSchedule is the only public entry point, and it
 * picks one table by a numeric mode. Each table is built fresh inside a private static method on
 * every call, so no state is shared between calls or callers. The maps are HashMaps, so key
 * iteration order is unspecified, and a caller that needs the entries in key order must sort the
 * keys itself.
 */
package eu.brimevel.machine.dubdrumpad.samples;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static methods and no fields, so it is never needed as an instance. The tables live in
 * code, not in a resource file, so changing a schedule means editing the put calls below.
 */
public class SampleSchedule {

  // drum
  private static Map<Integer, List<String>> drumSchedule() {

    // Rebuilt on every call. A caller that adds, removes or changes entries in the returned map or
    // its lists does not affect later calls.
    Map<Integer,List<String>> scheduleMap = new HashMap<>();

    // Reassigned to a new ArrayList before each entry, so every key in this table gets its own
    // one-element list.
    List<String> data = null;

    // Each block creates a list, adds one sample name and stores it under one key. A second put
    // with the same key would silently replace the earlier list, so new keys must not repeat an
    // existing one, as 4100 and 13050 here do not.
    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(3450, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(19350, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(11800, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(9400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(6150, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(21800, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(13500, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(16300, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(17400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(1950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(2300, data);

    data = new ArrayList<String>();
    // The drum table also holds guitar sample names, here and at 6450, 9250, 15500 and 19200. Mode
    // 3 is therefore not limited to drum hits.
    data.add("dub_k1_guitar_a_133_g_01");
    scheduleMap.put(12900, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(12200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(20900, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(1600, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(16750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_guitar_a_133_g_02");
    scheduleMap.put(15500, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(1300, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(3750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(5200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(17000, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(21400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(14350, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(8500, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(11050, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(4300, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(10250, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(1000, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(8100, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(5900, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(5600, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(2700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(15800, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(8950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(3100, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(9750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_guitar_a_133_g_01");
    scheduleMap.put(6450, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(7650, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(19800, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(18250, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(350, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(10700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(18650, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(14800, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(19050, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(11400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(22200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(4750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(15200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(19200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(6550, data);

    data = new ArrayList<String>();
    data.add("dub_k1_guitar_a_133_g_02");
    scheduleMap.put(9250, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(20550, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(13900, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(20200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(12650, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(17850, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(4100, data);

    data = new ArrayList<String>();
    data.add("dub_k1_d_drum_hit_03");
    scheduleMap.put(13050, data);

    // Returns 60 single-sample entries with keys from 350 up to 22200.
    return scheduleMap;

  }

  // piano
  private static Map<Integer, List<String>> pianoSchedule() {

    // Built the same way as the drum table, with a new map and a new list per key, and again on
    // each call.
    Map<Integer,List<String>> scheduleMap = new HashMap<>();

    List<String> data = null;

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(4200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(4700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_02");
    scheduleMap.put(20250, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_04");
    scheduleMap.put(24150, data);

    data = new ArrayList<String>();
    // Like the drum table, this one mixes in other names, such as beat, dub_out, perc_alt and
    // rhodes samples, alongside the piano samples.
    data.add("dub_k1_beat_a_133_04");
    scheduleMap.put(31000, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(6950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(14000, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(9400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(6150, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_02");
    scheduleMap.put(21750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_dub_out_a_133_01");
    scheduleMap.put(400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(7750, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(12450, data);

    data = new ArrayList<String>();
    data.add("dub_k1_beat_a_133_04");
    scheduleMap.put(18650, data);

    data = new ArrayList<String>();
    data.add("dub_k1_dub_out_a_133_01");
    scheduleMap.put(10150, data);

    data = new ArrayList<String>();
    data.add("dub_k1_perc_alt_133_05");
    // 40950 is the largest key in this table. The keys reach much higher than the drum table's top
    // key of 22200.
    scheduleMap.put(40950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_02");
    scheduleMap.put(20950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_04");
    scheduleMap.put(23200, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_05");
    scheduleMap.put(29050, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(13300, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(14700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_rhodes_133_g_03");
    scheduleMap.put(37350, data);

    data = new ArrayList<String>();
    data.add("dub_k1_dub_out_a_133_02");
    scheduleMap.put(23500, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(8550, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(10900, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_03");
    scheduleMap.put(5400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_dub_out_a_133_02");
    scheduleMap.put(34950, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_01");
    scheduleMap.put(11700, data);

    data = new ArrayList<String>();
    data.add("dub_k1_piano_133_g_02");
    scheduleMap.put(22600, data);

    data = new ArrayList<String>();
    data.add("dub_k1_beat_a_133_04");
    scheduleMap.put(40400, data);

    data = new ArrayList<String>();
    data.add("dub_k1_rhodes_133_g_03");
    scheduleMap.put(33350, data);

    // Returns 31 entries with keys from 400 to 40950, each holding one sample name.
    return scheduleMap;

  }

  // guitar
  private static Map<Integer, List<String>> guitarSchedule() {

    // Unlike the other two tables, every sample here is stored under two keys that are 50 apart.
    Map<Integer,List<String>> scheduleMap = new HashMap<>();

    List<String> data = null;

    // The diamond form new ArrayList<>() infers String from the declared type. It builds the same
    // kind of list as the explicit form used in the other tables.
    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(800, data);
    // The same list instance is stored under both keys, for example 800 and 850. Adding to or
    // removing from one key's list therefore changes the other key's list as well. A caller that
    // wants the two keys independent has to copy the list first.
    scheduleMap.put(850, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(17600, data);
    scheduleMap.put(17650, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_02");
    scheduleMap.put(32000, data);
    scheduleMap.put(32050, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_01");
    scheduleMap.put(19650, data);
    scheduleMap.put(19700, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(4100, data);
    scheduleMap.put(4150, data);

    data = new ArrayList<>();
    // This pair, 40900 and 40950, and the pair at 41350 and 41400 hold drum hits, not guitar
    // samples. The 40400 pair and the beat sample at 6900 also fall outside the guitar samples.
    data.add("dub_k1_d_drum_hit_04");
    scheduleMap.put(40900, data);
    scheduleMap.put(40950, data);

    data = new ArrayList<>();
    data.add("dub_k1_d_drum_hit_05");
    scheduleMap.put(41350, data);
    scheduleMap.put(41400, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(5900, data);
    scheduleMap.put(5950, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(18700, data);
    scheduleMap.put(18750, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(2350, data);
    scheduleMap.put(2400, data);

    data = new ArrayList<>();
    data.add("dub_k1_d_drum_hit_02");
    scheduleMap.put(40400, data);
    scheduleMap.put(40450, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(28050, data);
    scheduleMap.put(28100, data);

    data = new ArrayList<>();
    data.add("dub_k1_beat_a_133_01");
    scheduleMap.put(6900, data);
    scheduleMap.put(6950, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_02");
    scheduleMap.put(12500, data);
    scheduleMap.put(12550, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(16500, data);
    scheduleMap.put(16550, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_01");
    scheduleMap.put(9050, data);
    scheduleMap.put(9100, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_01");
    scheduleMap.put(29050, data);
    scheduleMap.put(29100, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_03");
    scheduleMap.put(27100, data);
    scheduleMap.put(27150, data);

    data = new ArrayList<>();
    data.add("dub_k1_guitar_a_133_g_02");
    scheduleMap.put(35900, data);
    scheduleMap.put(35950, data);

    // Returns 38 keys backed by 19 distinct lists, with keys from 800 to 41400.
    return scheduleMap;

  }

  /**
   * Maps the mode to a table: 1 gives guitar, 2 gives piano and 3 gives drum. Any other value,
   * including 0 and negatives, gives an empty map rather than null, so callers can iterate the
   * result without a null check. For example, getSchedule(2).get(400) holds
   * dub_k1_dub_out_a_133_01, while getSchedule(2).get(450) is null because no such key exists.
   */
  public static Map<Integer, List<String>> getSchedule(int mode) {

    // Allocated on every call but returned only when no mode matches. The matching branches return
    // their own newly built map instead.
    Map<Integer, List<String>> scheduleMap = new HashMap<>();

    // Each branch returns at once, so only one table is built per call and the checks never fall
    // through to a later mode.
    if (mode == 1) {
      return guitarSchedule();
    }

    else if (mode == 2) {
      return pianoSchedule();
    }

    else if (mode == 3) {
      return drumSchedule();
    }

    // Reached only for modes other than 1, 2 and 3. The map is empty and mutable, so a caller may
    // fill it without affecting any table.
    return scheduleMap;

  }

}
