/*
 * Runs the emote feature end to end through ExampleHost. Each test writes images under the temp
 * folder's Server_Emotes with put, starts a host with start, and advances it with settle or
 * awaitTrue. It then checks server files, client stores, textures, chat lines or recorded draw
 * calls. The host field is shared with the AfterEach hook, so a test that stops the host itself
 * sets the field to null. Images are generated in memory and identified by their SHA-256 hex,
 * computed the same way as the server's shas.
 */
package dev.sylenor.chatemotes;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.client.font.EmoteFont;
import dev.sylenor.chatemotes.client.font.EmotePackStore;
import dev.sylenor.chatemotes.client.font.RuntimeEmotePack;
import dev.sylenor.chatemotes.client.ui.EmotePickerScreen;
import dev.sylenor.chatemotes.mixin.client.ChatScreenAccessor;
import dev.sylenor.chatemotes.net.EmoteDataPayload;
import dev.sylenor.chatemotes.net.EmoteMeta;
import dev.sylenor.chatemotes.net.RequestPayload;

import host.ExampleHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** One test per job in shared/JOBS.md, through the entrypoints as ExampleHost joins them. */
class JobsTest {
    /**
     * A new folder for each test serves as the server directory; the emote folder, the scope file
     * and the client cache are all resolved inside it.
     */
    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void stop() {
        // The null check skips tests that already stopped the host, or that failed before start
        // assigned it.
        if (host != null) host.stop();
    }

    // --- server ---

