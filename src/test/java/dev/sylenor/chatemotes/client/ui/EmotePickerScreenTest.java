/*
 * Drives the emote picker through ExampleHost. With four loaded emotes in three packs, the picker
 * must show an All tab plus one tab per pack in name order, and choosing a pack's tab must leave
 * only that pack's cells.
 */
package dev.sylenor.chatemotes.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.net.EmoteMeta;
import host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmotePickerScreenTest {
    @TempDir Path dir;
    private ExampleHost host;

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void tabsPerPackFilterCells() throws Exception {
        Files.createDirectories(dir.resolve("Server_Emotes"));
        host = ExampleHost.start(dir);
        host.tick();
        String[][] emotes = {{"a", "Zoo"}, {"b", "Other"}, {"c", "Zoo"}, {"d", "Art"}};
        ClientEmoteStore.setManifest(Arrays.stream(emotes)
                .map(e -> new EmoteMeta(e[0], e[1], "png", e[0])).toList());
        for (String[] e : emotes) ClientEmoteStore.putLoaded(LoadedEmote.still(e[0], new Identifier("t", e[0]), 8, 8));
        Minecraft mc = Minecraft.getInstance();
        mc.openChatScreen("");
        // The picker takes the chat screen opened just above, so the cast relies on openChatScreen
        // having set mc.screen.
        mc.setScreenAndShow(new EmotePickerScreen((ChatScreen) mc.screen));
        List<Button> tabs = mc.screen.widgets.stream().filter(w -> w instanceof Button).map(w -> (Button) w).toList();
        assertEquals(List.of("All", "Art", "Other", "Zoo"), tabs.stream().map(b -> b.getMessage().getString()).toList());
        assertEquals(4, cells(mc));
        // A left click one pixel inside the fourth tab, Zoo, whose emotes are a and c.
        mc.mouseClicked(new MouseButtonEvent(tabs.get(3).getX() + 1, tabs.get(3).getY() + 1, 0));
        assertEquals(2, cells(mc));
    }

    private static long cells(Minecraft mc) {
        return mc.screen.widgets.stream().filter(w -> w instanceof EmoteCell).count();
    }
}
