package com.mojang.blaze3d.textures;

/** Stand-in for a GPU texture view (stubs/, not the game): only its label, no GPU. */
public record GpuTextureView(String label) {
}
