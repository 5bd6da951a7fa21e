/*
 * Finds the loader's IPlatformHelper through java.util.ServiceLoader once, when Services
 * initialises, and exposes it as PLATFORM.
 */
package com.welradex.items_x_threeseven.platform;

import com.welradex.items_x_threeseven.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/**
 * Loads the loader-specific implementations registered under META-INF/services.
 */
public class Services {
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    public static <T> T load(Class<T> clazz) {
        // Takes the first provider visible to Services' own class loader; with none registered it
        // throws, so initialising Services fails.
        return ServiceLoader.load(clazz, Services.class.getClassLoader())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Failed to load service for " + clazz.getName()));
    }
}
