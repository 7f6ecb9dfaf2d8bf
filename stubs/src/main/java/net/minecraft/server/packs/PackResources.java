package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;

/** Stand-in for Minecraft's PackResources (stubs/, not the game): an opened pack's files. */
public interface PackResources extends AutoCloseable {
    IoSupplier<InputStream> getRootResource(String... path);

    IoSupplier<InputStream> getResource(PackType type, Identifier id);

    void listResources(PackType type, String namespace, String path, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException;

    PackLocationInfo location();

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<Identifier, IoSupplier<InputStream>> {
    }
}
