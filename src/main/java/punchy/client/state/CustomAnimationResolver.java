package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/** Picks the clips that the mod plays for its own interactions. */
public final class CustomAnimationResolver {

    private CustomAnimationResolver() {
    }

    /** The main-hand punch that a click inside the spatial GUI plays; null when the data has none. */
    public static AnimationClip resolveSpatialGuiCompatClip(Minecraft client) {
        return PunchyAnimationManager.resolveHandedClip("punch", client, InteractionHand.MAIN_HAND);
    }
}
