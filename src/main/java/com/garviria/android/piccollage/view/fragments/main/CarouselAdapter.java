/*
 * Supplies the pages of a pager that appears to loop forever. The reported count is
 * Integer.MAX_VALUE, and each position inflates layout position % layoutIds.length. For example,
 * with three layouts, position 7 shows layout 1. Pages are created and removed by the pager
 * through instantiateItem and destroyItem.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Endless pager: the layouts repeat, position p showing layout p % count, over so many positions that a pager
 * started in the middle never reaches an end. A tap on a page reports its position.
 */
public class CarouselAdapter extends PagerAdapter {
    private final int[] layoutIds;
    private final ItemClickListener listener;

    public CarouselAdapter(int[] layoutIds, ItemClickListener listener) {
        this.layoutIds = layoutIds;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // layoutIds must not be empty, as the modulo in instantiateItem would then divide by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(container.getContext())
                .inflate(layoutIds[position % layoutIds.length], container, false);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the raw pager position, not the layout index, so the listener must
                // reduce it modulo the layout count itself.
                listener.onItemClicked(position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // instantiateItem returns the page view itself as its key, so identity is enough here.
        return view == page;
    }

    public interface ItemClickListener {
        void onItemClicked(int itemPosition);
    }
}
