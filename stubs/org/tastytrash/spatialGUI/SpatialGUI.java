package org.tastytrash.spatialGUI;

import java.nio.file.Path;

import me.shedaniel.autoconfig.AutoConfig;
import org.tastytrash.spatialGUI.client.SpatialGUIConfig;

/**
 * Stand-in for the spatial GUI mod's main class, which the project reaches only by reflection:
 * its config, registered with the config library on initialize.
 */
public final class SpatialGUI {
    public static SpatialGUIConfig config;

    private SpatialGUI() {
    }

    public static void onInitialize(Path configDir) {
        config = new SpatialGUIConfig();
        AutoConfig.register(config, configDir.resolve("spatialgui.json"));
    }
}
