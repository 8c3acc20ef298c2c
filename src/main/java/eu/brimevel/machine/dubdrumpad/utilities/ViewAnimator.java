/*
 * Starts one-shot animations on a given view and keeps no state of its own: ViewPropertyAnimator
 * drives the scale and the fade, and a repeating RotateAnimation drives the spin.
 */
package eu.brimevel.machine.dubdrumpad.utilities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * Small view animations for LoadingDialog.
 */
public class ViewAnimator {

	/** Grows the view in from nothing (or, with out, shrinks it away) over duration ms. */
	public static void animate(View view, int duration, boolean out) {
		// The start scale is set before animating, so each run begins from full size or from
		// nothing, whatever the view's current scale.
		view.setScaleX(out ? 1f : 0f);
		view.setScaleY(out ? 1f : 0f);
		view.animate().scaleX(out ? 0f : 1f).scaleY(out ? 0f : 1f).setDuration(duration).start();
	}

	/** Fades the text in over duration ms, after delay ms. A null view (no message) is skipped. */
	public static void animateText(TextView view, int duration, int delay) {
		if (view == null)
			return;
		view.setAlpha(0f);
		view.animate().alpha(1f).setStartDelay(delay).setDuration(duration).start();
	}

	/** Spins the view one turn per period ms until its animation is cleared. */
	public static void animateFor(View view, int period) {
		// The pivot at half the view's own width and height turns it about its centre, and the
		// linear interpolator keeps the speed even, with no easing at each turn.
		RotateAnimation spin = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(period);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatCount(Animation.INFINITE);
		view.startAnimation(spin);
	}
}
