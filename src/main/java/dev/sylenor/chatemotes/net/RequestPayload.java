/*
 * Client-to-server message listing the SHAs whose file data the client wants, sent under the
 * chatemotes request id.
 */
package dev.sylenor.chatemotes.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client-to-server: requests the data for these SHAs. */
public record RequestPayload(List<String> shas) implements CustomPacketPayload {

    public static final Type<RequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("chatemotes", "request"));

    /**
     * The list is written as a length followed by UTF-8 strings, so an empty list is just a zero
     * count, and duplicates are sent as they are, because the codec does not filter.
     */
    public static final StreamCodec<ByteBuf, RequestPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), RequestPayload::shas,
            RequestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
