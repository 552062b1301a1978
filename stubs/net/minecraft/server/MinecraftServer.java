// Stands in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one level.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    /**
     * One level only, where the game's server holds one per dimension.
     */
    private final ServerLevel level = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final List<ServerGamePacketListenerImpl> connections = new ArrayList<>();
    private int tickCount;

    public ServerLevel overworld() {
        return this.level;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * A player logs in as a new ServerPlayer in survival with full health.
     */
    public ServerGamePacketListenerImpl join(final String name, final UUID uuid, final Vec3 position) {
        final ServerPlayer player = new ServerPlayer(this.level, name, uuid);
        player.setPos(position.x, position.y, position.z);
        this.level.addFreshEntity(player);
        this.playerList.getPlayers().add(player);
        final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player);
        this.connections.add(connection);
        return connection;
    }

    public void disconnect(final ServerGamePacketListenerImpl connection) {
        this.connections.remove(connection);
        for (final ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(connection, this);
        }
        this.playerList.getPlayers().remove(connection.player);
        connection.player.discard();
    }

    /**
     * Packets first, then every entity, then the END_SERVER_TICK listeners.
     */
    public void tick() {
        // No START_SERVER_TICK listeners run here, while Fabric fires them before each real server
        // tick.
        this.tickCount++;
        for (final ServerGamePacketListenerImpl connection : List.copyOf(this.connections)) {
            connection.handlePackets();
        }
        this.level.entities.removeIf(Entity::isRemoved);
        for (final Entity entity : List.copyOf(this.level.entities)) {
            entity.tick();
        }
        for (final ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
