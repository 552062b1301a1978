// Stands in for Minecraft's net.minecraft.core.particles.ParticleOptions, with only the members this mod calls.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {
}
