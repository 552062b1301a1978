// Stands in for Fabric API's net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking, with only the members this mod calls.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static boolean canSend(final CustomPacketPayload.Type<?> type) {
        final Minecraft client = Minecraft.getInstance();
        return client != null && client.connection != null && ServerPlayNetworking.hasReceiver(type);
    }

    /**
     * Encodes now and hands the bytes to the integrated server, which decodes them at its next tick.
     */
    public static <T extends CustomPacketPayload> void send(final T payload) {
        @SuppressWarnings("unchecked")
        final CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        final StreamCodec<RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().codec(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        final RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new byte[0]);
        codec.encode(buf, payload);
        Minecraft.getInstance().connection.receive(type, buf.toByteArray());
    }
}
