/*
 * Registers the three payload codecs with Fabric networking: manifest and emote data go from
 * server to client during play, and requests go from client to server.
 */
package dev.sylenor.chatemotes.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registers the custom payload types.
 */
public final class Payloads {
    private Payloads() {}

    /**
     * Must run before any of these payloads is sent or received, because Fabric needs a registered
     * codec for each type.
     */
    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(ManifestPayload.TYPE, ManifestPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(EmoteDataPayload.TYPE, EmoteDataPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestPayload.TYPE, RequestPayload.CODEC);
    }
}
