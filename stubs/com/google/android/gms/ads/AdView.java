// Stand-in for Google Mobile Ads' AdView (no ad service is served to this build): a plain view that
// shows a placeholder banner once loadAd is called. No network; it keeps what it is told.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdSize adSize;
	private AdRequest request;
	private boolean paused, destroyed;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
	}

	public AdSize getAdSize() {
		return adSize;
	}

	/** Shows the placeholder banner in place of an ad. */
	public void loadAd(AdRequest request) {
		// Unlike Google Mobile Ads, no ad is fetched: the request is only kept and fixed
		// placeholder text is shown.
		this.request = request;
		setText("Ad banner placeholder");
	}

	/** The last request given to loadAd, or null. */
	public AdRequest getRequest() {
		return request;
	}

	public void pause() {
		// In this stub, pause, resume and destroy only set flags, unlike the library's AdView,
		// which also pauses or releases its ad.
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
