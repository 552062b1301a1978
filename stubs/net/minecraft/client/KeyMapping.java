// Stands in for Minecraft's net.minecraft.client.KeyMapping, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /**
     * The Controls list, in order of registration.
     */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int defaultKey;
    private final Category category;
    private int key;
    private int clickCount;

    /**
     * The type argument is ignored here, unlike Minecraft, which uses it to build the default key.
     */
    public KeyMapping(final String name, final InputConstants.Type type, final int defaultKey, final Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
        this.key = defaultKey;
    }

    /**
     * One press of a key code queues a click on every mapping bound to it.
     */
    public static void click(final int keyCode) {
        for (final KeyMapping mapping : ALL) {
            if (keyCode != InputConstants.UNKNOWN.getValue() && mapping.key == keyCode) {
                mapping.clickCount++;
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public Category getCategory() {
        return this.category;
    }

    public int getKey() {
        return this.key;
    }

    public void setKey(final int key) {
        this.key = key;
    }

    public void setToDefault() {
        this.key = this.defaultKey;
        // Minecraft's setToDefault only rebinds the key. Clearing the queued clicks is extra here.
        this.clickCount = 0;
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(final Identifier id) {
            return new Category(id);
        }

        public Component label() {
            return Component.translatable("key.category." + this.id.namespace() + "." + this.id.path());
        }
    }
}
