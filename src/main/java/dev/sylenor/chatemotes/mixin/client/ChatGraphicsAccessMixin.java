package dev.sylenor.chatemotes.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the GuiGraphicsExtractor that the chat's drawing ChatGraphicsAccess draws its lines with, so
 * {@link ChatComponent1Mixin} can draw emotes over them.
 */
@Mixin(targets = "net.minecraft.client.gui.components.ChatComponent$DrawingGraphicsAccess")
public interface ChatGraphicsAccessMixin {
    @Accessor("graphics")
    GuiGraphicsExtractor chatemotes$graphics();
}
