// Stands in for Minecraft's net.minecraft.world.phys.AABB, with only the members this mod calls.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(final Vec3 first, final Vec3 second) {
        this(first.x, first.y, first.z, second.x, second.y, second.z);
    }

    public AABB inflate(final double amount) {
        return new AABB(this.minX - amount, this.minY - amount, this.minZ - amount, this.maxX + amount, this.maxY + amount, this.maxZ + amount);
    }

    public boolean intersects(final AABB other) {
        return this.minX < other.maxX && this.maxX > other.minX
            && this.minY < other.maxY && this.maxY > other.minY
            && this.minZ < other.maxZ && this.maxZ > other.minZ;
    }

    /**
     * The first point where the segment from start to end enters this box, or empty when it
     * misses; a start inside the box is its own hit.
     */
    public Optional<Vec3> clip(final Vec3 start, final Vec3 end) {
        final double[] from = {start.x, start.y, start.z};
        final double[] delta = {end.x - start.x, end.y - start.y, end.z - start.z};
        final double[] min = {this.minX, this.minY, this.minZ};
        final double[] max = {this.maxX, this.maxY, this.maxZ};
        // Starting entry at zero makes a start inside the box hit at the start, unlike the game's
        // clip, which only finds a face ahead of the start and so misses from inside.
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            final double first = (min[axis] - from[axis]) / delta[axis];
            final double second = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(first, second));
            exit = Math.min(exit, Math.max(first, second));
            if (enter > exit) {
                return Optional.empty();
            }
        }
        return Optional.of(start.lerp(end, enter));
    }
}
