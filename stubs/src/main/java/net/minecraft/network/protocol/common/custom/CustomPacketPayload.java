package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's custom payload (stubs/, not the game). */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload channel. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
