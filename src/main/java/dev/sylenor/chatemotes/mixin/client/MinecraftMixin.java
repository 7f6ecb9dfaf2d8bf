/*
 * While Minecraft is being constructed, appends one more source to the array passed to the
 * PackRepository constructor, so the emote packs are offered next to the built-in sources.
 */
package dev.sylenor.chatemotes.mixin.client;

import dev.sylenor.chatemotes.client.font.EmoteRepositorySource;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Adds {@link EmoteRepositorySource} to the sources of the client's resource pack repository. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    @ModifyArg(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/packs/repository/PackRepository;<init>([Lnet/minecraft/server/packs/repository/RepositorySource;)V"))
    private RepositorySource[] chatemotes$addEmoteSource(RepositorySource[] sources) {
        // copyOf keeps the existing sources in order and adds one null slot at the end. For
        // example, three sources become a four-slot array whose index 3 is filled next.
        RepositorySource[] out = Arrays.copyOf(sources, sources.length + 1);
        out[sources.length] = new EmoteRepositorySource();
        return out;
    }
}
