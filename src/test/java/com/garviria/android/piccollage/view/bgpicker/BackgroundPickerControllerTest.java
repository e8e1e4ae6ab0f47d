/*
 * Builds two BundleItem values with Gson that share one image path but have different thumbnails.
 * It passes them to a BackgroundPickerController twice, first with nothing selected and then with
 * that path selected, and counts the list's children after each layout. layout idles the main
 * looper first so posted adapter updates land, then measures and lays out the list at 500 by 500
 * by hand, since the list is attached to no window.
 */
package com.garviria.android.piccollage.view.bgpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.model.gson.BundleItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerControllerTest {

    private static BundleItem item(String image, String thumbnail) {
        // The paths are pasted into the JSON without escaping, so they must contain no quotes.
        return new Gson().fromJson("{\"img_subpath\":\"" + image + "\",\"thumbnail_subpath\":\"" + thumbnail + "\"}",
                BundleItem.class);
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);
    }

    @Test
    public void anImageListedTwiceIsShownOnceAndTheListKeepsUpdating() {
        BundleItem first = item("assets://backgrounds/A1_dots.png", "assets://backgrounds/A1_dots.png");
        BundleItem again = item("assets://backgrounds/A1_dots.png", "assets://backgrounds/A3_stripes.png");
        // Only getAdapter and setData are used, and every constructor argument is null.
        BackgroundPickerController controller = new BackgroundPickerController(null, null, null);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(controller.getAdapter());

        controller.setData(Arrays.asList(first, again), null);
        layout(list);
        // The second call, this time with a selected path, checks that the list still updates
        // after the first.
        controller.setData(Arrays.asList(first, again), "assets://backgrounds/A1_dots.png");
        layout(list);

        // The search button and the image once.
        assertEquals(2, list.getChildCount());
    }
}
