/*
 * Checked wrapper that keeps the underlying failure as its cause.
 */
package com.garviria.android.piccollage.controller;

/**
 * A collage could not be generated.
 */
public class GeneratorException extends Exception {
    public GeneratorException(Throwable cause) {
        super(cause);
    }
}
