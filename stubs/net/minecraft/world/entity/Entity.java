// Stands in for Minecraft's net.minecraft.world.entity.Entity, with only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    /**
     * Player sizes for every entity, displays included; the game takes these from each entity
     * type.
     */
    private static final double EYE_HEIGHT = 1.62D;
    private static final double WIDTH = 0.6D;
    private static final double HEIGHT = 1.8D;

    public int tickCount;
    protected final Level level;
    private final String name;
    private final UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private Vec3 viewVector = new Vec3(0.0D, 0.0D, 1.0D);
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;

    public Entity(final Level level, final String name, final UUID uuid) {
        this.level = level;
        this.name = name;
        this.uuid = uuid;
    }

    public Level level() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public void setPos(final double x, final double y, final double z) {
        this.position = new Vec3(x, y, z);
    }

    public double getEyeY() {
        return this.position.y + EYE_HEIGHT;
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.getX(), this.getEyeY(), this.getZ());
    }

    /**
     * Ignores partialTick, which the game uses to interpolate the rotation.
     */
    public Vec3 getViewVector(final float partialTick) {
        return this.viewVector;
    }

    /**
     * Where the game turns an entity by yaw and pitch, the stand-in takes the direction itself.
     */
    public void setViewVector(final Vec3 direction) {
        this.viewVector = direction.normalize();
    }

    public AABB getBoundingBox() {
        return new AABB(this.getX() - WIDTH / 2.0D, this.getY(), this.getZ() - WIDTH / 2.0D, this.getX() + WIDTH / 2.0D, this.getY() + HEIGHT, this.getZ() + WIDTH / 2.0D);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(final Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void addDeltaMovement(final Vec3 added) {
        this.deltaMovement = this.deltaMovement.add(added);
    }

    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    public void setInvulnerable(final boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setNoGravity(final boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setSilent(final boolean silent) {
        this.silent = silent;
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        // Only sets the flag, and the server drops the entity from its level on its next tick; the
        // game removes it at once.
        this.removed = true;
    }

    public void tick() {
        this.tickCount++;
    }
}
