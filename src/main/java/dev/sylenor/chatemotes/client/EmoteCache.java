package dev.sylenor.chatemotes.client;

import dev.sylenor.chatemotes.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * On-disk cache of downloaded emote bytes for a single server, filed under a per-server scope
 * directory, so re-joining a server reuses its emotes. Files are named by content sha, so identical
 * emotes share a file across shortcodes.
 */
public final class EmoteCache {

    private final Path dir;

    /**
     * @param scopeDir the per-server directory (created on first write)
     */
    public EmoteCache(Path scopeDir) {
        this.dir = scopeDir;
    }

    /**
     * True if an emote with this sha is cached on disk.
     */
    public boolean has(String sha) {
        // Returns false for a missing path, a directory or a sha outside the scope dir.
        return inScope(sha) && Files.isRegularFile(file(sha));
    }

    /**
     * Reads the cached bytes for a sha.
     */
    public byte[] read(String sha) throws IOException {
        if (!inScope(sha)) throw new IOException("Emote " + sha + " is outside the cache");
        return Files.readAllBytes(file(sha));
    }

    /**
     * Persists bytes for a sha atomically (write to temp, then move) and creating the scope dir if
     * needed. A failure is logged but non-fatal — the emote stays usable for this session.
     */
    public void write(String sha, byte[] data) {
        // The sha comes from the server; refuse anything that would land outside the scope dir.
        // A sha such as "../x", "a/b" or "." is rejected.
        if (!inScope(sha)) {
            Constants.LOGGER.warn("Could not cache emote {}", sha);
            return;
        }
        try {
            Files.createDirectories(dir);
            // The temp file sits in the same directory so the move stays on one filesystem and
            // readers never see a partial file.
            Path tmp = Files.createTempFile(dir, "dl", ".tmp");
            Files.write(tmp, data);
            // If an atomic move is not supported, the IOException is logged below and nothing is
            // cached.
            Files.move(tmp, file(sha), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Constants.LOGGER.warn("Could not cache emote {}", sha, e);
        }
    }

    private Path file(String sha) {
        return dir.resolve(sha);
    }

    /** True if the sha, once normalized, names a file whose parent is exactly the scope dir. */
    private boolean inScope(String sha) {
        Path parent = file(sha).normalize().getParent();
        return parent != null && parent.equals(dir.normalize());
    }
}
