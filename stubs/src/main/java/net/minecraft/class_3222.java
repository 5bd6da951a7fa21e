// Stand-in for Minecraft's ServerPlayer (intermediary class_3222): a player online in survival,
// creative or spectator mode, with a 36-slot inventory. Chat messages and dropped stacks are kept
// with the player and printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class class_3222 {
    private final GameProfile profile;
    private final String gameMode;
    private final Inventory inventory = new Inventory();
    private final List<String> messages = new ArrayList<>();
    private final List<class_1799> dropped = new ArrayList<>();

    /** gameMode is "survival", "creative" or "spectator". */
    public class_3222(String name, String gameMode) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.profile = new GameProfile(id, name);
        this.gameMode = gameMode;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** isCreative */
    public boolean method_7337() {
        return gameMode.equals("creative");
    }

    /** isSpectator */
    public boolean method_7325() {
        return gameMode.equals("spectator");
    }

    /** getUUID */
    public UUID method_5667() {
        return profile.getId();
    }

    /** getInventory */
    public Inventory method_31548() {
        return inventory;
    }

    /** sendSystemMessage */
    public void method_43496(class_2561 message) {
        messages.add(message.getString());
        System.out.println("[chat to " + profile.getName() + "] " + message.getString());
    }

    /** drop: the stack falls at the player's feet. */
    public void method_7328(class_1799 stack, boolean throwRandomly) {
        dropped.add(stack);
        System.out.println(profile.getName() + " dropped " + stack);
    }

    public List<String> messages() {
        return messages;
    }

    public List<class_1799> dropped() {
        return dropped;
    }

    /** The player's 36 inventory slots. */
    public static class Inventory {
        private final class_1799[] slots = new class_1799[36];

        Inventory() {
            method_5448();
        }

        /** clearContent */
        public void method_5448() {
            Arrays.fill(slots, class_1799.field_8037);
        }

        /**
         * add: fills stacks of the same item up to their max, then empty slots, taking what went in
         * out of the given stack. Returns whether anything went in.
         */
        public boolean method_7394(class_1799 stack) {
            int before = stack.method_7947();
            for (class_1799 slot : slots) {
                if (!slot.method_7960() && slot.stacksWith(stack)) {
                    int room = slot.method_7914() - slot.method_7947();
                    slot.method_7939(slot.method_7947() + stack.split(room).method_7947());
                }
            }
            for (int i = 0; i < slots.length && !stack.method_7960(); i++) {
                if (slots[i].method_7960()) {
                    slots[i] = stack.split(stack.method_7914());
                }
            }
            return stack.method_7947() < before;
        }

        /** The stacks in the inventory, empty slots left out. */
        public List<class_1799> items() {
            return Arrays.stream(slots).filter(slot -> !slot.method_7960()).toList();
        }
    }
}
