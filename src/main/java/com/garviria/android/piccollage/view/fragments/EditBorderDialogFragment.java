package com.garviria.android.piccollage.view.fragments;

import android.support.v4.app.DialogFragment;

/**
 * The editor's border dialog.
 */
public class EditBorderDialogFragment extends DialogFragment {

    /**
     * What the border dialog asks of its host.
     */
    public interface BorderCallback {
    }
}
