/*
 * Runs a per-player lottery on the server. Each server tick advances a shared counter, and when it
 * reaches the configured cycle length every online player who passes the creative and spectator
 * filters is either wiped or given one random stack. The wipe is rolled first, with optional pity
 * immunity tracked per player UUID. Otherwise an item is drawn from a pool built lazily from the
 * item registry and the whitelist or blacklist, then optionally resized and enchanted before being
 * inserted or dropped. The counter, the pool cache and the immunity map are static state shared by
 * all players, and onConfigReloaded resets all three after ModConfig.load swaps in new settings.
 */
package com.welradex.items_x_threeseven;

import com.welradex.items_x_threeseven.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The actual Items x threeseven mechanic: every configured number of ticks each online
 * player either gets wiped out or receives a random item (optionally enchanted, with a
 * random stack size). All behaviour is driven by {@link ModConfig}.
 */
public final class ItemLottery {

    /**
     * One shared random source for every roll: the wipe, the item index, the stack count, the
     * enchant chance and the enchant level.
     */
    private static final class_5819 RANDOM = class_5819.method_43047();

    /**
     * Counts ticks since the last cycle; it returns to 0 when a cycle runs and when the config is
     * reloaded.
     */
    private static int tickCounter = 0;

    /** Lazily built item pool; invalidated on config reload. */
    private static List<class_1792> cachedPool = null;

    /** Remaining cycles a player is immune to wipes ("mercy" after a wipeout). */
    private static final Map<UUID, Integer> pityImmunity = new HashMap<>();

    private ItemLottery() {
    }

    /** Call whenever the config is reloaded so the pool is rebuilt against new lists. */
    public static void onConfigReloaded() {
        // Dropping the cache makes the next getPool call rebuild from the new lists, and clearing
        // immunity and the counter restarts every player and the cycle timer under the new
        // settings.
        cachedPool = null;
        pityImmunity.clear();
        tickCounter = 0;
    }

