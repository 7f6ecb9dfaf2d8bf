/*
 * Checks that EmoteCache neither writes nor finds keys that leave its scope folder or point into a
 * subfolder, while a plain key round-trips.
 */
package dev.sylenor.chatemotes.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmoteCacheTest {
    @TempDir Path dir;

    @Test
    void staysInsideScope() throws Exception {
        Path scope = dir.resolve("s");
        Files.createDirectories(scope.resolve("a"));
        EmoteCache cache = new EmoteCache(scope);
        // "../x" would land beside the scope folder, and "a/b" inside an existing subfolder;
        // neither file may appear.
        cache.write("../x", new byte[] {1});
        cache.write("a/b", new byte[] {1});
        assertFalse(Files.exists(dir.resolve("x")));
        assertFalse(Files.exists(scope.resolve("a/b")));
        Files.write(dir.resolve("y"), new byte[] {7});
        assertFalse(cache.has("../y"));
        // Reading a key that climbs out of the scope throws IOException, even though the file
        // exists.
        assertThrows(java.io.IOException.class, () -> cache.read("../y"));
        cache.write("abc", new byte[] {4, 2});
        assertTrue(cache.has("abc"));
        assertArrayEquals(new byte[] {4, 2}, cache.read("abc"));
    }
}
