/*
 * Receives the adapter position of a tapped preview.
 */
package com.garviria.android.piccollage.activities.magicpicker;

public interface PreviewClickListener {

    void onItemClick(int position);

}
