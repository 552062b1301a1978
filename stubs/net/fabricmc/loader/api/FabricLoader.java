// Stands in for Fabric Loader's net.fabricmc.loader.api.FabricLoader: finds the mods on the classpath and runs their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.locale.Language;

public final class FabricLoader {
    private static final Gson GSON = new Gson();
    private static boolean loaded;

    private FabricLoader() {
    }

    /**
     * Reads every fabric.mod.json on the classpath, loads each mod's English lang file, then runs
     * all "main" entrypoints before any "client" one. Later calls do nothing, as the game loads
     * its mods once.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        final ClassLoader classLoader = FabricLoader.class.getClassLoader();
        final List<JsonObject> mods = new ArrayList<>();
        try {
            for (final URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                final JsonObject mod = read(url.openStream(), JsonObject.class);
                mods.add(mod);
                // Minecraft itself loads lang files through its resources for the selected
                // language. This reads only each mod's en_us file, once, when mods load.
                final InputStream lang = classLoader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (lang != null) {
                    final Map<String, String> entries = read(lang, Map.class);
                    Language.putAll(entries);
                }
            }
            for (final String side : List.of("main", "client")) {
                for (final JsonObject mod : mods) {
                    final JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has(side)) {
                        continue;
                    }
                    for (final JsonElement entrypoint : entrypoints.getAsJsonArray(side)) {
                        // Fabric also accepts entrypoints naming a static field or method, and
                        // language adapters. This only builds a class through its no-argument
                        // constructor.
                        final Object instance = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                        if (side.equals("main")) {
                            ((ModInitializer) instance).onInitialize();
                        } else {
                            ((ClientModInitializer) instance).onInitializeClient();
                        }
                    }
                }
            }
        } catch (final IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load mods", exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(final InputStream stream, final Class<?> type) throws IOException {
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return (T) GSON.fromJson(reader, type);
        }
    }
}
