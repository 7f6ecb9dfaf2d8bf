package com.mojang.blaze3d.textures;

/** Stand-in for a GPU sampler (stubs/, not the game). */
public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
