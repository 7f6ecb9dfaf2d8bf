package dev.sylenor.chatemotes.client;

import dev.sylenor.chatemotes.Constants;
import dev.sylenor.chatemotes.client.font.EmoteFont;
import dev.sylenor.chatemotes.client.font.RuntimeEmotePack;
import dev.sylenor.chatemotes.net.EmoteDataPayload;
import dev.sylenor.chatemotes.net.EmoteMeta;
import dev.sylenor.chatemotes.net.ManifestPayload;
import dev.sylenor.chatemotes.net.RequestPayload;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Runs the download/cache side of the protocol and keeps the store + glyph font current.
 *
 * <p>On a join's {@link ManifestPayload} it reconciles the in-memory store against the per-server
 * cache: anything already on disk is decoded straight into GPU textures, anything missing is
 * requested. Downloaded chunks are reassembled, persisted, and registered; once the request set
 * drains (or immediately when nothing is missing) the runtime emote pack is rebuilt and reloaded.
 */
public final class ClientSync {

    /**
     * Game directory, captured once at client init. Cache root is {@code <gameDir>/chatemotes-cache}.
     */
    private static Path gameDir;
    /**
     * The active server's cache; swapped whenever a manifest arrives.
     */
    private static volatile EmoteCache cache;

    /**
     * Upper bound on the advertised chunk count: the server sends 512 KiB chunks and a
     * reassembled emote has to fit in a single byte array.
     */
    private static final int MAX_CHUNKS = Integer.MAX_VALUE / EmoteDataPayload.CHUNK_BYTES + 1;

    /**
     * sha -> reassembly buffer, sized to the advertised chunk count and
     * filled slot-by-slot; the emote assembles when every slot is non-null.
     */
    private static final Map<String, byte[][]> ASSEMBLY = new ConcurrentHashMap<>();

    /**
     * shas we've requested but not yet received.
     */
    private static final Set<String> pending = ConcurrentHashMap.newKeySet();

    private ClientSync() {
    }

    public static void init(Path clientGameDir) {
        gameDir = clientGameDir;
    }

    /**
     * Clears all per-server state on disconnect (disk cache survives).
     */
    public static void reset() {
        pending.clear();
        ASSEMBLY.clear();
        cache = null;
        ClientEmoteStore.clear();
        RuntimeEmotePack.clear();
        EmoteFont.reset();
    }

    public static void onManifest(ManifestPayload payload) {
        String scope = resolveScope(payload.scopeId(), payload.scopeName());
        // Every manifest installs a fresh cache object, even for the same scope.
        cache = new EmoteCache(gameDir.resolve("chatemotes-cache").resolve(scope));

        List<EmoteMeta> manifest = payload.emotes();
        ClientEmoteStore.setManifest(manifest);

        List<String> missing = new ArrayList<>();
        // Dedup by sha: several shortcodes may share the same image.
        Set<String> wanted = ConcurrentHashMap.newKeySet();
        for (EmoteMeta m : manifest) {
            String sha = m.sha();
            // Repeated shas and ones already loaded from an earlier manifest are skipped.
            if (!wanted.add(sha) || ClientEmoteStore.isLoaded(sha)) continue;   // alias / already loaded
            if (cache.has(sha)) {
                try {
                    loadIntoGpu(sha, cache.read(sha));
                } catch (Exception e) {
                    // Corrupt/stale cache entry: re-download it.
                    Constants.LOGGER.warn("Cached emote {} failed to load, re-requesting", sha, e);
                    missing.add(sha);
                }
            } else {
                missing.add(sha);
            }
        }

        // Requests from a previous manifest are forgotten. Their late chunks are then dropped by
        // onData.
        pending.clear();
        if (missing.isEmpty()) {
            // Everything was on disk: rebuild right away.
            RuntimeEmotePack.rebuildAndReload();
        } else {
            pending.addAll(missing);
            // A single request carries every missing sha.
            ClientPlayNetworking.send(new RequestPayload(missing));
        }
    }

