/*
 * Carries one chunk of an emote file from server to client, tagged with the SHA of the whole file
 * and its place among totalChunks chunks, so the receiver can rebuild the file.
 */
package dev.sylenor.chatemotes.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * One chunk of an emote file's bytes, identified by the hash of the full file.
 */
public record EmoteDataPayload(String sha, int chunkIndex, int totalChunks, byte[] data) implements CustomPacketPayload {

    public static final int CHUNK_BYTES = 512 * 1024;

    public static final Type<EmoteDataPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chatemotes", "emote_data"));

    /**
     * Field order here is the wire order. The byte array may hold up to CHUNK_BYTES plus 1024,
     * which is 525,312 bytes, and a longer array fails to decode.
     */
    public static final StreamCodec<ByteBuf, EmoteDataPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EmoteDataPayload::sha,
            ByteBufCodecs.VAR_INT, EmoteDataPayload::chunkIndex,
            ByteBufCodecs.VAR_INT, EmoteDataPayload::totalChunks,
            ByteBufCodecs.byteArray(CHUNK_BYTES + 1024), EmoteDataPayload::data,
            EmoteDataPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
