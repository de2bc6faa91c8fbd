package punchy.config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;

/**
 * Pose tuning, from punchy-tuning.json in the game's config folder, or else the default shipped
 * with the mod.
 */
public final class PunchyTuningConfig {

    private static PunchyTuningConfig current;

    private EmptyHandEntry spatialGuiCompat;

    public static void load(Path configDir) throws IOException {
        Path file = configDir.resolve("punchy-tuning.json");
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file) : new InputStreamReader(
                PunchyTuningConfig.class.getResourceAsStream("/punchy/tuning.json"), StandardCharsets.UTF_8)) {
            current = new Gson().fromJson(reader, PunchyTuningConfig.class);
        }
    }

    /** The empty hand raised inside the spatial GUI; null before load. */
    public static EmptyHandEntry getSpatialGuiCompatTuning() {
        return current == null ? null : current.spatialGuiCompat;
    }

    /** The item and arm poses of an empty hand, each for the left and the right arm. */
    public static final class EmptyHandEntry {
        public Sides transforms;
        public Sides armTransforms;
    }

    public static final class Sides {
        public Pose left;
        public Pose right;
    }

    /** Offset, rotation in degrees and scale; a neutral pose where the file gives none. */
    public static final class Pose {
        public float[] offset = {0.0F, 0.0F, 0.0F};
        public float[] rotation = {0.0F, 0.0F, 0.0F};
        public float scale = 1.0F;

        public ToolTuning.Profile toTool() {
            return new ToolTuning.Profile(offset[0], offset[1], offset[2],
                    rotation[0], rotation[1], rotation[2], scale);
        }

        public ArmToolTuning.Profile toArm() {
            return new ArmToolTuning.Profile(offset[0], offset[1], offset[2],
                    rotation[0], rotation[1], rotation[2], scale);
        }
    }
}
