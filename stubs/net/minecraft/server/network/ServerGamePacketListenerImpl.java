// Stands in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: one player's connection to the server.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Map.Entry<CustomPacketPayload.Type<?>, byte[]>> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(final ServerPlayer player) {
        this.player = player;
    }

    public void receive(final CustomPacketPayload.Type<?> type, final byte[] bytes) {
        this.received.add(Map.entry(type, bytes));
    }

    /**
     * Decodes and handles what arrived since the last server tick, in the order it was sent.
     */
    public void handlePackets() {
        final List<Map.Entry<CustomPacketPayload.Type<?>, byte[]>> packets = new ArrayList<>(this.received);
        this.received.clear();
        for (final Map.Entry<CustomPacketPayload.Type<?>, byte[]> packet : packets) {
            // Decodes at tick time; the game decodes each payload in the network pipeline as it
            // arrives.
            final CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().codec(packet.getKey()).decode(new RegistryFriendlyByteBuf(packet.getValue()));
            ServerPlayNetworking.receive(payload, this.player);
        }
    }
}
