// Stand-in for Minecraft's Registries (intermediary class_7924): the keys of the registries.
package net.minecraft;

public final class class_7924 {
    /** ENCHANTMENT */
    public static final class_5321<class_2378<class_1887>> field_41265 =
            new class_5321<>(class_2960.minecraft("root"), class_2960.minecraft("enchantment"));

    private class_7924() {
    }
}
