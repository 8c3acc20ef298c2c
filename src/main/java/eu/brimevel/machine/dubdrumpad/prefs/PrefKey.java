/*
 * Lists preference keys, each pairing an int code with a string name that getName returns.
 */
package eu.brimevel.machine.dubdrumpad.prefs;

public enum PrefKey {
	
	
	PREF_MEDIA_ON_GRID(1, "PREF_MEDIA_ON_GRID"),
	PREF_POS_MEDIA_ON_GRID(2, "PREF_POS_MEDIA_ON_GRID"),
	PREF_MODE_MEDIA_ON_GRID(3, "PREF_MODE_MEDIA_ON_GRID"),
	PREF_VOL_MEDIA_ON_GRID(4, "PREF_VOL_MEDIA_ON_GRID"),
	PREF_COLOR_BTN_MEDIA_ON_GRID(5, "PREF_COLOR_BTN_MEDIA_ON_GRID"),
	PREF_COLOR_LIGHT_MEDIA_ON_GRID(6, "PREF_COLOR_LIGHT_MEDIA_ON_GRID"),
	PREF_LIGHT_MEDIA_ON_GRID(7, "PREF_LIGHT_MEDIA_ON_GRID"),
	PREF_CHOKE_ON_GRID(7, "PREF_CHOKE_ON_GRID");
	
	
	
	private final int code;
	private final String name;
	
	PrefKey(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	/**
	 * Every entry passes a string identical to its constant's own name, so this matches name()
	 * here.
	 */
	public String getName() {
		return this.name;
	}

}
