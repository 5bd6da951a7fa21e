// Stand-in for Minecraft's RandomSource (intermediary class_5819), backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public final class class_5819 {
    private final Random random = new Random();

    /** create */
    public static class_5819 method_43047() {
        return new class_5819();
    }

    /** nextDouble: in [0, 1). */
    public double method_43058() {
        return random.nextDouble();
    }

    /** nextInt: in [0, bound). */
    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}
