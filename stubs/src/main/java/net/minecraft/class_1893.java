// Stand-in for Minecraft's Enchantments (intermediary class_1893): the keys of the enchantments
// that the server's enchantment registry holds.
package net.minecraft;

public final class class_1893 {
    /** PROTECTION */
    public static final class_5321<class_1887> field_9111 = key("protection");
    /** UNBREAKING */
    public static final class_5321<class_1887> field_9119 = key("unbreaking");
    /** SHARPNESS */
    public static final class_5321<class_1887> field_9118 = key("sharpness");
    /** EFFICIENCY */
    public static final class_5321<class_1887> field_9131 = key("efficiency");

    private class_1893() {
    }

    private static class_5321<class_1887> key(String path) {
        return new class_5321<>(class_7924.field_41265.location(), class_2960.minecraft(path));
    }
}
