// Stand-in for Minecraft's Enchantment (intermediary class_1887); its registry id names it.
package net.minecraft;

public class class_1887 {
}
