package com.mojang.blaze3d.textures;

/** Stand-in for Minecraft's texture filter modes (stubs/, not the game). */
public enum FilterMode {
    NEAREST, LINEAR
}
