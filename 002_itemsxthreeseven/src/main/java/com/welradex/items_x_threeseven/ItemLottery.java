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

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Holds the lottery loop, the item pool, the enchantment application, and the
 * wipeout-pity bookkeeping.
 */
public final class ItemLottery {

    private static final RandomSource RANDOM = RandomSource.create();

    private static int tickCounter = 0;
    /** Cached item pool; cleared when the config is reloaded. */
    private static List<Item> cachedPool = null;
    /** Per-player remaining wipeout immunity (pity), keyed by UUID. */
    private static final Map<java.util.UUID, Integer> pityImmunity = new HashMap<>();

    private ItemLottery() {
    }

    public static void onConfigReloaded() {
        cachedPool = null; // rebuild whitelist/blacklist on next cycle
        // A reload also drops all pending immunity and restarts the cycle count.
        pityImmunity.clear();
        tickCounter = 0;
    }

    /** Called once per server tick. */
    public static void onServerTick(MinecraftServer server) {
        if (server == null) return;

        ModConfig cfg = ModConfig.get();
        tickCounter++;
        // The cycle fires on the cycleTimeTicks-th call, so with 20 it runs every 20 ticks. Any
        // value of 1 or less runs it every tick.
        if (tickCounter < cfg.cycleTimeTicks) {
            return;
        }
        tickCounter = 0;

        runCycle(server, cfg);
    }

    private static void runCycle(MinecraftServer server, ModConfig cfg) {
        // Iterating over a copy keeps the loop independent of joins or leaves during the cycle.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());

        for (ServerPlayer player : players) {
            if (!shouldAffect(player, cfg)) continue;
            try {
                processPlayer(server, player, cfg);
            } catch (Exception e) {
                // Never let one player's failure kill the whole cycle.
                Constants.LOG.error("Failed to process item lottery for {}",
                        player.getGameProfile().getName(), e);
            }
        }
    }

    private static boolean shouldAffect(ServerPlayer player, ModConfig cfg) {
        if (!cfg.affectCreativePlayers && player.isCreative()) return false;
        if (!cfg.affectSpectators && player.isSpectator()) return false;
        return true;
    }

    private static void processPlayer(MinecraftServer server, ServerPlayer player, ModConfig cfg) {
        UUID id = player.getUUID();

        // --- Wipeout roll first. ---
        if (cfg.canWipeInventory && rollWipe(cfg, id)) {
            player.getInventory().clearContent();
            if (cfg.wipeoutPity) {
                // Pity of N cycles makes the next N wipe rolls return false before rolling
                // resumes. With 3, the counter runs 3, 2, 1, 0 and the fourth cycle rolls again.
                pityImmunity.put(id, cfg.wipeoutPityCycles);
            }
            if (cfg.announceWipes) {
                player.sendSystemMessage(Component.literal(
                        "\u00a7c\u00a7lYour inventory was wiped out!"));
            }
            return; // no item is granted in a cycle that wiped
        }

        // --- Grant one random item. ---
        ItemStack stack = rollItem(server, cfg);
        if (stack.isEmpty()) return;

        // Name and count are read before giveTo, because add() can move the items out of the stack
        // and leave it empty.
        String name = stack.getHoverName().getString();
        int count = stack.getCount();

        giveTo(player, stack, cfg);

        if (cfg.announceGrants) {
            player.sendSystemMessage(Component.literal(
                    "\u00a7aYou received \u00a7e" + count + "x "
                            + name + "\u00a7a!"));
        }
    }

    // ------------------------------------------------------------------
    // Wipeout roll with pity (immunity for some cycles after a wipe)
    // ------------------------------------------------------------------

    private static boolean rollWipe(ModConfig cfg, UUID id) {
        if (cfg.wipeoutPity) {
            // Immunity only counts down when rollWipe is called, so cycles with wiping disabled,
            // or cycles that skip this player, do not use it up.
            int immune = pityImmunity.getOrDefault(id, 0);
            if (immune > 0) {
                // Still immune from a recent wipe: tick down and skip the roll.
                pityImmunity.put(id, immune - 1);
                return false;
            }
        }
        // nextDouble() is in [0,1); * 100 gives a percentage in [0,100).
        return RANDOM.nextDouble() * 100.0 < cfg.wipeChancePercent;
    }

    // ------------------------------------------------------------------
    // Item rolling
    // ------------------------------------------------------------------

