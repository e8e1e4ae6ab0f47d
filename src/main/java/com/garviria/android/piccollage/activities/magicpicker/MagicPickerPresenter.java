/*
 * Contract between the picker screen and its logic: the screen forwards lifecycle events,
 * navigation gestures and preview load requests, and DefaultMagicPickerPresenter answers through
 * MagicPickerView.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.os.Bundle;

import com.garviria.android.piccollage.model.Collage;

public interface MagicPickerPresenter {
    void initialize();

    void onResume();

    void onEditResult(int resultCode);

    void showNext();

    void showPrevious();

    void onThumbnailTapped(int position);

    void swipeToPosition(int position);

    void confirmPreview(int position);

    /**
     * stateId names the CollageViewState that the loaded file or error is written into.
     */
    void loadPreview(long stateId, final Collage collage);

    void confirm();

    void onBackPressed();

    void restoreState(Bundle savedInstanceState);

    void saveState(Bundle outState);

    void release();
}
