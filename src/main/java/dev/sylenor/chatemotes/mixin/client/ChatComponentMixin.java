/*
 * Hooks two points of the chat component. Each incoming message is replaced by EmoteRewrite's
 * result before addMessage works on it. At the start of every forEachLine pass, LineHeights gets
 * the page's row heights before any line of that page is visited.
 */
package dev.sylenor.chatemotes.mixin.client;

import dev.sylenor.chatemotes.client.render.EmoteRewrite;
import dev.sylenor.chatemotes.client.render.LineHeights;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns {@code :name:} tokens into emotes as messages enter the chat, and builds the row heights of the
 * visible page before its lines are drawn.
 */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {

    /**
     * With argsOnly at HEAD, the returned Component takes the place of addMessage's argument, so
     * the rest of the method only sees the rewritten message.
     */
    @ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
    private Component chatemotes$rewrite(Component message) {
        return EmoteRewrite.rewrite(message);
    }

    /**
     * Runs before forEachLine's own loop, with the same trimmed list, scroll, page size and line
     * height that loop uses.
     */
    @Inject(method = "forEachLine", at = @At("HEAD"))
    private void chatemotes$buildLineHeights(List<GuiMessage.Line> trimmed, int scroll, int linesPerPage, int lineHeight,
                                             ChatComponent.LineConsumer consumer, CallbackInfo ci) {
        LineHeights.build(trimmed, scroll, linesPerPage, lineHeight);
    }
}
