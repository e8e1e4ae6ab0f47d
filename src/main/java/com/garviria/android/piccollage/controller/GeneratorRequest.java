/*
 * Bundles the inputs a BaseGenerator reads. Every field is final except shouldPostProcess, which
 * starts false and can be set after construction.
 */
package com.garviria.android.piccollage.controller;

import android.graphics.Bitmap;

import com.garviria.android.piccollage.model.Collage;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What a generator makes: the collage, the size to render it at, who renders it and the file it goes to.
 */
public class GeneratorRequest {

    /**
     * Renders the collage to a bitmap of the given size and config; it may wait while paused is
     * set, and may throw InterruptedException.
     */
    public interface Renderer {
        Bitmap render(int width, int height, Bitmap.Config config, Collage collage, AtomicBoolean paused)
                throws InterruptedException;
    }

    public final Collage collage;
    public final int width;
    public final int height;
    public final Renderer renderer;
    public final File outputFile;
    public boolean shouldPostProcess;

    public GeneratorRequest(Collage collage, int width, int height, Renderer renderer, File outputFile) {
        this.collage = collage;
        this.width = width;
        this.height = height;
        this.renderer = renderer;
        this.outputFile = outputFile;
    }
}
