/*
 * Checks how an emote's drawn width follows the line height: 32x16 at height 9 is 18 wide, a very
 * narrow emote is at least 1 wide, and a zero height gives a square.
 */
package dev.sylenor.chatemotes.client;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class LoadedEmoteTest {
    private static int w(int width, int height, int line) {
        return LoadedEmote.still("s", new Identifier("t", "x"), width, height).widthForHeight(line);
    }

    @Test
    void widthKeepsAspect() {
        assertEquals(18, w(32, 16, 9));
        assertEquals(1, w(1, 100, 9));
        assertEquals(7, w(5, 0, 7));
    }
}
