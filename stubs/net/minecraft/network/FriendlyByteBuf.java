// Stand-in for Minecraft's FriendlyByteBuf: the game's packet encodings over a Netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps a ByteBuf rather than extending it as Minecraft's does, so only the methods below exist.
 */
public class FriendlyByteBuf {
    private static final int DEFAULT_MAX = 32767;
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    /** Var-int: seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** A UTF-8 string with a var-int byte length; longer than {@code max} characters throws. */
    public FriendlyByteBuf m_130072_(String s, int max) {
        // This stub throws IllegalArgumentException and skips the encoded byte-length check;
        // Minecraft throws an EncoderException and also rejects more than three bytes a character.
        if (s.length() > max) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int max) {
        int length = m_130242_();
        if (length < 0 || length > max * 3) {
            throw new IllegalStateException("String of " + length + " bytes is longer than the maximum of " + max + " characters");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > max) {
            throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        return s;
    }

    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, DEFAULT_MAX);
    }

    public String m_130277_() {
        return m_130136_(DEFAULT_MAX);
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public void writeInt(int v) {
        buf.writeInt(v);
    }

    public int readInt() {
        return buf.readInt();
    }

    public void writeLong(long v) {
        buf.writeLong(v);
    }

    public long readLong() {
        return buf.readLong();
    }

    public void writeDouble(double v) {
        buf.writeDouble(v);
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public void writeBoolean(boolean v) {
        buf.writeBoolean(v);
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }
}
