package net.minecraft.world.flag;

/** Stand-in for Minecraft's FeatureFlagSet (stubs/, not the game): no flags. */
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }
}
