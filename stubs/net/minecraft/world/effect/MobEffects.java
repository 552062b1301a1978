// Stands in for Minecraft's net.minecraft.world.effect.MobEffects, with only the members this mod calls.
package net.minecraft.world.effect;

/**
 * Plain records here; the game's constants are registry holders of MobEffect.
 */
public final class MobEffects {
    public static final MobEffect DARKNESS = new MobEffect("minecraft:darkness");
    public static final MobEffect REGENERATION = new MobEffect("minecraft:regeneration");
    public static final MobEffect RESISTANCE = new MobEffect("minecraft:resistance");
    public static final MobEffect SLOWNESS = new MobEffect("minecraft:slowness");
    public static final MobEffect SPEED = new MobEffect("minecraft:speed");
    public static final MobEffect WEAKNESS = new MobEffect("minecraft:weakness");

    private MobEffects() {
    }
}
