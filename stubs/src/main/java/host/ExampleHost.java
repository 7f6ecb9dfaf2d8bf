package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The example start (stubs/, not the mod): it does the host's part and no more. It calls the entrypoints named
 * in fabric.mod.json, starts the stand-in server on a folder (also the client's game directory), connects one
 * operator player and ticks 20 times a second. Each line of standard input is that player's command (starting
 * with /) or chat; whenever a line reaches the client's chat, what the chat now draws is printed. End of input
 * disconnects the client and stops the server.
 */
public final class ExampleHost {
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;

    private ExampleHost(Path dir) throws Exception {
        // A fresh launch: no listener of an earlier one stays.
        for (Event<?> event : List.of(ServerLifecycleEvents.SERVER_STARTING, ServerLifecycleEvents.SERVER_STOPPING,
                ServerTickEvents.END_SERVER_TICK, ServerPlayConnectionEvents.JOIN, CommandRegistrationCallback.EVENT,
                ClientPlayConnectionEvents.DISCONNECT, ScreenEvents.AFTER_INIT)) {
            event.listeners().clear();
        }
        FabricLoader.getInstance().setGameDir(dir);
        JsonObject entrypoints;
        try (var in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        ((ModInitializer) create(entrypoints, "main")).onInitialize();
        ((ClientModInitializer) create(entrypoints, "client")).onInitializeClient();
        client = new Minecraft();
        server = new MinecraftServer(dir);
        server.start();
        player = new ServerPlayer(server, "Player", 4, client);
        client.connect(player.connection);
        server.getPlayerList().placeNewPlayer(player);
    }

    public static ExampleHost start(Path dir) throws Exception {
        return new ExampleHost(dir);
    }

    private static Object create(JsonObject entrypoints, String kind) throws Exception {
        String name = entrypoints.getAsJsonArray(kind).get(0).getAsString();
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    public void tick() {
        server.tick();
        client.tick();
    }

    public void stop() {
        client.disconnect();
        client.tick();
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
            }
            input.add("\0");
        });
        reader.setDaemon(true);
        int shown = 0;
        for (int tick = 0; ; tick++) {
            // The player starts typing a second after joining.
            if (tick == 20) reader.start();
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if ("\0".equals(line)) break;
            if (line != null && line.startsWith("/")) host.client.getConnection().sendCommand(line.substring(1));
            else if (line != null && !line.isBlank()) host.client.getConnection().sendChat(line);
            host.tick();
            int lines = host.client.gui.getChat().getTrimmedMessages().size();
            if (lines != shown) {
                shown = lines;
                GuiGraphicsExtractor frame = host.client.extractFrame(0, 0);
                System.out.println("chat draws:");
                frame.drawn.forEach(d -> System.out.println("  " + show(d)));
            }
        }
        host.stop();
    }

    /** A drawn item with emote glyphs as \\uXXXX and texture shas cut to 8 characters. */
    private static String show(GuiGraphicsExtractor.Drawn d) {
        StringBuilder sb = new StringBuilder();
        d.toString().codePoints().forEach(c -> sb.append(c >= 0xE000 && c <= 0xF8FF
                ? String.format("\\u%04X", c) : Character.toString(c)));
        return sb.toString().replaceAll("([0-9a-f]{8})[0-9a-f]{56}", "$1…");
    }
}
