// Stands in for Minecraft's net.minecraft.util.Brightness, with only the members this mod calls.
package net.minecraft.util;

public record Brightness(int block, int sky) {
    public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
