package punchy.client.render;

/** Tuning of the item held in first person. */
public final class ToolTuning {

    private ToolTuning() {
    }

    /** Offsets, rotations in degrees and scale applied to the held item. */
    public record Profile(float offsetX, float offsetY, float offsetZ,
                          float rotationX, float rotationY, float rotationZ, float scale) {
    }
}
