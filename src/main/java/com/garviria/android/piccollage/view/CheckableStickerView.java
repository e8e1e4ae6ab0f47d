/*
 * A FrameLayout that keeps a checked flag and shows it as a colour overlay on top of its children.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A sticker cell of a pack's grid (its image is the child with id image); checked, it is tinted over.
 */
public class CheckableStickerView extends FrameLayout implements Checkable {
    private static final int CHECKED_TINT = 0x4400A0FF;

    private boolean checked;

    public CheckableStickerView(Context context) {
        this(context, null);
    }

    public CheckableStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // FrameLayout's foreground draws over the children, so the tint covers the image; null
        // removes it, and a new drawable is made on each check.
        setForeground(checked ? new ColorDrawable(CHECKED_TINT) : null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
