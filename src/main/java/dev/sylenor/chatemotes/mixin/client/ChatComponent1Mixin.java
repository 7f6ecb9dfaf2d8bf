package dev.sylenor.chatemotes.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.sylenor.chatemotes.client.render.EmoteOverlay;
import dev.sylenor.chatemotes.client.render.LineHeights;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Draws emotes over each chat line during the render pass.
 *
 * <p>Targets the anonymous line visitor {@code ChatComponent$1} and wraps its
 * {@code handleMessage} call. The line's y is shifted by the per-line offset from
 * {@link LineHeights}, and after vanilla has drawn the text the emotes are drawn on
 * top using the {@code GuiGraphics} exposed through {@link ChatGraphicsAccessMixin}.
 * If the graphics access is not the mixed-in type, no emote is drawn.</p>
 */
@Mixin(targets = "net.minecraft.client.gui.components.ChatComponent$1")
public abstract class ChatComponent1Mixin {

    /**
     * Wraps each line's handleMessage call inside accept. The first int parameter of accept is
     * passed to LineHeights as the key for this line's offset.
     */
    @WrapOperation(method = "accept",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/ChatComponent$ChatGraphicsAccess;"
                            + "handleMessage(IFLnet/minecraft/util/FormattedCharSequence;)Z"))
    private boolean chatemotes$drawLine(ChatComponent.ChatGraphicsAccess graphicsAccess,
                                        int textY, float alphaColor, FormattedCharSequence line,
                                        Operation<Boolean> original,
                                        @Local(argsOnly = true, ordinal = 0) int i) {
        // Shift the line by its per-line emote offset.
        int deltaY = LineHeights.deltaFor(i);
        // For example, textY 100 with a delta of 4 gives 104.
        int shiftedY = textY + deltaY;
        // Vanilla draws at the shifted y, and the overlay reuses the same value so text and emotes
        // stay aligned. Vanilla's return value is passed through unchanged.
        boolean result = original.call(graphicsAccess, shiftedY, alphaColor, line);
        // Drawn after the vanilla text so the emotes sit on top of it.
        if (graphicsAccess instanceof ChatGraphicsAccessMixin g) {
            EmoteOverlay.draw(g.chatemotes$graphics(), line, shiftedY);
        }
        return result;
    }

    /**
     * Wraps each line's background fill so it covers the line's row height at the row's offset from
     * the chat bottom, matching the shifted text.
     */
    @WrapOperation(method = "accept",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/ChatComponent$ChatGraphicsAccess;fill(IIIII)V"))
    private void chatemotes$fillRow(ChatComponent.ChatGraphicsAccess graphicsAccess,
                                    int x0, int y0, int x1, int y1, int color,
                                    Operation<Void> original,
                                    @Local(argsOnly = true, ordinal = 0) int i) {
        // The i uniform rows below this one put the chat bottom i row heights under its bottom.
        int chatBottom = y1 + i * (y1 - y0);
        int rowBottom = chatBottom - LineHeights.cumBelowAt(i);
        original.call(graphicsAccess, x0, rowBottom - LineHeights.heightAt(i), x1, rowBottom, color);
    }
}
