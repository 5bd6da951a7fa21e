// Stand-in for a Fabric dedicated server, which can't be had here. It does the host's part only:
// loads each mod named by a fabric.mod.json on the class path, puts the players online, runs the
// ticks and prints what each player ends up with.
//
// Usage: Main TICKS [NAME | NAME:creative | NAME:spectator ...]
// The working directory is the game folder, so the config folder is config/ under it.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: Main TICKS [NAME | NAME:creative | NAME:spectator ...]");
            System.exit(2);
        }
        int ticks = Integer.parseInt(args[0]);

        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            System.out.println("Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("main")) {
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                    Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
                    ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }

        MinecraftServer server = new MinecraftServer();
        for (int i = 1; i < args.length; i++) {
            String[] nameAndMode = args[i].split(":", 2);
            String mode = nameAndMode.length > 1 ? nameAndMode[1] : "survival";
            server.method_3760().method_14571().add(new class_3222(nameAndMode[0], mode));
        }

        for (int tick = 0; tick < ticks; tick++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }

        System.out.println("After " + ticks + " ticks:");
        for (class_3222 player : server.method_3760().method_14571()) {
            System.out.println(player.method_7334().getName() + ": " + player.method_31548().items());
        }
    }
}
