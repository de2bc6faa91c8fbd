package punchy.client.renderer.layer;

/** Tuning of the first-person arm. */
public final class ArmToolTuning {

    private ArmToolTuning() {
    }

    /** Offsets, rotations in degrees and scale applied to the arm. */
    public record Profile(float offsetX, float offsetY, float offsetZ,
                          float rotationX, float rotationY, float rotationZ, float scale) {
    }
}
