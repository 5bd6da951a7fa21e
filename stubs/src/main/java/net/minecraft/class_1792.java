// Stand-in for Minecraft's Item (intermediary class_1792): an item type with its own max stack size.
package net.minecraft;

public class class_1792 {
    private final int maxStackSize;

    public class_1792(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int maxStackSize() {
        return maxStackSize;
    }
}
