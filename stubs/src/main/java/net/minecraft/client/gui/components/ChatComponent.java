package net.minecraft.client.gui.components;

import host.HandWoven;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft's chat (stubs/, not the game): one row per message, newest at the bottom (index 0),
 * a page of rows drawn upwards from y 200 through a {@link ChatGraphicsAccess}, each a background fill and its text.
 */
public class ChatComponent {
    private static final int BOTTOM = 200;
    private static final int WIDTH = 320;

    private final Minecraft minecraft;
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        // Woven by Fabric: ChatComponentMixin modifies the message at the head.
        message = HandWoven.addMessage(message);
        trimmedMessages.add(0, new GuiMessage.Line(0, message.getVisualOrderText(), true));
    }

    public List<GuiMessage.Line> getTrimmedMessages() {
        return trimmedMessages;
    }

    public int getLinesPerPage() {
        return 10;
    }

    public int getLineHeight() {
        return 9;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        // Woven by Fabric: the drawing access implements ChatGraphicsAccessMixin.
        render(new HandWoven.ChatDrawing(graphics, minecraft.font));
    }

    private void render(ChatGraphicsAccess access) {
        int lineHeight = getLineHeight();
        forEachLine(trimmedMessages, chatScrollbarPos, getLinesPerPage(), lineHeight, new LineConsumer() {
            @Override
            public void accept(GuiMessage.Line line, int index, float opacity) {
                int rowBottom = BOTTOM - index * lineHeight;
                // Woven by Fabric: ChatComponent1Mixin wraps both calls.
                HandWoven.fill(access, -4, rowBottom - lineHeight, WIDTH, rowBottom, 0x80000000, index);
                HandWoven.handleMessage(access, rowBottom - lineHeight, opacity, line.content(), index);
            }
        });
    }

    /** Feeds the page's lines, bottom first, with their page index. */
    private void forEachLine(List<GuiMessage.Line> lines, int scroll, int linesPerPage, int lineHeight, LineConsumer consumer) {
        // Woven by Fabric: ChatComponentMixin injects at the head.
        HandWoven.forEachLine(lines, scroll, linesPerPage, lineHeight, consumer);
        for (int i = 0; i < Math.min(lines.size() - scroll, linesPerPage); i++) {
            consumer.accept(lines.get(i + scroll), i, 1f);
        }
    }

    public interface LineConsumer {
        void accept(GuiMessage.Line line, int index, float opacity);
    }

    public interface ChatGraphicsAccess {
        void fill(int x0, int y0, int x1, int y1, int color);

        boolean handleMessage(int textY, float opacity, FormattedCharSequence line);
    }

    /** Draws the chat into the frame's GuiGraphicsExtractor. */
    public static class DrawingGraphicsAccess implements ChatGraphicsAccess {
        protected final GuiGraphicsExtractor graphics;
        private final Font font;

        public DrawingGraphicsAccess(GuiGraphicsExtractor graphics, Font font) {
            this.graphics = graphics;
            this.font = font;
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public boolean handleMessage(int textY, float opacity, FormattedCharSequence line) {
            graphics.text(font, line, 0, textY, 0xFFFFFFFF);
            return false;
        }
    }
}
