// Stands in for Minecraft's net.minecraft.server.level.ServerLevel: a flat list of entities, with no blocks or terrain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<LivingEntity> deaths = new ArrayList<>();
    /**
     * The game rule that lets players hurt each other, on by default.
     */
    public boolean pvp = true;
    public int particles;

    public boolean addFreshEntity(final Entity entity) {
        this.entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(final Class<T> type, final AABB area, final Predicate<? super T> filter) {
        final List<T> found = new ArrayList<>();
        for (final Entity entity : this.entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public int sendParticles(final ParticleOptions particle, final double x, final double y, final double z, final int count, final double xDist, final double yDist, final double zDist, final double speed) {
        this.particles += count;
        return count;
    }

    /**
     * Kept as a record only: the stand-in world has no blocks to break and deals no blast damage.
     */
    public void explode(final Entity source, final double x, final double y, final double z, final float power, final boolean fire, final ExplosionInteraction interaction) {
        this.explosions.add(new Explosion(source, new Vec3(x, y, z), power, fire));
    }

    public boolean isPvpAllowed() {
        return this.pvp;
    }

    public record Explosion(Entity source, Vec3 position, float power, boolean fire) {
    }
}
