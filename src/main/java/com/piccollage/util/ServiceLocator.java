/*
 * Keeps one object per class key in a static concurrent map, shared by the whole process. A later
 * register under the same class replaces the earlier one.
 */
package com.piccollage.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services by type: the application registers them at start, callers look them up when they need one.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> T get(Class<T> type) {
        // Looks up the exact class given, not its supertypes; gives null when nothing is
        // registered, since Class.cast passes null through.
        return type.cast(services.get(type));
    }
}
