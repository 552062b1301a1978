// Stands in for Minecraft's net.minecraft.world.effect.MobEffect, with only the members this mod calls.
package net.minecraft.world.effect;

public record MobEffect(String id) {
}
