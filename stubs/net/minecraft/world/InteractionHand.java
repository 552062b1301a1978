// Stands in for Minecraft's net.minecraft.world.InteractionHand, with only the members this mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
