/*
 * Offers the repository one pack, under EmotePackStore.LOCATION, each time packs are loaded. Both
 * open methods return a new EmotePackResources, which holds no state and reads the shared file
 * map, so every reload sees the latest files.
 */
package dev.sylenor.chatemotes.client.font;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.flag.FeatureFlagSet;

/** Injects the single runtime pack, positioned at the top. */
public final class EmoteRepositorySource implements RepositorySource {
    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        // Primary and full opens build the same reader; the location and metadata arguments are
        // not used.
        Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo info) {
                return new EmotePackResources();
            }

            @Override
            public PackResources openFull(PackLocationInfo info, Pack.Metadata meta) {
                return new EmotePackResources();
            }
        };

        // The pack is marked compatible and asks for no feature flags.
        Pack.Metadata meta = new Pack.Metadata(
                Component.literal("Runtime chat emotes"),
                PackCompatibility.COMPATIBLE,
                FeatureFlagSet.of(),
                List.of());

        // The pack is required and pinned at the top position, so its chatemotes fonts sit above
        // those of lower packs.
        PackSelectionConfig config = new PackSelectionConfig(true, Pack.Position.TOP, true);

        consumer.accept(new Pack(EmotePackStore.LOCATION, supplier, meta, config));
    }
}
