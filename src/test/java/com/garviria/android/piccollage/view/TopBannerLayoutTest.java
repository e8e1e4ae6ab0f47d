/*
 * Builds a coordinator screen that holds a 50-row list with a 100 px TopBannerLayout anchored to
 * the list's top. It then sends synthetic touch gestures to the list and checks the banner's
 * vertical translation during each drag and after the finger lifts. The drag, lift and touch
 * helpers share one clock, time, so event times keep rising across gestures. lift must follow a
 * drag, because it ends the gesture that drag began, and no ACTION_UP is sent in between.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's example: a 100 px banner over a list it is anchored to, in a coordinator layout.
 */
@RunWith(RobolectricTestRunner.class)
public class TopBannerLayoutTest {
    /**
     * Event time in milliseconds, shared by every synthetic event. It starts at 0 for each test
     * instance, touch adds 20 per event and lift adds another 500 before its last move.
     */
    private long time;

    @Test
    public void theBannerHidesWhenTheListScrollsDownAndReturnsWhenItScrollsUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout screen = new CoordinatorLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setId(View.generateViewId());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px high, so the list has plenty of content to scroll in both
                // directions.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        screen.addView(list, new CoordinatorLayout.LayoutParams(-1, -1));
        TopBannerLayout banner = new TopBannerLayout(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 100);
        params.setAnchorId(list.getId());
        // With anchorGravity TOP|START the anchor point is the list's top-left corner. With
        // gravity BOTTOM|END the banner is placed below and after that point, so its top edge
        // lines up with the list's top, as the next assertion checks.
        params.anchorGravity = Gravity.TOP | Gravity.START;
        params.gravity = Gravity.BOTTOM | Gravity.END;
        screen.addView(banner, params);
        activity.setContentView(screen);
        // Runs the pending layout pass so getTop returns laid-out positions rather than zeros.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getTop(), banner.getTop());

        // The banner follows the finger while it scrolls the list down, then settles hidden.
        drag(list, 300, 240);
        // The finger moved 60 px up (300 to 240). The bounds only require the banner to be part
        // way up, which allows for the part of the drag the list spends before it starts
        // scrolling.
        assertTrue(banner.getTranslationY() < -10 && banner.getTranslationY() > -100);
        lift(list, 240);
        // Within the 300 ms that lift idles for, the banner settles at exactly its full height,
        // -100, out of view.
        assertEquals(-100f, banner.getTranslationY(), 0f);

        // Scrolling back up brings it back.
        drag(list, 240, 300);
        // Only requires the banner to have come back part way while the finger is still down.
        assertTrue(banner.getTranslationY() > -80);
        lift(list, 300);
        assertEquals(0f, banner.getTranslationY(), 0f);
    }

    /**
     * Sends ACTION_DOWN at fromY, then six moves in equal integer steps. For 300 to 240 the moves
     * land at 290, 280, 270, 260, 250 and 240. No ACTION_UP is sent, so the gesture stays open for
     * lift.
     */
    private void drag(View list, int fromY, int toY) {
        touch(list, MotionEvent.ACTION_DOWN, fromY);
        for (int step = 1; step <= 6; step++) {
            touch(list, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 6);
        }
    }

    /** Lifts the finger after it has rested, so the list does not fling. */
    private void lift(View list, int y) {
        // A 500 ms gap followed by a move at the same y gives the list a resting sample just
        // before the up, so the release carries no fling speed.
        time += 500;
        touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, y);
        // Advances the main looper 300 ms so the banner's settle step can finish before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void touch(View view, int action, int y) {
        time += 20;
        // Every event uses down time 0 and x = 100, so only y changes within a gesture.
        MotionEvent event = MotionEvent.obtain(0, time, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
