/*
 * Shows QuickActionPopup and QuickActionTablePopup over a full-screen FrameLayout in a Robolectric
 * activity and checks placement and callbacks. The side of the point with more room decides the
 * window's y and which arrow shows. The window's x puts the visible arrow's centre on the point.
 * Both are read from the WindowManager layout params of the popup's root view. The same popup is
 * shown twice: the item tap must dismiss it before the second showAt, and only BACK is expected to
 * reach the dismiss listener.
 */
package com.garviria.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a popup of two items shown at a point of a laid-out screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickActionPopupTest {
    /**
     * Gets "pos:actionId:title" per item click and "dismissed" per dismiss callback, so one
     * toString shows both which events came and in what order.
     */
    private final List<String> reported = new ArrayList<>();

    @Test
    public void opensTowardTheRoomyItemsReportAndDismissBackDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // The layout must run before getGlobalVisibleRect, getWidth and getHeight give the
        // screen's real position and size.
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        // visible.left and visible.top are the screen's offset in the window; the expected window
        // coordinates below add them.
        screen.getGlobalVisibleRect(visible);

        QuickActionPopup<QuickActionItem> popup = new QuickActionPopup<>(activity, screen);
        popup.addItem(new QuickActionItem(1, "Edit", null));
        popup.addItem(new QuickActionItem(2, "Delete", null));
        popup.setOnItemClickListener((source, pos, actionId, icon, title) ->
                reported.add(pos + ":" + actionId + ":" + title.getText()));
        popup.setOnDismissListener(() -> reported.add("dismissed"));

        // Near the bottom there is more room above: the popup opens above, its bottom arrow at the point.
        int x = screen.getWidth() / 2;
        popup.showAt(x, screen.getHeight() - 30);
        int height = popup.popupView.getMeasuredHeight();
        assertTrue(height > 0);
        // The popup opens above the point, so its window top is the point's y minus the popup
        // height. Its bottom edge, where the bottom arrow is, then meets the point.
        assertEquals(visible.top + screen.getHeight() - 30 - height, windowParams(popup).y);
        assertEquals(View.VISIBLE, popup.arrowBottom.getVisibility());
        assertEquals(View.INVISIBLE, popup.arrowTop.getVisibility());
        // The arrow's centre in window coordinates is the window's x plus the arrow's left margin
        // plus half its width.
        assertEquals(visible.left + x, windowParams(popup).x + arrowCenter(popup.arrowBottom));

        // Tapping an item reports it and dismisses the popup, without telling the dismiss listener.
        ViewGroup tracks = popup.popupView.findViewById(R.id.tracks);
        // Child 1 is the second item, so the report reads position 1, id 2, "Delete".
        tracks.getChildAt(1).performClick();
        // After a click the popup is still showing when performClick returns, so the test polls
        // until it is gone.
        waitUntilDismissed(popup);
        assertEquals("[1:2:Delete]", reported.toString());

        // Near the top it opens below, its top arrow at the point; BACK dismisses it.
        popup.showAt(x, 30);
        // The popup opens below the point, so its window top is the point itself.
        assertEquals(visible.top + 30, windowParams(popup).y);
        assertEquals(View.VISIBLE, popup.arrowTop.getVisibility());
        assertEquals(View.INVISIBLE, popup.arrowBottom.getVisibility());
        // BACK dismisses at once, since the next line checks without waiting. It also calls the
        // dismiss listener, which the item tap did not.
        popup.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertEquals("[1:2:Delete, dismissed]", reported.toString());

        // The table variant puts items in the row their count names; a checked one shows its badge.
        QuickActionTablePopup table = new QuickActionTablePopup(activity, screen, true, "tools");
        QuickActionBadgeItem crop = new QuickActionBadgeItem(1, "Crop", null, 0);
        crop.setChecked(true);
        table.addItem(crop);
        table.addItem(new QuickActionBadgeItem(2, "Flip", null, 0));
        // The last argument places the item in a row. The values 0, 0 and 1 give two rows, the
        // first holding two items.
        table.addItem(new QuickActionBadgeItem(3, "Delete", null, 1));
        table.showAt(x, 30);
        ViewGroup rows = table.popupView.findViewById(R.id.table);
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        // findViewById on row 0 returns the first badge, Crop's, which was checked.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.badge).getVisibility());
        assertEquals(View.VISIBLE, table.arrowTop.getVisibility());
    }

    private static WindowManager.LayoutParams windowParams(QuickActionPopup<?> popup) {
        // The popup view's root is the view added to the window, so its layout params hold the
        // window's x and y.
        return (WindowManager.LayoutParams) popup.popupView.getRootView().getLayoutParams();
    }

    private static int arrowCenter(View arrow) {
        // The arrow's horizontal centre inside the popup, from its left margin and its measured
        // width.
        return ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin + arrow.getMeasuredWidth() / 2;
    }

    private static void waitUntilDismissed(QuickActionPopup<?> popup) throws InterruptedException {
        // Gives up after 200 rounds of a 5 ms sleep and a looper idle, about one second, and then
        // fails on the assert below.
        for (int i = 0; i < 200 && popup.isShowing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(popup.isShowing());
    }
}
