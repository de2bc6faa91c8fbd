/*
 * Loads the settings and the tuning from a fresh temporary folder and checks what each gives when
 * a file or a key is missing.
 */
package punchy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import punchy.client.renderer.layer.ArmToolTuning;

/** The settings and tuning files in the game's config folder. */
class ConfigFilesTest {

    @TempDir
    Path configDir;

    @Test
    void settingsAreOnWhereTheFileOrAKeyIsMissingAndAreReadAnew() throws IOException {
        Path file = configDir.resolve("punchy.json");
        // A file that sets only one key leaves the other on; deleting the file and loading again
        // brings both back on instead of keeping false.
        Files.writeString(file, "{\"spatialGuiCompatEnabled\": false}");
        PunchyConfig.load(configDir);
        assertTrue(PunchyConfig.isModEnabled());
        assertFalse(PunchyConfig.isSpatialGuiCompatEnabled());
        Files.delete(file);
        PunchyConfig.load(configDir);
        assertTrue(PunchyConfig.isSpatialGuiCompatEnabled());
    }

    @Test
    void withoutATuningFileTheShippedNeutralPoseServes() throws IOException {
        // With no tuning file in the folder the shipped resource is read, and its right arm
        // transform converts to a neutral profile: zero offset, zero rotation, scale 1.
        PunchyTuningConfig.load(configDir);
        assertEquals(new ArmToolTuning.Profile(0, 0, 0, 0, 0, 0, 1),
                PunchyTuningConfig.getSpatialGuiCompatTuning().armTransforms.right.toArm());
    }
}
