// Stands in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil, with only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * Casts a ray from the shooter's eyes along its view. The stand-in world has no blocks, so a
     * ray that meets no entity misses at its full range.
     */
    public static HitResult getHitResultOnViewVector(final Entity shooter, final Predicate<Entity> filter, final double range) {
        final Vec3 eyes = shooter.getEyePosition();
        final Vec3 end = eyes.add(shooter.getViewVector(1.0F).scale(range));
        final ServerLevel level = (ServerLevel) shooter.level();
        EntityHitResult nearest = null;
        for (final Entity candidate : level.getEntitiesOfClass(Entity.class, new AABB(eyes, end).inflate(1.0D), filter)) {
            final Optional<Vec3> hit = candidate.getBoundingBox().clip(eyes, end);
            if (hit.isPresent() && (nearest == null || eyes.distanceToSqr(hit.get()) < eyes.distanceToSqr(nearest.getLocation()))) {
                nearest = new EntityHitResult(candidate, hit.get());
            }
        }
        return nearest != null ? nearest : new HitResult(HitResult.Type.MISS, end);
    }
}
