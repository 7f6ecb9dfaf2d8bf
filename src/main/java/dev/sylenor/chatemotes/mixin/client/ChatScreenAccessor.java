package dev.sylenor.chatemotes.mixin.client;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private EditBox input field of ChatScreen.
 */
@Mixin(ChatScreen.class)
public interface ChatScreenAccessor {
    /**
     * Mixin generates this getter. The name in the annotation must match the field in ChatScreen.
     */
    @Accessor("input")
    EditBox chatemotes$getInput();
}
