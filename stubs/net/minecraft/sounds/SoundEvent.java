// Stands in for Minecraft's net.minecraft.sounds.SoundEvent, with only the members this mod calls.
package net.minecraft.sounds;

public record SoundEvent(String id) {
}
