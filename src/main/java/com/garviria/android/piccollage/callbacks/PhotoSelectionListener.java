package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.model.PhotoInfo;

/**
 * Each per-photo callback gets the item position and its PhotoInfo. onCameraClick takes neither.
 */
public interface PhotoSelectionListener {

    void onPhotoAdded(int position, PhotoInfo photoInfo);

    void onPhotoPreviewed(int position, PhotoInfo photoInfo, boolean isSelected);

    void onPhotoToggled(int position, PhotoInfo photoInfo, boolean isSelected);

    void onPhotoRemoved(int position, PhotoInfo photoInfo, boolean isSelected);

    void onPhotoSelectionChanged(int position, PhotoInfo photoInfo, boolean isSelected);

    void onCameraClick();
}
