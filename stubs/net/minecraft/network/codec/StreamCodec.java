// Stands in for Minecraft's net.minecraft.network.codec.StreamCodec, with only the members this mod calls.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /**
     * Writes the one field the getter reads, and builds the value back from it with the factory.
     */
    static <B, C, T1> StreamCodec<B, C> composite(final StreamCodec<? super B, T1> codec1, final Function<C, T1> getter1, final Function<T1, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(final B buf) {
                return factory.apply(codec1.decode(buf));
            }

            @Override
            public void encode(final B buf, final C value) {
                codec1.encode(buf, getter1.apply(value));
            }
        };
    }
}
