/*
 * Lays out a RecyclerView with a two-row horizontal grid, six fixed-width cells and a
 * GridSpacingItemDecoration. It then checks that cells in the same column start at the same x.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Spacing around the cells of a horizontal grid of two rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {
    @Test
    public void theFirstColumnsCellsLineUp() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new GridSpacingItemDecoration(GridLayoutManager.HORIZONTAL, 2, 10));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Each cell is 100 px wide; -1 is MATCH_PARENT for the height.
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, -1));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Six cells in two rows make three columns.
                return 6;
            }
        });
        // Exact specs let measure and layout run without a parent view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(430, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 430);
        // Positions 0 and 1 fill the first column, and 2 and 3 the second. Any spacing the
        // decoration gave one row and not the other would shift their left edges apart.
        assertEquals(list.getChildAt(0).getLeft(), list.getChildAt(1).getLeft());
        assertEquals(list.getChildAt(2).getLeft(), list.getChildAt(3).getLeft());
    }
}
