/*
 * Sets up the client side. ClientSync gets the game directory, manifest and emote-data packets go
 * to ClientSync on the client thread, per-server state is reset on disconnect, and each chat
 * screen gets a picker button and emote autocomplete. ClientSync.init has to run first, because
 * onManifest builds its cache path from that directory.
 */
package dev.sylenor.chatemotes.client;

import dev.sylenor.chatemotes.client.ui.EmotePickerScreen;
import dev.sylenor.chatemotes.client.ui.EmoteSuggestions;
import dev.sylenor.chatemotes.net.EmoteDataPayload;
import dev.sylenor.chatemotes.net.ManifestPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

public final class ChatEmotesClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientSync.init(FabricLoader.getInstance().getGameDir());

        // Network callbacks are handed to the client thread with execute, so ClientSync and
        // texture registration run there in order with the disconnect reset.
        ClientPlayNetworking.registerGlobalReceiver(ManifestPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientSync.onManifest(payload)));

        ClientPlayNetworking.registerGlobalReceiver(EmoteDataPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ClientSync.onData(payload)));

        // Forget all per-server state (cache files are kept for reuse on revisit).
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(ClientSync::reset));

        // Picker button + autocomplete for every ChatScreen instance.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof ChatScreen chat) {
                // The button sits 46 px from the right and 37 px from the bottom of the chat
                // screen and is 20 by 20; clicking it opens the picker, which receives the chat
                // screen.
                Button open = Button.builder(Component.literal(":)"),
                                btn -> client.setScreenAndShow(new EmotePickerScreen(chat)))
                        .bounds(chat.width - 46, chat.height - 37, 20, 20)
                        .build();
                Screens.getWidgets(chat).add(open);

                // Each screen init makes a new suggestion helper and registers it on that screen's
                // own hooks, so render, key, click and scroll share one state.
                EmoteSuggestions suggest = new EmoteSuggestions(chat);
                ScreenEvents.afterExtract(chat).register(suggest::render);
                ScreenKeyboardEvents.allowKeyPress(chat).register(suggest::onKeyPress);
                ScreenMouseEvents.allowMouseClick(chat).register(suggest::onMouseClick);
                ScreenMouseEvents.allowMouseScroll(chat).register(suggest::onMouseScroll);
            }
        });
    }
}
