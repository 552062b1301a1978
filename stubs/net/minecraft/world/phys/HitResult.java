// Stands in for Minecraft's net.minecraft.world.phys.HitResult, with only the members this mod calls.
package net.minecraft.world.phys;

public class HitResult {
    private final Type type;
    private final Vec3 location;

    public HitResult(final Type type, final Vec3 location) {
        this.type = type;
        this.location = location;
    }

    public Type getType() {
        return this.type;
    }

    public Vec3 getLocation() {
        return this.location;
    }

    public enum Type {
        MISS,
        ENTITY
    }
}
