package punchy.client.animation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;

/** Holds the animation data and the one pose handler of the first-person arm. */
public final class PunchyAnimationManager {

    public static final PoseHandler POSE_HANDLER = new PoseHandler();

    private static final String DATA = "/punchy/animations.json";

    private static final Map<String, AnimationClip> CLIPS = new HashMap<>();

    private PunchyAnimationManager() {
    }

    public static void load() throws IOException {
        try (Reader reader = new InputStreamReader(
                PunchyAnimationManager.class.getResourceAsStream(DATA), StandardCharsets.UTF_8)) {
            CLIPS.clear();
            for (AnimationClip clip : new Gson().fromJson(reader, AnimationClip[].class)) {
                CLIPS.put(clip.getName(), clip);
            }
        }
    }

    /**
     * The clip of that name for the arm that holds hand, such as hand_out_right for a right-handed
     * player's main hand; null when the data has none.
     */
    public static AnimationClip resolveHandedClip(String name, Minecraft client, InteractionHand hand) {
        HumanoidArm mainArm = client.player.getMainArm();
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mainArm : mainArm.getOpposite();
        return CLIPS.get(name + (arm == HumanoidArm.LEFT ? "_left" : "_right"));
    }

    public static float clipSpeedMultiplier(AnimationClip clip) {
        return clip.getSpeed();
    }
}