    @Test
    void serverStartWritesScopeMakesFolderAndWatchesUntilStop() throws Exception {
        start();
        Properties scope = scope();
        assertFalse(scope.getProperty("id").isBlank());
        assertEquals("", scope.getProperty("name"));
        assertTrue(Files.isDirectory(dir.resolve("Server_Emotes")));
        // Finds the watcher among all live threads by its exact name; orElseThrow fails the test
        // if no thread with that name was started.
        Thread watch = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("chatemotes-folder-watch")).findFirst().orElseThrow();
        host.stop();
        host = null;
        // join with a 2000 ms limit returns even if the thread is still running, so the isAlive
        // check is what proves stop ended it.
        watch.join(2000);
        assertFalse(watch.isAlive());
    }

    @Test
    void joinSendsManifestWithPacks() throws Exception {
        // Smile.png sits directly in Server_Emotes, so it is expected in pack Other with the
        // lower-cased name smile. kitty.jpg is expected in the pack named after its folder, Cats.
        // Comparing sets ignores manifest order.
        byte[] smile = put("Smile.png", png(8, 8));
        byte[] kitty = put("Cats/kitty.jpg", jpg());
        start();
        assertEquals(Set.of(new EmoteMeta("smile", "Other", "png", sha(smile)), new EmoteMeta("kitty", "Cats", "jpg", sha(kitty))),
                Set.copyOf(ClientEmoteStore.allMeta()));
    }

    @Test
    void requestStreamsChunksAndIgnoresUnknownShas() throws Exception {
        // A 700 by 700 image of random pixels compresses poorly, so its PNG spans more than two
        // chunks, which the check below requires.
        byte[] big = put("big.png", noise(700));
        start();
        List<EmoteDataPayload> chunks = new ArrayList<>();
        ClientPlayNetworking.registerGlobalReceiver(EmoteDataPayload.TYPE, (p, ctx) -> chunks.add(p));
        // Every chunk received must carry big's sha, so any reply for the other requested sha
        // fails the first assertion in the loop below.
        ClientPlayNetworking.send(new RequestPayload(List.of("0".repeat(64), sha(big))));
        // Ceiling division by the 524288-byte chunk size. For example, 1,200,000 bytes gives
        // (1,200,000 + 524,287) / 524,288 = 3 chunks.
        int total = (big.length + 524287) / 524288;
        assertTrue(total > 2);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Each chunk's index must equal its arrival position. Concatenating the chunks in that
        // order must rebuild the file byte for byte.
        for (int i = 0; i < chunks.size(); i++) {
            assertEquals(List.of(sha(big), i, total), List.of(chunks.get(i).sha(), chunks.get(i).chunkIndex(), chunks.get(i).totalChunks()));
            all.write(chunks.get(i).data());
        }
        // Only the first chunk is checked for full size; the last may be shorter.
        assertEquals(524288, chunks.get(0).data().length);
        assertArrayEquals(big, all.toByteArray());
    }

    @Test
    void emotesCommandCountsForOperatorsOnly() throws Exception {
        put("a.png", png(8, 8));
        start();
        // Index 0 of the trimmed messages is the newest line, so line(0) after settle is this
        // command's reply.
        host.client.getConnection().sendCommand("emotes");
        settle();
        assertEquals("1 emote(s) loaded. Changes are auto-detected; /emotes reload forces it.", line(0));
        // A second player named Guest sends the same command through its own connection. The
        // expected reply is the unknown-command message, not the count.
        new ServerPlayer(host.server, "Guest", 0, host.client).connection.handleChatCommand("emotes");
        settle();
        assertTrue(line(0).startsWith("Unknown or incomplete command"));
    }

    @Test
    void reloadRescansAndPushes() throws Exception {
        start();
        // The file is written after start. The reply count of 1 therefore shows that reload
        // rescanned the folder, and the lookup shows the new emote reached the client store.
        put("late.png", png(8, 8));
        host.client.getConnection().sendCommand("emotes reload");
        settle();
        assertEquals("Reloaded 1 emote(s).", line(0));
        assertNotNull(ClientEmoteStore.lookup("late"));
    }

    @Test
    void folderWatchReloadsOnNewPackAndRemoval() throws Exception {
        put("gone.png", png(8, 8));
        start();
        // No command is sent here; the new subfolder and its file must reach the client through
        // the folder watch alone.
        Files.createDirectories(dir.resolve("Server_Emotes/Fresh"));
        put("Fresh/new.png", png(8, 8));
        awaitTrue(() -> ClientEmoteStore.lookup("new") != null);
        // Removal is checked with known rather than lookup, so the name must be gone from the
        // client entirely.
        Files.delete(dir.resolve("Server_Emotes/gone.png"));
        awaitTrue(() -> !ClientEmoteStore.known("gone"));
    }

    @Test
    void testModeBroadcastsBindLineThenEmoteLines() throws Exception {
        put("b6angry.png", png(8, 8));
        // ExampleHost's own start, in a JVM of its own with the variable set, fed and read as a user would.
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.ExampleHost", dir.toString());
        // The variable is set only in the child process's environment, so this JVM's host is
        // unaffected.
        pb.environment().put("CHATEMOTES_TESTMSG", "1");
        Process p = pb.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Thread.sleep(10000);
        // Standard input is closed after a fixed 10 s wait, and only then is output read. The
        // child must finish on its own once input ends, with exit code 0.
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        // The doubled backslash makes the expected text the six-character escape, not the raw
        // private-use character. The second line must keep the unknown :feethug: as text, and the
        // third holds only the glyph.
        assertTrue(out.contains("text \"chatemotes bind-test line\""), out);
        assertTrue(out.contains("text \"chatemotes test \\uE000 mid :feethug:\""), out);
        assertTrue(out.contains("text \"\\uE000\""), out);
    }

    // --- client ---

    @Test
    void manifestLoadsFromCacheAndRequestsOnlyWhatIsMissing() throws Exception {
        byte[] a = put("a.png", png(8, 8));
        start();
        // The cache file is named by the bare sha, inside a folder derived from the scope id.
        assertTrue(Files.isRegularFile(cacheDir().resolve(sha(a))));
        List<List<String>> requests = restartRecordingRequests();
        // No request on restart means the cached copy satisfied the manifest without any download.
        assertEquals(List.of(), requests);
        assertNotNull(ClientEmoteStore.lookup("a"));
        assertTrue(EmoteFont.isReady());
        byte[] b = put("b.png", png(4, 4));
        requests = restartRecordingRequests();
        // Exactly one request, carrying only b's sha: a is served from the cache even though the
        // manifest lists both.
        assertEquals(List.of(List.of(sha(b))), requests);
        assertNotNull(ClientEmoteStore.lookup("a"));
    }

    @Test
    void downloadCachesDecodesRegistersAndRebuilds() throws Exception {
        byte[] png = put("p.png", png(8, 8));
        byte[] jpg = put("j.jpg", jpg());
        byte[] gif = put("g.gif", gif());
        start();
        Path cache = cacheDir();
        Set<Identifier> textures = Minecraft.getInstance().getTextureManager().registered().keySet();
        for (byte[] image : List.of(png, jpg, gif)) {
            assertArrayEquals(image, Files.readAllBytes(cache.resolve(sha(image))));
            // Each format, JPEG and GIF included, gets a PNG entry under its sha in the runtime
            // pack's files.
            assertTrue(EmotePackStore.files.containsKey("assets/chatemotes/textures/font/emote/" + sha(image) + ".png"));
        }
        // Still images are registered under the bare sha. The GIF's two frames are separate
        // textures with the suffixes /0 and /1.
        assertTrue(textures.containsAll(List.of(texture(sha(png)), texture(sha(jpg)), texture(sha(gif) + "/0"), texture(sha(gif) + "/1"))));
        // Two frames match the two-frame GIF that gif() writes.
        assertEquals(2, ClientEmoteStore.lookup("g").frames().length);
        assertTrue(EmoteFont.isReady());
    }

    @Test
    void reloadSeesRuntimeFonts() throws Exception {
        byte[] a = put("a.png", png(8, 8));
        start();
        // Listing through the resource manager proves the runtime pack's font files took part in
        // the reload.
        var fonts = Minecraft.getInstance().getResourceManager().listResources("font");
        assertTrue(fonts.containsKey(Identifier.fromNamespaceAndPath("chatemotes", "font/synced_large.json")));
        try (InputStream in = fonts.get(Identifier.fromNamespaceAndPath("chatemotes", "font/synced.json")).get()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The expected JSON has no spaces around the colon, so it must match the generated
            // text exactly.
            assertTrue(json.contains("\"file\":\"chatemotes:font/emote/" + sha(a) + ".png\""), json);
        }
    }

    @Test
    void disconnectClearsClientStateButKeepsCache() throws Exception {
        byte[] a = put("a.png", png(8, 8));
        start();
        Path cached = cacheDir().resolve(sha(a));
        // Stopping the host ends the connection. The field is nulled so the AfterEach hook does
        // not stop it a second time.
        host.stop();
        host = null;
        assertTrue(ClientEmoteStore.allMeta().isEmpty());
        assertNull(ClientEmoteStore.bySha(sha(a)));
        assertTrue(Minecraft.getInstance().getTextureManager().registered().isEmpty());
        // No codepoint mapping is left, starting with the first private-use codepoint 0xE000.
        assertNull(EmoteFont.shaForCodepoint(0xE000));
        assertFalse(EmoteFont.isReady());
        RuntimeEmotePack.rebuildAndReload();
        // Rebuilding with nothing loaded leaves exactly two files in the pack store.
        assertEquals(2, EmotePackStore.files.size());
        // The downloaded bytes outlive the disconnect, so a later join can load them without a
        // request.
        assertTrue(Files.isRegularFile(cached));
    }

    @Test
    void chatLinesGetEmoteGlyphs() throws Exception {
        put("Smile.png", png(8, 8));
        start();
        // :SMILE: must match the emote smile regardless of case, while :nope: has no emote and
        // must stay as plain text.
        chat("hi :SMILE: :nope:");
        chat(":smile:");
        String glyph = EmoteFont.glyph(sha(Files.readAllBytes(dir.resolve("Server_Emotes/Smile.png"))));
        // line(1) is the older message. Its emote text is replaced by the single glyph for the
        // file's sha, and the rest is untouched.
        assertEquals("<Player> hi " + glyph + " :nope:", line(1));
        // The mixed message uses the normal emote font. A message made only of an emote uses the
        // large font, one entry per glyph codepoint.
        assertEquals(List.of(EmoteFont.FONT_ID), fonts(1));
        assertEquals(List.of(EmoteFont.FONT_LARGE_ID), fonts(0));
    }

    @Test
    void chatRowsGrowAndEmotesAreDrawnOverGlyphs() throws Exception {
        // A 16 by 8 image checks that drawn emotes keep the 2:1 aspect ratio.
        put("smile.png", png(16, 8));
        start();
        chat("hi :smile:");
        chat(":smile:");
        chat("plain");
        List<Drawn> drawn = Minecraft.getInstance().extractFrame(0, 0).drawn;
        assertEquals(List.of("191-200", "158-191", "141-158"), drawn.stream().filter(d -> d.kind().equals("fill"))
                .map(d -> d.y0() + "-" + d.y1()).toList());
        // The large emote is blitted at 56 by 28 inside the 33-tall row. The inline one is 24 by
        // 12 inside the 17-tall row. Both keep the 16:8 ratio.
        assertEquals(List.of("54,162-110,190", "72,145-96,157"), drawn.stream().filter(d -> d.kind().equals("blit"))
                .map(d -> d.x0() + "," + d.y0() + "-" + d.x1() + "," + d.y1()).toList());
    }

    @Test
    void pickerInsertsClickedEmoteIntoChat() throws Exception {
        put("Cats/kitty.png", png(8, 8));
        start();
        Minecraft mc = Minecraft.getInstance();
        mc.openChatScreen("");
        var chat = mc.screen;
        // The chat screen must offer a ":)" button that opens the picker.
        click(mc.screen.widgets.stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(":)")).findFirst().orElseThrow());
        EmotePickerScreen picker = assertInstanceOf(EmotePickerScreen.class, mc.screen);
        // The tabs are All followed by one button per pack; kitty's folder gives Cats.
        assertEquals(List.of("All", "Cats"), picker.widgets.stream().filter(w -> w instanceof Button)
                .map(w -> w.getMessage().getString()).toList());
        // Escape in the picker must return to the very same chat screen instance, not a new one.
        mc.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        assertSame(chat, mc.screen);
        mc.setScreenAndShow(picker);
        // The first widget that is not a button is the emote tile. Clicking it must close the
        // picker and put :kitty: into the chat input.
        click(picker.widgets.stream().filter(w -> !(w instanceof Button)).findFirst().orElseThrow());
        assertSame(chat, mc.screen);
        assertEquals(":kitty:", ((ChatScreenAccessor) chat).chatemotes$getInput().getValue());
    }

    @Test
    void autocompleteShowsMatchesAndCompletes() throws Exception {
        put("smile.png", png(8, 8));
        put("smirk.png", png(8, 8));
        start();
        Minecraft mc = Minecraft.getInstance();
        mc.openChatScreen("hi :sm");
        // Both names starting with sm are drawn as suggestions, each recorded with surrounding
        // quotes.
        assertEquals(List.of("\":smile:\"", "\":smirk:\""), mc.extractFrame(0, 0).drawn.stream()
                .filter(d -> d.kind().equals("text") && d.what().endsWith(":\"")).map(Drawn::what).toList());
        mc.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        // Escape here must not close the chat screen itself.
        assertNotNull(mc.screen);
        mc.extractFrame(0, 0);
        mc.keyPressed(new KeyEvent(GLFW.GLFW_KEY_DOWN, 0, 0));
        // Down then Tab picks the second match, smirk. Only the :sm token is completed; "hi " is
        // kept.
        mc.keyPressed(new KeyEvent(GLFW.GLFW_KEY_TAB, 0, 0));
        assertEquals("hi :smirk:", ((ChatScreenAccessor) mc.screen).chatemotes$getInput().getValue());
    }

    // --- helpers ---

    private void start() throws Exception {
        host = ExampleHost.start(dir);
        settle();
    }

    private void settle() {
        // A fixed three ticks per settle; tests that need more time use awaitTrue instead.
        for (int i = 0; i < 3; i++) host.tick();
    }

    private void chat(String text) {
        host.client.getConnection().sendChat(text);
        settle();
    }

    private void awaitTrue(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, ticking the host each time, so it waits about 10
        // s. The final assert reports a condition that never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.tick();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<List<String>> restartRecordingRequests() throws Exception {
        host.stop();
        // The new host reuses the same folder, so the scope file and the client cache from the
        // previous run are still there.
        host = ExampleHost.start(dir);
        List<List<String>> requests = new ArrayList<>();
        // The receiver is registered before the first settle, so requests sent during those ticks
        // are recorded.
        ServerPlayNetworking.registerGlobalReceiver(RequestPayload.TYPE, (p, ctx) -> requests.add(p.shas()));
        settle();
        return requests;
    }

    private Properties scope() throws Exception {
        Properties scope = new Properties();
        try (InputStream in = Files.newInputStream(dir.resolve("chatemotes-scope.properties"))) {
            scope.load(in);
        }
        return scope;
    }

    private Path cacheDir() throws Exception {
        // The cache folder name uses the first 8 characters of the scope id, e.g. server- followed
        // by those 8 characters.
        return dir.resolve("chatemotes-cache/server-" + scope().getProperty("id").substring(0, 8));
    }

    private String line(int i) {
        StringBuilder sb = new StringBuilder();
        // Rebuilds a trimmed line's text from its codepoints. The lambda returns true, since
        // appendCodePoint returns the builder, so every codepoint is visited.
        host.client.gui.getChat().getTrimmedMessages().get(i).content().accept((pos, style, cp) -> sb.appendCodePoint(cp) != null);
        return sb.toString();
    }

    private List<Identifier> fonts(int i) {
        List<Identifier> out = new ArrayList<>();
        host.client.gui.getChat().getTrimmedMessages().get(i).content().accept((pos, style, cp) -> {
            // Default-font text is ignored; each codepoint drawn with another resource font adds
            // that font's id once.
            if (style.getFont() instanceof FontDescription.Resource r && !r.equals(FontDescription.DEFAULT)) out.add(r.id());
            return true;
        });
        return out;
    }

    private void click(AbstractWidget w) {
        // Clicks 1 px inside the widget's top-left corner, so the point falls within its bounds
        // whatever its size.
        Minecraft.getInstance().mouseClicked(new MouseButtonEvent(w.getX() + 1, w.getY() + 1, 0));
    }

    private byte[] put(String path, byte[] bytes) throws Exception {
        // Paths are relative to Server_Emotes. The parent folder is created, so "Cats/kitty.png"
        // makes the pack folder Cats.
        Path file = dir.resolve("Server_Emotes").resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        return bytes;
    }

    private static Identifier texture(String suffix) {
        return Identifier.fromNamespaceAndPath("chatemotes", "emote/" + suffix);
    }

    /**
     * Lower-case hex of SHA-256 over the exact bytes written.
     */
    private static String sha(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static byte[] png(int w, int h) throws Exception {
        return encode(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png");
    }

    private static byte[] jpg() throws Exception {
        // An opaque RGB image, since the JPEG format stores no alpha channel.
        return encode(new BufferedImage(12, 6, BufferedImage.TYPE_INT_RGB), "jpg");
    }

    private static byte[] noise(int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Seed 1 makes the random pixels, and therefore the file bytes, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, random.nextInt());
        return encode(img, "png");
    }

    private static byte[] gif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Two blank 6 by 6 frames give a GIF with two frames and no metadata of its own.
            for (int i = 0; i < 2; i++) writer.writeToSequence(new javax.imageio.IIOImage(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), null, null), null);
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    private static byte[] encode(BufferedImage img, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
