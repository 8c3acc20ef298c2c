// Stand-in for the Batch push service's Config (the service is not served to this build):
// it only keeps the API key it is given.
package com.batch.android;

public class Config {

	private final String apiKey;

	public Config(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiKey() {
		return apiKey;
	}
}