    public static void onData(EmoteDataPayload payload) {
        String sha = payload.sha();
        if (!pending.contains(sha)) return;  // only emotes we asked for
        int total = Math.max(1, payload.totalChunks());
        // MAX_CHUNKS is 4096 (2147483647 / 524288 = 4095, plus one). Larger counts are dropped
        // before any buffer is allocated.
        if (total > MAX_CHUNKS) return;
        // The buffer size is fixed by the first chunk that arrives. Later chunks are checked only
        // against this length.
        byte[][] parts = ASSEMBLY.computeIfAbsent(sha, k -> new byte[total][]);
        if (payload.chunkIndex() < 0 || payload.chunkIndex() >= parts.length) return;
        // A repeated chunk index overwrites its slot.
        parts[payload.chunkIndex()] = payload.data();

        for (byte[] part : parts) {
            if (part == null) return;  // still waiting on chunks
        }

        // Complete: drop the buffer, then persist + register with the GPU.
        ASSEMBLY.remove(sha);
        byte[] full = concat(parts);
        // Bytes are persisted before decoding. An undecodable file is retried from disk on the
        // next manifest, and re-requested if it fails again.
        cache.write(sha, full);
        try {
            loadIntoGpu(sha, full);
        } catch (Exception e) {
            Constants.LOGGER.warn("Downloaded emote {} failed to decode", sha, e);
        }
        // The sha leaves pending even when decoding fails, so a bad emote can't block the rebuild.
        pending.remove(sha);
        if (pending.isEmpty()) RuntimeEmotePack.rebuildAndReload();
    }

    /**
     * Puts frame 0 into the {@link RuntimeEmotePack} as PNG and registers the frames as GPU
     * textures — every frame for animated images.
     */
    private static void loadIntoGpu(String sha, byte[] bytes) throws Exception {
        ImageDecoder.Decoded decoded = ImageDecoder.decode(bytes);
        BufferedImage frame0 = decoded.first();
        // Frame 0 goes into the pack for every emote, animated or not.
        RuntimeEmotePack.put(sha, ImageDecoder.toPng(frame0));

        if (!decoded.animated()) {
            Identifier id = EmoteTextures.register(sha, ImageDecoder.toNativeImage(frame0));
            ClientEmoteStore.putLoaded(LoadedEmote.still(sha, id, frame0.getWidth(), frame0.getHeight()));
            return;
        }

        // Animated: upload every frame so render-time cycling is pure swapping, no decoding.
        List<BufferedImage> frames = decoded.frames();
        int[] delays = decoded.delaysMs();
        Identifier[] ids = new Identifier[frames.size()];
        int[] starts = new int[frames.size()];
        int acc = 0;
        // Start times are cumulative, e.g. delays 100, 50, 100 give starts 0, 100, 150 and a
        // duration of 250. delaysMs needs at least one entry per frame.
        for (int i = 0; i < frames.size(); i++) {
            ids[i] = EmoteTextures.register(sha + "/" + i, ImageDecoder.toNativeImage(frames.get(i)));
            starts[i] = acc;
            acc += delays[i];
        }
        ClientEmoteStore.putLoaded(new LoadedEmote(
                sha, ids[0], frame0.getWidth(), frame0.getHeight(), ids, starts, acc));
    }

    /**
     * Folder component of the cache path: {@code local} for singleplayer, otherwise
     * {@code name-xxxxxxxx} from the sanitized scope name and the first 8 chars of the scope id.
     */
    private static String resolveScope(String id, String name) {
        // Singleplayer always uses "local" and ignores the id and name.
        if (Minecraft.getInstance().hasSingleplayerServer()) return "local";
        String label = name == null || name.isBlank() ? "server" : sanitize(name);
        String shortId = id == null || id.isBlank()
                ? "unknown" : sanitize(id).substring(0, Math.min(8, sanitize(id).length()));
        return label + "-" + shortId;
    }

    /**
     * Lowercased filesystem-safe slug; never empty.
     */
    private static String sanitize(String raw) {
        StringBuilder sb = new StringBuilder(raw.length());
        for (char c : raw.toLowerCase(Locale.ROOT).toCharArray()) {
            // Anything outside a-z, 0-9, '_' and '-' becomes '_', so dots and path separators
            // can't appear.
            sb.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' ? c : '_');
        }
        String s = sb.toString();
        return s.isEmpty() ? "x" : s;
    }

    private static byte[] concat(byte[][] parts) {
        int len = 0;
        for (byte[] p : parts) len += p.length;
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }
}
