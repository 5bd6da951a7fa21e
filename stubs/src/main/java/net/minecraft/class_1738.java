// Stand-in for Minecraft's ArmorItem (intermediary class_1738): a piece of armour, which stacks to 1.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738() {
        super(1);
    }
}
