// Stands in for Minecraft's net.minecraft.sounds.SoundEvents, with only the members this mod calls.
package net.minecraft.sounds;

/**
 * Built from bare id strings; the game's sounds are registered events named by resource locations.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("minecraft:block.amethyst_block.chime");
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("minecraft:block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("minecraft:block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent("minecraft:block.beacon.power_select");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = new SoundEvent("minecraft:entity.dragon_fireball.explode");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = new SoundEvent("minecraft:block.respawn_anchor.charge");
    public static final SoundEvent WARDEN_ROAR = new SoundEvent("minecraft:entity.warden.roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = new SoundEvent("minecraft:entity.warden.sonic_boom");

    private SoundEvents() {
    }
}
