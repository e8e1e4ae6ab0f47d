/*
 * A generic RecyclerView holder that keeps an optional context for subclasses and offers a bind
 * hook that does nothing unless overridden.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseWebPhotoHolder<D> extends RecyclerView.ViewHolder {
    protected final Context context;

    public BaseWebPhotoHolder(View itemView) {
        // Holders built through this constructor have a null context.
        this(null, itemView);
    }

    public BaseWebPhotoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public void bind(final D data) {
    }
}
