/*
 * Checks the mod's item-granting cycle end to end: defaults written on start, config parsing and
 * clamping, the item pool, stack sizes, enchantments, wipes with pity, game-mode filtering and
 * full inventories. Every test writes config lines and loads them through configure, which also
 * builds a fresh server, so players must be joined or added again after each call. grantEveryTick
 * is the usual base, with one cycle per tick and wipes off. Assertions read back each player's
 * inventory, chat messages and dropped stacks.
 */
package com.welradex.items_x_threeseven;

import com.welradex.items_x_threeseven.config.ModConfig;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Drives the mod as the server joins it: onInitialize() once, a config file under target/game,
 * ModConfig.load() to apply it, and END_SERVER_TICK fired tick by tick.
 */
class ItemsXThreesevenTest {
    /**
     * Relative to the working directory, so it names the same file as FabricLoader's config
     * folder, which also resolves config under the working directory.
     */
    private static final Path CONFIG = Path.of("config", ModConfig.FILE_NAME);
    private static final String WIPED = "§c§lYour inventory was wiped out!";
    /**
     * Read once after start-up, before any test overwrites the file, so the defaults test sees
     * what onInitialize wrote.
     */
    private static String firstConfig;

    /**
     * Replaced on each configure, so players joined earlier are off the new server until they are
     * added again.
     */
    private MinecraftServer server;

    @BeforeAll
    static void startMod() throws IOException {
        // With no file present the mod must write its defaults; Files.readString below throws if
        // it did not.
        Files.deleteIfExists(CONFIG);
        new Items_x_threeseven().onInitialize();
        firstConfig = Files.readString(CONFIG);
    }

    /** Writes the config lines and loads them, on a fresh server. */
    private void configure(String... lines) throws IOException {
        // Overwrites the whole file, and the tests expect any key left out to take its default
        // rather than keep the previous test's value.
        Files.write(CONFIG, List.of(lines));
        ModConfig.load();
        server = new MinecraftServer();
    }

    /** The usual base: a cycle every tick and no wipes. */
    private void grantEveryTick(String... lines) throws IOException {
        List<String> all = new ArrayList<>(List.of("cycleTimeTicks=1", "canWipeInventory=false"));
        all.addAll(List.of(lines));
        configure(all.toArray(String[]::new));
    }

