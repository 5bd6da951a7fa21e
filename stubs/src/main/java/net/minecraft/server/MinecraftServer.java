// Stand-in for Minecraft's dedicated server: its online players and its registries. Ticks are run
// by Main.
package net.minecraft.server;

import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final RegistryAccess registryAccess = new RegistryAccess();

    /** getPlayerList */
    public PlayerList method_3760() {
        return playerList;
    }

    /** registryAccess */
    public RegistryAccess method_30611() {
        return registryAccess;
    }

    public static class PlayerList {
        private final List<class_3222> players = new ArrayList<>();

        /** getPlayers: the online players; add to it to put one online. */
        public List<class_3222> method_14571() {
            return players;
        }
    }

    /** The server's registries: here the enchantments. */
    public static class RegistryAccess {
        private final class_2378<class_1887> enchantments = new class_2378<>(class_7924.field_41265.location());

        RegistryAccess() {
            for (String path : List.of("protection", "unbreaking", "sharpness", "efficiency")) {
                enchantments.register(path, new class_1887());
            }
        }

        /** registryOrThrow */
        @SuppressWarnings("unchecked")
        public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
            if (!key.equals(class_7924.field_41265)) {
                throw new IllegalStateException("Missing registry: " + key.location());
            }
            return (class_2378<T>) enchantments;
        }
    }
}
