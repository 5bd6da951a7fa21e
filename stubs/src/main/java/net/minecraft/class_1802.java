// Stand-in for Minecraft's Items (intermediary class_1802): registers a handful of items, enough
// for each branch of the mod.
package net.minecraft;

public final class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = register("air", new class_1792(64));

    static {
        register("stone", new class_1792(64));
        register("diamond", new class_1792(64));
        register("ender_pearl", new class_1792(16));
        register("command_block", new class_1792(64));
        register("barrier", new class_1792(64));
        register("structure_block", new class_1792(64));
        register("bedrock", new class_1792(64));
        register("diamond_sword", new class_1829());
        register("diamond_pickaxe", new class_1831());
        register("diamond_chestplate", new class_1738());
    }

    private class_1802() {
    }

    /** Runs the registrations above, if they have not run yet. */
    static void bootstrap() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_7923.field_41178.register(path, item);
    }
}
