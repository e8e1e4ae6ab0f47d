/*
 * Stacks a 50 px header, then a RecyclerViewWithTopSeparator and a ScrollViewWithTopSeparator of
 * 200 px each, on a white vertical LinearLayout. It then scrolls both and reads the pixel drawn at
 * each view's top row. The red channel over white shows how opaque the hairline is there. It is
 * nothing at rest, a partial blend 75 px into the fade, and the scroll view's full grey past the
 * fade. Each read redraws the whole screen, so the looper must be idled after each scroll first.
 */
package com.garviria.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's examples: each separator view under a 50 px header, scrolled; at density 1 the hairline fades in over
 * the first 150 px of scroll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopSeparatorViewsTest {

    @Test
    public void theHairlineAtTheTopFadesInWithScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        // -1 is MATCH_PARENT. The blank 50 px header puts the list's top at y 50 on a row first
        // painted white.
        screen.addView(new View(activity), new LinearLayout.LayoutParams(-1, 50));

        RecyclerViewWithTopSeparator list = new RecyclerViewWithTopSeparator(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // 40 rows of 50 px give 2000 px of content in a 200 px viewport, so scrolling by
                // 75 is not clamped.
                return 40;
            }
        });
        screen.addView(list, new LinearLayout.LayoutParams(-1, 200));

        ScrollViewWithTopSeparator scroll = new ScrollViewWithTopSeparator(activity);
        View content = new View(activity);
        // 2000 px of content in a 200 px viewport leaves 1800 px of scroll range. The later 75 +
        // 500 px therefore fits.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        screen.addView(scroll, new LinearLayout.LayoutParams(-1, 200));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // With no scroll the hairline adds nothing, so the white background gives red 255.
        assertEquals(255, Color.red(pixelAtTop(screen, list)));
        assertEquals(255, Color.red(pixelAtTop(screen, scroll)));

        // Half way into the fade: #22000000 at alpha 34 * 75 / 150 = 17, #D3D3D3 at alpha 255 * 75 / 150 = 127.
        list.scrollBy(0, 75);
        scroll.scrollBy(0, 75);
        shadowOf(Looper.getMainLooper()).idle();
        // Black at alpha 17 over white leaves red 255 − 17; the tolerance of 1 covers rounding.
        assertEquals(255 - 17, Color.red(pixelAtTop(screen, list)), 1);
        // Grey 0xD3 (211) at alpha 127 over white gives 255 − 44 × 127 / 255 = 255 − 21 = 234.
        assertEquals(255 - (255 - 0xD3) * 127 / 255, Color.red(pixelAtTop(screen, scroll)), 1);
        // The hairline is one pixel high.
        assertEquals(255, Color.red(pixelAt(screen, 10, scroll.getTop() + 1)));

        // Past the fade distance it stays at the colour's full alpha.
        scroll.scrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        // At full alpha the grey's red 0xD3 replaces the white. Only the scroll view was scrolled
        // further, so only it is checked.
        assertEquals(0xD3, Color.red(pixelAtTop(screen, scroll)));
    }

    private static int pixelAtTop(View screen, View view) {
        // All views are direct children of the screen, so getTop is also their y in the screen
        // bitmap. x 10 lies inside every view.
        return pixelAt(screen, 10, view.getTop());
    }

    private static int pixelAt(View screen, int x, int y) {
        // A fresh bitmap on every call, so each read shows the state after the latest scroll.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
