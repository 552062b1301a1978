// Stands in for Minecraft's net.minecraft.network.chat.Component, with only the members this mod calls.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(final String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(final String key) {
        return new MutableComponent(null, key);
    }
}
