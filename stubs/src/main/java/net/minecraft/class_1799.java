// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and the
// enchantments given to it, with their levels.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    private class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** getHoverName: the item's id in words, minecraft:diamond_sword giving "Diamond Sword". */
    public class_2561 method_7964() {
        StringJoiner name = new StringJoiner(" ");
        for (String word : class_7923.field_41178.method_10221(item).path().split("_")) {
            name.add(Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    /** getCount */
    public int method_7947() {
        return count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** getMaxStackSize */
    public int method_7914() {
        return item.maxStackSize();
    }

    /** getItem */
    public class_1792 method_7909() {
        return item;
    }

    /** enchant */
    public void method_7978(class_6880<class_1887> enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** The enchantments by id path (e.g. "sharpness"), with their levels. */
    public Map<String, Integer> enchantments() {
        Map<String, Integer> byName = new LinkedHashMap<>();
        enchantments.forEach((enchantment, level) -> byName.put(enchantment.key().location().path(), level));
        return byName;
    }

    /** Whether the two stacks can share a slot: the same item with the same enchantments. */
    public boolean stacksWith(class_1799 other) {
        return item == other.item && enchantments.equals(other.enchantments);
    }

    /** Moves up to {@code amount} items out of this stack into a new stack. */
    public class_1799 split(int amount) {
        int moved = Math.min(amount, count);
        class_1799 part = new class_1799(item, moved);
        part.enchantments.putAll(enchantments);
        count -= moved;
        return part;
    }

    @Override
    public String toString() {
        String text = count + "x " + method_7964().getString();
        return enchantments.isEmpty() ? text : text + " " + enchantments();
    }
}
