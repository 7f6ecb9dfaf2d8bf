/*
 * Feeds manifest and data payloads straight into ClientSync while a host runs. The tests then
 * check which shas end up as files in the cache folder, named from the server's name and id.
 */
package dev.sylenor.chatemotes.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.net.EmoteDataPayload;
import dev.sylenor.chatemotes.net.EmoteMeta;
import dev.sylenor.chatemotes.net.ManifestPayload;
import host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientSyncTest {
    /**
     * The first 8 characters of this id, lower-cased as abcdef12, appear in every scope folder
     * name checked below.
     */
    private static final String ID = "ABCDEF12-3456";
    @TempDir Path dir;
    private ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        Files.createDirectories(dir.resolve("Server_Emotes"));
        host = ExampleHost.start(dir);
        host.tick();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private static void manifest(String name, String sha) {
        ClientSync.onManifest(new ManifestPayload(ID, name, List.of(new EmoteMeta("e", "Other", "png", sha))));
    }

    private static void data(String sha, int index, int total) {
        ClientSync.onData(new EmoteDataPayload(sha, index, total, new byte[] {7}));
    }

    private boolean cached(String scope, String sha) {
        return Files.exists(dir.resolve("chatemotes-cache").resolve(scope).resolve(sha));
    }

    @Test
    void keepsOnlyRequestedWellFormedData() {
        manifest("My Server!", "aa");
        data("bb", 0, 1);
        // Index 5 of a 1-chunk total is out of range and must be dropped.
        data("aa", 5, 1);
        // the buffer now has 1 slot, so only the MAX_CHUNKS check keeps this from completing it
        data("aa", 0, 4097);
        // "My Server!" becomes my_server_-abcdef12: the space and the exclamation mark each turn
        // into an underscore. bb was never in the manifest, so it is not stored.
        assertFalse(cached("my_server_-abcdef12", "bb"));
        assertFalse(cached("my_server_-abcdef12", "aa"));
        data("aa", 0, 1);
        assertTrue(cached("my_server_-abcdef12", "aa"));
    }

    @Test
    void cacheFolderFollowsScope() {
        manifest(" ", "aa");
        data("aa", 0, 1);
        assertTrue(cached("server-abcdef12", "aa"));
        // With a singleplayer server set, the cache folder is "local" whatever the server name is.
        Minecraft.getInstance().singleplayerServer = host.server;
        manifest("My Server!", "cc");
        data("cc", 0, 1);
        assertTrue(cached("local", "cc"));
    }
}
