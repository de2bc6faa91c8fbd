/*
 * Tests PoseHandler's clock and PunchyAnimationManager's handed clip lookup against the shipped
 * animation data. Before each test the data is reloaded and a new right-handed player is set.
 * hand_in is then resolved for the main hand, and each test gets a fresh handler.
 */
package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import punchy.client.animation.data.AnimationClip;

/** The pose handler's clock and the handed clips of the animation data (hand_in: 0.3 s). */
class PoseHandlerTest {

    private final Minecraft client = Minecraft.getInstance();
    private final PoseHandler handler = new PoseHandler();
    private AnimationClip handIn;

    @BeforeEach
    void load() throws IOException {
        PunchyAnimationManager.load();
        client.player = new Player();
        handIn = PunchyAnimationManager.resolveHandedClip("hand_in", client, InteractionHand.MAIN_HAND);
    }

    @Test
    void theHandedClipIsTheOneOfTheArmThatHoldsTheHand() {
        assertEquals("hand_in_right", handIn.getName());
        assertEquals("hand_in_left",
                PunchyAnimationManager.resolveHandedClip("hand_in", client, InteractionHand.OFF_HAND).getName());
        // With the left arm as main arm, the main hand resolves to the _left clip; a name with no
        // entry in the data gives null.
        client.player.setMainArm(HumanoidArm.LEFT);
        assertEquals("hand_in_left",
                PunchyAnimationManager.resolveHandedClip("hand_in", client, InteractionHand.MAIN_HAND).getName());
        assertNull(PunchyAnimationManager.resolveHandedClip("wave", client, InteractionHand.MAIN_HAND));
    }

    @Test
    void aClipThatDoesNotLoopStopsAtItsEnd() {
        // skipBlendIn keeps the blend-in at zero so only time matters: 0.2 s is under 0.3 and
        // still playing, while 0.4 s passes the length, so the time clamps to 0.3 and playing
        // stops with the clip still current.
        handler.play(handIn, 1.0F, true, false);
        handler.advance(0.2F);
        assertTrue(handler.isPlaying());
        handler.advance(0.2F);
        assertFalse(handler.isPlaying());
        assertEquals(0.3F, handler.getCurrentTime());
        assertSame(handIn, handler.getCurrentClip());
    }

    @Test
    void aLoopingClipStartsOverUntilAStopAfterThePassIsRequested() {
        handler.setLooping(true);
        handler.play(handIn, 1.0F, true, false);
        // While looping, 0.4 s on a 0.3 s clip wraps to 0.4 % 0.3 = 0.1, checked with a tolerance
        // for float remainder.
        handler.advance(0.4F);
        assertTrue(handler.isPlaying());
        assertEquals(0.1F, handler.getCurrentTime(), 1.0E-5F);
        handler.requestStopAfterCurrent();
        // After the stop request, 0.1 more brings the time to 0.2, still under the length; the
        // next 0.15 reaches 0.35 and ends the clip instead of wrapping.
        handler.advance(0.1F);
        assertTrue(handler.isPlaying());
        handler.advance(0.15F);
        assertFalse(handler.isPlaying());
    }

    @Test
    void timeRunsAtTheClipSpeedFromTheData() {
        AnimationClip punch = PunchyAnimationManager.resolveHandedClip("punch", client, InteractionHand.MAIN_HAND);
        assertEquals(1.0F, PunchyAnimationManager.clipSpeedMultiplier(handIn));
        // The punch clip is played at its data speed, and 0.1 s of advance giving 0.2 s of clip
        // time means that speed is 2.
        handler.play(punch, PunchyAnimationManager.clipSpeedMultiplier(punch), true, false);
        handler.advance(0.1F);
        assertEquals(0.2F, handler.getCurrentTime(), 1.0E-6F);
    }

    @Test
    void aBlendInSetForTheNextPlayServesThatPlayAlone() {
        // The one-shot 0.3 s replaces the 0.1 s default for one play and drops to 0.2 after 0.1 s;
        // play clears it, so the next play falls back to 0.1.
        handler.setBlendInDurationNext(0.3F);
        handler.play(handIn, 1.0F, false, false);
        handler.advance(0.1F);
        assertEquals(0.2F, handler.getBlendIn(), 1.0E-6F);
        handler.play(handIn, 1.0F, false, false);
        assertEquals(0.1F, handler.getBlendIn());
    }
}
