/*
 * Callbacks a presenter uses to drive the picker screen: fresh lists of preview states, selection
 * and scroll changes, button states, and closing with a chosen collage or a changed flag.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import com.garviria.android.piccollage.activities.MagicPickerActivity;
import com.garviria.android.piccollage.model.Collage;

import java.util.List;

public interface MagicPickerView {

    void showPreviews(List<CollageViewState> collages);

    void setCurrentPosition(int position);

    void scrollToPosition(int position, boolean smooth);

    void setButtonState(MagicPickerActivity.ButtonState buttonState);

    void finishWithCollage(Collage collage);

    void closeWithResult(boolean isCollageChanged);

}