    private static ItemStack rollItem(MinecraftServer server, ModConfig cfg) {
        List<Item> pool = getPool(cfg);
        if (pool.isEmpty()) return ItemStack.EMPTY;

        Item item = pool.get(RANDOM.nextInt(pool.size()));
        ItemStack stack = new ItemStack(item);

        // Stack size
        if (cfg.randomStackSize) {
            int min = Math.max(1, cfg.minStackSize);
            int max = Math.max(min, cfg.maxStackSize);
            // The count lies in [min, max]. With min 1 and max 64, nextInt(64) gives 0..63, so the
            // count is 1..64. A max below min collapses to min.
            int count = min + RANDOM.nextInt(max - min + 1);
            // Never exceed what the item itself can stack to.
            stack.setCount(Math.min(count, stack.getMaxStackSize()));
        }

        applyEnchantments(server, stack, cfg);
        return stack;
    }

    private static void applyEnchantments(MinecraftServer server, ItemStack stack, ModConfig cfg) {
        Item item = stack.getItem();
        boolean isArmour = item instanceof ArmorItem;
        boolean isTool = item instanceof TieredItem;

        // Eligibility for this particular item type.
        boolean wanted = (isArmour && cfg.includeEnchantedArmour)
                || (isTool && cfg.includeEnchantedTools);
        // The chance roll only happens for eligible items.
        if (!wanted) return;

        // Roll the enchant chance BEFORE making the item special.
        if (RANDOM.nextDouble() * 100.0 >= cfg.enchantChancePercent) return;

        // Resolve enchantments from the live registry.
        Registry<Enchantment> registry;
        try {
            registry = server.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        } catch (Exception e) {
            // Registry not available - just skip.
            return;
        }

        // Decide which enchantment family to try based on the item type.
        List<EnchantSpec> specs = new ArrayList<>();
        // Armour is checked first, and every TieredItem that is not a sword gets the efficiency
        // family.
        if (isArmour) {
            specs.add(new EnchantSpec(Enchantments.PROTECTION, 4));
            specs.add(new EnchantSpec(Enchantments.UNBREAKING, 3));
        } else if (item instanceof SwordItem) {
            specs.add(new EnchantSpec(Enchantments.SHARPNESS, 5));
            specs.add(new EnchantSpec(Enchantments.UNBREAKING, 3));
        } else {
            specs.add(new EnchantSpec(Enchantments.EFFICIENCY, 5));
            specs.add(new EnchantSpec(Enchantments.UNBREAKING, 3));
        }

        for (EnchantSpec spec : specs) {
            // Enchantments absent from the live registry are skipped, and the others still apply.
            Optional<Holder.Reference<Enchantment>> holder = registry.getHolder(spec.key());
            if (holder.isEmpty()) continue;

            // Pick a level of at least 1 - zero-level enchants are useless.
            int level = 1 + RANDOM.nextInt(spec.maxLevel());
            stack.enchant(holder.get(), level);
        }
    }

    private static void giveTo(ServerPlayer player, ItemStack stack, ModConfig cfg) {
        boolean added = player.getInventory().add(stack);
        // If the inventory was full, add() leaves what it could not fit in `stack`.
        if (!added || !stack.isEmpty()) {
            // With dropping off, whatever add() could not place is discarded.
            if (cfg.dropIfInventoryFull) {
                player.drop(stack, false);
            }
        }
    }

    // ------------------------------------------------------------------
    // Pool management
    // ------------------------------------------------------------------

    private static List<Item> getPool(ModConfig cfg) {
        // The pool is built once on first use and kept until onConfigReloaded clears it, so config
        // changes only take effect after a reload.
        if (cachedPool == null) {
            cachedPool = buildPool(cfg);
            Constants.LOG.info("Built item pool with {} entries", cachedPool.size());
        }
        return cachedPool;
    }

    private static List<Item> buildPool(ModConfig cfg) {
        Set<String> blacklist = new HashSet<>(ModConfig.splitIds(cfg.blacklist));
        Set<String> whitelist = new HashSet<>(ModConfig.splitIds(cfg.whitelist));

        List<Item> pool = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            // AIR is part of the registry; never give it.
            if (item == Items.AIR) continue;

            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            String id = key.toString();

            // In whitelist mode the blacklist is ignored. An empty whitelist gives an empty pool,
            // and then no item is granted.
            if (cfg.useWhitelist) {
                if (!whitelist.contains(id)) continue;
            } else {
                if (blacklist.contains(id)) continue;
            }

            pool.add(item);
        }
        return pool;
    }

    /** Pairing of an enchantment registry key with its maximum dice level. */
    private record EnchantSpec(ResourceKey<Enchantment> key, int maxLevel) {
    }
}
