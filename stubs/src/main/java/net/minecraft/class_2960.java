// Stand-in for Minecraft's ResourceLocation (intermediary class_2960): a namespaced id.
package net.minecraft;

public record class_2960(String namespace, String path) {

    public static class_2960 minecraft(String path) {
        return new class_2960("minecraft", path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
