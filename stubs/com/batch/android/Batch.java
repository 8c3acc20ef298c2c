// Stand-in for the Batch push service's entry point (the service is not served to this build):
// it keeps the Config it is given, and does nothing else. No network.
package com.batch.android;

public final class Batch {

	private static Config config;

	private Batch() {
	}

	public static void setConfig(Config config) {
		Batch.config = config;
	}

	/** The Config last given to setConfig, or null. */
	public static Config getConfig() {
		return config;
	}
}
