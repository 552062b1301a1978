// Stands in for Minecraft's net.minecraft.network.chat.MutableComponent, with only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private ChatFormatting style;

    MutableComponent(final String text, final String key) {
        this.text = text;
        this.key = key;
    }

    /**
     * Replaces the format; the game merges it into the existing Style.
     */
    public MutableComponent withStyle(final ChatFormatting style) {
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        return this.text != null ? this.text : Language.getOrDefault(this.key);
    }
}
