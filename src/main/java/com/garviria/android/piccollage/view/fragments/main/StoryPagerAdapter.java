/*
 * Supplies a fixed set of pager pages, one inflated layout per position. The count equals the
 * number of layouts, so every position the pager asks for is a valid index into layoutIds. Taps
 * are reported with the page's position.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the story pager, one per layout; a tap on a page reports the page.
 */
public class StoryPagerAdapter extends PagerAdapter {
    /**
     * Built once from the constructor's context and reused for every page.
     */
    private final LayoutInflater inflater;
    private final int[] layoutIds;
    private final PageClickListener listener;

    public StoryPagerAdapter(Context context, int[] layoutIds, PageClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.layoutIds = layoutIds;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An empty array gives an empty pager.
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = inflater.inflate(layoutIds[position], container, false);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is boxed to Integer for the listener, and equals the layout index
                // because this pager does not loop.
                listener.onPageClicked(position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        // The page object is the view that instantiateItem added, so it can be removed directly.
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }

    public interface PageClickListener {
        void onPageClicked(Integer page);
    }
}
