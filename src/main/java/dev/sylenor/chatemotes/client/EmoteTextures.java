package dev.sylenor.chatemotes.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import dev.sylenor.chatemotes.Constants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * GPU texture helpers for client-decoded emotes.
 *
 * <p>Emotes are blitted with a shared clamp-to-edge linear {@link GpuSampler} so that scaled
 * images stay smooth.
 */
public final class EmoteTextures {

    private EmoteTextures() {
    }

    /**
     * Blits an emote texture stretched to the {@code (x0,y0)-(x1,y1)} box with linear filtering.
     */
    public static void blitSmooth(GuiGraphicsExtractor g, Identifier id, int x0, int y0, int x1, int y1) {
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(id);
        // Clamp-to-edge keeps linear filtering from blending in pixels from the opposite border.
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        // UVs 0..1 cover the whole texture, stretched into the box whatever its aspect.
        g.blit(tex.getTextureView(), sampler, x0, y0, x1, y1, 0f, 1f, 0f, 1f);
    }

    /**
     * Registers an image as a client-managed GPU texture under {@code chatemotes:emote/<suffix>}.
     */
    public static Identifier register(String suffix, NativeImage image) {
        // The same suffix always maps to the same id, so reloading a sha registers over the same
        // id.
        Identifier id = Identifier.fromNamespaceAndPath(Constants.MOD_ID, "emote/" + suffix);
        DynamicTexture texture = new DynamicTexture(() -> "chatemote:" + suffix, image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return id;
    }

    /**
     * Releases a previously registered emote texture.
     */
    public static void release(Identifier id) {
        // Expects ids returned by register.
        Minecraft.getInstance().getTextureManager().release(id);
    }
}
