/*
 * Base for generators that turn a GeneratorRequest into a file. Subclasses implement generate,
 * which may wait while the paused flag is set and may throw InterruptedException. They can also
 * override postProcess to change the bitmap before it is written.
 */
package com.garviria.android.piccollage.controller;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Makes a file from a collage, as its request says.
 */
public abstract class BaseGenerator {
    protected final GeneratorRequest request;

    public BaseGenerator(GeneratorRequest request) {
        this.request = request;
    }

    /**
     * @param paused set while the work should wait
     */
    public abstract File generate(AtomicBoolean paused) throws GeneratorException, InterruptedException;

    /**
     * The rendered bitmap as it goes to the file; unchanged unless a generator has more to do.
     */
    protected Bitmap postProcess(Bitmap bitmap) {
        return bitmap;
    }
}
