/*
 * Startup loads the settings, then the tuning, then the animation data. Each end of a client tick
 * advances the shared pose handler by one fixed step and then lets the spatial GUI compat react to
 * the client's state.
 */
package punchy.client;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import punchy.client.animation.PunchyAnimationManager;
import punchy.compat.SpatialGuiCompat;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/** The client entry point that the mod loader calls: once on initialize, then every client tick. */
public final class PunchyClient {

    /**
     * One tick of a 20-ticks-per-second client is 0.05 s, so a 0.3 s clip at speed 1 ends after 6
     * ticks.
     */
    public static final float TICK_SECONDS = 1.0F / 20.0F;

    private PunchyClient() {
    }

    public static void onInitializeClient(Path configDir) throws IOException {
        PunchyConfig.load(configDir);
        PunchyTuningConfig.load(configDir);
        PunchyAnimationManager.load();
    }

    public static void onEndClientTick(Minecraft client) {
        PunchyAnimationManager.POSE_HANDLER.advance(TICK_SECONDS);
        SpatialGuiCompat.tick(client);
    }
}
