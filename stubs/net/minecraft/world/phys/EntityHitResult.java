// Stands in for Minecraft's net.minecraft.world.phys.EntityHitResult, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(final Entity entity, final Vec3 location) {
        super(Type.ENTITY, location);
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }
}
