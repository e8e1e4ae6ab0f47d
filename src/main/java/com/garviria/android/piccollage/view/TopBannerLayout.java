/*
 * Frame layout that slides up out of view while its anchored scrolling view scrolls, and slides
 * back when the scrolling turns around. The annotation makes CoordinatorLayout attach
 * HideOnScrollBehavior, which accepts nested scrolls only from the view whose id matches the
 * banner's anchor id. Each scroll event moves the banner at once by the negated vertical delta,
 * clamped between fully hidden and fully shown. When scrolling stops, settleBanner animates the
 * banner to one end or leaves it in place, judged by the direction of the last event.
 */
package com.garviria.android.piccollage.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Root layout for the top banner.
 */
@CoordinatorLayout.DefaultBehavior(TopBannerLayout.HideOnScrollBehavior.class)
public class TopBannerLayout extends FrameLayout {
    public TopBannerLayout(Context context) {
        super(context);
    }


    public TopBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Holds the last scroll event's vertical delta and the running settle animator, so this state
     * belongs to one behavior instance. The child passed to each callback must be a
     * TopBannerLayout, or the cast fails.
     */
    public static class HideOnScrollBehavior extends CoordinatorLayout.Behavior {

        protected float scrollDelta = 0;
        protected ObjectAnimator animator;

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return isLayoutDependency(parent, (TopBannerLayout) child, dependency);
        }


        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            onScrolled(coordinatorLayout, (TopBannerLayout) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }


        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
            return acceptNestedScroll(coordinatorLayout, (TopBannerLayout) child, directTargetChild, target, nestedScrollAxes);
        }


        @Override
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
            settleBanner(coordinatorLayout, (TopBannerLayout) child, target);
        }


        public HideOnScrollBehavior() {
        }


        public HideOnScrollBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        public boolean acceptNestedScroll(CoordinatorLayout coordinatorLayout, TopBannerLayout child,
                                          View directTargetChild, View target, int nestedScrollAxes) {
            // only consume when the target view is declared as target of this layout
            return isLayoutDependency(coordinatorLayout, child, directTargetChild);
        }


        public void onScrolled(CoordinatorLayout coordinatorLayout, TopBannerLayout child,
                               View directTargetChild, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
            // The delta of this single event replaces the old value instead of adding to it, so
            // settleBanner sees only the direction of the final move. For example, dy 30 moves a
            // banner at 0 to -30.
            scrollDelta = (dyConsumed + dyUnconsumed);
            translateImmediately(child, -scrollDelta);
        }


        /**
         * Decides to show or hide the banners after scrolling stopped.
         */
        public void settleBanner(CoordinatorLayout coordinatorLayout, TopBannerLayout child, View target) {
            final float translationY = child.getTranslationY();
            final float hiddenTranslation = -child.getHeight();

            // The thresholds are fractions of the height. For a 200 px banner, a stop after a
            // positive delta hides it fully once it is more than 20 px up, and a stop after a
            // negative delta shows it fully once it is less than 160 px up. Otherwise it stays
            // where the scroll left it.
            if (scrollDelta > 0 && translationY < hiddenTranslation * 0.1f) {
                // scrolled down, hide the banners
                animateTranslation(child, hiddenTranslation - translationY);
            } else if (scrollDelta < 0 && translationY > hiddenTranslation * 0.8f) {
                // scrolled up, reveal the banners
                animateTranslation(child, -translationY);
            }

            // Clearing the delta means a later stop with no scroll events in between leaves the
            // banner untouched.
            scrollDelta = 0;
        }


        public boolean isLayoutDependency(CoordinatorLayout coordinatorLayout,
                                          TopBannerLayout child, View directTargetChild) {
            final CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            // A banner without CoordinatorLayout params never matches, so it neither depends on
            // nor accepts scrolls from any view.
            return layoutParams != null && directTargetChild.getId() == layoutParams.getAnchorId();
        }


        public void animateTranslation(View view, float delta) {
            float translation = view.getTranslationY() + delta;
            final float clampedTranslationY = clampTranslation(view, translation);

            // Any running settle is cancelled, so two animators never drive translationY at once.
            // The new animator eases to the clamped target over 150 ms.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(view, "translationY", clampedTranslationY);
            } else {
                animator.cancel();
            }

            animator = ObjectAnimator.ofFloat(view, "translationY", clampedTranslationY);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(150);
            animator.start();
        }


        public void translateImmediately(View view, float delta) {
            // Cancels a settle animation that is still running, so it doesn't pull the banner away
            // from where the scroll puts it.
            if (animator != null) {
                animator.cancel();
            }

            ViewCompat.setTranslationY(view, clampTranslation(view, view.getTranslationY() + delta));
        }


        /**
         * Keeps the translation within [-height, 0]; for a 200 px view, -250 becomes -200 and 15
         * becomes 0.
         */
        protected float clampTranslation(View view, float translation) {
            float clampedTranslationY = translation;
            if (translation < -view.getHeight()) {
                clampedTranslationY = -view.getHeight();
            } else if (translation > 0) {
                clampedTranslationY = 0;
            }

            return clampedTranslationY;
        }
    }
}
