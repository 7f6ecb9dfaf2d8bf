package net.minecraft.server.packs;

/** Stand-in for Minecraft's PackType (stubs/, not the game). */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