    /** Called once per server tick from the loader init. */
    public static void onServerTick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        ModConfig cfg = ModConfig.get();
        // With cycleTimeTicks 1200 the counter reaches 1200 on the 1200th call, which resets it
        // and runs one cycle; clampValues keeps the length at least 1, so a value of 1 runs a
        // cycle every tick.
        tickCounter++;
        if (tickCounter < cfg.cycleTimeTicks) {
            return;
        }
        tickCounter = 0;
        runCycle(server, cfg);
    }

    /**
     * A failure for one player is logged with that player's name, and the loop goes on to the
     * rest.
     */
    private static void runCycle(MinecraftServer server, ModConfig cfg) {
        // Snapshot so we never mutate the online-player list while iterating.
        List<class_3222> players = new ArrayList<>(server.method_3760().method_14571());
        for (class_3222 player : players) {
            if (!shouldAffect(player, cfg)) {
                continue;
            }
            try {
                processPlayer(server, player, cfg);
            } catch (Exception e) {
                Constants.LOG.error("Failed to process item lottery for {}", player.method_7334().getName(), e);
            }
        }
    }

    /**
     * A player is skipped when the matching config flag is off and the creative or spectator check
     * holds; everyone else is affected.
     */
    private static boolean shouldAffect(class_3222 player, ModConfig cfg) {
        if (!cfg.affectCreativePlayers && player.method_7337()) {
            return false;
        }
        if (!cfg.affectSpectators && player.method_7325()) {
            return false;
        }
        return true;
    }

    private static void processPlayer(MinecraftServer server, class_3222 player, ModConfig cfg) {
        UUID id = player.method_5667();

        // The wipe is rolled first, before any item.
        if (cfg.canWipeInventory && rollWipe(cfg, id)) {
            player.method_31548().method_5448();
            if (cfg.wipeoutPity) {
                // Immunity is set after the wipe, so with wipeoutPityCycles 5 the next 5 cycles
                // skip the wipe roll and the 6th rolls again.
                pityImmunity.put(id, cfg.wipeoutPityCycles);
            }
            if (cfg.announceWipes) {
                player.method_43496(class_2561.method_43470("§c§lYour inventory was wiped out!"));
            }
            return;
        }

        class_1799 stack = rollItem(server, cfg);
        if (stack.method_7960()) {
            return; // pool was empty / config blocked everything
        }

        // The name and count are read before giveTo, which afterwards checks this same stack for
        // leftovers, so the message reports the rolled amount.
        String grantedName = stack.method_7964().getString();
        int count = stack.method_7947();
        giveTo(player, stack, cfg);

        if (cfg.announceGrants) {
            player.method_43496(class_2561.method_43470("§aYou received §e" + count + "x " + grantedName + "§a!"));
        }
    }

    /**
     * Immunity is consumed one step per call: a stored 2 returns false and stores 1, then false
     * and 0, then the random roll applies. The draw scaled by 100 is compared with
     * wipeChancePercent, which clampValues keeps between 0 and 100.
     */
    private static boolean rollWipe(ModConfig cfg, UUID id) {
        if (cfg.wipeoutPity) {
            int immune = pityImmunity.getOrDefault(id, 0);
            if (immune > 0) {
                pityImmunity.put(id, immune - 1);
                return false; // player is protected this cycle
            }
        }
        return RANDOM.method_43058() * 100.0 < cfg.wipeChancePercent;
    }

    private static class_1799 rollItem(MinecraftServer server, ModConfig cfg) {
        List<class_1792> pool = getPool(cfg);
        if (pool.isEmpty()) {
            return class_1799.field_8037;
        }

        // Uniform pick, with the draw bounded by the pool size used as a list index.
        class_1792 item = pool.get(RANDOM.method_43048(pool.size()));
        class_1799 stack = new class_1799(item);

        if (cfg.randomStackSize) {
            // Example: min 2 and max 5 give a bound of 4 and a count of 2 to 5. The count is then
            // capped at the item's own maximum, so an item whose maximum is 1 stays at 1.
            int min = Math.max(1, cfg.minStackSize);
            int max = Math.max(min, cfg.maxStackSize);
            int count = min + RANDOM.method_43048(max - min + 1);
            stack.method_7939(Math.min(count, stack.method_7914()));
        }

        applyEnchantments(server, stack, cfg);
        return stack;
    }

    /**
     * Only armour and tool instances qualify, each gated by its own flag; a percent draw at or
     * above enchantChancePercent then leaves the stack unenchanted.
     */
    private static void applyEnchantments(MinecraftServer server, class_1799 stack, ModConfig cfg) {
        class_1792 item = stack.method_7909();
        boolean isArmour = item instanceof class_1738;
        boolean isTool = item instanceof class_1831;
        boolean wanted = (isArmour && cfg.includeEnchantedArmour) || (isTool && cfg.includeEnchantedTools);
        if (!wanted) {
            return;
        }
        if (RANDOM.method_43058() * 100.0 >= cfg.enchantChancePercent) {
            return;
        }

        class_2378<class_1887> registry;
        try {
            registry = server.method_30611().method_30530(class_7924.field_41265);
        } catch (Exception e) {
            return; // enchantment registry unavailable
        }

        // Pick a sensible, archetypal enchantment set for the item class.
        List<EnchantSpec> specs = new ArrayList<>();
        // Armour, class_1829 items and the remaining tools each get a set of two enchantments, and
        // all three sets share the same second entry with max level 3.
        if (isArmour) {
            specs.add(new EnchantSpec(class_1893.field_9111, 4));
            specs.add(new EnchantSpec(class_1893.field_9119, 3));
        } else if (item instanceof class_1829) {
            specs.add(new EnchantSpec(class_1893.field_9118, 5));
            specs.add(new EnchantSpec(class_1893.field_9119, 3));
        } else {
            // mining-style tools: pickaxe, axe, shovel, hoe
            specs.add(new EnchantSpec(class_1893.field_9131, 5));
            specs.add(new EnchantSpec(class_1893.field_9119, 3));
        }

        // Enchantments missing from the registry are skipped. Each one found gets a level from 1
        // to maxLevel, for example 1 to 5 when maxLevel is 5.
        for (EnchantSpec spec : specs) {
            Optional<class_6880.class_6883<class_1887>> holder = registry.method_40264(spec.key());
            if (holder.isEmpty()) {
                continue;
            }
            int level = 1 + RANDOM.method_43048(spec.maxLevel());
            stack.method_7978(holder.get(), level);
        }
    }

    /**
     * Leftovers are handled when insertion reports failure or leaves part of the stack. For
     * example, if 20 are rolled and 12 fit, the remaining 8 go to the player's drop call when
     * dropIfInventoryFull is set.
     */
    private static void giveTo(class_3222 player, class_1799 stack, ModConfig cfg) {
        boolean added = player.method_31548().method_7394(stack);
        if (!added || !stack.method_7960()) {
            if (cfg.dropIfInventoryFull) {
                player.method_7328(stack, false);
            }
            // otherwise the leftover is simply lost
        }
    }

    /**
     * The pool is built on first use and kept until onConfigReloaded clears it. An empty pool is
     * cached too, so later cycles grant nothing until a reload.
     */
    private static List<class_1792> getPool(ModConfig cfg) {
        if (cachedPool == null) {
            cachedPool = buildPool(cfg);
            Constants.LOG.info("Built item pool with {} entries", cachedPool.size());
        }
        return cachedPool;
    }

    /**
     * Registry key strings are compared with the lowercased entries from splitIds. With
     * useWhitelist true and an empty whitelist, the pool comes out empty.
     */
    private static List<class_1792> buildPool(ModConfig cfg) {
        Set<String> blacklist = new HashSet<>(ModConfig.splitIds(cfg.blacklist));
        Set<String> whitelist = new HashSet<>(ModConfig.splitIds(cfg.whitelist));

        List<class_1792> pool = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            // Air is never granted, even when it is whitelisted.
            if (item == class_1802.field_8162) {
                continue;
            }
            class_2960 key = class_7923.field_41178.method_10221(item);
            String id = key.toString();

            boolean allowed;
            if (cfg.useWhitelist) {
                allowed = whitelist.contains(id);
            } else {
                allowed = !blacklist.contains(id);
            }
            if (allowed) {
                pool.add(item);
            }
        }
        return pool;
    }

    /** A candidate enchantment plus its maximum random level. */
    private record EnchantSpec(class_5321<class_1887> key, int maxLevel) {
    }
}
