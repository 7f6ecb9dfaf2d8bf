package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's PackRepository (stubs/, not the game): the packs its sources offer, all selected. */
public class PackRepository {
    private final List<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = List.of(sources);
    }

    public void reload() {
        // Packs stay in the order their sources offer them, where the game's reload sorts them by
        // id.
        Map<String, Pack> packs = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.loadPacks(pack -> packs.put(pack.getId(), pack));
        available = packs;
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Set<String> getAvailableIds() {
        return available.keySet();
    }
}
