/*
 * Watches the emote root and its direct subfolders on a daemon thread, then has the server thread
 * reload and push emotes once changes settle. start() opens a WatchService, registers directories
 * in the watched map and launches run(). run() polls every 400 ms, registers newly created
 * subfolders, and after a quiet second schedules ChatEmotes.reloadAndPush through server.execute.
 * stop() clears the running flag, interrupts the thread and closes the service, which makes poll
 * throw and run return.
 */
package dev.sylenor.chatemotes.server;

import dev.sylenor.chatemotes.ChatEmotes;
import dev.sylenor.chatemotes.Constants;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

/**
 * Watches the emote directory (and its pack subfolders) for any change and
 * reloads the emote set on the server, then pushes it to online players.
 *
 * <p>Events are debounced so a burst of changes triggers a single reload. Runs on a
 * daemon thread; the reload and push are run on the server thread via
 * {@link MinecraftServer#execute}.</p>
 */
public final class EmoteFolderWatcher {

    /**
     * Example with no further events: the last event is at t, polls time out at t+400 and t+800,
     * and the reload is scheduled at the t+1200 check.
     */
    private static final long DEBOUNCE_MS = 1000L;

    private final MinecraftServer server;
    private final Path root;
    /**
     * Maps each registration key back to its directory, so an event's relative file name can be
     * resolved against the right folder.
     */
    private final Map<WatchKey, Path> watched = new HashMap<>();
    private WatchService service;
    private Thread thread;
    /**
     * Volatile because stop() writes it from another thread while run() reads it on each loop.
     */
    private volatile boolean running;

    public EmoteFolderWatcher(MinecraftServer server, ServerEmoteStore store) {
        this.server = server;
        this.root = store.root();
    }

    public void start() {
        try {
            service = root.getFileSystem().newWatchService();
            registerAll(root);
            running = true;
            thread = new Thread(this::run, "chatemotes-folder-watch");
            thread.setDaemon(true);
            thread.start();
            Constants.LOGGER.info("ChatEmotes: watching {} for changes (live updates, no relog)", root);
        } catch (IOException e) {
            Constants.LOGGER.warn("ChatEmotes: folder watch unavailable, use /emotes reload after changes", e);
        }
    }

    public void stop() {
        running = false;
        if (thread != null) thread.interrupt();
        try {
            if (service != null) service.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Only the root and its immediate subdirectories are registered. A subfolder that fails to
     * register is skipped, so the rest are still watched.
     */
    private void registerAll(Path dir) throws IOException {
        register(dir);
        try (Stream<Path> sub = Files.list(dir)) {
            sub.filter(Files::isDirectory).forEach(d -> {
                try {
                    register(d);
                } catch (IOException ignored) {
                }
            });
        }
    }

    private void register(Path dir) throws IOException {
        WatchKey key = dir.register(service,
                StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_MODIFY,
                StandardWatchEventKinds.ENTRY_DELETE);
        watched.put(key, dir);
    }

    private void run() {
        boolean dirty = false;
        long lastEvent = 0L;
        while (running) {
            WatchKey key;
            try {
                // The timeout lets the loop check the debounce even when no events arrive. An
                // interrupt or a closed service ends the thread.
                key = service.poll(400, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ClosedWatchServiceException e) {
                return;
            }
            long now = System.currentTimeMillis();
            if (key != null) {
                Path dir = watched.get(key);
                for (WatchEvent<?> event : key.pollEvents()) {
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) continue;
                    // Pick up a newly created pack subfolder so it gets watched too.
                    if (dir != null && event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                        Path child = dir.resolve((Path) event.context());
                        if (Files.isDirectory(child)) {
                            try {
                                register(child);
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                // reset() re-arms the key. A false result means the directory can no longer be
                // watched, so its entry is dropped.
                if (!key.reset()) {
                    watched.remove(key);
                }
                // Any key, even one holding only overflow events, marks the set dirty and restarts
                // the debounce timer.
                dirty = true;
                lastEvent = now;
            }
            if (dirty && now - lastEvent >= DEBOUNCE_MS) {
                dirty = false;
                if (running) {
                    server.execute(() -> {
                        int n = ChatEmotes.reloadAndPush(server);
                        Constants.LOGGER.info("ChatEmotes: folder changed, reloaded {} emote(s) and pushed to online players", n);
                    });
                }
            }
        }
    }
}
