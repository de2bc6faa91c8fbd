package punchy.client.animation.data;

/**
 * A named first-person arm clip from the animation data: its length in seconds and the speed it
 * plays at, 1 where the data gives none.
 */
public final class AnimationClip {
    private String name;
    private float length;
    private float speed = 1.0F;

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public float getSpeed() {
        return speed;
    }
}
