package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric's PacketSender (stubs/, not Fabric); the mod sends through ServerPlayNetworking instead. */
public interface PacketSender {
}
