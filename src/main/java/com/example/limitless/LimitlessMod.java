/*
 * Fabric entry point that registers the moveset manager at startup and shares the mod id, a
 * logger, and a helper for namespaced identifiers.
 */
package com.example.limitless;

import com.example.limitless.game.GojoMovesetManager;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitlessMod implements ModInitializer {
    public static final String MOD_ID = "limitless";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * For example, id("ability_use") yields limitless:ability_use.
     */
    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        GojoMovesetManager.register();
    }
}
