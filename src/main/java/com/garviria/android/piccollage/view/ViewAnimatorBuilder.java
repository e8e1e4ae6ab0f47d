/*
 * Builds AnimatorSets whose value animators report through update listeners from an
 * AnimatorSetProvider, which also supplies the set and a lifecycle listener. Duration,
 * interpolator and an optional extra listener are set with chained calls, and they apply to each
 * set built afterwards. Every built set carries forwardingListener, which passes each lifecycle
 * event first to the provider's listener and then to the caller's.
 */
package com.garviria.android.piccollage.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class ViewAnimatorBuilder {

	private long duration = 150;
	private TimeInterpolator interpolator = new LinearInterpolator();
	private Animator.AnimatorListener listener = null;

	private final List<Animator> animators = new ArrayList<>();
	private final AnimatorSetProvider animatorSetProvider;
	/**
	 * One evaluator is shared by every matrix animation this builder creates.
	 */
	private final MatrixEvaluator matrixEvaluator = new MatrixEvaluator();

	/**
	 * Asks the provider for its listener on every event rather than caching one, so whatever
	 * createListener returns at that moment receives the call.
	 */
	private final Animator.AnimatorListener forwardingListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
			animatorSetProvider.createListener().onAnimationStart(animator);

			if (listener != null) {
				listener.onAnimationStart(animator);
			}
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			animatorSetProvider.createListener().onAnimationEnd(animator);

			if (listener != null) {
				listener.onAnimationEnd(animator);
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {
			animatorSetProvider.createListener().onAnimationCancel(animator);

			if (listener != null) {
				listener.onAnimationCancel(animator);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
			animatorSetProvider.createListener().onAnimationRepeat(animator);

			if (listener != null) {
				listener.onAnimationRepeat(animator);
			}
		}
	};


	public ViewAnimatorBuilder(AnimatorSetProvider animatorSetProvider) {
		this.animatorSetProvider = animatorSetProvider;
	}


	/**
	 * Supplies one update listener per animated quantity, plus the AnimatorSet that each build
	 * method fills. The listener a method picks decides where its values go.
	 */
	public interface AnimatorSetProvider {

		public ValueAnimator.AnimatorUpdateListener createXListener();

		public ValueAnimator.AnimatorUpdateListener createYListener();

		public ValueAnimator.AnimatorUpdateListener createScaleListener();

		public ValueAnimator.AnimatorUpdateListener createRotationListener();

		public ValueAnimator.AnimatorUpdateListener createMatrixListener();

		public Animator.AnimatorListener createListener();

		public AnimatorSet createAnimatorSet();

	}


	public ViewAnimatorBuilder setDuration(long duration) {
		this.duration = duration;
		return this;
	}


	/**
	 * A null argument is ignored, and the previous interpolator stays; it is linear by default.
	 */
	public ViewAnimatorBuilder setInterpolator(TimeInterpolator interpolator) {
		if (interpolator != null)
			this.interpolator = interpolator;
		return this;
	}


	/**
	 * A null argument keeps the previous listener, so once a listener is set it can't be cleared
	 * through this method.
	 */
	public ViewAnimatorBuilder setListener(Animator.AnimatorListener listener) {
		if (listener != null)
			this.listener = listener;
		return this;
	}


	/**
	 * The floats are delivered to the scale listener. The set's duration and interpolator override
	 * the child animator's own.
	 */
	public Animator animateFloats(float... values) {
		ValueAnimator animator = ValueAnimator.ofFloat(values);
		animator.addUpdateListener(animatorSetProvider.createScaleListener());
		AnimatorSet animatorSet = animatorSetProvider.createAnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(interpolator);
		animatorSet.addListener(forwardingListener);
		animatorSet.playTogether(animator);
		return animatorSet;
	}


	public Animator animateMatrices(Matrix... values) {
		// The matrices are interpolated by matrixEvaluator and delivered to the matrix listener.
		ValueAnimator animator = ObjectAnimator.ofObject(matrixEvaluator, values);
		animator.addUpdateListener(animatorSetProvider.createMatrixListener());
		AnimatorSet animatorSet = animatorSetProvider.createAnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(interpolator);
		animatorSet.addListener(forwardingListener);
		animatorSet.playTogether(animator);
		return animatorSet;
	}


	/**
	 * All four values run together over the same duration: the scale from startScale to 0, the
	 * sweep (rotation) from 0 to 900, and x and y from start to end. startScale is unboxed, so it
	 * must not be null.
	 */
	public Animator animateAlongPath(Float startScale, PointF startPoint, PointF endPoint) {
		// With the default 150 ms, the sweep runs from 0 to 900 within 150 ms while the scale
		// shrinks to 0 over the same time.
		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(startScale, 0.0f);
		scaleAnimator.addUpdateListener(animatorSetProvider.createScaleListener());

		ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0.0f, 900.0f);
		sweepAnimator.addUpdateListener(animatorSetProvider.createRotationListener());

		ValueAnimator xAnimator = ValueAnimator.ofFloat(startPoint.x, endPoint.x);
		xAnimator.addUpdateListener(animatorSetProvider.createXListener());

		ValueAnimator yAnimator = ValueAnimator.ofFloat(startPoint.y, endPoint.y);
		yAnimator.addUpdateListener(animatorSetProvider.createYListener());

		AnimatorSet animatorSet = animatorSetProvider.createAnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.setInterpolator(interpolator);
		animatorSet.addListener(forwardingListener);
		animatorSet.playTogether(sweepAnimator, xAnimator, yAnimator, scaleAnimator);
		return animatorSet;
	}

}
