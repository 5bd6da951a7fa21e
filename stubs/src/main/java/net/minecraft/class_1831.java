// Stand-in for Minecraft's TieredItem (intermediary class_1831): a tool, which stacks to 1.
package net.minecraft;

public class class_1831 extends class_1792 {
    public class_1831() {
        super(1);
    }
}
