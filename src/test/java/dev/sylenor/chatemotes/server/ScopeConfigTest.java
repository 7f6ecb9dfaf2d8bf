/*
 * Checks that loadOrCreate returns an existing id and name without rewriting the file. When the id
 * is missing, it makes a non-blank one and stores it, so a second load returns the same config.
 */
package dev.sylenor.chatemotes.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScopeConfigTest {
    @TempDir Path dir;

    @Test
    void keepsIdAndNameOrCreatesId() throws Exception {
        Path file = dir.resolve("chatemotes-scope.properties");
        Files.writeString(file, "id=keep\nname=Mine\n");
        assertEquals(new ScopeConfig("keep", "Mine"), ScopeConfig.loadOrCreate(dir));
        assertEquals("id=keep\nname=Mine\n", Files.readString(file));

        Files.writeString(file, "name=Mine\n");
        ScopeConfig made = ScopeConfig.loadOrCreate(dir);
        assertFalse(made.id().isBlank());
        assertEquals("Mine", made.name());
        assertEquals(made, ScopeConfig.loadOrCreate(dir));
    }
}
