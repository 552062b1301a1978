// Stands in for Minecraft's net.minecraft.world.entity.Display, with only the members this mod calls.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import java.util.UUID;

import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps what its setters set; nothing is drawn. A display stays in its level until discard().
 */
public abstract class Display extends Entity {
    private Brightness brightnessOverride;
    private int glowColorOverride = -1;
    private int transformationInterpolationDuration;
    private int posRotInterpolationDuration;
    private float shadowRadius;
    /**
     * Starts at 0, where the game's display defaults shadow strength to 1.
     */
    private float shadowStrength;
    private float viewRange = 1.0F;
    private float width;
    private float height;
    /**
     * Starts null, where the game's display starts with the identity transformation.
     */
    private Transformation transformation;

    protected Display(final EntityType type, final Level level) {
        super(level, type.id(), UUID.randomUUID());
    }

    public void setBrightnessOverride(final Brightness brightnessOverride) {
        this.brightnessOverride = brightnessOverride;
    }

    public void setGlowColorOverride(final int glowColorOverride) {
        this.glowColorOverride = glowColorOverride;
    }

    public void setTransformationInterpolationDuration(final int ticks) {
        this.transformationInterpolationDuration = ticks;
    }

    public void setPosRotInterpolationDuration(final int ticks) {
        this.posRotInterpolationDuration = ticks;
    }

    public void setShadowRadius(final float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowStrength(final float shadowStrength) {
        this.shadowStrength = shadowStrength;
    }

    public void setViewRange(final float viewRange) {
        this.viewRange = viewRange;
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    public void setHeight(final float height) {
        this.height = height;
    }

    public void setTransformation(final Transformation transformation) {
        this.transformation = transformation;
    }

    public static class BlockDisplay extends Display {
        /**
         * Null until set, while the game's block display starts as air.
         */
        private BlockState blockState;

        public BlockDisplay(final EntityType type, final Level level) {
            super(type, level);
        }

        public void setBlockState(final BlockState blockState) {
            this.blockState = blockState;
        }
    }
}
