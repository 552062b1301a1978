// Stands in for Minecraft's net.minecraft.world.phys.Vec3, with only the members this mod calls.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(final double x, final double y, final double z) {
        return new Vec3(this.x + x, this.y + y, this.z + z);
    }

    public Vec3 add(final Vec3 other) {
        return this.add(other.x, other.y, other.z);
    }

    public Vec3 subtract(final Vec3 other) {
        return this.add(-other.x, -other.y, -other.z);
    }

    public Vec3 scale(final double factor) {
        return new Vec3(this.x * factor, this.y * factor, this.z * factor);
    }

    public double dot(final Vec3 other) {
        return this.x * other.x + this.y * other.y + this.z * other.z;
    }

    public Vec3 cross(final Vec3 other) {
        return new Vec3(this.y * other.z - this.z * other.y, this.z * other.x - this.x * other.z, this.x * other.y - this.y * other.x);
    }

    public double lengthSqr() {
        return this.dot(this);
    }

    public double length() {
        return Math.sqrt(this.lengthSqr());
    }

    /**
     * A vector too short to have a direction normalizes to zero, as in the game.
     */
    public Vec3 normalize() {
        final double length = this.length();
        return length < 1.0E-5D ? ZERO : this.scale(1.0D / length);
    }

    public double distanceToSqr(final Vec3 other) {
        return this.subtract(other).lengthSqr();
    }

    public Vec3 lerp(final Vec3 other, final double progress) {
        return this.add(other.subtract(this).scale(progress));
    }

    @Override
    public String toString() {
        // Prints each coordinate rounded to two decimals, unlike the game's Vec3, which prints
        // full double precision.
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", this.x, this.y, this.z);
    }
}
