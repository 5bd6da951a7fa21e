/*
 * Holds every tunable setting as public fields and keeps one current instance that the lottery
 * reads each tick. load builds a fresh instance from defaults, overlays the key=value pairs parsed
 * from the file and clamps out-of-range numbers. It then writes the full file back with a comment
 * above each key, swaps the instance in and resets ItemLottery. Parsing is lenient: blank and '#'
 * lines are skipped, missing keys keep their defaults, and bad numbers fall back to the default
 * with a warning.
 */
package com.welradex.items_x_threeseven.config;

import com.welradex.items_x_threeseven.Constants;
import com.welradex.items_x_threeseven.ItemLottery;
import com.welradex.items_x_threeseven.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All tuning knobs of Items x threeseven, backed by a simple {@code .properties} file in
 * the config directory so admins can edit it by hand. Missing keys keep their defaults
 * and the file is rewritten with every known option (plus a comment header) on every load.
 */
public final class ModConfig {

    /**
     * Resolved inside the platform's config directory and named from the mod id.
     */
    public static final String FILE_NAME = Constants.MOD_ID + ".properties";

    // --- Timing -----------------------------------------------------------
    public int cycleTimeTicks = 1200; // every 60s

    // --- Wipeout ----------------------------------------------------------
    public boolean canWipeInventory = true;
    /**
     * A percent from 0 to 100, compared with a random draw scaled by 100 in ItemLottery.rollWipe.
     */
    public double wipeChancePercent = 1.0;
    public boolean wipeoutPity = false;
    /**
     * Cycles of wipe immunity given after a wipe; clamped to at least 0, and 0 means the next
     * cycle rolls normally.
     */
    public int wipeoutPityCycles = 5;

    // --- Item granting ----------------------------------------------------
    public boolean includeEnchantedTools = false;
    public boolean includeEnchantedArmour = false;
    /**
     * Checked only after the armour or tool flag has passed; the default of 100 enchants every
     * eligible item.
     */
    public double enchantChancePercent = 100.0;
    public boolean randomStackSize = false;
    public int minStackSize = 1;
    /**
     * Defaults of 1 and 1 give a single item even with randomStackSize on; clampValues raises max
     * to min when it is smaller.
     */
    public int maxStackSize = 1;
    public boolean useWhitelist = false;
    /**
     * A raw comma-separated string that splitIds splits, trims and lowercases only when the pool
     * is built.
     */
    public String blacklist = "minecraft:command_block,minecraft:barrier,minecraft:structure_block,minecraft:bedrock";
    /**
     * Empty by default, so switching useWhitelist on without filling this leaves the pool empty
     * and grants nothing.
     */
    public String whitelist = "";

    // --- Player filtering -------------------------------------------------
    public boolean affectCreativePlayers = false;
    public boolean affectSpectators = false;

    // --- Messaging --------------------------------------------------------
    public boolean announceGrants = true;
    public boolean announceWipes = true;

    // --- Misc -------------------------------------------------------------
    public boolean dropIfInventoryFull = true;

    /**
     * Starts as all defaults so get() returns values before load runs. load replaces the whole
     * instance instead of editing its fields.
     */
    private static ModConfig INSTANCE = new ModConfig();

    public static ModConfig get() {
        return INSTANCE;
    }

    /**
     * Synchronized so two loads can't interleave. If parsing throws, cfg still holds defaults; if
     * only the write fails, the parsed and clamped values remain. In both cases cfg becomes the
     * instance, and onConfigReloaded runs after the swap so the rebuilt pool reads the new lists.
     */
    public static synchronized void load() {
        Path file = Services.PLATFORM.getConfigDirectory().resolve(FILE_NAME);
        ModConfig cfg = new ModConfig();
        try {
            if (Files.exists(file)) {
                cfg.readFrom(parse(file));
                Constants.LOG.info("Loaded config from {}", file);
            } else {
                Constants.LOG.info("No config found, writing defaults to {}", file);
            }
            // Always (re)write so new options appear with their defaults documented.
            cfg.save(file);
        } catch (IOException e) {
            Constants.LOG.error("Failed to read/write config at {}, using defaults", file, e);
        }
        INSTANCE = cfg;
        ItemLottery.onConfigReloaded();
    }

