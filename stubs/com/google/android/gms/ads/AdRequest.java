// Stand-in for Google Mobile Ads' AdRequest (no ad service is served to this build):
// an empty request built by its Builder, as BannerExample does.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			// Unlike Google Mobile Ads, this stub's builder always gives an empty request with no
			// targeting.
			return new AdRequest();
		}
	}
}
