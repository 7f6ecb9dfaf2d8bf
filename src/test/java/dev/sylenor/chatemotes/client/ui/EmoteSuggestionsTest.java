/*
 * Checks the emote suggestions in the chat input. The test looks at which labels a rendered frame
 * shows for the text left of the cursor, and at how the arrow keys, Tab and Enter choose and
 * insert one.
 */
package dev.sylenor.chatemotes.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.mixin.client.ChatScreenAccessor;
import dev.sylenor.chatemotes.net.EmoteMeta;
import host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class EmoteSuggestionsTest {
    @TempDir Path dir;
    private ExampleHost host;
    private Minecraft mc;
    private EditBox input;

    @BeforeEach
    void start() throws Exception {
        Files.createDirectories(dir.resolve("Server_Emotes"));
        host = ExampleHost.start(dir);
        host.tick();
        // Three emotes in one pack. For the prefix sm, smile and smug start with it, while cosmo
        // only contains it.
        ClientEmoteStore.setManifest(List.of(new EmoteMeta("cosmo", "P", "png", "1"),
                new EmoteMeta("smug", "P", "png", "2"), new EmoteMeta("smile", "P", "png", "3")));
        mc = Minecraft.getInstance();
        mc.openChatScreen("");
        input = ((ChatScreenAccessor) mc.screen).chatemotes$getInput();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** Sets the input and cursor, renders a frame and returns the suggested labels. */
    private List<String> show(String text, int cursor) {
        input.setValue(text);
        input.moveCursorTo(cursor, false);
        // Suggestions are read back from what the frame drew, keeping only quoted :name: labels.
        return mc.extractFrame(0, 0).drawn.stream().map(d -> d.what())
                .filter(w -> w.matches("\":[a-z]+:\"")).toList();
    }

    private void keys(int... keys) {
        for (int k : keys) mc.keyPressed(new KeyEvent(k, 0, 0));
    }

    @Test
    void suggestsOnlyAfterSpaceColonPrefixFirst() {
        // A colon right after a non-space, as in a time, starts no suggestion. Prefix matches come
        // before the inner match cosmo.
        assertEquals(List.of(), show("at 12:sm", 8));
        assertEquals(List.of("\":smile:\"", "\":smug:\"", "\":cosmo:\""), show("hi :sm", 6));
    }

    @Test
    void arrowsWrapAndCompletionKeepsTail() {
        show("hi :sm", 6);
        // Three Downs over three entries wrap back to the first entry, smile, which Tab then
        // inserts.
        keys(GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_TAB);
        assertEquals("hi :smile:", input.getValue());
        show("hi :sm x", 6);
        keys(GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_ENTER);
        // Up from the first entry wraps to cosmo. Enter replaces only :sm, keeps the " x" after
        // the cursor, and leaves the cursor just past the closing colon, at 10.
        assertEquals("hi :cosmo: x", input.getValue());
        assertEquals(10, input.getCursorPosition());
    }
}
