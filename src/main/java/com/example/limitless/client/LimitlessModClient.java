/*
 * Registers five key mappings with no default key under one category. At the end of each client
 * tick, while a player exists, every queued press of each key becomes an AbilityUsePayload
 * carrying the matching ability's network id. The key fields are static, so they are registered
 * when the class initializes, in declaration order. The category field must stay above them
 * because registerKey reads it, and it would still be null if it were declared later.
 */
package com.example.limitless.client;

import com.example.limitless.LimitlessAbility;
import com.example.limitless.LimitlessMod;
import com.example.limitless.network.AbilityUsePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;

public class LimitlessModClient implements ClientModInitializer {
    private static final KeyMapping.Category LIMITLESS_CATEGORY = KeyMapping.Category.register(
            LimitlessMod.id("gojo_moves")
    );
    /**
     * UNKNOWN means no key is bound until the player assigns one.
     */
    private static final int UNBOUND_KEY = InputConstants.UNKNOWN.getValue();
    private static final KeyMapping INFINITY_KEY = registerKey("key.limitless.infinity", UNBOUND_KEY);
    private static final KeyMapping BLUE_KEY = registerKey("key.limitless.blue", UNBOUND_KEY);
    private static final KeyMapping RED_KEY = registerKey("key.limitless.red", UNBOUND_KEY);
    private static final KeyMapping PURPLE_KEY = registerKey("key.limitless.purple", UNBOUND_KEY);
    private static final KeyMapping DOMAIN_KEY = registerKey("key.limitless.domain", UNBOUND_KEY);

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Skips key handling when no player is loaded, for example on the title screen.
            if (client.player == null) {
                return;
            }

            // This call order decides which packet is sent first when several keys are pressed in
            // the same tick.
            consumeAbility(INFINITY_KEY, LimitlessAbility.INFINITY);
            consumeAbility(BLUE_KEY, LimitlessAbility.BLUE);
            consumeAbility(RED_KEY, LimitlessAbility.RED);
            consumeAbility(PURPLE_KEY, LimitlessAbility.PURPLE);
            consumeAbility(DOMAIN_KEY, LimitlessAbility.DOMAIN);
        });
    }

    private static KeyMapping registerKey(final String translationKey, final int defaultKey) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(
                translationKey,
                InputConstants.Type.KEYSYM,
                defaultKey,
                LIMITLESS_CATEGORY
        ));
    }

    private static void consumeAbility(final KeyMapping keyMapping, final LimitlessAbility ability) {
        // Drain every queued press, sending one ability use for each.
        while (keyMapping.consumeClick()) {
            // If the payload cannot be sent, the press is still consumed and dropped rather than
            // kept for later.
            if (ClientPlayNetworking.canSend(AbilityUsePayload.TYPE)) {
                ClientPlayNetworking.send(new AbilityUsePayload(ability.networkId()));
            }
        }
    }
}
