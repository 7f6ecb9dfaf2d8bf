/*
 * Checks the chat row heights that LineHeights derives from the emote styles on each visible line,
 * with plain lines at the given height of 9.
 */
package dev.sylenor.chatemotes.client.render;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.client.font.EmoteFont;
import java.util.List;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;

class LineHeightsTest {
    private static GuiMessage.Line line(FormattedCharSequence s) {
        return new GuiMessage.Line(0, s, true);
    }

    @Test
    void rowHeightsFollowEmoteSize() {
        FormattedCharSequence plain = FormattedCharSequence.forward("x", Style.EMPTY);
        FormattedCharSequence normal = FormattedCharSequence.forward("\uE000", EmoteFont.EMOTE_STYLE);
        FormattedCharSequence large = FormattedCharSequence.forward("\uE000", EmoteFont.EMOTE_STYLE_LARGE);
        FormattedCharSequence both = sink -> large.accept(sink) && normal.accept(sink);
        // scroll 1, page 3: page lines are normal, both, plain
        LineHeights.build(List.of(line(large), line(normal), line(both), line(plain), line(large)), 1, 3, 9);
        // Heights are indexed by row of the page, not of the list. Row 0 is normal (17), row 1
        // holds both styles and takes the large height 33, and row 2 is plain. Rows off the page
        // get the plain 9.
        assertArrayEquals(new int[] {17, 33, 9, 9, 9},
                new int[] {LineHeights.heightAt(0), LineHeights.heightAt(1), LineHeights.heightAt(2),
                        LineHeights.heightAt(3), LineHeights.heightAt(-1)});
        assertEquals(17, LineHeights.cumBelowAt(1));
        assertEquals(50, LineHeights.cumBelowAt(2));
        // deltaFor is the plain offset minus the real one. Row 1 normally sits 9 up but here sits
        // 17 up, and row 2 sits 18 up instead of 17+33=50.
        assertEquals(9 - 17, LineHeights.deltaFor(1));
        assertEquals(18 - 50, LineHeights.deltaFor(2));
        assertEquals(0, LineHeights.deltaFor(3));
        assertEquals(0, LineHeights.deltaFor(-1));
    }
}
