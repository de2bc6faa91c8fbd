/*
 * Runs the spatial GUI compat in the game's event order on the shared POSE_HANDLER. Screens are
 * set on client.gui, and ticks go through PunchyClient.onEndClientTick. Clicks put the new carried
 * stack on the menu before calling onCursorChanged. The handler and the compat session are static
 * and outlive a test, so start clears them. It then initializes both mods in a new folder, with a
 * right-handed first-person player holding a sword. Assertions read the current clip name and the
 * stack renderStack gives for the main arm.
 */
package punchy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;

import punchy.client.PunchyClient;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.state.CustomAnimationResolver;

/** The jobs of the compat, each run from the start as the game would: hand-off clips are 6 ticks. */
class SpatialGuiCompatTest {

    @TempDir
    Path configDir;

    private final Minecraft client = Minecraft.getInstance();
    private final PoseHandler pose = PunchyAnimationManager.POSE_HANDLER;
    private final ItemStack sword = new ItemStack("iron_sword", 1);
    private final ItemStack apples = new ItemStack("apple", 16);

    @BeforeEach
    void start() throws IOException {
        SpatialGuiCompat.resetSession();
        pose.setLooping(false);
        // With looping off, one large step runs any clip left over from an earlier test to its
        // end, so each test starts idle.
        pose.advance(60.0F);
        SpatialGUI.onInitialize(configDir);
        // Both effective first-person mode and the first-person camera are set, since the tests
        // below expect no handling when either is missing.
        SpatialGUIClient.setEffectiveFirstPersonMode(true);
        client.options.setCameraType(CameraType.FIRST_PERSON);
        client.gui.setScreen(null);
        client.player = new Player();
        client.player.setMainHandItem(sword);
        // Loading again restores the default settings and shipped tuning, which an earlier test
        // may have replaced in the static config.
        PunchyClient.onInitializeClient(configDir);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) PunchyClient.onEndClientTick(client);
    }

    private AbstractContainerScreen<AbstractContainerMenu> open() {
        AbstractContainerScreen<AbstractContainerMenu> chest = new AbstractContainerScreen<>(new AbstractContainerMenu());
        client.gui.setScreen(chest);
        return chest;
    }

    private AbstractContainerScreen<AbstractContainerMenu> openReady() {
        AbstractContainerScreen<AbstractContainerMenu> chest = open();
        // Thirteen ticks at 0.05 s are one tick to notice the screen, 6 for hand_out and 6 for
        // hand_in, which leaves the empty hand raised and ready for clicks.
        ticks(13);
        return chest;
    }

    private void click(AbstractContainerScreen<?> chest, ItemStack before, ItemStack after, ContainerInput type) {
        // The menu must already carry the new stack when the compat is told of the change.
        chest.getMenu().setCarried(after);
        SpatialGuiCompat.onCursorChanged(chest, new Slot(), before, after, type);
    }

    private String clip() {
        // Null here means the handler is idle, not that no clip was resolved.
        return pose.isPlaying() ? pose.getCurrentClip().getName() : null;
    }

    private ItemStack shown() {
        return SpatialGuiCompat.renderStack(client.player, client.player.getMainArm());
    }

    private void assertShows(ItemStack expected) {
        ItemStack shown = shown();
        // A null fails the check as well, since it means the held item renders with no override.
        assertTrue(shown != null && ItemStack.matches(expected, shown), "shows " + shown);
    }

    private void recordPlayingClick() {
        AnimationClip click = CustomAnimationResolver.resolveSpatialGuiCompatClip(client);
        pose.setLooping(true);
        // The punch loops so it is still playing when a screen opens later in the test;
        // recordInteraction then hands it to the compat.
        pose.play(click, PunchyAnimationManager.clipSpeedMultiplier(click), true, false);
        SpatialGuiCompat.recordInteraction(client, click);
    }

    @Test
    void openingLowersTheItemThenRaisesAnEmptyHandThenShowsTheCursor() {
        open().getMenu().setCarried(apples);
        // Tick 1 starts hand_out with the sword still shown; 6 ticks later, 0.3 s, hand_in raises
        // an empty hand; after 6 more nothing plays and the carried apples show.
        ticks(1);
        assertEquals("hand_out_right", clip());
        assertShows(sword);
        ticks(6);
        assertEquals("hand_in_right", clip());
        assertShows(ItemStack.EMPTY);
        ticks(6);
        assertNull(clip());
        assertShows(apples);
    }

    @Test
    void anEmptyHandOpensStraightToReady() {
        client.player.setMainHandItem(ItemStack.EMPTY);
        open().getMenu().setCarried(apples);
        // With nothing in the main hand there is nothing to lower, so the first tick goes straight
        // to showing the cursor stack.
        ticks(1);
        assertNull(clip());
        assertShows(apples);
    }

    @Test
    void onlyAHookedFirstPersonScreenIsHandledAndTheCreativeInventoryIsPutBack() {
        // A third-person camera, and then effective first-person mode switched off, each leave the
        // chest unhandled. The creative inventory is handled, and the test expects the compat to
        // switch effective first-person mode back on.
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        open();
        ticks(1);
        assertNull(clip());
        client.options.setCameraType(CameraType.FIRST_PERSON);
        SpatialGUIClient.setEffectiveFirstPersonMode(false);
        ticks(1);
        assertNull(clip());
        client.gui.setScreen(new CreativeModeInventoryScreen());
        ticks(1);
        assertEquals("hand_out_right", clip());
        assertTrue(SpatialGUIClient.getEffectiveFirstPersonMode());
    }

    @Test
    void aRecordedClickStillPlayingFinishesBeforeTheHandOut() {
        recordPlayingClick();
        open();
        // The recorded punch is still expected after three ticks, and hand_out only on the fourth,
        // so the click's pass finishes before the opening.
        ticks(3);
        assertEquals("punch_right", clip());
        ticks(1);
        assertEquals("hand_out_right", clip());
    }

    @Test
    void thePlayerInventoryAndANewSessionNeverReuseAClick() {
        recordPlayingClick();
        // The player inventory starts hand_out at once despite the playing punch, and a punch
        // recorded before resetSession is likewise not reused on a chest.
        client.gui.setScreen(new InventoryScreen());
        ticks(1);
        assertEquals("hand_out_right", clip());
        client.gui.setScreen(null);
        SpatialGuiCompat.resetSession();
        recordPlayingClick();
        SpatialGuiCompat.resetSession();
        open();
        ticks(1);
        assertEquals("hand_out_right", clip());
    }

    @Test
    void aClickPunchesAndShowsTheNewStackFourTicksLater() {
        AbstractContainerScreen<AbstractContainerMenu> chest = openReady();
        // The punch starts on the click itself, but the shown stack stays empty for three ticks
        // and switches to the apples on the fourth.
        click(chest, ItemStack.EMPTY, apples, ContainerInput.PICKUP);
        assertEquals("punch_right", clip());
        ticks(3);
        assertShows(ItemStack.EMPTY);
        ticks(1);
        assertShows(apples);
    }

    @Test
    void aQuickCraftDragFollowsTheCursorAtOnceWithoutAPunch() {
        // A QUICK_CRAFT cursor change updates the shown stack immediately and starts no punch.
        click(openReady(), ItemStack.EMPTY, apples, ContainerInput.QUICK_CRAFT);
        assertNull(clip());
        assertShows(apples);
    }

    @Test
    void clicksDuringTheOpeningLandAsOnePunchWhenReady() {
        AbstractContainerScreen<AbstractContainerMenu> chest = open();
        ticks(1);
        // A click during the opening leaves hand_out running; 12 ticks later the punch starts from
        // time 0, then the same four-tick delay applies to the shown stack.
        click(chest, ItemStack.EMPTY, apples, ContainerInput.PICKUP);
        assertEquals("hand_out_right", clip());
        ticks(12);
        assertEquals("punch_right", clip());
        assertEquals(0.0F, pose.getCurrentTime());
        ticks(3);
        assertShows(ItemStack.EMPTY);
        ticks(1);
        assertShows(apples);
    }

    @Test
    void theSameSwingRestartsOnlyAfterItsMinimumProgressAndThenBlendsIn() {
        AbstractContainerScreen<AbstractContainerMenu> chest = openReady();
        // One tick into the punch at speed 2 the time is 0.05 × 2 = 0.1, and a click leaves it
        // running. After a second tick a click restarts it at 0 with a 0.08 s blend-in.
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        ticks(1);
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        assertEquals(0.1F, pose.getCurrentTime(), 1.0E-5F);
        ticks(1);
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        assertEquals(0.0F, pose.getCurrentTime());
        assertEquals(0.08F, pose.getBlendIn(), 1.0E-6F);
    }

    @Test
    void punchesAtMostFourTicksApartSkipTheBlendIn() {
        AbstractContainerScreen<AbstractContainerMenu> chest = openReady();
        // After 4 ticks the punch has ended; a click then restarts it with no blend-in, while a
        // click 5 ticks after that punch gets a positive blend-in.
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        ticks(4);
        assertNull(clip());
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        assertEquals(0.0F, pose.getBlendIn());
        ticks(5);
        click(chest, ItemStack.EMPTY, ItemStack.EMPTY, ContainerInput.PICKUP);
        assertTrue(pose.getBlendIn() > 0.0F);
    }

    @Test
    void dragPaintingShowsTheCarriedStackAtOnceAndPunches() {
        // Painting a slot during a drag shows the carried stack at once and also punches, unlike
        // the quick-craft cursor change.
        SpatialGuiCompat.onDragSlotAdded(openReady(), apples);
        assertShows(apples);
        assertEquals("punch_right", clip());
    }

    @Test
    void aCreativeTabOrAnotherControlPunchesOnceReady() {
        CreativeModeInventoryScreen creative = new CreativeModeInventoryScreen();
        client.gui.setScreen(creative);
        ticks(1);
        // The tab click falls during hand_out and leaves it running; once the 12 ticks have
        // passed, tab clicks and other interface controls punch.
        SpatialGuiCompat.onTabClicked(creative);
        assertEquals("hand_out_right", clip());
        ticks(12);
        SpatialGuiCompat.onTabClicked(creative);
        assertEquals("punch_right", clip());
        ticks(4);
        SpatialGuiCompat.onInterfaceControlClicked();
        assertEquals("punch_right", clip());
    }

    @Test
    void closingLowersTheEmptyHandThenRaisesTheHeldItem() {
        openReady();
        // Reporting the close starts hand_out at once while the empty hand still shows; hand_in
        // then brings the sword back, and 6 ticks later renderStack returns null.
        SpatialGuiCompat.onScreenChange(null);
        client.gui.setScreen(null);
        assertEquals("hand_out_right", clip());
        assertShows(ItemStack.EMPTY);
        ticks(6);
        assertEquals("hand_in_right", clip());
        assertShows(sword);
        ticks(6);
        assertNull(shown());
    }

    @Test
    void tickSeesTheScreenGoneUnlessAnotherScreenOrAnEmptyHandEndsItAtOnce() {
        openReady();
        // A screen cleared without notice is noticed on the next tick and lowered; replacing it
        // with a plain Screen, or emptying the main hand first, ends the session with no clip.
        client.gui.setScreen(null);
        ticks(1);
        assertEquals("hand_out_right", clip());
        openReady();
        client.gui.setScreen(new Screen());
        ticks(1);
        assertNull(clip());
        openReady();
        client.player.setMainHandItem(ItemStack.EMPTY);
        client.gui.setScreen(null);
        ticks(1);
        assertNull(clip());
    }

    @Test
    void theOverrideIsForTheMainArmOfThisPlayerOnOurScreenOnly() {
        openReady();
        assertShows(ItemStack.EMPTY);
        // The off arm, another player and an unhooked screen each get null, meaning the normal
        // item renders.
        assertNull(SpatialGuiCompat.renderStack(client.player, HumanoidArm.LEFT));
        assertNull(SpatialGuiCompat.renderStack(new Player(), HumanoidArm.RIGHT));
        client.gui.setScreen(new Screen());
        assertNull(shown());
    }

    @Test
    void theEquipIsHeldBackFromTheFirstFrameOfTheHookedScreen() {
        open();
        // Before the first tick the compat is not yet handling the screen, yet
        // suppressMainHandEquip already holds the main-hand equip back.
        assertFalse(SpatialGuiCompat.isHandlingScreen(client));
        assertTrue(SpatialGuiCompat.suppressMainHandEquip(client));
        ticks(1);
        assertTrue(SpatialGuiCompat.isHandlingScreen(client));
    }

    @Test
    void theTuningPosesTheRaisedEmptyHandOfTheMainArm() throws IOException {
        // The file tunes only the left arm, with an arm offset and an item scale; unset parts keep
        // the Pose defaults of zero and scale 1.
        Files.writeString(configDir.resolve("punchy-tuning.json"), "{\"spatialGuiCompat\": {"
                + "\"armTransforms\": {\"left\": {\"offset\": [1, 2, 3]}}, \"transforms\": {\"left\": {\"scale\": 0.5}}}}");
        PunchyClient.onInitializeClient(configDir);
        Player player = client.player;
        player.setMainArm(HumanoidArm.LEFT);
        open();
        ticks(1);
        // Profiles apply only to the main arm and only while the empty hand is in use. They are
        // absent during the hand_out that lowers the sword, present from hand_in through the
        // closing hand_out, and gone once hand_in raises the sword.
        assertNull(SpatialGuiCompat.armProfile(player, HumanoidArm.LEFT));
        ticks(6);
        assertEquals(new ArmToolTuning.Profile(1, 2, 3, 0, 0, 0, 1), SpatialGuiCompat.armProfile(player, HumanoidArm.LEFT));
        assertEquals(new ToolTuning.Profile(0, 0, 0, 0, 0, 0, 0.5F), SpatialGuiCompat.itemProfile(player, HumanoidArm.LEFT));
        assertNull(SpatialGuiCompat.armProfile(player, HumanoidArm.RIGHT));
        SpatialGuiCompat.onScreenChange(null);
        client.gui.setScreen(null);
        assertNotNull(SpatialGuiCompat.armProfile(player, HumanoidArm.LEFT));
        ticks(6);
        assertNull(SpatialGuiCompat.armProfile(player, HumanoidArm.LEFT));
    }

    @Test
    void theSpatialGuiIsForcedIntoFirstPersonOnceAndItsSwingPutBackWhenSwitchedOff() throws IOException {
        Path saved = configDir.resolve("spatialgui.json");
        // The first tick forces the three first-person options on, turns arm swing off and saves
        // the file; ticking again after deleting it writes nothing.
        ticks(1);
        assertTrue(SpatialGUI.config.firstPersonModeInventory && SpatialGUI.config.firstPersonModeContainers
                && SpatialGUI.config.useCrosshairForFirstPerson);
        assertFalse(SpatialGUI.config.swingArmOnFirstPersonClick);
        assertTrue(Files.readString(saved).contains("\"useCrosshairForFirstPerson\": true"));
        Files.delete(saved);
        ticks(1);
        assertFalse(Files.exists(saved));
        // With the compat switched off in punchy.json and the mods reinitialized, the next tick
        // turns arm swing back on and saves the file again.
        Files.writeString(configDir.resolve("punchy.json"), "{\"spatialGuiCompatEnabled\": false}");
        PunchyClient.onInitializeClient(configDir);
        ticks(1);
        assertTrue(SpatialGUI.config.swingArmOnFirstPersonClick);
        assertTrue(Files.readString(saved).contains("\"swingArmOnFirstPersonClick\": true"));
    }

    @Test
    void withTheModSwitchedOffTickResetsAndNothingPlays() throws IOException {
        AbstractContainerScreen<AbstractContainerMenu> chest = openReady();
        // After modEnabled is set to false, a screen change, a tick, a click and the equip check
        // each leave nothing playing and no override.
        Files.writeString(configDir.resolve("punchy.json"), "{\"modEnabled\": false}");
        PunchyClient.onInitializeClient(configDir);
        SpatialGuiCompat.onScreenChange(null);
        assertNull(clip());
        ticks(1);
        assertNull(shown());
        click(chest, ItemStack.EMPTY, apples, ContainerInput.PICKUP);
        assertNull(clip());
        assertFalse(SpatialGuiCompat.suppressMainHandEquip(client));
    }
}
