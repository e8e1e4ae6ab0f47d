package com.garviria.android.piccollage.view.fragments;

import android.support.v4.app.Fragment;

/**
 * The editor's layout menu.
 */
public class CollageLayoutFragment extends Fragment {

    /**
     * The editor's side of the layout menu.
     */
    public interface LayoutCallback {
    }

    /**
     * What the layout menu asks of its host.
     */
    public interface LayoutFragmentCallback {
    }
}
