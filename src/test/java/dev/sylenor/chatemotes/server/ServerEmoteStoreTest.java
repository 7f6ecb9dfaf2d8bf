/*
 * Checks that a scan of Server_Emotes lists image files directly in the root (pack Other) or one
 * folder down (the pack named by the folder). Other extensions and deeper folders are skipped, and
 * bytes are served by SHA-256.
 */
package dev.sylenor.chatemotes.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerEmoteStoreTest {
    @TempDir Path dir;

    @Test
    void scansPacksAndImages() throws Exception {
        Path root = dir.resolve("Server_Emotes");
        Files.createDirectories(root.resolve("Cats/deep"));
        String[] files = {"Wave.PNG", "f.gif", "x.txt", "Cats/C.JpEg", "Cats/d.jpg", "Cats/deep/e.png"};
        for (int i = 0; i < files.length; i++) Files.write(root.resolve(files[i]), new byte[] {(byte) i});
        ServerEmoteStore store = new ServerEmoteStore(dir);
        // Four of the six files count: x.txt does not have an image extension, and deep/e.png is
        // two folders down.
        assertEquals(4, store.scan());
        assertEquals(List.of("c Cats jpeg", "d Cats jpg", "wave Other png", "f Other gif"),
                store.manifest().stream().map(m -> m.shortcode() + " " + m.pack() + " " + m.ext()).toList());
        // Wave.PNG was written as the single byte 0. Shortcodes and extensions are lowercased, and
        // the sha is lowercase hex.
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(new byte[] {0}));
        assertEquals(sha, store.manifest().get(2).sha());
        assertArrayEquals(new byte[] {0}, store.bytes(sha));
        assertNull(store.bytes("nope"));
    }
}
