package net.fabricmc.api;

/** Stand-in for Fabric Loader's main entrypoint (stubs/, not Fabric). */
public interface ModInitializer {
    void onInitialize();
}
