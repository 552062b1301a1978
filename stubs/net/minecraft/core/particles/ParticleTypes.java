// Stands in for Minecraft's net.minecraft.core.particles.ParticleTypes, with only the members this mod calls.
package net.minecraft.core.particles;

/**
 * Plain id records; the game's constants are registered SimpleParticleType objects.
 */
public final class ParticleTypes {
    public static final ParticleOptions ENCHANT = new ParticleOptions("minecraft:enchant");
    public static final ParticleOptions END_ROD = new ParticleOptions("minecraft:end_rod");
    public static final ParticleOptions EXPLOSION = new ParticleOptions("minecraft:explosion");
    public static final ParticleOptions FLAME = new ParticleOptions("minecraft:flame");
    public static final ParticleOptions PORTAL = new ParticleOptions("minecraft:portal");
    public static final ParticleOptions REVERSE_PORTAL = new ParticleOptions("minecraft:reverse_portal");
    public static final ParticleOptions SOUL_FIRE_FLAME = new ParticleOptions("minecraft:soul_fire_flame");

    private ParticleTypes() {
    }
}
