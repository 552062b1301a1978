// Stands in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: a growable byte buffer with one write and one read index.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    /**
     * Takes a byte array and no registry access, unlike the game's, which wraps a Netty ByteBuf.
     */
    public RegistryFriendlyByteBuf(final byte[] bytes) {
        this.bytes = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public void writeByte(final int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, Math.max(16, this.bytes.length * 2));
        }
        this.bytes[this.writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("No byte left to read at " + this.readerIndex);
        }
        return this.bytes[this.readerIndex++];
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(this.bytes, this.writerIndex);
    }
}
