package com.garviria.lib.doodle.protocol;

public interface ILogger {
    int log(String tag, String msg);
    /**
     * Takes a format string followed by its arguments.
     */
    void logFormat(String format, String... args);
    void logError(Throwable throwable);
}
