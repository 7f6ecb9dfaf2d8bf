package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint (stubs/, not Fabric). */
public interface ClientModInitializer {
    void onInitializeClient();
}
