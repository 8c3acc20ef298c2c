// Stand-in for Google Mobile Ads' AdSize (no ad service is served to this build):
// only the BANNER size that BannerExample uses.
package com.google.android.gms.ads;

public final class AdSize {
	/** The standard banner, 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
