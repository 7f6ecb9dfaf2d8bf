package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

/** Stand-in for Minecraft's DynamicTexture (stubs/, not the game): keeps its image instead of uploading it. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.pixels = image;
        this.textureView = new GpuTextureView(label.get());
    }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
