package dev.sylenor.chatemotes;

import dev.sylenor.chatemotes.net.EmoteDataPayload;
import dev.sylenor.chatemotes.net.ManifestPayload;
import dev.sylenor.chatemotes.net.Payloads;
import dev.sylenor.chatemotes.net.RequestPayload;
import dev.sylenor.chatemotes.server.EmoteFolderWatcher;
import dev.sylenor.chatemotes.server.ScopeConfig;
import dev.sylenor.chatemotes.server.ServerEmoteStore;

import java.io.IOException;
import java.util.Arrays;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server entry point. Owns the active emote store + folder watcher, pushes the manifest to
 * joining players, serves chunked emote bytes on request, and exposes {@code /emotes reload}.
 */
public final class ChatEmotes implements ModInitializer {
    /**
     * store and watcher are set on the server thread at startup and read from network and command
     * threads. Both stay null until SERVER_STARTING, so every user null-checks them. Only watcher
     * is nulled again on stop.
     */
    private static volatile ServerEmoteStore store;
    private static volatile EmoteFolderWatcher watcher;
    /** Identity of the served emote folder, stamped into the manifest for the client cache. */
    private static volatile ScopeConfig scope;

    /** One-shot tick (CHATEMOTES_TESTMSG) at which to broadcast the connection-bind test message. */
    private static volatile long testMsgTick = 0L;

    @Override
    public void onInitialize() {
        // The payload types must be registered before the receivers below refer to their TYPE.
        Payloads.register();

        // Client asked to download some of our manifest's emotes -> stream them.
        ServerPlayNetworking.registerGlobalReceiver(RequestPayload.TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            // Each requested sha is streamed in request order. streamEmote ignores unknown shas.
            for (String sha : payload.shas()) streamEmote(player, sha);
        });

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Scope is loaded before the store because pushManifest sends nothing unless both are
            // set.
            scope = ScopeConfig.loadOrCreate(server.getServerDirectory());

            store = new ServerEmoteStore(server.getServerDirectory());
            try {
                store.ensureFolder();
            } catch (IOException e) {
                Constants.LOGGER.error("Could not create {} folder", Constants.EMOTES_DIR, e);
            }
            // The scan still runs when the folder could not be created; the failure is only
            // logged.
            int n = store.scan();
            Constants.LOGGER.info("ChatEmotes: loaded {} emote(s) from {}", n, store.root());
            // Watch the emote folder for changes.
            watcher = new EmoteFolderWatcher(server, store);
            watcher.start();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (watcher != null) {
                watcher.stop();
                watcher = null;
            }
        });

        // Send the manifest once the player has joined.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            pushManifest(handler.player);
            // Connection-bind test: broadcast a line now and schedule another test a few seconds later.
            if (System.getenv("CHATEMOTES_TESTMSG") != null) {
                server.getPlayerList().broadcastSystemMessage(
                        Component.literal("chatemotes bind-test line"), false);
                // 120 ticks at 20 ticks per second is about 6 s. There is one shared slot, so
                // another join before it fires moves it later and only one broadcast happens.
                testMsgTick = server.getTickCount() + 120; // ~6s after the join
            }
        });

        // Test mode only (CHATEMOTES_TESTMSG set): broadcast emote test lines a few seconds
        // after each join.
        if (System.getenv("CHATEMOTES_TESTMSG") != null) {
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                // A value of 0 means nothing is scheduled; it is reset to 0 so the broadcast fires
                // once.
                if (testMsgTick > 0 && server.getTickCount() >= testMsgTick) {
                    testMsgTick = 0;
                    var pl = server.getPlayerList();
                    pl.broadcastSystemMessage(
                            Component.literal("chatemotes test :b6angry: mid :feethug:"), false);
                    // and a line that is ONLY an emote
                    pl.broadcastSystemMessage(
                            Component.literal(":b6angry:"), false);
                }
            });
        }

        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                dispatcher.register(Commands.literal("emotes")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("reload").executes(ctx -> {
                            int n = reloadAndPush(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("Reloaded " + n + " emote(s).")
                                            .withStyle(ChatFormatting.GREEN), true);
                            return n;
                        }))
                        .executes(ctx -> {
                            // This reports 0 before the server has started.
                            int n = store == null ? 0 : store.count();
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(n + " emote(s) loaded. Changes are auto-detected; /emotes reload forces it."), false);
                            return n;
                        })));
    }

    /**
     * Rescans the folder and pushes the fresh manifest to every online player. Used by the
     * {@code /emotes reload} command.
     *
     * @return the number of emotes now loaded
     */
    public static int reloadAndPush(MinecraftServer server) {
        if (store == null) return 0;
        int n = store.scan();
        // Every online player gets the full manifest, even if nothing changed. Clients skip shas
        // they already hold.
        server.getPlayerList().getPlayers().forEach(ChatEmotes::pushManifest);
        return n;
    }

    private static void pushManifest(ServerPlayer player) {
        if (store == null || scope == null) return;
        // Players whose client can't receive the manifest channel are skipped.
        if (ServerPlayNetworking.canSend(player, ManifestPayload.TYPE)) {
            ServerPlayNetworking.send(player, new ManifestPayload(scope.id(), scope.name(), store.manifest()));
        }
    }

    /** Splits one emote into 512 KiB chunks and sends them. */
    private static void streamEmote(ServerPlayer player, String sha) {
        if (store == null || !ServerPlayNetworking.canSend(player, EmoteDataPayload.TYPE)) return;
        byte[] data = store.bytes(sha);
        if (data == null) return;
        // The client's MAX_CHUNKS bound is derived from this same chunk size.
        int chunk = EmoteDataPayload.CHUNK_BYTES;
        // This is ceiling division, e.g. 1,200,000 bytes gives 3 chunks: 524288, 524288 and
        // 151424. Empty data still sends one empty chunk so the client can finish.
        int total = Math.max(1, (data.length + chunk - 1) / chunk);
        for (int i = 0; i < total; i++) {
            int from = i * chunk;
            int to = Math.min(from + chunk, data.length);
            byte[] slice = Arrays.copyOfRange(data, from, to);
            ServerPlayNetworking.send(player, new EmoteDataPayload(sha, i, total, slice));
        }
    }
}
