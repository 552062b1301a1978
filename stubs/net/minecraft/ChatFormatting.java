// Stands in for Minecraft's net.minecraft.ChatFormatting, with only the members this mod calls.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    GRAY,
    LIGHT_PURPLE,
    RED
}
