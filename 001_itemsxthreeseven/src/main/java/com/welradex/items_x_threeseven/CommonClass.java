/*
 * Logs the mod name with the platform and environment names from Services.PLATFORM, then loads the
 * config, which also resets the item lottery.
 */
package com.welradex.items_x_threeseven;

import com.welradex.items_x_threeseven.config.ModConfig;
import com.welradex.items_x_threeseven.platform.Services;

public class CommonClass {
    public static void init() {
        Constants.LOG.info("Initialising {} on {} ({} environment)",
                Constants.MOD_NAME,
                Services.PLATFORM.getPlatformName(),
                Services.PLATFORM.getEnvironmentName());
        ModConfig.load();
    }
}
