/*
 * Answers IPlatformHelper on Fabric through FabricLoader: the fixed name "Fabric", the environment
 * name and the loader's config folder.
 */
package com.welradex.items_x_threeseven.platform;

import com.welradex.items_x_threeseven.platform.services.IPlatformHelper;
import net.fabricmc.loader.api.FabricLoader;

import java.nio.file.Path;

public class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public String getEnvironmentName() {
        // Maps FabricLoader's development flag onto the two names the interface documents.
        return FabricLoader.getInstance().isDevelopmentEnvironment() ? "development" : "production";
    }

    @Override
    public Path getConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
