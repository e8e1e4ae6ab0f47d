/*
 * Insets each RecyclerView item by half the spacing on its left and right only, keeping top and
 * bottom at zero.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public HorizontalSpacingDecoration(int spacing) {
        // An odd spacing rounds down: 7 gives 3 per side, so adjacent items sit 6 apart
        // horizontally.
        halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, 0, halfSpacing, 0);
    }
}
