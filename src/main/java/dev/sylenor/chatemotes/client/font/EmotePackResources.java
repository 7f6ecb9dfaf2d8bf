/*
 * Serves the runtime pack's files straight out of EmotePackStore.files, a map from full asset
 * paths to bytes. Lookups rebuild that path from the pack type's directory, namespace and path.
 * Listing filters the map by prefix and strips "assets/chatemotes/" to form identifiers. The map
 * field is read on every call, so a map swapped in by RuntimeEmotePack shows up at the next
 * lookup. Only client resources in the chatemotes namespace are exposed; root resources and
 * metadata sections return null.
 */
package dev.sylenor.chatemotes.client.font;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;

public final class EmotePackResources implements PackResources {
    private static final String ASSET_PREFIX = "assets/chatemotes/";

    /**
     * For client resources the directory is "assets", so chatemotes:font/synced.json becomes
     * "assets/chatemotes/font/synced.json", the key RuntimeEmotePack writes.
     */
    private static String key(PackType type, Identifier id) {
        return type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath();
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        // A null return means the pack lacks this file; otherwise every supplier call opens a new
        // stream over the same captured bytes.
        final byte[] b = EmotePackStore.files.get(key(type, id));
        return b == null ? null : () -> new ByteArrayInputStream(b);
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput out) {
        if (type != PackType.CLIENT_RESOURCES || !namespace.equals("chatemotes")) return;
        // With path "font" the prefix is "assets/chatemotes/font", which matches both synced.json
        // and synced_large.json.
        final String prefix = ASSET_PREFIX + path;
        for (Map.Entry<String, byte[]> e : EmotePackStore.files.entrySet()) {
            if (!e.getKey().startsWith(prefix)) continue;
            // "assets/chatemotes/textures/font/emote/x.png" yields the path
            // "textures/font/emote/x.png".
            String rel = e.getKey().substring(ASSET_PREFIX.length());
            byte[] b = e.getValue();
            out.accept(Identifier.fromNamespaceAndPath("chatemotes", rel), () -> new ByteArrayInputStream(b));
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return type == PackType.CLIENT_RESOURCES ? Set.of("chatemotes") : Set.of();
    }

    @Override
    public <T> T getMetadataSection(MetadataSectionType<T> type) {
        return null;
    }

    @Override
    public PackLocationInfo location() {
        return EmotePackStore.LOCATION;
    }

    @Override
    public void close() {}
}
