/*
 * Defines the five abilities, each with a string id and a cooldown in ticks. The id forms the
 * translation key for the display name, and the ordinal doubles as the integer that the network id
 * and fromNetworkId map between.
 */
package com.example.limitless;

import net.minecraft.network.chat.Component;

public enum LimitlessAbility {
    INFINITY("infinity", 10),
    BLUE("blue", 80),
    RED("red", 140),
    PURPLE("purple", 240),
    DOMAIN("domain", 600);

    private final String id;
    private final int cooldownTicks;

    LimitlessAbility(final String id, final int cooldownTicks) {
        this.id = id;
        this.cooldownTicks = cooldownTicks;
    }

    public String id() {
        return this.id;
    }

    public int cooldownTicks() {
        return this.cooldownTicks;
    }

    /**
     * Since this is the ordinal, reordering the constants changes every id, so both sides must use
     * the same order.
     */
    public int networkId() {
        return this.ordinal();
    }

    public Component displayName() {
        return Component.translatable("ability.limitless." + this.id);
    }

    /**
     * Returns null for out-of-range ids such as -1 or 5, so callers must check.
     */
    public static LimitlessAbility fromNetworkId(final int abilityId) {
        final LimitlessAbility[] values = values();
        if (abilityId < 0 || abilityId >= values.length) {
            return null;
        }

        return values[abilityId];
    }
}
