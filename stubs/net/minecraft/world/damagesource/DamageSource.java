// Stands in for Minecraft's net.minecraft.world.damagesource.DamageSource, with only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    /**
     * Both null for damage that no entity deals, such as a fall.
     */
    public DamageSource(final Entity directEntity, final Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() {
        return this.directEntity;
    }

    public Entity getEntity() {
        return this.causingEntity;
    }
}
