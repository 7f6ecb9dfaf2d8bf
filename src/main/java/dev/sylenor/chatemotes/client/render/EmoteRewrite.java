package dev.sylenor.chatemotes.client.render;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.client.font.EmoteFont;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Rewrites known {@code :emote:} tokens inside a chat {@link Component} into
 * PUA codepoint glyphs carrying the emote font.
 */
public final class EmoteRewrite {
    private EmoteRewrite() {}

    /**
     * Each match consumes both colons. ":a::b:" yields two tokens, but ":a:b:" yields only "a".
     */
    private static final Pattern TOKEN = Pattern.compile(":([A-Za-z0-9_+\\-]+):");

    public static Component rewrite(Component in) {
        // Before the font is ready, messages pass through unchanged and render as plain text.
        if (in == null || !EmoteFont.isReady()) return in;
        String flat = in.getString();
        if (flat.indexOf(':') < 0) return in; // fast path: no emote-shaped token
        // Emote-only bodies use the large size; mixed lines stay on the normal size.
        Style emoteStyle = isEmoteOnlyBody(flat)
                ? EmoteFont.EMOTE_STYLE_LARGE
                : EmoteFont.EMOTE_STYLE;
        MutableComponent out = Component.empty();
        boolean[] changed = {false};
        // The component is rebuilt from flattened (style, text) runs. Each run keeps its resolved
        // style, but the original tree shape is not kept.
        in.visit((style, text) -> {
            appendRuns(out, text, style, emoteStyle, changed);
            return Optional.empty();
        }, Style.EMPTY);
        // When no known token was found, the original instance is returned untouched.
        return changed[0] ? out : in;
    }

    /**
     * Append {@code text} split into runs: each recognized token becomes its PUA
     * glyph in the emote font, the surrounding text keeps its original {@code style}.
     */
    private static void appendRuns(MutableComponent out, String text, Style style, Style emoteStyle, boolean[] changed) {
        Matcher m = TOKEN.matcher(text);
        int last = 0;
        while (m.find()) {
            // Names are looked up lowercased, so ":Wave:" and ":wave:" resolve alike.
            String name = m.group(1).toLowerCase(Locale.ROOT);
            LoadedEmote emote = ClientEmoteStore.lookup(name);
            // Skipping leaves last in place, so an unknown token is carried inside the next
            // literal run.
            if (emote == null) continue; // unknown token stays literal text
            if (m.start() > last) {
                out.append(Component.literal(text.substring(last, m.start())).setStyle(style));
            }
            out.append(Component.literal(EmoteFont.glyph(emote.sha()))
                    .setStyle(emoteStyle));
            last = m.end();
            changed[0] = true;
        }
        // A match always ends past index 0, so last == 0 means no known token was found and the
        // whole run is copied as is.
        if (last == 0) {
            out.append(Component.literal(text).setStyle(style));
        } else if (last < text.length()) {
            out.append(Component.literal(text.substring(last)).setStyle(style));
        }
    }

    /** True if the body (after the first "> ") is emotes (+whitespace) only: at least
     *  one, no other characters, and every token a known emote. */
    private static boolean isEmoteOnlyBody(String flat) {
        // Only text after the first "> " (the end of the sender's name) counts. "<p> :a: :b:" has
        // the body " :a: :b:", where leading blanks are allowed.
        int cut = flat.indexOf("> ");
        String body = cut >= 0 ? flat.substring(cut + 2) : flat;
        Matcher m = TOKEN.matcher(body);
        int last = 0;
        int count = 0;
        while (m.find()) {
            if (!body.substring(last, m.start()).isBlank()) return false;
            if (ClientEmoteStore.lookup(m.group(1).toLowerCase(Locale.ROOT)) == null) return false;
            last = m.end();
            count++;
        }
        // At least one emote is required, so a blank body is not emote-only. Trailing text must be
        // blank too.
        return count > 0 && body.substring(last).isBlank();
    }
}
