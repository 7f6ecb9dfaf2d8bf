package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ByteBufCodecs (stubs/, not the game): VarInt, UTF-8 strings, byte arrays, lists. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, buf -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    });

    private static final StreamCodec<ByteBuf, byte[]> STRING_BYTES = byteArray(32767 * 3);

    /** Strings of at most 32767 chars, written as a VarInt byte length and their UTF-8 bytes. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, s) -> {
                if (s.length() > 32767) throw new IllegalArgumentException("String too long");
                STRING_BYTES.encode(buf, s.getBytes(StandardCharsets.UTF_8));
            },
            buf -> new String(STRING_BYTES.decode(buf), StandardCharsets.UTF_8));

    public static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, bytes) -> {
            // Size errors here are IllegalArgumentException, while the game throws Netty's
            // EncoderException on write and DecoderException on read.
            if (bytes.length > maxSize) throw new IllegalArgumentException("ByteArray too big: " + bytes.length);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            if (n < 0 || n > maxSize) throw new IllegalArgumentException("ByteArray too big: " + n);
            byte[] bytes = new byte[n];
            buf.readBytes(bytes);
            return bytes;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, list) -> {
            writeVarInt(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            List<V> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) out.add(codec.decode(buf));
            return out;
        });
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
