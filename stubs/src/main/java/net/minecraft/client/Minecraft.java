package net.minecraft.client;

import host.HandWoven;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Minecraft's client (stubs/, not the game): a task queue run on the next tick, the chat, screens
 * and their input (with Fabric's screen events), textures, and a resource pack repository whose reload opens
 * the packs of every source. Nothing is rendered: a frame is recorded into a GuiGraphicsExtractor.
 */
public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public Screen screen;
    /** Set while this client hosts its own (singleplayer) server. */
    public MinecraftServer singleplayerServer;
    private final int guiWidth = 320;
    private final int guiHeight = 240;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final PackRepository resourcePackRepository;
    private ResourceManager resourceManager = new ResourceManager(List.of());
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
        // Woven by Fabric: MinecraftMixin modifies the repository's sources.
        resourcePackRepository = new PackRepository(HandWoven.packSources(new RepositorySource[0]));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues a task for the client thread; it runs on the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Lists the packs of every source, opens them as the new resources, and completes. */
    public CompletableFuture<Void> reloadResourcePacks() {
        resourcePackRepository.reload();
        List<PackResources> packs = resourcePackRepository.getAvailablePacks().stream().map(Pack::open).toList();
        resourceManager = new ResourceManager(packs);
        LOGGER.info("Reloaded resource packs {}: fonts {}",
                resourcePackRepository.getAvailableIds(), resourceManager.listResources("font").keySet());
        return CompletableFuture.completedFuture(null);
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** The chat key: opens a chat screen (with its accessor woven in). */
    public void openChatScreen(String initial) {
        setScreenAndShow(new HandWoven.ChatScreen(initial));
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void connect(ServerGamePacketListenerImpl remote) {
        connection = new ClientPacketListener(remote);
    }

    /** Leaves the server: Fabric's DISCONNECT fires, and the server drops the player. */
    public void disconnect() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(connection, this));
        connection.remote().player.server.getPlayerList().remove(connection.remote().player);
        connection = null;
        setScreenAndShow(null);
    }

    /** One frame: the chat, then the open screen, then Fabric's after-extract listeners. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.getChat().extractRenderState(graphics);
        Screen s = screen;
        if (s != null) {
            s.extractRenderState(graphics, mouseX, mouseY, 0f);
            ScreenEvents.afterExtract(s).listeners().forEach(l -> l.afterExtract(s, graphics, mouseX, mouseY, 0f));
        }
        return graphics;
    }

    public void keyPressed(KeyEvent event) {
        Screen s = screen;
        if (s != null && ScreenKeyboardEvents.allowKeyPress(s).listeners().stream().allMatch(l -> l.allowKeyPress(s, event))) {
            s.keyPressed(event);
        }
    }

    public void mouseClicked(MouseButtonEvent event) {
        Screen s = screen;
        if (s != null && ScreenMouseEvents.allowMouseClick(s).listeners().stream().allMatch(l -> l.allowMouseClick(s, event))) {
            s.mouseClicked(event, false);
        }
    }

    public void mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        Screen s = screen;
        if (s != null && ScreenMouseEvents.allowMouseScroll(s).listeners().stream()
                .allMatch(l -> l.allowMouseScroll(s, mouseX, mouseY, horizontal, vertical))) {
            s.mouseScrolled(mouseX, mouseY, horizontal, vertical);
        }
    }
}
