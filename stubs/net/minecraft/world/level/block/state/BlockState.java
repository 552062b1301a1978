// Stands in for Minecraft's net.minecraft.world.level.block.state.BlockState, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
}
