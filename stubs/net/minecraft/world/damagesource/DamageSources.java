// Stands in for Minecraft's net.minecraft.world.damagesource.DamageSources, with only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource indirectMagic(final Entity directEntity, final Entity causingEntity) {
        return new DamageSource(directEntity, causingEntity);
    }
}