    /**
     * Example: '  blacklist = a:b,c:d ' gives key 'blacklist' and value 'a:b,c:d'. Only the first
     * '=' splits, so a value may contain more. Lines without '=' or starting with it are ignored,
     * and a repeated key keeps its last value.
     */
    private static Map<String, String> parse(Path file) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String raw : Files.readAllLines(file)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return values;
    }

    /**
     * Each key falls back to the field's current value, which is the default on a fresh instance.
     * The list strings are kept as written, and clamping runs once every key is read.
     */
    private void readFrom(Map<String, String> v) {
        cycleTimeTicks = getInt(v, "cycleTimeTicks", cycleTimeTicks);
        canWipeInventory = getBool(v, "canWipeInventory", canWipeInventory);
        wipeChancePercent = getDouble(v, "wipeChancePercent", wipeChancePercent);
        wipeoutPity = getBool(v, "wipeoutPity", wipeoutPity);
        wipeoutPityCycles = getInt(v, "wipeoutPityCycles", wipeoutPityCycles);

        includeEnchantedTools = getBool(v, "includeEnchantedTools", includeEnchantedTools);
        includeEnchantedArmour = getBool(v, "includeEnchantedArmour", includeEnchantedArmour);
        enchantChancePercent = getDouble(v, "enchantChancePercent", enchantChancePercent);
        randomStackSize = getBool(v, "randomStackSize", randomStackSize);
        minStackSize = getInt(v, "minStackSize", minStackSize);
        maxStackSize = getInt(v, "maxStackSize", maxStackSize);
        useWhitelist = getBool(v, "useWhitelist", useWhitelist);
        blacklist = v.getOrDefault("blacklist", blacklist);
        whitelist = v.getOrDefault("whitelist", whitelist);

        affectCreativePlayers = getBool(v, "affectCreativePlayers", affectCreativePlayers);
        affectSpectators = getBool(v, "affectSpectators", affectSpectators);

        announceGrants = getBool(v, "announceGrants", announceGrants);
        announceWipes = getBool(v, "announceWipes", announceWipes);
        dropIfInventoryFull = getBool(v, "dropIfInventoryFull", dropIfInventoryFull);

        clampValues();
    }

    /**
     * Order matters: minStackSize is raised first so max is compared with the corrected min, and
     * min 0 with max 0 becomes 1 and 1. A cycleTimeTicks of 0 becomes 1, and a wipe chance of 150
     * becomes 100.
     */
    private void clampValues() {
        if (cycleTimeTicks < 1) cycleTimeTicks = 1;
        if (wipeChancePercent < 0) wipeChancePercent = 0;
        if (wipeChancePercent > 100) wipeChancePercent = 100;
        if (wipeoutPityCycles < 0) wipeoutPityCycles = 0;
        if (enchantChancePercent < 0) enchantChancePercent = 0;
        if (enchantChancePercent > 100) enchantChancePercent = 100;
        if (minStackSize < 1) minStackSize = 1;
        if (maxStackSize < minStackSize) maxStackSize = minStackSize;
    }

    /**
     * Rebuilds the whole file from the current fields and replaces the previous content, so
     * unlisted keys and hand-written comments are not kept. Parent directories are created first
     * for a fresh config folder.
     */
    private void save(Path file) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(Constants.MOD_NAME).append(" configuration\n");
        sb.append("# This is a server-side mod: all options below take effect on the (logical) server.\n");
        sb.append("# Every 'cycleTimeTicks' ticks each online player is granted a random item, unless a wipe occurs.\n\n");

        comment(sb, "How often each player is granted an item, in ticks (20 ticks = 1 second). Default 1200 = 60s.");
        line(sb, "cycleTimeTicks", cycleTimeTicks);

        comment(sb, "Whether a cycle can wipe a player's inventory instead of granting an item.");
        line(sb, "canWipeInventory", canWipeInventory);

        comment(sb, "Chance in percent (0-100) that a cycle wipes the inventory. Default 1.0 (1%).");
        line(sb, "wipeChancePercent", wipeChancePercent);

        comment(sb, "Mercy: after a wipe the player cannot be wiped again for 'wipeoutPityCycles' cycles.");
        line(sb, "wipeoutPity", wipeoutPity);

        comment(sb, "How many cycles a player is immune to wipes after being wiped (only if wipeoutPity is true).");
        line(sb, "wipeoutPityCycles", wipeoutPityCycles);

        comment(sb, "Allow granted tools (sword/pickaxe/axe/shovel/hoe) to be enchanted.");
        line(sb, "includeEnchantedTools", includeEnchantedTools);

        comment(sb, "Allow granted armour to be enchanted.");
        line(sb, "includeEnchantedArmour", includeEnchantedArmour);

        comment(sb, "Chance in percent (0-100) that an eligible tool/armour is actually enchanted.");
        line(sb, "enchantChancePercent", enchantChancePercent);

        comment(sb, "Give a random stack count (between minStackSize and maxStackSize) instead of a single item.");
        line(sb, "randomStackSize", randomStackSize);

        comment(sb, "Minimum stack size when randomStackSize is true.");
        line(sb, "minStackSize", minStackSize);

        comment(sb, "Maximum stack size when randomStackSize is true (clamped to each item's own max).");
        line(sb, "maxStackSize", maxStackSize);

        comment(sb, "When true, only items listed in 'whitelist' can be granted.");
        line(sb, "useWhitelist", useWhitelist);

        comment(sb, "Comma-separated item ids that are never granted (used when useWhitelist is false).");
        line(sb, "blacklist", blacklist);

        comment(sb, "Comma-separated item ids that form the pool (used when useWhitelist is true).");
        line(sb, "whitelist", whitelist);

        comment(sb, "Affect players in creative mode.");
        line(sb, "affectCreativePlayers", affectCreativePlayers);

        comment(sb, "Affect players in spectator mode.");
        line(sb, "affectSpectators", affectSpectators);

        comment(sb, "Tell the player in chat when they receive an item.");
        line(sb, "announceGrants", announceGrants);

        comment(sb, "Tell the player in chat when their inventory is wiped.");
        line(sb, "announceWipes", announceWipes);

        comment(sb, "Drop the item at the player's feet when their inventory is full (otherwise it is lost).");
        line(sb, "dropIfInventoryFull", dropIfInventoryFull);

        Files.writeString(file, sb.toString());
    }

    /** Parses a comma-separated id list into a lowercase trimmed list. */
    public static List<String> splitIds(String csv) {
        // Example: ' Minecraft:Stone, ,minecraft:dirt' becomes [minecraft:stone, minecraft:dirt].
        // An empty string yields an empty list because its single empty piece is filtered out.
        return Arrays.stream(csv.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(s -> s.toLowerCase(Locale.ROOT))
                .toList();
    }

    private static void comment(StringBuilder sb, String text) {
        sb.append("# ").append(text).append('\n');
    }

    /**
     * The value goes through append(Object), so booleans become true or false and doubles keep a
     * decimal form such as 1.0, which getBool and getDouble read back. The second newline leaves a
     * blank line between entries.
     */
    private static void line(StringBuilder sb, String key, Object value) {
        sb.append(key).append('=').append(value).append("\n\n");
    }

    /**
     * A missing key returns the default quietly, and an unparseable value such as '12s' logs a
     * warning and also returns the default. Range checks happen later, in clampValues.
     */
    private static int getInt(Map<String, String> v, String key, int def) {
        String s = v.get(key);
        if (s == null) return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            Constants.LOG.warn("Config: '{}' is not a valid integer ('{}'), using {}", key, s, def);
            return def;
        }
    }

    /**
     * Uses the same fallback as getInt, for decimal values.
     */
    private static double getDouble(Map<String, String> v, String key, double def) {
        String s = v.get(key);
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            Constants.LOG.warn("Config: '{}' is not a valid number ('{}'), using {}", key, s, def);
            return def;
        }
    }

    /**
     * Has no warning path: Boolean.parseBoolean treats only 'true' in any case as true, so a value
     * like 'yes' reads as false.
     */
    private static boolean getBool(Map<String, String> v, String key, boolean def) {
        String s = v.get(key);
        if (s == null) return def;
        return Boolean.parseBoolean(s.trim());
    }
}
