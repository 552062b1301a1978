// Stands in for Minecraft's net.minecraft.client.Minecraft: the client with its integrated server, and the game's tick.
package net.minecraft.client;

import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;

    public final MinecraftServer server = new MinecraftServer();
    /**
     * The integrated server's player object stands in for the client's own; null while not joined.
     */
    public ServerPlayer player;
    public ServerGamePacketListenerImpl connection;
    private final UUID playerId = UUID.randomUUID();

    /**
     * Loads the mods (once per JVM), starts with default controls, and joins the client's player.
     */
    public Minecraft() {
        FabricLoader.load();
        KeyMapping.ALL.forEach(KeyMapping::setToDefault);
        instance = this;
        this.join();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void join() {
        this.connection = this.server.join("Player", this.playerId, new Vec3(0.0D, 64.0D, 0.0D));
        this.player = this.connection.player;
    }

    public void leave() {
        this.server.disconnect(this.connection);
        this.connection = null;
        this.player = null;
    }

    /**
     * One game tick: the client's tick, then the server's.
     */
    public void tick() {
        for (final ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
        this.server.tick();
    }
}
