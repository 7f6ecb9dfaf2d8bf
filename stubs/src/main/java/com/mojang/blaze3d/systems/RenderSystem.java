package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

/** Stand-in for Minecraft's RenderSystem (stubs/, not the game): only the sampler cache. */
public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filter) {
            return new GpuSampler(filter, true);
        }
    }
}
