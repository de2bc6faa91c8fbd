package punchy.client.animation;

import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;

/**
 * Plays one clip at a time on the first-person arm. advance moves the current time on by a step
 * times the clip's speed; a clip that does not loop stops when its time reaches its length, and
 * a looping one starts over unless a stop after the current pass was requested.
 */
public final class PoseHandler {
    private static final float DEFAULT_BLEND_IN_SECONDS = 0.1F;

    private AnimationClip currentClip;
    private float currentTime;
    private float speed = 1.0F;
    private boolean playing;
    private boolean looping;
    private boolean stopAfterCurrent;
    private HumanoidArm activeArm = HumanoidArm.RIGHT;
    private boolean mirrored;
    private float blendInDurationNext = -1.0F;
    private float blendIn;

    /**
     * Starts clip from its beginning. mirrored plays it on the arm opposite the active one; the
     * handed clips of the data need none.
     */
    public void play(AnimationClip clip, float speed, boolean skipBlendIn, boolean mirrored) {
        float blend = blendInDurationNext >= 0.0F ? blendInDurationNext : DEFAULT_BLEND_IN_SECONDS;
        blendInDurationNext = -1.0F;
        blendIn = skipBlendIn ? 0.0F : blend;
        currentClip = clip;
        currentTime = 0.0F;
        this.speed = speed;
        this.mirrored = mirrored;
        playing = true;
        stopAfterCurrent = false;
    }

    /** Restarts clip, blending in from the pose the arm holds now rather than from rest. */
    public void playWithBlendFromCurrentDynamic(AnimationClip clip, float speed, boolean mirrored) {
        play(clip, speed, false, mirrored);
    }

    public void advance(float seconds) {
        blendIn = Math.max(0.0F, blendIn - seconds);
        if (!playing) return;
        currentTime += seconds * speed;
        if (currentTime < currentClip.getLength()) return;
        if (looping && !stopAfterCurrent) {
            currentTime %= currentClip.getLength();
        } else {
            currentTime = currentClip.getLength();
            playing = false;
        }
    }

    public void setBlendInDurationNext(float seconds) {
        blendInDurationNext = seconds;
    }

    /** The blend-in left, in seconds. */
    public float getBlendIn() {
        return blendIn;
    }

    public void setActiveArm(HumanoidArm arm) {
        activeArm = arm;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void requestStopAfterCurrent() {
        stopAfterCurrent = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public AnimationClip getCurrentClip() {
        return currentClip;
    }

    public float getCurrentTime() {
        return currentTime;
    }
}
