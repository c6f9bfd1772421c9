package com.jalrinor.basic.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * One registry for the whole process: the application registers an instance for a type, and the
 * library looks it up by that type.
 */
public class InjectionRegistry {

    private static final InjectionRegistry INSTANCE = new InjectionRegistry();

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public static InjectionRegistry get() {
        return INSTANCE;
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    public synchronized <T> void register(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    /**
     * Throws IllegalStateException when nothing is registered for the type.
     */
    public synchronized <T> T getInstance(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            throw new IllegalStateException("Nothing registered for " + type.getName());
        }
        return type.cast(instance);
    }
}
