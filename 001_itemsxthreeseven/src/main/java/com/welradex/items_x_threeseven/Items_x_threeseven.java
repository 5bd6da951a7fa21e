/*
 * Runs common setup, which loads the config, then hooks the item lottery onto the end of every
 * server tick.
 */
package com.welradex.items_x_threeseven;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class Items_x_threeseven implements ModInitializer {
    @Override
    public void onInitialize() {
        CommonClass.init();
        ServerTickEvents.END_SERVER_TICK.register(ItemLottery::onServerTick);
    }
}
