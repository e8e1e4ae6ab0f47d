package com.garviria.android.piccollage.callbacks;

import android.content.Context;

/**
 * Provides a context.
 */
public interface ContextProvider {

    /**
     * Get a context.
     *
     * @return a context
     */
    Context getContext();
}
