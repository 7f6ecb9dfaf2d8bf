/*
 * Draws one square emote cell and reports its shortcode through the given callback on a left
 * click. Rendering tints the cell under the mouse, then scales the emote's current texture into a
 * padded box and centers it.
 */
package dev.sylenor.chatemotes.client.ui;

import dev.sylenor.chatemotes.client.EmoteTextures;
import dev.sylenor.chatemotes.client.LoadedEmote;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** One clickable emote in the picker grid: picks the emote on click. */
public class EmoteCell extends AbstractWidget {

    private final String shortcode;
    private final LoadedEmote emote;
    private final Consumer<String> onPick;

    public EmoteCell(int x, int y, int size, String shortcode, LoadedEmote emote, Consumer<String> onPick) {
        super(x, y, size, size, Component.literal(shortcode));
        this.shortcode = shortcode;
        this.emote = emote;
        this.onPick = onPick;
        setTooltip(Tooltip.create(Component.literal(":" + shortcode + ":")));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (isMouseOver(mouseX, mouseY)) {
            // The hover tint is filled before the texture is drawn, so the emote stays on top of
            // it.
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x33FFFFFF);
        }
        int pad = 2;
        // The drawable square is the cell minus 2px on each side; a 28px cell gives a 24px box.
        int box = getWidth() - pad * 2;
        // Fit the texture into the cell preserving aspect ratio,
        // so non-square frames are centered instead of stretched.
        int dw = box;
        int dh = box;
        // Zero or negative dimensions skip scaling and draw the texture over the full square box.
        if (emote.width() > 0 && emote.height() > 0) {
            float ar = (float) emote.width() / emote.height();
            // A 48x24 frame gives ar 2, so dh = round(24 / 2) = 12 and dy moves down (24 - 12) / 2
            // = 6; Math.max keeps very thin frames at least 1px.
            if (ar >= 1f) dh = Math.max(1, Math.round(box / ar));
            else dw = Math.max(1, Math.round(box * ar));
        }
        int dx = getX() + pad + (box - dw) / 2;
        int dy = getY() + pad + (box - dh) / 2;
        EmoteTextures.blitSmooth(graphics,
                emote.currentTexture(),
                dx, dy, dx + dw, dy + dh);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Returning true consumes the click; any other button or position returns false so the
        // click passes on.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isMouseOver(event.x(), event.y())) {
            onPick.accept(shortcode);
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // no narration
    }
}
