// Stands in for Minecraft's net.minecraft.world.level.Level, with only the members this mod calls.
package net.minecraft.world.level;

public abstract class Level {
    public enum ExplosionInteraction {
        BLOCK
    }
}
