package dev.sylenor.chatemotes.server;

import dev.sylenor.chatemotes.Constants;
import dev.sylenor.chatemotes.net.EmoteMeta;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The emotes served from {@code <serverDir>/Server_Emotes}. Images directly in the folder belong
 * to the {@code Other} pack; images in a direct subfolder belong to the pack named after it.
 * Deeper folders are not read.
 */
public final class ServerEmoteStore {

    private static final Set<String> EXTENSIONS = Set.of("png", "gif", "jpg", "jpeg");

    /**
     * One scan's result. Replaced whole, so readers on other threads see either the old set or
     * the new one, never a mix.
     */
    private record Snapshot(List<EmoteMeta> manifest, Map<String, byte[]> bytes) {
    }

    private final Path root;
    private volatile Snapshot snapshot = new Snapshot(List.of(), Map.of());

    public ServerEmoteStore(Path serverDir) {
        this.root = serverDir.resolve(Constants.EMOTES_DIR);
    }

    public Path root() {
        return root;
    }

    public void ensureFolder() throws IOException {
        Files.createDirectories(root);
    }

    /**
     * Rereads the folder and replaces the emote set.
     *
     * @return the number of emotes now loaded
     */
    public int scan() {
        List<EmoteMeta> manifest = new ArrayList<>();
        Map<String, byte[]> bytes = new HashMap<>();
        for (Path path : list(root)) {
            if (Files.isDirectory(path)) {
                String pack = path.getFileName().toString();
                for (Path file : list(path)) {
                    if (Files.isRegularFile(file)) add(file, pack, manifest, bytes);
                }
            } else if (Files.isRegularFile(path)) {
                add(path, Constants.OTHER_PACK, manifest, bytes);
            }
        }
        snapshot = new Snapshot(List.copyOf(manifest), Map.copyOf(bytes));
        return manifest.size();
    }

    public int count() {
        return snapshot.manifest().size();
    }

    public List<EmoteMeta> manifest() {
        return snapshot.manifest();
    }

    /**
     * The image bytes for a sha, or null if the current set does not hold it.
     */
    public byte[] bytes(String sha) {
        return snapshot.bytes().get(sha);
    }

    /**
     * A folder's entries in sorted order, so the manifest order is stable between scans. A missing
     * or unlistable folder gives no entries.
     */
    private static List<Path> list(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.sorted().toList();
        } catch (IOException | UncheckedIOException e) {
            Constants.LOGGER.warn("Could not list {}", dir, e);
            return List.of();
        }
    }

    /**
     * Adds one file if it is an image; a file that cannot be read is skipped.
     */
    private static void add(Path file, String pack, List<EmoteMeta> manifest, Map<String, byte[]> bytes) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (dot < 0 || !EXTENSIONS.contains(ext)) return;
        byte[] data;
        try {
            data = Files.readAllBytes(file);
        } catch (IOException e) {
            Constants.LOGGER.warn("Could not read emote {}", file, e);
            return;
        }
        String sha = sha256(data);
        // Identical images share one sha, so they share one entry here.
        bytes.put(sha, data);
        manifest.add(new EmoteMeta(name.substring(0, dot).toLowerCase(Locale.ROOT), pack, ext, sha));
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
