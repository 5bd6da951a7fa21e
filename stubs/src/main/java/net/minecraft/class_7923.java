// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923).
package net.minecraft;

public final class class_7923 {
    /** ITEM: filled by class_1802 before anything reads it. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.minecraft("item"));

    static {
        class_1802.bootstrap();
    }

    private class_7923() {
    }
}
