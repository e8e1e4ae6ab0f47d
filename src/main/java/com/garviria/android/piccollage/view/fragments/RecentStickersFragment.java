/*
 * Inflates the sticker page, lets initView from BaseBundleFragment set it up, and turns on the
 * adapter's recent mode only when the page's bundle is a RecentStickersBundle.
 */
package com.garviria.android.piccollage.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.piccollage.picola.R;

/**
 * A page of stickers ready to use, without the store's preview: the recent stickers, or a pack the user has.
 */
public class RecentStickersFragment extends BaseBundleFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent_stickers, container, false);
        initView(root, false);
        // Recent stickers that no longer load leave the list.
        adapter.setRecentMode(bundle instanceof RecentStickersBundle);
        return root;
    }
}
