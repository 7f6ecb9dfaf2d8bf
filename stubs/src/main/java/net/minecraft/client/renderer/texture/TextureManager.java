package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's TextureManager (stubs/, not the game): textures by id. */
public class TextureManager {
    private static final AbstractTexture MISSING = new AbstractTexture() {
        {
            textureView = new GpuTextureView("missingno");
        }
    };

    private final Map<Identifier, AbstractTexture> byId = new ConcurrentHashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byId.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** The registered texture, or the missing texture (the game would load one from resources). */
    public AbstractTexture getTexture(Identifier id) {
        return byId.getOrDefault(id, MISSING);
    }

    public void release(Identifier id) {
        AbstractTexture old = byId.remove(id);
        if (old != null) old.close();
    }

    public Map<Identifier, AbstractTexture> registered() {
        return byId;
    }
}
