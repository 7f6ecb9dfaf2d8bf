package dev.sylenor.chatemotes.client.ui;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.EmoteTextures;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.mixin.client.ChatScreenAccessor;
import dev.sylenor.chatemotes.net.EmoteMeta;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Emote autocomplete shown above the chat input.
 *
 * <p>Behaviour: a suggestion list pops up above the box once the text before the
 * cursor ends in a {@code :word} token of at least {@value #MIN_QUERY} characters. Up/Down
 * or the mouse wheel move the selection, Enter/Tab/click complete the token to
 * {@code :shortcode:}, Esc dismisses. Every other key keeps its normal chat behaviour.</p>
 */
public final class EmoteSuggestions {

    /** Minimum characters typed after the colon before suggestions show. */
    private static final int MIN_QUERY = 2;
    /** Visible rows in the dropdown. */
    private static final int MAX_VISIBLE = 8;
    private static final int ROW_H = 14;
    private static final int THUMB = 10;
    private static final int PAD = 3;
    /**
     * Caps the list that search returns, so each frame only has to clamp and scroll within at most
     * 60 entries.
     */
    private static final int MAX_MATCHES = 60;

    private final ChatScreen screen;

    private List<EmoteMeta> matches = List.of();
    /**
     * selection indexes matches. firstVisible is the match shown in the top row.
     */
    private int selection;
    private int firstVisible;
    private String lastQuery;
    private boolean visible;

    // Current overlay geometry (chat screen coords), used for hit-testing and scrolling.
    private int boxX, boxY, boxW, boxH, visibleCount;

    public EmoteSuggestions(ChatScreen screen) {
        this.screen = screen;
    }

    private EditBox input() {
        return ((ChatScreenAccessor) screen).chatemotes$getInput();
    }

    // --- token / query -----------------------------------------------------

    private static boolean isTokenChar(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '_' || c == '+' || c == '-';
    }

    /**
     * Index of the {@code :} at the start of the word ending at {@code cursor}, or -1 if
     * the cursor is not inside such a token. The character before the {@code :} must be
     * whitespace or the start of the text so colons inside URLs/times/text are ignored.
     */
    private static int tokenColon(String text, int cursor) {
        int i = cursor - 1;
        while (i >= 0 && isTokenChar(text.charAt(i))) i--;
        if (i < 0 || text.charAt(i) != ':') return -1;
        // For example, "at 12:30" is rejected because of the 2 before the colon, while "hi :sm" is
        // accepted.
        if (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) return -1;
        return i;
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /** Prefix matches first, then substring matches; alphabetical within each group. */
    private List<EmoteMeta> search(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        List<EmoteMeta> prefix = new ArrayList<>();
        List<EmoteMeta> contains = new ArrayList<>();
        for (EmoteMeta meta : ClientEmoteStore.allMeta()) {
            // indexOf returns 0 for a prefix match, a positive value for a substring match, and -1
            // for no match, which is skipped.
            int idx = meta.shortcode().indexOf(q);
            if (idx == 0) prefix.add(meta);
            else if (idx > 0) contains.add(meta);
        }
        Comparator<EmoteMeta> byName = Comparator.comparing(EmoteMeta::shortcode);
        prefix.sort(byName);
        contains.sort(byName);
        prefix.addAll(contains);
        // The cap applies after merging, so prefix matches always fill the list first.
        if (prefix.size() > MAX_MATCHES) return prefix.subList(0, MAX_MATCHES);
        return prefix;
    }

    private void hide() {
        visible = false;
        matches = List.of();
        lastQuery = null;
        selection = 0;
        firstVisible = 0;
    }

    // --- ChatScreen overlay ------------------------------------------------

    /** Render the dropdown above the chat box. */
    public void render(Screen source, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        EditBox box = input();
        String text = box.getValue();
        int cursor = clamp(box.getCursorPosition(), 0, text.length());
        int colon = tokenColon(text, cursor);
        if (colon < 0) {
            hide();
            return;
        }
        String query = text.substring(colon + 1, cursor);
        if (query.length() < MIN_QUERY) {
            hide();
            return;
        }

        List<EmoteMeta> found = search(query);
        if (found.isEmpty()) {
            hide();
            return;
        }
        // render runs every frame and rebuilds matches each time. The selection is only reset when
        // the query text changes, ignoring case. A null lastQuery after hide never matches, so a
        // fresh popup always starts at the top.
        if (!query.equalsIgnoreCase(lastQuery)) {
            selection = 0;
            firstVisible = 0;
            lastQuery = query;
        }
        matches = found;
        // The list can shrink between frames, so the kept selection has to be pulled back into
        // range.
        selection = clamp(selection, 0, matches.size() - 1);
        visible = true;

        Font font = Minecraft.getInstance().font;
        visibleCount = Math.min(matches.size(), MAX_VISIBLE);
        // Keep the selection in the scroll window.
        if (selection < firstVisible) firstVisible = selection;
        else if (selection >= firstVisible + visibleCount) firstVisible = selection - visibleCount + 1;
        firstVisible = clamp(firstVisible, 0, Math.max(0, matches.size() - visibleCount));

        int textW = 0;
        int textLeft = THUMB + PAD * 2;
        for (int row = 0; row < visibleCount; row++) {
            String label = ":" + matches.get(firstVisible + row).shortcode() + ":";
            textW = Math.max(textW, font.width(label));
        }
        boxW = textLeft + textW + PAD;
        boxH = visibleCount * ROW_H;
        boxX = box.getX();
        // The box sits above the input with a 1 px gap, which the outline below fills.
        boxY = box.getY() - boxH - 1;

        // Frame: a 1px dark outline with the translucent background on top.
        graphics.fill(boxX - 1, boxY - 1, boxX + boxW + 1, boxY + boxH + 1, 0xF0000000);
        graphics.fill(boxX, boxY, boxX + boxW, boxY + boxH, 0xF00E0E14);

        int hoverRow = -1;
        if (mouseX >= boxX && mouseX < boxX + boxW && mouseY >= boxY && mouseY < boxY + boxH) {
            hoverRow = (mouseY - boxY) / ROW_H;
        }

        for (int row = 0; row < visibleCount; row++) {
            int idx = firstVisible + row;
            EmoteMeta meta = matches.get(idx);
            int ry = boxY + row * ROW_H;
            boolean sel = idx == selection;
            if (sel) {
                graphics.fill(boxX, ry, boxX + boxW, ry + ROW_H, 0x66FF6BFF);
            } else if (row == hoverRow) {
                graphics.fill(boxX, ry, boxX + boxW, ry + ROW_H, 0x22FFFFFF);
            }

            LoadedEmote emote = ClientEmoteStore.lookup(meta.shortcode());
            if (emote != null) {
                int dw = THUMB;
                int dh = THUMB;
                if (emote.width() > 0 && emote.height() > 0) {
                    float ar = (float) emote.width() / emote.height();
                    if (ar >= 1f) dh = Math.max(1, Math.round(THUMB / ar));
                    else dw = Math.max(1, Math.round(THUMB * ar));
                }
                int dx = boxX + PAD + (THUMB - dw) / 2;
                int dy = ry + (ROW_H - dh) / 2;
                EmoteTextures.blitSmooth(graphics, emote.currentTexture(), dx, dy, dx + dw, dy + dh);
            }

            int ty = ry + (ROW_H - font.lineHeight) / 2 + 1;
            graphics.text(font, ":" + meta.shortcode() + ":", boxX + textLeft, ty, sel ? 0xFFFFFFFF : 0xFFBFBFC7);
        }
    }

    private void move(int delta) {
        int n = matches.size();
        if (n == 0) return;
        // Java's % can return a negative value, so n is added before the second modulo. With n =
        // 5, moving up from 0 gives ((-1 % 5) + 5) % 5 = 4, wrapping to the last row.
        selection = ((selection + delta) % n + n) % n;
    }

    /** Replace the current token with the selected emote and close the dropdown. */
    private void accept() {
        if (matches.isEmpty()) {
            hide();
            return;
        }
        // The clamp guards against a selection left out of range since the last render.
        String chosen = matches.get(clamp(selection, 0, matches.size() - 1)).shortcode();
        EditBox box = input();
        String text = box.getValue();
        int cursor = clamp(box.getCursorPosition(), 0, text.length());
        // The token is found again from the live text and cursor, because these may have changed
        // since the last render.
        int colon = tokenColon(text, cursor);
        if (colon < 0) {
            hide();
            return;
        }
        String before = text.substring(0, colon);
        String after = text.substring(cursor);
        String insert = ":" + chosen + ":";
        box.setValue(before + insert + after);
        // This puts the cursor just after the closing colon. For example, "hi :smi" with the
        // cursor at the end becomes "hi :smile:" with the cursor at 10. Text after the cursor is
        // kept.
        box.moveCursorTo(before.length() + insert.length(), false);
        hide();
    }

    // --- event hooks (return false to consume the event) --------------------

    public boolean onKeyPress(Screen source, KeyEvent event) {
        // While the popup is hidden, every key passes through to the chat unchanged.
        if (!visible) return true;
        return switch (event.key()) {
            case GLFW.GLFW_KEY_UP -> { move(-1); yield false; }
            case GLFW.GLFW_KEY_DOWN -> { move(1); yield false; }
            case GLFW.GLFW_KEY_TAB,
                 GLFW.GLFW_KEY_ENTER,
                 GLFW.GLFW_KEY_KP_ENTER -> { accept(); yield false; }
            // Esc only closes the popup here. It is consumed, so the chat screen stays open.
            case GLFW.GLFW_KEY_ESCAPE -> { hide(); yield false; }
            default -> true; // keep all normal typing/editing behaviour
        };
    }

    public boolean onMouseClick(Screen source, MouseButtonEvent event) {
        if (!visible || event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return true;
        double mx = event.x();
        double my = event.y();
        if (mx >= boxX && mx < boxX + boxW && my >= boxY && my < boxY + boxH) {
            // The row is computed from the click's y offset and then shifted by the scroll window.
            // The bounds check guards against a click landing past the last match.
            int idx = firstVisible + (int) ((my - boxY) / ROW_H);
            if (idx >= 0 && idx < matches.size()) {
                selection = idx;
                accept();
            }
            // Swallow clicks inside the dropdown.
            return false;
        }
        // Click outside: let it through.
        return true;
    }

    public boolean onMouseScroll(Screen source, double mouseX, double mouseY, double horizontal, double vertical) {
        // Pure horizontal scrolling, or any scrolling while the popup is hidden, passes through.
        if (!visible || vertical == 0) return true;
        if (mouseX < boxX || mouseX >= boxX + boxW || mouseY < boxY || mouseY >= boxY + boxH) {
            return true;
        }
        // Scrolling the wheel up, which gives a positive vertical value, moves the selection up
        // one row and wraps like the arrow keys.
        move(vertical > 0 ? -1 : 1);
        // Swallow scrolling over the dropdown.
        return false;
    }
}
