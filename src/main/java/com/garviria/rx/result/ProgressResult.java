/*
 * Three factories give the three states: only progress sets inProgress, only success sets
 * succeeded, and only failure carries an error.
 */
package com.garviria.rx.result;

/**
 * The state of a background job: still in progress, succeeded, or failed with an error.
 */
public class ProgressResult {
    public final boolean inProgress;
    public final boolean succeeded;
    public final Throwable error;

    private ProgressResult(boolean inProgress, boolean succeeded, Throwable error) {
        this.inProgress = inProgress;
        this.succeeded = succeeded;
        this.error = error;
    }

    /**
     * @param value what the job is working on; not kept
     */
    public static ProgressResult progress(Object value) {
        // The value is dropped, so every progress result carries the same data.
        return new ProgressResult(true, false, null);
    }

    /**
     * @param value what the job produced; not kept
     */
    public static ProgressResult success(Object value) {
        return new ProgressResult(false, true, null);
    }

    public static ProgressResult failure(Throwable error) {
        // With a null error, the result has no flag set and no error.
        return new ProgressResult(false, false, error);
    }
}
