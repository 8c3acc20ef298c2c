/*
 * Holds 261 named int constants and no logic. The outer class only nests RawResourceIds, whose
 * public static final fields each give one name a fixed value. The values run from 2131623936 to
 * 2131624196 with no gaps and rise by one at each declaration. The declarations are sorted by
 * name, so value order matches the names' alphabetical order. Callers read a field as
 * DubDrumpadResources.RawResourceIds followed by its name; nothing here is computed at runtime,
 * holds mutable state or must be called in any order.
 */
package eu.brimevel.machine.dubdrumpad;

/**
 * The outer class declares no fields or methods of its own and is final, so it cannot be
 * subclassed; it serves only to scope the nested class under a package-qualified name.
 */
public final class DubDrumpadResources {
    /**
     * Every field here is a compile-time constant, because each is a static final int set from a
     * literal. Java copies such values into the bytecode of any class that reads them, so after a
     * value changes, every caller must be recompiled or it keeps the old number.
     */
    public static final class RawResourceIds {
        /**
         * Values begin at 2131623936 and each following field adds one: dub_k1_beat_a_133_01 is
         * 2131623936, so dub_k1_beat_a_133_05, four declarations later, is 2131623940. This group
         * and the next two each hold five fields numbered 01 to 05.
         */
        public static final int dub_k1_beat_a_133_01 = 2131623936;
        public static final int dub_k1_beat_a_133_02 = 2131623937;
        public static final int dub_k1_beat_a_133_03 = 2131623938;
        public static final int dub_k1_beat_a_133_04 = 2131623939;
        public static final int dub_k1_beat_a_133_05 = 2131623940;
        /**
         * Continues the run from 2131623940 with no gap: the _01 entry here is 2131623941 and the
         * _05 entry is 2131623945.
         */
        public static final int dub_k1_beat_b_133_01 = 2131623941;
        public static final int dub_k1_beat_b_133_02 = 2131623942;
        public static final int dub_k1_beat_b_133_03 = 2131623943;
        public static final int dub_k1_beat_b_133_04 = 2131623944;
        public static final int dub_k1_beat_b_133_05 = 2131623945;
        /**
         * Last of the three five-field beat groups for k1; its _05 entry, 2131623950, is the
         * fifteenth value of the block.
         */
        public static final int dub_k1_beat_c_133_01 = 2131623946;
        public static final int dub_k1_beat_c_133_02 = 2131623947;
        public static final int dub_k1_beat_c_133_03 = 2131623948;
        public static final int dub_k1_beat_c_133_04 = 2131623949;
        public static final int dub_k1_beat_c_133_05 = 2131623950;
        /**
         * Twelve fields numbered 01 to 12, more than most groups hold, occupying 2131623951
         * through 2131623962. They sit between beat and dub_out because d_ sorts before du, which
         * keeps the values rising in name order.
         */
        public static final int dub_k1_d_drum_hit_01 = 2131623951;
        public static final int dub_k1_d_drum_hit_02 = 2131623952;
        public static final int dub_k1_d_drum_hit_03 = 2131623953;
        public static final int dub_k1_d_drum_hit_04 = 2131623954;
        public static final int dub_k1_d_drum_hit_05 = 2131623955;
        public static final int dub_k1_d_drum_hit_06 = 2131623956;
        public static final int dub_k1_d_drum_hit_07 = 2131623957;
        public static final int dub_k1_d_drum_hit_08 = 2131623958;
        public static final int dub_k1_d_drum_hit_09 = 2131623959;
        public static final int dub_k1_d_drum_hit_10 = 2131623960;
        public static final int dub_k1_d_drum_hit_11 = 2131623961;
        public static final int dub_k1_d_drum_hit_12 = 2131623962;
        /**
         * Two five-field groups, a then b, span 2131623963 to 2131623972.
         */
        public static final int dub_k1_dub_out_a_133_01 = 2131623963;
        public static final int dub_k1_dub_out_a_133_02 = 2131623964;
        public static final int dub_k1_dub_out_a_133_03 = 2131623965;
        public static final int dub_k1_dub_out_a_133_04 = 2131623966;
        public static final int dub_k1_dub_out_a_133_05 = 2131623967;
        public static final int dub_k1_dub_out_b_133_01 = 2131623968;
        public static final int dub_k1_dub_out_b_133_02 = 2131623969;
        public static final int dub_k1_dub_out_b_133_03 = 2131623970;
        public static final int dub_k1_dub_out_b_133_04 = 2131623971;
        public static final int dub_k1_dub_out_b_133_05 = 2131623972;
        /**
         * Guitar groups a and b follow, again five fields each, covering 2131623973 to 2131623982.
         */
        public static final int dub_k1_guitar_a_133_g_01 = 2131623973;
        public static final int dub_k1_guitar_a_133_g_02 = 2131623974;
        public static final int dub_k1_guitar_a_133_g_03 = 2131623975;
        public static final int dub_k1_guitar_a_133_g_04 = 2131623976;
        public static final int dub_k1_guitar_a_133_g_05 = 2131623977;
        public static final int dub_k1_guitar_b_133_g_01 = 2131623978;
        public static final int dub_k1_guitar_b_133_g_02 = 2131623979;
        public static final int dub_k1_guitar_b_133_g_03 = 2131623980;
        public static final int dub_k1_guitar_b_133_g_04 = 2131623981;
        public static final int dub_k1_guitar_b_133_g_05 = 2131623982;
        /**
         * perc (2131623983 to 2131623987) comes before perc_alt (2131623988 to 2131623992) because
         * the digit after perc_ sorts before the letter a.
         */
        public static final int dub_k1_perc_133_01 = 2131623983;
        public static final int dub_k1_perc_133_02 = 2131623984;
        public static final int dub_k1_perc_133_03 = 2131623985;
        public static final int dub_k1_perc_133_04 = 2131623986;
        public static final int dub_k1_perc_133_05 = 2131623987;
        public static final int dub_k1_perc_alt_133_01 = 2131623988;
        public static final int dub_k1_perc_alt_133_02 = 2131623989;
        public static final int dub_k1_perc_alt_133_03 = 2131623990;
        public static final int dub_k1_perc_alt_133_04 = 2131623991;
        public static final int dub_k1_perc_alt_133_05 = 2131623992;
        /**
         * piano holds five values ending at 2131623997, and then rhodes and rhodes_alt hold five
         * each.
         */
        public static final int dub_k1_piano_133_g_01 = 2131623993;
        public static final int dub_k1_piano_133_g_02 = 2131623994;
        public static final int dub_k1_piano_133_g_03 = 2131623995;
        public static final int dub_k1_piano_133_g_04 = 2131623996;
        public static final int dub_k1_piano_133_g_05 = 2131623997;
        public static final int dub_k1_rhodes_133_g_01 = 2131623998;
        public static final int dub_k1_rhodes_133_g_02 = 2131623999;
        public static final int dub_k1_rhodes_133_g_03 = 2131624000;
        public static final int dub_k1_rhodes_133_g_04 = 2131624001;
        public static final int dub_k1_rhodes_133_g_05 = 2131624002;
        /**
         * Last k1 group; with it the k1 block holds 72 fields, 2131623936 through 2131624007, so
         * the next block starts at 2131624008 with no gap.
         */
        public static final int dub_k1_rhodes_alt_133_g_01 = 2131624003;
        public static final int dub_k1_rhodes_alt_133_g_02 = 2131624004;
        public static final int dub_k1_rhodes_alt_133_g_03 = 2131624005;
        public static final int dub_k1_rhodes_alt_133_g_04 = 2131624006;
        public static final int dub_k1_rhodes_alt_133_g_05 = 2131624007;
        /**
         * The k2 block opens at 2131624008 and repeats the pattern of three five-field beat
         * groups, a, b and c, with 126 in the names where k1 has 133.
         */
        public static final int dub_k2_beat_a_126_01 = 2131624008;
        public static final int dub_k2_beat_a_126_02 = 2131624009;
        public static final int dub_k2_beat_a_126_03 = 2131624010;
        public static final int dub_k2_beat_a_126_04 = 2131624011;
        public static final int dub_k2_beat_a_126_05 = 2131624012;
        public static final int dub_k2_beat_b_126_01 = 2131624013;
        public static final int dub_k2_beat_b_126_02 = 2131624014;
        public static final int dub_k2_beat_b_126_03 = 2131624015;
        public static final int dub_k2_beat_b_126_04 = 2131624016;
        public static final int dub_k2_beat_b_126_05 = 2131624017;
        public static final int dub_k2_beat_c_126_01 = 2131624018;
        public static final int dub_k2_beat_c_126_02 = 2131624019;
        public static final int dub_k2_beat_c_126_03 = 2131624020;
        public static final int dub_k2_beat_c_126_04 = 2131624021;
        public static final int dub_k2_beat_c_126_05 = 2131624022;
        /**
         * Eleven drum-hit fields, 01 to 11, span 2131624023 to 2131624033, one fewer than the k1
         * drum-hit group.
         */
        public static final int dub_k2_d_drum_hit_01 = 2131624023;
        public static final int dub_k2_d_drum_hit_02 = 2131624024;
        public static final int dub_k2_d_drum_hit_03 = 2131624025;
        public static final int dub_k2_d_drum_hit_04 = 2131624026;
        public static final int dub_k2_d_drum_hit_05 = 2131624027;
        public static final int dub_k2_d_drum_hit_06 = 2131624028;
        public static final int dub_k2_d_drum_hit_07 = 2131624029;
        public static final int dub_k2_d_drum_hit_08 = 2131624030;
        public static final int dub_k2_d_drum_hit_09 = 2131624031;
        public static final int dub_k2_d_drum_hit_10 = 2131624032;
        public static final int dub_k2_d_drum_hit_11 = 2131624033;
        /**
         * Field names are not uniform across blocks (dubout here, dub_out in k1 and k3), so any
         * lookup by field name must use each block's own spelling.
         */
        public static final int dub_k2_dubout_126_01 = 2131624034;
        public static final int dub_k2_dubout_126_02 = 2131624035;
        public static final int dub_k2_dubout_126_03 = 2131624036;
        public static final int dub_k2_dubout_126_04 = 2131624037;
        public static final int dub_k2_dubout_126_05 = 2131624038;
        /**
         * Two five-field guitar groups follow, plain then alt, from 2131624039 to 2131624048; the
         * letter before the index in the names is g in the first and d in the second.
         */
        public static final int dub_k2_guitar_126_g_01 = 2131624039;
        public static final int dub_k2_guitar_126_g_02 = 2131624040;
        public static final int dub_k2_guitar_126_g_03 = 2131624041;
        public static final int dub_k2_guitar_126_g_04 = 2131624042;
        public static final int dub_k2_guitar_126_g_05 = 2131624043;
        public static final int dub_k2_guitar_alt_126_d_01 = 2131624044;
        public static final int dub_k2_guitar_alt_126_d_02 = 2131624045;
        public static final int dub_k2_guitar_alt_126_d_03 = 2131624046;
        public static final int dub_k2_guitar_alt_126_d_04 = 2131624047;
        public static final int dub_k2_guitar_alt_126_d_05 = 2131624048;
        /**
         * monosynth and organ each take five values, together spanning 2131624049 to 2131624058.
         */
        public static final int dub_k2_monosynth_126_d_01 = 2131624049;
        public static final int dub_k2_monosynth_126_d_02 = 2131624050;
        public static final int dub_k2_monosynth_126_d_03 = 2131624051;
        public static final int dub_k2_monosynth_126_d_04 = 2131624052;
        public static final int dub_k2_monosynth_126_d_05 = 2131624053;
        public static final int dub_k2_organ_126_d_01 = 2131624054;
        public static final int dub_k2_organ_126_d_02 = 2131624055;
        public static final int dub_k2_organ_126_d_03 = 2131624056;
        public static final int dub_k2_organ_126_d_04 = 2131624057;
        public static final int dub_k2_organ_126_d_05 = 2131624058;
        /**
         * percussion comes before percussion_fx, five fields each, and ends the k2 block at
         * 2131624068, so k2 holds 61 fields.
         */
        public static final int dub_k2_percussion_126_01 = 2131624059;
        public static final int dub_k2_percussion_126_02 = 2131624060;
        public static final int dub_k2_percussion_126_03 = 2131624061;
        public static final int dub_k2_percussion_126_04 = 2131624062;
        public static final int dub_k2_percussion_126_05 = 2131624063;
        public static final int dub_k2_percussion_fx_126_01 = 2131624064;
        public static final int dub_k2_percussion_fx_126_02 = 2131624065;
        public static final int dub_k2_percussion_fx_126_03 = 2131624066;
        public static final int dub_k2_percussion_fx_126_04 = 2131624067;
        public static final int dub_k2_percussion_fx_126_05 = 2131624068;
        /**
         * The k3 block starts at 2131624069 with the same three five-field beat groups, with 140
         * in the names.
         */
        public static final int dub_k3_beat_a_140_01 = 2131624069;
        public static final int dub_k3_beat_a_140_02 = 2131624070;
        public static final int dub_k3_beat_a_140_03 = 2131624071;
        public static final int dub_k3_beat_a_140_04 = 2131624072;
        public static final int dub_k3_beat_a_140_05 = 2131624073;
        public static final int dub_k3_beat_b_140_01 = 2131624074;
        public static final int dub_k3_beat_b_140_02 = 2131624075;
        public static final int dub_k3_beat_b_140_03 = 2131624076;
        public static final int dub_k3_beat_b_140_04 = 2131624077;
        public static final int dub_k3_beat_b_140_05 = 2131624078;
        public static final int dub_k3_beat_c_140_01 = 2131624079;
        public static final int dub_k3_beat_c_140_02 = 2131624080;
        public static final int dub_k3_beat_c_140_03 = 2131624081;
        public static final int dub_k3_beat_c_140_04 = 2131624082;
        public static final int dub_k3_beat_c_140_05 = 2131624083;
        /**
         * clavinet sorts after beat and before d_drum_hit, so its five values, 2131624084 to
         * 2131624088, sit between those groups.
         */
        public static final int dub_k3_clavinet_140_e_01 = 2131624084;
        public static final int dub_k3_clavinet_140_e_02 = 2131624085;
        public static final int dub_k3_clavinet_140_e_03 = 2131624086;
        public static final int dub_k3_clavinet_140_e_04 = 2131624087;
        public static final int dub_k3_clavinet_140_e_05 = 2131624088;
        /**
         * Eleven drum-hit fields, 01 to 11, span 2131624089 to 2131624099.
         */
        public static final int dub_k3_d_drum_hit_01 = 2131624089;
        public static final int dub_k3_d_drum_hit_02 = 2131624090;
        public static final int dub_k3_d_drum_hit_03 = 2131624091;
        public static final int dub_k3_d_drum_hit_04 = 2131624092;
        public static final int dub_k3_d_drum_hit_05 = 2131624093;
        public static final int dub_k3_d_drum_hit_06 = 2131624094;
        public static final int dub_k3_d_drum_hit_07 = 2131624095;
        public static final int dub_k3_d_drum_hit_08 = 2131624096;
        public static final int dub_k3_d_drum_hit_09 = 2131624097;
        public static final int dub_k3_d_drum_hit_10 = 2131624098;
        public static final int dub_k3_d_drum_hit_11 = 2131624099;
        /**
         * A single dub_out group of five, 2131624100 to 2131624104, rather than the a and b pair
         * in k1.
         */
        public static final int dub_k3_dub_out_140_e_01 = 2131624100;
        public static final int dub_k3_dub_out_140_e_02 = 2131624101;
        public static final int dub_k3_dub_out_140_e_03 = 2131624102;
        public static final int dub_k3_dub_out_140_e_04 = 2131624103;
        public static final int dub_k3_dub_out_140_e_05 = 2131624104;
        /**
         * These guitar names join the letter and number (a140, b140) with no underscore between
         * them, so name-based lookups must follow this spelling.
         */
        public static final int dub_k3_guitar_a140_e_01 = 2131624105;
        public static final int dub_k3_guitar_a140_e_02 = 2131624106;
        public static final int dub_k3_guitar_a140_e_03 = 2131624107;
        public static final int dub_k3_guitar_a140_e_04 = 2131624108;
        public static final int dub_k3_guitar_a140_e_05 = 2131624109;
        public static final int dub_k3_guitar_b140_e_01 = 2131624110;
        public static final int dub_k3_guitar_b140_e_02 = 2131624111;
        public static final int dub_k3_guitar_b140_e_03 = 2131624112;
        public static final int dub_k3_guitar_b140_e_04 = 2131624113;
        public static final int dub_k3_guitar_b140_e_05 = 2131624114;
        /**
         * In k3, percussion and percussion_fx hold four fields each, 01 to 04, rather than five:
         * 2131624115 to 2131624118 and 2131624119 to 2131624122.
         */
        public static final int dub_k3_percussion_140_01 = 2131624115;
        public static final int dub_k3_percussion_140_02 = 2131624116;
        public static final int dub_k3_percussion_140_03 = 2131624117;
        public static final int dub_k3_percussion_140_04 = 2131624118;
        public static final int dub_k3_percussion_fx_140_01 = 2131624119;
        public static final int dub_k3_percussion_fx_140_02 = 2131624120;
        public static final int dub_k3_percussion_fx_140_03 = 2131624121;
        public static final int dub_k3_percussion_fx_140_04 = 2131624122;
        /**
         * piano closes k3 at 2131624127, which gives the block 59 fields.
         */
        public static final int dub_k3_piano_140_e_01 = 2131624123;
        public static final int dub_k3_piano_140_e_02 = 2131624124;
        public static final int dub_k3_piano_140_e_03 = 2131624125;
        public static final int dub_k3_piano_140_e_04 = 2131624126;
        public static final int dub_k3_piano_140_e_05 = 2131624127;
        /**
         * The k4 block begins at 2131624128 with three five-field beat groups, with 130 in the
         * names.
         */
        public static final int dub_k4_beat_a_130_01 = 2131624128;
        public static final int dub_k4_beat_a_130_02 = 2131624129;
        public static final int dub_k4_beat_a_130_03 = 2131624130;
        public static final int dub_k4_beat_a_130_04 = 2131624131;
        public static final int dub_k4_beat_a_130_05 = 2131624132;
        public static final int dub_k4_beat_b_130_01 = 2131624133;
        public static final int dub_k4_beat_b_130_02 = 2131624134;
        public static final int dub_k4_beat_b_130_03 = 2131624135;
        public static final int dub_k4_beat_b_130_04 = 2131624136;
        public static final int dub_k4_beat_b_130_05 = 2131624137;
        public static final int dub_k4_beat_c_130_01 = 2131624138;
        public static final int dub_k4_beat_c_130_02 = 2131624139;
        public static final int dub_k4_beat_c_130_03 = 2131624140;
        public static final int dub_k4_beat_c_130_04 = 2131624141;
        public static final int dub_k4_beat_c_130_05 = 2131624142;
        /**
         * Fourteen drum-hit fields. The first is suffixed _0 and sorts before _01, so it takes
         * 2131624143 and _01 takes 2131624144. After _04 at 2131624147, the next name is _06 at
         * 2131624148, so in this group the index suffix and the value offset do not line up, and a
         * value cannot be derived from its suffix.
         */
        public static final int dub_k4_d_drum_hit_0 = 2131624143;
        public static final int dub_k4_d_drum_hit_01 = 2131624144;
        public static final int dub_k4_d_drum_hit_02 = 2131624145;
        public static final int dub_k4_d_drum_hit_03 = 2131624146;
        public static final int dub_k4_d_drum_hit_04 = 2131624147;
        public static final int dub_k4_d_drum_hit_06 = 2131624148;
        public static final int dub_k4_d_drum_hit_07 = 2131624149;
        public static final int dub_k4_d_drum_hit_08 = 2131624150;
        public static final int dub_k4_d_drum_hit_09 = 2131624151;
        public static final int dub_k4_d_drum_hit_10 = 2131624152;
        public static final int dub_k4_d_drum_hit_11 = 2131624153;
        public static final int dub_k4_d_drum_hit_12 = 2131624154;
        public static final int dub_k4_d_drum_hit_13 = 2131624155;
        public static final int dub_k4_d_drum_hit_14 = 2131624156;
        /**
         * dub_out for k4 has five fields, 2131624157 to 2131624161.
         */
        public static final int dub_k4_dub_out_130_a_01 = 2131624157;
        public static final int dub_k4_dub_out_130_a_02 = 2131624158;
        public static final int dub_k4_dub_out_130_a_03 = 2131624159;
        public static final int dub_k4_dub_out_130_a_04 = 2131624160;
        public static final int dub_k4_dub_out_130_a_05 = 2131624161;
        /**
         * fan_organ sorts ahead of guitar, so its five values come first, followed by the guitar a
         * and b groups of five each, up to 2131624176.
         */
        public static final int dub_k4_fan_organ_130_a_01 = 2131624162;
        public static final int dub_k4_fan_organ_130_a_02 = 2131624163;
        public static final int dub_k4_fan_organ_130_a_03 = 2131624164;
        public static final int dub_k4_fan_organ_130_a_04 = 2131624165;
        public static final int dub_k4_fan_organ_130_a_05 = 2131624166;
        public static final int dub_k4_guitar_a_130_a_01 = 2131624167;
        public static final int dub_k4_guitar_a_130_a_02 = 2131624168;
        public static final int dub_k4_guitar_a_130_a_03 = 2131624169;
        public static final int dub_k4_guitar_a_130_a_04 = 2131624170;
        public static final int dub_k4_guitar_a_130_a_05 = 2131624171;
        public static final int dub_k4_guitar_b_130_a_01 = 2131624172;
        public static final int dub_k4_guitar_b_130_a_02 = 2131624173;
        public static final int dub_k4_guitar_b_130_a_03 = 2131624174;
        public static final int dub_k4_guitar_b_130_a_04 = 2131624175;
        public static final int dub_k4_guitar_b_130_a_05 = 2131624176;
        /**
         * These organ and organ_fx groups carry 140 in their names while the other k4 groups carry
         * 130; their values still follow their alphabetical position, 2131624177 to 2131624186.
         */
        public static final int dub_k4_organ_140_a_01 = 2131624177;
        public static final int dub_k4_organ_140_a_02 = 2131624178;
        public static final int dub_k4_organ_140_a_03 = 2131624179;
        public static final int dub_k4_organ_140_a_04 = 2131624180;
        public static final int dub_k4_organ_140_a_05 = 2131624181;
        public static final int dub_k4_organ_fx_140_a_01 = 2131624182;
        public static final int dub_k4_organ_fx_140_a_02 = 2131624183;
        public static final int dub_k4_organ_fx_140_a_03 = 2131624184;
        public static final int dub_k4_organ_fx_140_a_04 = 2131624185;
        public static final int dub_k4_organ_fx_140_a_05 = 2131624186;
        /**
         * percussion and percussion_fx close the class with five fields each.
         */
        public static final int dub_k4_percussion_130_01 = 2131624187;
        public static final int dub_k4_percussion_130_02 = 2131624188;
        public static final int dub_k4_percussion_130_03 = 2131624189;
        public static final int dub_k4_percussion_130_04 = 2131624190;
        public static final int dub_k4_percussion_130_05 = 2131624191;
        /**
         * The final field, dub_k4_percussion_fx_130_05, is 2131624196, exactly 260 above the
         * first. The 261 values are therefore all distinct, and because they are compile-time
         * constants, any of them can serve as separate case labels in one switch statement.
         */
        public static final int dub_k4_percussion_fx_130_01 = 2131624192;
        public static final int dub_k4_percussion_fx_130_02 = 2131624193;
        public static final int dub_k4_percussion_fx_130_03 = 2131624194;
        public static final int dub_k4_percussion_fx_130_04 = 2131624195;
        public static final int dub_k4_percussion_fx_130_05 = 2131624196;
    }
}
