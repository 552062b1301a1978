// Stands in for Minecraft's com.mojang.blaze3d.platform.InputConstants, with only the members this mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /**
     * The code of an unbound key; no press ever carries it.
     */
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }

    public record Key(int value) {
        public int getValue() {
            return this.value;
        }
    }
}
