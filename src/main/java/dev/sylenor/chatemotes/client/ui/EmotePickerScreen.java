package dev.sylenor.chatemotes.client.ui;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.mixin.client.ChatScreenAccessor;
import dev.sylenor.chatemotes.net.EmoteMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Grid of every loaded emote, with tabs to filter by source pack. Clicking
 * an emote inserts {@code :shortcode:} into the chat box. Esc returns to the chat.
 */
public class EmotePickerScreen extends Screen {

    /** Emote cell size and gap (px). */
    private static final int CELL = 28;
    private static final int GAP = 2;

    private final ChatScreen parent;
    /** Active pack filter; {@code null} = show all. */
    private String filter = null;

    public EmotePickerScreen(ChatScreen parent) {
        super(Component.literal("Emotes"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int tabX = 8;
        tabX = addTab("All", null, tabX);
        for (String pack : packs()) {
            tabX = addTab(pack, pack, tabX);
        }

        // Emote grid below the header/tabs.
        int startX = 8;
        int startY = 40;
        // Adding GAP back allows for the last column having no trailing gap. A width of 320 gives
        // (320-16+2)/30 = 10 columns. The minimum of 1 keeps i % cols from dividing by zero on
        // very narrow screens.
        int cols = Math.max(1, (width - startX * 2 + GAP) / (CELL + GAP));
        int i = 0;
        for (EmoteMeta meta : filtered()) {
            LoadedEmote emote = ClientEmoteStore.lookup(meta.shortcode());
            // Metadata whose emote is not loaded gets no cell. Because i only advances for placed
            // cells, the grid has no holes.
            if (emote == null) continue;
            int cx = startX + (i % cols) * (CELL + GAP);
            int cy = startY + (i / cols) * (CELL + GAP);
            addRenderableWidget(new EmoteCell(cx, cy, CELL, meta.shortcode(), emote, this::pick));
            i++;
        }
    }

    private int addTab(String label, String pack, int x) {
        int w = Math.max(30, font.width(label) + 10);
        Button tab = Button.builder(Component.literal(label), b -> {
            filter = pack;
            // rebuildWidgets reruns init, so both the tab row and the grid are rebuilt from the
            // new filter.
            rebuildWidgets();
        }).bounds(x, 18, w, 16).build();
        // Current tab renders inactive so it can't be re-clicked.
        tab.active = !Objects.equals(filter, pack);
        addRenderableWidget(tab);
        return x + w + 2;
    }

    /** Distinct packs present in the loaded store, for the tab row. */
    private List<String> packs() {
        // The TreeSet drops duplicate pack names and keeps the tabs in alphabetical order.
        TreeSet<String> set = new TreeSet<>();
        for (EmoteMeta meta : ClientEmoteStore.allMeta()) {
            set.add(meta.pack());
        }
        return new ArrayList<>(set);
    }

    private List<EmoteMeta> filtered() {
        List<EmoteMeta> out = new ArrayList<>();
        for (EmoteMeta meta : ClientEmoteStore.allMeta()) {
            if (filter != null && !filter.equals(meta.pack())) continue;
            out.add(meta);
        }
        out.sort((a, b) -> a.shortcode().compareTo(b.shortcode()));
        return out;
    }

    private void pick(String shortcode) {
        // Return to the chat, then insert the emote at the cursor.
        minecraft.setScreenAndShow(parent);
        // This cast requires the parent ChatScreen to expose its input through ChatScreenAccessor.
        ChatScreenAccessor chat = (ChatScreenAccessor) parent;
        chat.chatemotes$getInput().insertText(":" + shortcode + ":");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101014);
        // The backdrop is filled before the widgets so the cells and tabs draw on top of it. The
        // header text draws last.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(font, "Emotes  (click to insert, Esc to go back)", 8, 6, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the picker is open.
        return false;
    }

    @Override
    public void onClose() {
        // Back to the chat screen we came from.
        minecraft.setScreenAndShow(parent);
    }
}
