// Stands in for Minecraft's net.minecraft.world.level.block.Block, with only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String id) {
    public BlockState defaultBlockState() {
        return new BlockState(this);
    }
}
