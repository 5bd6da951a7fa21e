// Stand-in for Fabric API's ServerTickEvents: END_SERVER_TICK runs every registered callback at the
// end of each server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.minecraft.server.MinecraftServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServerTickEvents {
    public static final Event END_SERVER_TICK = new Event();

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    public static final class Event {
        private final List<EndTick> callbacks = new CopyOnWriteArrayList<>();

        public void register(EndTick callback) {
            callbacks.add(callback);
        }

        /** Calls every registered callback in turn. */
        public EndTick invoker() {
            return server -> callbacks.forEach(callback -> callback.onEndTick(server));
        }
    }
}
