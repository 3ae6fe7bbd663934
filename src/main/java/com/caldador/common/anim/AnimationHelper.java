/*
 * Loads an animation resource, delays its start by the given offset and plays it on a view. The
 * animation's start and end events are passed on as calls to the optional Listener objects. The
 * listener is attached before startAnimation, so no start or end event can be missed.
 */
package com.caldador.common.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Runs a view animation from resources after a delay, with callbacks at its start and end.
 */
public class AnimationHelper {

	/**
	 * A single no-argument callback; the same type serves for both the start event and the end
	 * event.
	 */
	public interface Listener {
		void onAnimationEvent();
	}

	/**
	 * Either listener may be null. A new animation on the same view ends the running one, whose
	 * end listener then runs at once.
	 */
	public static void animate(Context context, int animRes, View view, long delay,
			final Listener onStart, final Listener onEnd) {
		Animation animation = AnimationUtils.loadAnimation(context, animRes);
		animation.setStartOffset(delay);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (onStart != null) {
					onStart.onAnimationEvent();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onEnd != null) {
					onEnd.onAnimationEvent();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
}
