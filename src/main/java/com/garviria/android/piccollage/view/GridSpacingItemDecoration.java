package com.garviria.android.piccollage.view;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Simple item decoration to add spacing on shorter edges of the GridLayoutManager.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int orientation;
	private final int spacing;
	private final int halfSpacing;

	private int cellSize;


	/**
	 * Constructor for GridSpacingItemDecoration
	 * @param orientation    orientation of the layouts that this item decoration will be applied
	 * @param spanCount      span count of the GridLayoutManager
	 * @param spacing        the total spacing in pixels. space for each side will be halved.
	 *                       if horizontal, spacing will be left/right of the first/last columns.
	 */
	public GridSpacingItemDecoration(int orientation, int spanCount, int spacing) {
		this.orientation = orientation;
		this.spacing = spacing;
		this.halfSpacing = spacing / 2;
		this.spanCount = spanCount;
	}


	/**
	 * Only HORIZONTAL sets offsets. VERTICAL does nothing, and any other value leaves outRect
	 * untouched.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			setOffsetsForColumns(outRect, view, parent, state);
		} else if (orientation == LinearLayoutManager.VERTICAL) {
			setOffsetsForRows(outRect, view, parent, state);
		}
	}


	private void setOffsetsForColumns(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
		final int itemCount = parent.getAdapter().getItemCount();

		// Computed the first time and then reused while non-zero. For example, with height 1000,
		// no padding, spanCount 3 and spacing 10: (1000 - 40) / 3 = 320.
		if (cellSize == 0) {
			// for this layout, we know the height of the parent is exactly divided into spanCount rows.
			final int parentHeight = parent.getHeight();
			final int parentPaddings = parent.getPaddingTop() + parent.getPaddingBottom();
			cellSize = (parentHeight - parentPaddings - (spanCount + 1) * spacing) / spanCount;
		}

		// In a horizontal grid the first spanCount positions form the first column.
		if (position < spanCount) {
			if (position % 2 == 0) {
				outRect.left = spacing;
				outRect.right = halfSpacing;
			} else {
				outRect.left = spacing;
				outRect.right = halfSpacing;
			}

			if (position == 0) {
				// top-left
				outRect.top = spacing;
				outRect.bottom = 0;
			} else if (position == spanCount - 1) {
				// left-bottom
				outRect.top = 0;
				outRect.bottom = spacing;
			} else {
				// all middle cells
				outRect.top = 0;
				outRect.bottom = 0;
			}
		} else if (position >= ((itemCount - 1) / spanCount) * spanCount) {
			// last column
			final int positionInRow = position % spanCount;
			outRect.left = halfSpacing;
			outRect.right = spacing;

			if (positionInRow == 0) {
				// top
				outRect.top = spacing;
				outRect.bottom = 0;
			} else if (positionInRow == spanCount - 1) {
				// bottom
				outRect.top = 0;
				outRect.bottom = spacing;
			} else {
				// the rest of the rows
				outRect.top = 0;
				outRect.bottom = 0;
			}
		} else {
			final int positionInRow = position % spanCount;
			// Interior columns use half spacing on each side, so two neighbours add up to one full
			// spacing between them.
			outRect.left = halfSpacing;
			outRect.right = halfSpacing;

			if (positionInRow == 0) {
				// top
				outRect.top = spacing;
				outRect.bottom = 0;
			} else if (positionInRow == spanCount - 1) {
				// bottom
				outRect.top = 0;
				outRect.bottom = spacing;
			} else {
				// the rest of the rows
				outRect.top = 0;
				outRect.bottom = 0;
			}
		}
	}


	private void setOffsetsForRows(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	}
}
