/*
 * One method for recording a caught Throwable.
 */
package com.piccollage.util.logging;

public interface ExceptionLogger {
    void logException(Throwable error);
}
