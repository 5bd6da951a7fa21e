package com.welradex.items_x_threeseven.platform.services;

import java.nio.file.Path;

/**
 * What the common code needs from the mod loader it runs on.
 */
public interface IPlatformHelper {

    /** The name of the loader, e.g. "Fabric". */
    String getPlatformName();

    /** "development" or "production". */
    String getEnvironmentName();

    /** The loader's config folder, where the mod keeps its config file. */
    Path getConfigDirectory();
}
