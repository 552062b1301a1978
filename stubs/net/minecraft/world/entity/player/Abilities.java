// Stands in for Minecraft's net.minecraft.world.entity.player.Abilities, with only the members this mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly;
    public boolean flying;
}
