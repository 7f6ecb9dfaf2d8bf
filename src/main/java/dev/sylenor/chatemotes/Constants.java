/*
 * Shared constants: the mod id, which also names the logger, the server's emote folder name and
 * the fallback pack label, kept in a class that cannot be instantiated.
 */
package dev.sylenor.chatemotes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {
    public static final String MOD_ID = "chatemotes";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Folder holding shared emote images. */
    public static final String EMOTES_DIR = "Server_Emotes";

    /** Fallback pack label. */
    public static final String OTHER_PACK = "Other";

    private Constants() {
    }
}
