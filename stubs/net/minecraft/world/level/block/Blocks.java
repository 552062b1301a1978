// Stands in for Minecraft's net.minecraft.world.level.block.Blocks, with only the members this mod calls.
package net.minecraft.world.level.block;

/**
 * Constants only hold an id, unlike the game's registered blocks with their properties and
 * behaviour.
 */
public final class Blocks {
    public static final Block AMETHYST_BLOCK = new Block("minecraft:amethyst_block");
    public static final Block BLUE_ICE = new Block("minecraft:blue_ice");
    public static final Block LIGHT_BLUE_STAINED_GLASS = new Block("minecraft:light_blue_stained_glass");
    public static final Block PURPLE_STAINED_GLASS = new Block("minecraft:purple_stained_glass");
    public static final Block RED_CONCRETE = new Block("minecraft:red_concrete");
    public static final Block RED_STAINED_GLASS = new Block("minecraft:red_stained_glass");
    public static final Block WHITE_CONCRETE = new Block("minecraft:white_concrete");
    public static final Block WHITE_STAINED_GLASS = new Block("minecraft:white_stained_glass");

    private Blocks() {
    }
}
