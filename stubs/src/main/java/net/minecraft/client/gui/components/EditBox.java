package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's EditBox (stubs/, not the game): a value and a cursor. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursorPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text and puts the cursor at its end. */
    public void setValue(String value) {
        this.value = value;
        this.cursorPos = value.length();
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    /**
     * The select flag is ignored; Minecraft extends the selection when it is true.
     */
    public void moveCursorTo(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(pos, value.length()));
    }

    /**
     * Inserts with no length limit or filter, unlike Minecraft's default of 32 characters.
     */
    public void insertText(String text) {
        value = value.substring(0, cursorPos) + text + value.substring(cursorPos);
        cursorPos += text.length();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, value, getX() + 4, getY() + 2, 0xFFE0E0E0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
