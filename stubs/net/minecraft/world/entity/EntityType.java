// Stands in for Minecraft's net.minecraft.world.entity.EntityType, with only the members this mod calls.
package net.minecraft.world.entity;

public record EntityType(String id) {
    public static final EntityType BLOCK_DISPLAY = new EntityType("minecraft:block_display");
}
