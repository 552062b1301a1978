// Stands in for Minecraft's net.minecraft.server.players.PlayerList, with only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    /**
     * Scans the list; the game reads a UUID map instead.
     */
    public ServerPlayer getPlayer(final UUID uuid) {
        for (final ServerPlayer player : this.players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
