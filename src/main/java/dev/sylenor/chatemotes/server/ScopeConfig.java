package dev.sylenor.chatemotes.server;

import dev.sylenor.chatemotes.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

/**
 * The server's stable identity, persisted in {@code chatemotes-scope.properties}
 * inside the server directory.
 *
 * <ul>
 *   <li>{@code id} - a random UUID generated when none is present, then kept.
 *       The client keys its emote cache by it, so it should stay stable.</li>
 *   <li>{@code name} - an optional friendly label used for the client's cache
 *       folder name (e.g. {@code name=My Server}). May be blank.</li>
 * </ul>
 */
public record ScopeConfig(String id, String name) {
    private static final String FILE = "chatemotes-scope.properties";
    private static final String COMMENT =
            " ChatEmotes server identity. 'id' partitions each client's emote cache" +
            " so servers stay separate - keep it stable and unique. 'name' is an" +
            " optional friendly label used for the client's cache folder (e.g. name=My Server).";

    public static ScopeConfig loadOrCreate(Path serverDir) {
        Path file = serverDir.resolve(FILE);
        Properties props = new Properties();
        // If reading fails, props stays empty, so a fresh id is generated and the file is
        // rewritten.
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Constants.LOGGER.warn("Could not read {}", file, e);
            }
        }
        // A blank or whitespace-only id counts as missing.
        String id = props.getProperty("id", "").trim();
        String name = props.getProperty("name", "").trim();
        // The file is written only when the id is missing; an existing id leaves it untouched.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // Create/complete the file with a fresh id, keeping any existing name.
            props.setProperty("id", id);
            // Any name already present is written back, blank if there was none.
            props.setProperty("name", name);
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, COMMENT);
            } catch (IOException e) {
                // On a write failure the new id is still returned but not kept, so the next start
                // generates another.
                Constants.LOGGER.warn("Could not write {}", file, e);
            }
        }
        return new ScopeConfig(id, name);
    }
}
