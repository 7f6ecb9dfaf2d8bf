package dev.sylenor.chatemotes.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells the client which scope everything belongs to, how to label it, and which emotes
 * it should know about. {@code scopeId} is the identity the client keys its cache by;
 * {@code scopeName} is a friendly label for its folder.
 */
public record ManifestPayload(String scopeId, String scopeName,
                               List<EmoteMeta> emotes) implements CustomPacketPayload {

    /**
     * The channel id chatemotes:manifest must be the same on client and server.
     */
    public static final Type<ManifestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chatemotes", "manifest"));

    /**
     * Encodes scopeId, then scopeName, then the emote list, with each entry written by
     * EmoteMeta.CODEC.
     */
    public static final StreamCodec<ByteBuf, ManifestPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ManifestPayload::scopeId,
            ByteBufCodecs.STRING_UTF8, ManifestPayload::scopeName,
            EmoteMeta.CODEC.apply(ByteBufCodecs.list()), ManifestPayload::emotes,
            ManifestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
