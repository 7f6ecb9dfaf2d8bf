/*
 * Describes one emote the server offers as four strings, with sha naming the file bytes that
 * EmoteDataPayload chunks carry.
 */
package dev.sylenor.chatemotes.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** One emote the server offers (a manifest entry). */
public record EmoteMeta(String shortcode, String pack, String ext, String sha) {

    /**
     * All four fields are written as UTF-8 strings in declaration order, and read back in that
     * same order.
     */
    public static final StreamCodec<ByteBuf, EmoteMeta> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EmoteMeta::shortcode,
            ByteBufCodecs.STRING_UTF8, EmoteMeta::pack,
            ByteBufCodecs.STRING_UTF8, EmoteMeta::ext,
            ByteBufCodecs.STRING_UTF8, EmoteMeta::sha,
            EmoteMeta::new
    );
}
