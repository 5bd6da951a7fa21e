// Stand-in for Minecraft's Holder (intermediary class_6880) and Holder.Reference (class_6883):
// a registry entry together with its key.
package net.minecraft;

public interface class_6880<T> {

    class_5321<T> key();

    T value();

    record class_6883<T>(class_5321<T> key, T value) implements class_6880<T> {
    }
}
