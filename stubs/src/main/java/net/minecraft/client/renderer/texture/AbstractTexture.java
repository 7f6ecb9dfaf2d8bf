package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;

/** Stand-in for Minecraft's AbstractTexture (stubs/, not the game). */
public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTextureView textureView;

    public GpuTextureView getTextureView() {
        return textureView;
    }

    @Override
    public void close() {
    }
}
