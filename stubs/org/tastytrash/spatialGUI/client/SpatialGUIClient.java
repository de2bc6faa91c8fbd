package org.tastytrash.spatialGUI.client;

import org.tastytrash.spatialGUI.render.SpatialGUIRenderer;

/** Stand-in for the spatial GUI mod's client API: its renderer and its first-person mode. */
public final class SpatialGUIClient {
    private static final SpatialGUIRenderer RENDERER = new SpatialGUIRenderer();
    private static boolean effectiveFirstPersonMode = true;

    private SpatialGUIClient() {
    }

    public static SpatialGUIRenderer renderer() {
        return RENDERER;
    }

    public static boolean getEffectiveFirstPersonMode() {
        return effectiveFirstPersonMode;
    }

    public static void setEffectiveFirstPersonMode(boolean firstPerson) {
        effectiveFirstPersonMode = firstPerson;
    }
}
