package com.garviria.lib.doodle.protocol;

public interface ILogger {
    int log(String tag, String msg);
    /**
     * Takes an analytics event name followed by its parameters, as key and value pairs.
     */
    void logEvent(String event, String... params);
    void logError(Throwable throwable);
}