    private class_3222 join(String name, String mode) {
        class_3222 player = new class_3222(name, mode);
        server.method_3760().method_14571().add(player);
        return player;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    /**
     * Empty slots are filtered out, so size() counts occupied slots and an empty list means
     * nothing was granted.
     */
    private static List<class_1799> items(class_3222 player) {
        return player.method_31548().items();
    }

    @Test
    void startWritesDefaultsAndRunsACycleOnTheConfiguredTick() throws IOException {
        for (String entry : List.of("cycleTimeTicks=1200", "canWipeInventory=true", "wipeChancePercent=1.0",
                "wipeoutPity=false", "wipeoutPityCycles=5", "includeEnchantedTools=false",
                "includeEnchantedArmour=false", "enchantChancePercent=100.0", "randomStackSize=false",
                "minStackSize=1", "maxStackSize=1", "useWhitelist=false",
                "blacklist=minecraft:command_block,minecraft:barrier,minecraft:structure_block,minecraft:bedrock",
                "whitelist=", "affectCreativePlayers=false", "affectSpectators=false", "announceGrants=true",
                "announceWipes=true", "dropIfInventoryFull=true")) {
            // Newlines on both sides make each entry match a whole line, so minStackSize=1 is not
            // satisfied by minStackSize=10.
            assertTrue(firstConfig.contains("\n" + entry + "\n"), entry);
        }

        // With cycleTimeTicks=3 the first two ticks grant nothing, and the third grants one stack
        // and sends one message.
        configure("cycleTimeTicks=3", "canWipeInventory=false");
        class_3222 steve = join("Steve", "survival");
        tick(2);
        assertEquals(List.of(), items(steve));
        tick(1);
        assertEquals(1, items(steve).size());
        assertEquals(1, steve.messages().size());
    }

    @Test
    void configIsReadClampedAndRewritten() throws IOException {
        // Each line tests a rule: 0 ticks is raised to 1, 150% and -3% are clamped to 100 and 0, a
        // max below the min is raised to the min (4 becomes 10), the unparsable five falls back to
        // the default 5, and spaces around = are trimmed. Blacklist ids are lowercased and
        // trimmed, empty entries are dropped, and minecraft:dirt=x survives as one id.
        configure("cycleTimeTicks=0", "wipeChancePercent=150", "minStackSize=10", "maxStackSize=4",
                "wipeoutPityCycles=five", "enchantChancePercent=-3", "announceWipes = false",
                "blacklist= Minecraft:Stone , ,minecraft:dirt=x");
        ModConfig cfg = ModConfig.get();
        assertEquals(1, cfg.cycleTimeTicks);
        assertEquals(100.0, cfg.wipeChancePercent);
        assertEquals(0.0, cfg.enchantChancePercent);
        assertEquals(10, cfg.minStackSize);
        assertEquals(10, cfg.maxStackSize);
        assertEquals(5, cfg.wipeoutPityCycles);
        assertEquals(false, cfg.announceWipes);
        assertEquals(List.of("minecraft:stone", "minecraft:dirt=x"), ModConfig.splitIds(cfg.blacklist));

        // load also writes the clamped values back, so the file now holds what was applied rather
        // than what was written.
        String rewritten = Files.readString(CONFIG);
        assertTrue(rewritten.contains("\ncycleTimeTicks=1\n"));
        assertTrue(rewritten.contains("\nwipeoutPityCycles=5\n"));
        assertTrue(rewritten.contains("\nmaxStackSize=10\n"));
    }

    @Test
    void grantsComeFromThePoolWithAMessage() throws IOException {
        // With one whitelisted stackable item, three grants of one stone merge into a single slot.
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:stone");
        class_3222 steve = join("Steve", "survival");
        tick(3);
        assertEquals("[3x Stone]", items(steve).toString());
        assertEquals(List.of("§aYou received §e1x Stone§a!"), steve.messages().subList(0, 1));

        // Names every registered item except diamond, so the pool is down to diamond and 20 grants
        // merge into one stack of 20. Because this is the file's only blacklist line, the default
        // ids are listed again.
        grantEveryTick("blacklist=minecraft:air,minecraft:stone,minecraft:ender_pearl,minecraft:command_block,"
                + "minecraft:barrier,minecraft:structure_block,minecraft:bedrock,minecraft:diamond_sword,"
                + "minecraft:diamond_pickaxe,minecraft:diamond_chestplate");
        class_3222 alex = join("Alex", "survival");
        tick(20);
        assertEquals("[20x Diamond]", items(alex).toString());

        // Whitelist mode with an empty whitelist leaves an empty pool: no grant and no message.
        grantEveryTick("useWhitelist=true", "whitelist=");
        class_3222 sam = join("Sam", "survival");
        tick(5);
        assertEquals(List.of(), items(sam));
        assertEquals(List.of(), sam.messages());

        grantEveryTick("announceGrants=false");
        class_3222 kim = join("Kim", "survival");
        tick(2);
        // Counts are summed because two grants from the full pool may be different items in two
        // slots, each of the default size 1.
        assertEquals(2, items(kim).stream().mapToInt(class_1799::method_7947).sum());
        assertEquals(List.of(), kim.messages());
    }

    @Test
    void stackSizesLieWithinTheRangeAndTheItemsOwnMax() throws IOException {
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:stone", "randomStackSize=true",
                "minStackSize=2", "maxStackSize=4");
        class_3222 steve = join("Steve", "survival");
        tick(60);
        // \D* skips the leading text and (\d+)x keeps the digits before the x, so the message for
        // a 3x Stone grant becomes 3.
        List<Integer> counts = steve.messages().stream()
                .map(message -> Integer.parseInt(message.replaceAll("\\D*(\\d+)x.*", "$1")))
                .toList();
        assertTrue(counts.stream().allMatch(count -> count >= 2 && count <= 4), counts::toString);
        // Over 60 grants both ends are expected to appear, which shows that min and max are each
        // inclusive.
        assertTrue(counts.contains(2) && counts.contains(4), counts::toString);

        // Ender pearls stack to 16, so a range of 20 to 64 is capped at 16: two grants fill two
        // slots, since the second cannot merge into the full first.
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:ender_pearl", "randomStackSize=true",
                "minStackSize=20", "maxStackSize=64");
        class_3222 alex = join("Alex", "survival");
        tick(2);
        assertEquals("[16x Ender Pearl, 16x Ender Pearl]", items(alex).toString());
    }

    @Test
    void toolsAndArmourAreEnchantedWhenAllowed() throws IOException {
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:diamond_sword", "includeEnchantedTools=true");
        class_3222 steve = join("Steve", "survival");
        tick(30);
        // Swords stack to 1, so each grant takes its own slot; 30 fits within 36 slots, and the
        // default 100% enchant chance enchants every one.
        for (class_1799 sword : items(steve)) {
            Map<String, Integer> enchantments = sword.enchantments();
            // The stack keeps enchantments in insertion order, so sharpness is expected to be
            // added before unbreaking.
            assertEquals(List.of("sharpness", "unbreaking"), List.copyOf(enchantments.keySet()));
            assertTrue(enchantments.get("sharpness") >= 1 && enchantments.get("sharpness") <= 5, sword::toString);
            assertTrue(enchantments.get("unbreaking") >= 1 && enchantments.get("unbreaking") <= 3, sword::toString);
        }
        assertEquals(30, items(steve).size());

        grantEveryTick("useWhitelist=true", "whitelist=minecraft:diamond_pickaxe,minecraft:diamond_chestplate",
                "includeEnchantedTools=true", "includeEnchantedArmour=true");
        class_3222 alex = join("Alex", "survival");
        tick(20);
        for (class_1799 stack : items(alex)) {
            // The hover name is built from the id, so diamond_pickaxe reads as Diamond Pickaxe;
            // any other stack here is the chestplate.
            String expected = stack.method_7964().getString().equals("Diamond Pickaxe") ? "efficiency" : "protection";
            assertEquals(List.of(expected, "unbreaking"), List.copyOf(stack.enchantments().keySet()));
        }

        // Each case turns enchanting off a different way: tools allowed at 0% chance, or only
        // armour allowed for a sword. The embedded newline writes enchantChancePercent as its own
        // config line.
        for (String off : List.of("includeEnchantedTools=true\nenchantChancePercent=0", "includeEnchantedArmour=true")) {
            grantEveryTick("useWhitelist=true", "whitelist=minecraft:diamond_sword", off);
            class_3222 sam = join("Sam", "survival");
            tick(5);
            assertTrue(items(sam).stream().allMatch(sword -> sword.enchantments().isEmpty()), off);
        }
    }

    @Test
    void wipesClearTheInventoryAndPitySparesTheNextCycles() throws IOException {
        grantEveryTick();
        class_3222 steve = join("Steve", "survival");
        tick(3);
        // canWipeInventory is left out, so the test relies on its default of true; at 100% the
        // next cycle wipes.
        configure("cycleTimeTicks=1", "wipeChancePercent=100");
        server.method_3760().method_14571().add(steve);
        // Clearing the earlier grant messages leaves only what the wipe sends.
        steve.messages().clear();
        tick(1);
        assertEquals(List.of(), items(steve));
        assertEquals(List.of(WIPED), steve.messages());

        configure("cycleTimeTicks=1", "wipeChancePercent=100", "wipeoutPity=true", "wipeoutPityCycles=2");
        class_3222 alex = join("Alex", "survival");
        // Pity of 2: tick 1 wipes, ticks 2 and 3 grant instead of wiping, and tick 4 wipes again,
        // which also removes the two granted items.
        tick(4);
        assertEquals(WIPED, alex.messages().get(0));
        assertTrue(alex.messages().get(1).startsWith("§aYou received"));
        assertTrue(alex.messages().get(2).startsWith("§aYou received"));
        assertEquals(WIPED, alex.messages().get(3));
        assertEquals(List.of(), items(alex));
    }

    @Test
    void creativeAndSpectatorPlayersAreLeftAloneUnlessAffected() throws IOException {
        grantEveryTick();
        class_3222 steve = join("Steve", "survival");
        class_3222 alex = join("Alex", "creative");
        class_3222 sam = join("Sam", "spectator");
        tick(1);
        assertEquals(1, items(steve).size());
        assertEquals(List.of(), items(alex));
        assertEquals(List.of(), items(sam));

        grantEveryTick("affectCreativePlayers=true");
        // Re-added because configure built a new server; enabling creative players still leaves
        // the spectator untouched.
        server.method_3760().method_14571().addAll(List.of(alex, sam));
        tick(1);
        assertEquals(1, items(alex).size());
        assertEquals(List.of(), items(sam));

        // affectCreativePlayers is back at its default, so Alex is expected to keep just the one
        // stack while Sam now receives one.
        grantEveryTick("affectSpectators=true");
        server.method_3760().method_14571().addAll(List.of(alex, sam));
        tick(1);
        assertEquals(1, items(alex).size());
        assertEquals(1, items(sam).size());
    }

    @Test
    void aFullInventoryDropsOrLosesTheLeftover() throws IOException {
        // 36 slots of 16 ender pearls hold 576: the 58th stack of 10 fits 6, the 59th none.
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:ender_pearl", "randomStackSize=true",
                "minStackSize=10", "maxStackSize=10");
        class_3222 steve = join("Steve", "survival");
        // The 4 pearls that could not fit are dropped as one stack, and the inventory then holds
        // 576.
        tick(58);
        assertEquals("[4x Ender Pearl]", steve.dropped().toString());
        tick(1);
        // With every slot full at 16, the 59th grant of 10 is dropped whole.
        assertEquals("[4x Ender Pearl, 10x Ender Pearl]", steve.dropped().toString());

        // Stack size is back to 1 and dropping is off, so the one pearl that cannot fit is lost:
        // no new drop, and the inventory stays at 576.
        grantEveryTick("useWhitelist=true", "whitelist=minecraft:ender_pearl", "dropIfInventoryFull=false");
        server.method_3760().method_14571().add(steve);
        tick(1);
        assertEquals(2, steve.dropped().size());
        assertEquals(576, items(steve).stream().mapToInt(class_1799::method_7947).sum());
    }
}
