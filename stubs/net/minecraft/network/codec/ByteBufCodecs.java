// Stands in for Minecraft's net.minecraft.network.codec.ByteBufCodecs, with only the members this mod calls.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Seven bits a byte, low bits first; a set high bit means another byte follows, five at most.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(final RegistryFriendlyByteBuf buf) {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                final byte next = buf.readByte();
                value |= (next & 0x7F) << shift;
                if ((next & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalArgumentException("VarInt too big");
        }

        @Override
        public void encode(final RegistryFriendlyByteBuf buf, final Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buf.writeByte((rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buf.writeByte(rest);
        }
    };

    private ByteBufCodecs() {
    }
}
