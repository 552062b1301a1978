/*
 * Client-to-server packet carrying one ability's network id, typed by the identifier
 * limitless:ability_use. The codec writes and reads that int as a VarInt, so small ids such as 0
 * to 4 take one byte.
 */
package com.example.limitless.network;

import com.example.limitless.LimitlessMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AbilityUsePayload(int abilityId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<AbilityUsePayload> TYPE =
            new CustomPacketPayload.Type<>(LimitlessMod.id("ability_use"));

    /**
     * The decoded int is not range-checked here, and LimitlessAbility.fromNetworkId returns null
     * for ids outside 0 to 4.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AbilityUsePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            AbilityUsePayload::abilityId,
            AbilityUsePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
