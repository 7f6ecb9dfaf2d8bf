package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** Stand-in for Minecraft's client resource manager (stubs/, not the game): the opened packs, first one wins. */
public class ResourceManager {
    private final List<PackResources> packs;

    public ResourceManager(List<PackResources> packs) {
        this.packs = packs;
    }

    /** Every client resource under {@code path} in any namespace, as the font manager lists its fonts. */
    public Map<Identifier, IoSupplier<InputStream>> listResources(String path) {
        Map<Identifier, IoSupplier<InputStream>> out = new LinkedHashMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, path, out::putIfAbsent);
            }
        }
        return out;
    }
}
