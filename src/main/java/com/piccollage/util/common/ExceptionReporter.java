/*
 * Takes a Throwable to be recorded somewhere the implementer chooses.
 */
package com.piccollage.util.common;

public interface ExceptionReporter {
    void report(Throwable error);
}
