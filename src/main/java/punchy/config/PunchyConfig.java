/*
 * Reads punchy.json from the config folder into one current instance that the static getters
 * query. A missing file resets to a new instance with both switches on. A key the file omits keeps
 * its field initializer, true, because Gson builds the object with its no-argument constructor and
 * only sets the keys it finds.
 */
package punchy.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

/** The player's settings, from punchy.json in the game's config folder; on where not given. */
public final class PunchyConfig {

    private static PunchyConfig current = new PunchyConfig();

    private boolean modEnabled = true;
    private boolean spatialGuiCompatEnabled = true;

    public static void load(Path configDir) throws IOException {
        Path file = configDir.resolve("punchy.json");
        // Loading again without a file drops values from an earlier load rather than keeping them.
        if (!Files.exists(file)) {
            current = new PunchyConfig();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            current = new Gson().fromJson(reader, PunchyConfig.class);
        }
    }

    public static boolean isModEnabled() {
        return current.modEnabled;
    }

    public static boolean isSpatialGuiCompatEnabled() {
        return current.spatialGuiCompatEnabled;
    }
}
