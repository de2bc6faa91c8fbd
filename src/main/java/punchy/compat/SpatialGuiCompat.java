/*
 * Drives the main-hand animation and the held item shown while a container screen is drawn in
 * first person by an external GUI mod, which is reached only through reflection. tick runs each
 * client tick. It forces that mod's first-person settings on, detects a newly hooked screen and
 * plays an opening sequence. That sequence can wait for a recorded click swing, then plays
 * hand_out, then hand_in, and ends in READY. Once READY, the cursor, drag, tab and control
 * callbacks play punches. When the screen closes, hand_out and hand_in play again before reset.
 * All state is static and shared between tick, these callbacks and the render queries renderStack,
 * armProfile and itemProfile; visualStack is what gets drawn, and pendingStack replaces it after a
 * tick countdown.
 */
package punchy.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.state.CustomAnimationResolver;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public final class SpatialGuiCompat {

    /**
     * Ticks between a punch and the visual swap to the new cursor stack, so the displayed item
     * changes after the punch starts rather than at the click.
     */
    private static final int ITEM_TRANSFER_TICKS = 4;
    /**
     * Two seconds; a clip recorded by recordInteraction longer ago than this is not treated as the
     * swing that opened the screen.
     */
    private static final long INTERACTION_WINDOW_NANOS = 2_000_000_000L;
    /**
     * A repeat of the same punch clip is ignored until its current time reaches min(this, 30% of
     * clip length); for a 0.5 s clip that is min(0.27, 0.15) = 0.15 s.
     */
    private static final float MIN_RETRIGGER_PROGRESS_SECONDS = 0.27F;
    private static final float RETRIGGER_BLEND_SECONDS = 0.08F;
    /**
     * A punch starting within this many ticks of the previous one skips blend-in, unless it
     * restarts the same clip.
     */
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4L;

    /**
     * Reflection handles set by the one-time lookup in activeScreen.
     */
    private static Method rendererMethod;
    private static Method effectiveFirstPersonMethod;
    private static Method setEffectiveFirstPersonMethod;
    private static Method hookedScreenMethod;
    private static Field spatialConfigField;
    /**
     * Assigned by both the activeScreen lookup and the syncSpatialSettings lookup.
     */
    private static Field inventoryFirstPersonField;

    /**
     * Set by syncSpatialSettings; a null spatialSettingsConfigField after its lookup turns syncing
     * off.
     */
    private static Field spatialSettingsConfigField;
    private static Field containersFirstPersonField;
    private static Field crosshairFirstPersonField;
    private static Field spatialSwingField;
    /**
     * The swing setting's value before this class first forced it off; null when there is nothing
     * to restore.
     */
    private static Boolean originalSpatialSwing;
    private static Method spatialConfigHolderMethod;
    private static Method spatialConfigSaveMethod;
    private static Class<?> spatialConfigClass;
    private static boolean spatialSettingsLookedUp;

    private static boolean lookedUp;
    /**
     * The hooked screen being tracked, compared by identity; null while idle or closing.
     */
    private static Screen screen;

    /**
     * Opening order is INTERACTION, then HAND_OUT, then HAND_IN, then READY. INTERACTION is used
     * only when a recorded click swing is still running, and an empty main hand goes straight to
     * READY.
     */
    private enum OpeningPhase {
        NONE, INTERACTION, HAND_OUT, HAND_IN, READY
    }

    /**
     * Closing runs HAND_OUT then HAND_IN, after which reset returns it to NONE.
     */
    private enum ClosingPhase {
        NONE, HAND_OUT, HAND_IN
    }

    private static OpeningPhase openingPhase = OpeningPhase.NONE;
    private static AnimationClip openingInteraction;
    private static AnimationClip openingHandOut;
    private static AnimationClip openingHandIn;
    private static ClosingPhase closingPhase = ClosingPhase.NONE;
    private static AnimationClip closingHandOut;
    private static AnimationClip closingHandIn;
    /**
     * Starts as a copy of the held item, becomes empty when the opening hand_out ends, and then
     * follows the cursor stack.
     */
    private static ItemStack visualStack = ItemStack.EMPTY;
    private static ItemStack pendingStack = ItemStack.EMPTY;
    /**
     * -1 means no countdown; a positive value counts down in tick, and pendingStack is shown when
     * it reaches 0.
     */
    private static int transferTicks = -1;
    private static AnimationClip recentInteraction;
    private static Object recentInteractionPlayer;
    private static long recentInteractionAt;
    /**
     * True from the tick that first tracks a screen until reset. beginClose leaves it set, so
     * renderStack still answers during closing.
     */
    private static boolean opened;
    private static boolean deferredOpeningPunch;
    /**
     * Advances only on ticks where a screen is tracked and goes back to 0 in reset; the punch tick
     * markers compare against it.
     */
    private static long clientTick;
    private static long lastPunchTick = -1L;
    private static long lastPunchRequestTick = -1L;

    private SpatialGuiCompat() {
    }

    public static void tick(Minecraft client) {
        // When disabled, hand the swing setting back to the other mod and drop all tracking.
        if (client == null || !PunchyConfig.isModEnabled() || !PunchyConfig.isSpatialGuiCompatEnabled()) {
            restoreSpatialSwingSetting();
            reset();
            return;
        }
        // Runs on every enabled tick, so changes the user makes to those settings are overwritten.
        syncSpatialSettings();

        Screen current = activeScreen(client);
        if (client.player == null) {
            reset();
            return;
        }
        if (current == null) {
            // A tracked screen that is no longer hooked means a close; this path catches closes
            // that onScreenChange did not start.
            if (screen != null) {
                // Another GUI replacing ours is not a real close.
                if (client.gui.screen() != null) {
                    reset();
                    return;
                }
                // beginClose may reset everything instead when the main hand is empty.
                beginClose(client);
            }
            // Once hand_out ends, the real held item is shown again and hand_in brings it up. A
            // null clip counts as not running, so a missing clip advances at once.
            if (closingPhase == ClosingPhase.HAND_OUT && !isRunning(closingHandOut)) {
                visualStack = client.player.getMainHandItem().copy();
                closingHandIn = PunchyAnimationManager.resolveHandedClip("hand_in", client, InteractionHand.MAIN_HAND);
                closingPhase = ClosingPhase.HAND_IN;
                play(client, closingHandIn);
            }
            if (closingPhase == ClosingPhase.HAND_IN && !isRunning(closingHandIn)) {
                reset();
            }
            return;
        }
        // Any new hooked screen, including a switch from one hooked screen to another, restarts
        // the whole opening sequence.
        if (current != screen) {
            // reset keeps recentInteraction, so a click swing recorded before the screen appeared
            // still counts here.
            reset();
            screen = current;
            opened = true;
            visualStack = client.player.getMainHandItem().copy();
            // The player inventories are not opened by a world click, so they never wait for a
            // swing.
            boolean playerInventory = current instanceof InventoryScreen || current instanceof CreativeModeInventoryScreen;
            // The recorded swing must belong to this same player object, be under two seconds old
            // and still be playing.
            if (!playerInventory && recentInteraction != null
                    && recentInteractionPlayer == client.player
                    && System.nanoTime() - recentInteractionAt <= INTERACTION_WINDOW_NANOS
                    && isRunning(recentInteraction)) {
                openingInteraction = recentInteraction;
                openingPhase = OpeningPhase.INTERACTION;
                // Finish the immediate click swing, then replace it with the GUI handoff.
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            } else {
                startHandOut(client);
            }
            recentInteraction = null;
            recentInteractionPlayer = null;
        }
        if (openingPhase == OpeningPhase.INTERACTION && !isRunning(openingInteraction)) {
            startHandOut(client);
        }
        if (openingPhase == OpeningPhase.HAND_OUT && !isRunning(openingHandOut)) {
            visualStack = ItemStack.EMPTY;
            openingPhase = OpeningPhase.HAND_IN;
            openingHandIn = PunchyAnimationManager.resolveHandedClip("hand_in", client, InteractionHand.MAIN_HAND);
            play(client, openingHandIn);
        }
        if (openingPhase == OpeningPhase.HAND_IN && !isRunning(openingHandIn)) {
            finishOpening(client);
        }
        // Incremented after the opening steps, so a punch played from finishOpening on this tick
        // uses the previous tick number.
        clientTick++;
        // With ITEM_TRANSFER_TICKS set in a callback, the count goes 4, 3, 2, 1, 0 and the swap
        // happens on the fourth tick.
        if (transferTicks > 0 && --transferTicks == 0) {
            transferTicks = -1;
            visualStack = pendingStack;
            pendingStack = ItemStack.EMPTY;
        }
        // Skipped while a countdown runs, so the delayed swap is not overtaken by the live cursor.
        syncVisualWithCursor();
    }

    public static void onCursorChanged(
            AbstractContainerScreen<?> container,
            Slot slot,
            ItemStack before,
            ItemStack after,
            ContainerInput type
    ) {
        // Ignores events from any screen other than the tracked one.
        if (container == null || container != screen || !opened) return;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;
        // ItemStack.matches compares item, count and components, so a count change alone counts as
        // a cursor change.
        boolean cursorChanged = !ItemStack.matches(before, after);

        if (openingPhase != OpeningPhase.READY) {
            // Hand-out owns the arm until the empty hand really reaches the open GUI pose.
            // A fast click should still land as one post-open punch, keeping its item transfer.
            if (slot != null || cursorChanged) deferredOpeningPunch = true;
            return;
        }

        // Container drag paints many slots; only follow cursor changes, without punching.
        if (type == ContainerInput.QUICK_CRAFT) {
            if (cursorChanged) {
                transferTicks = -1;
                pendingStack = ItemStack.EMPTY;
                // A drag shows the new cursor stack at once and cancels any pending delayed swap.
                visualStack = after.isEmpty() ? ItemStack.EMPTY : after.copy();
            }
            return;
        }

        // Several slot acknowledgements for one click collapse into one punch per tick;
        // a cursor change delays the visual item swap.
        if (slot == null && !cursorChanged) return;
        // Only a changed cursor delays the swap; a slot event with an unchanged cursor still
        // punches.
        if (cursorChanged) {
            pendingStack = after.isEmpty() ? ItemStack.EMPTY : after.copy();
            transferTicks = ITEM_TRANSFER_TICKS;
        }
        playPunch(client);
    }

    private static void playPunch(Minecraft client) {
        // Punches are only allowed in READY; earlier clicks go through deferredOpeningPunch
        // instead.
        if (client == null || client.player == null || openingPhase != OpeningPhase.READY) return;
        // At most one punch request per tick. The marker is set before the clip is resolved, so a
        // tick with no clip still uses up its request.
        if (lastPunchRequestTick == clientTick) return;
        lastPunchRequestTick = clientTick;

        AnimationClip clip = CustomAnimationResolver.resolveSpatialGuiCompatClip(client);
        if (clip == null) return;
        // True when this exact clip is already playing, which makes this punch a restart.
        boolean sameSwing = PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
        if (sameSwing
                && PunchyAnimationManager.POSE_HANDLER.getCurrentTime()
                < Math.min(MIN_RETRIGGER_PROGRESS_SECONDS, clip.getLength() * 0.3F)) {
            return;
        }
        float speed = PunchyAnimationManager.clipSpeedMultiplier(clip);
        // For example, last punch at tick 10 and now tick 13: 3 <= 4, so blend-in is skipped.
        boolean skipBlendIn = lastPunchTick >= 0L
                && clientTick - lastPunchTick <= FAST_TRIGGER_WINDOW_TICKS;
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(client.player.getMainArm());
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        if (sameSwing) {
            // Blend into the restarted swing instead of snapping back to its start.
            PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(RETRIGGER_BLEND_SECONDS);
            PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(clip, speed, false);
        } else {
            PunchyAnimationManager.POSE_HANDLER.play(clip, speed, skipBlendIn, false);
        }
        lastPunchTick = clientTick;
    }

    public static void onDragSlotAdded(AbstractContainerScreen<?> container, ItemStack carried) {
        // Only on the tracked screen once READY; an empty or null carried stack does nothing.
        if (container == null || container != screen || openingPhase != OpeningPhase.READY) return;
        if (carried == null || carried.isEmpty()) return;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) return;
        // The carried stack is already known, so the item should follow the accepted drag
        // slot immediately. Restart cleanly if a previous cursor transfer was pending.
        transferTicks = -1;
        pendingStack = ItemStack.EMPTY;
        visualStack = carried.copy();
        playPunch(client);
    }

    /**
     * Creative tab clicks punch only while the creative screen is tracked and READY.
     */
    public static void onTabClicked(CreativeModeInventoryScreen container) {
        if (container == null || container != screen || !opened
                || openingPhase != OpeningPhase.READY) return;
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player != null) playPunch(client);
    }

    /**
     * Takes no screen argument, so it checks that the current GUI screen is still the tracked one.
     */
    public static void onInterfaceControlClicked() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || screen == null || !opened
                || openingPhase != OpeningPhase.READY || client.gui.screen() != screen) return;
        playPunch(client);
    }

    /**
     * False during closing, because beginClose clears screen.
     */
    public static boolean isHandlingScreen(Minecraft client) {
        return client != null && opened && screen != null
                && client.gui.screen() == screen
                && PunchyConfig.isSpatialGuiCompatEnabled();
    }

    /**
     * Also true for a hooked screen that tick has not yet picked up, because activeScreen is asked
     * directly. activeScreen may turn on the other mod's first-person mode as a side effect.
     */
    public static boolean suppressMainHandEquip(Minecraft client) {
        return client != null && client.player != null
                && PunchyConfig.isModEnabled()
                && PunchyConfig.isSpatialGuiCompatEnabled()
                && (isHandlingScreen(client) || activeScreen(client) != null);
    }

    /**
     * Tuning applies to the local player's main arm during the opening hand_in and READY on the
     * tracked screen, or during the closing hand_out with no screen. It does not apply during the
     * opening hand_out or the closing hand_in.
     */
    private static boolean isTuningActive(Player player, HumanoidArm arm) {
        Minecraft client = Minecraft.getInstance();
        return client != null
                && player == client.player
                && arm == player.getMainArm()
                && PunchyConfig.isSpatialGuiCompatEnabled()
                && ((isHandlingScreen(client)
                && (openingPhase == OpeningPhase.HAND_IN || openingPhase == OpeningPhase.READY))
                || (closingPhase == ClosingPhase.HAND_OUT
                && client.gui.screen() == null));
    }

    /**
     * Null means no override; otherwise the arm pose for the given side from the compat tuning
     * entry.
     */
    public static ArmToolTuning.Profile armProfile(Player player, HumanoidArm arm) {
        if (!isTuningActive(player, arm)) return null;
        PunchyTuningConfig.EmptyHandEntry tuning = PunchyTuningConfig.getSpatialGuiCompatTuning();
        if (tuning == null || tuning.armTransforms == null) return null;
        PunchyTuningConfig.Pose pose = arm == HumanoidArm.LEFT ? tuning.armTransforms.left : tuning.armTransforms.right;
        return pose == null ? null : pose.toArm();
    }

    /**
     * Same selection as armProfile, but from the item transforms.
     */
    public static ToolTuning.Profile itemProfile(Player player, HumanoidArm arm) {
        if (!isTuningActive(player, arm)) return null;
        PunchyTuningConfig.EmptyHandEntry tuning = PunchyTuningConfig.getSpatialGuiCompatTuning();
        if (tuning == null || tuning.transforms == null) return null;
        PunchyTuningConfig.Pose pose = arm == HumanoidArm.LEFT ? tuning.transforms.left : tuning.transforms.right;
        return pose == null ? null : pose.toTool();
    }

    /**
     * Runs while the tracked screen is still current, before it is replaced. Because beginClose
     * clears screen, the next tick does not start a second close.
     */
    public static void onScreenChange(Screen next) {
        Minecraft client = Minecraft.getInstance();
        if (next == null && client != null && client.player != null
                && screen != null && client.gui.screen() == screen
                && PunchyConfig.isModEnabled() && PunchyConfig.isSpatialGuiCompatEnabled()) {
            beginClose(client);
        }
    }

    private static void beginClose(Minecraft client) {
        // An empty hand has nothing to bring out and back, so closing is skipped.
        if (client.player.getMainHandItem().isEmpty()) {
            reset();
            return;
        }
        screen = null;
        openingPhase = OpeningPhase.NONE;
        transferTicks = -1;
        pendingStack = ItemStack.EMPTY;
        lastPunchRequestTick = -1L;
        // The item stays hidden during the closing hand_out; tick shows the real held item again
        // when hand_in begins.
        visualStack = ItemStack.EMPTY;
        closingHandOut = PunchyAnimationManager.resolveHandedClip("hand_out", client, InteractionHand.MAIN_HAND);
        closingPhase = ClosingPhase.HAND_OUT;
        play(client, closingHandOut);
    }

    /**
     * Null means no override and EMPTY means draw an empty hand. Only the local player's main arm
     * is answered.
     */
    public static ItemStack renderStack(Player player, HumanoidArm arm) {
        Minecraft client = Minecraft.getInstance();
        if (!PunchyConfig.isSpatialGuiCompatEnabled() || !opened
                || player == null || client == null || player != client.player
                || arm != player.getMainArm()) {
            return null;
        }
        // While open, only our screen shows the visual; while closing, only with no screen open.
        if (closingPhase == ClosingPhase.NONE && client.gui.screen() != screen) return null;
        if (closingPhase != ClosingPhase.NONE && client.gui.screen() != null) return null;
        return visualStack;
    }

    /**
     * Leaves recentInteraction, the reflection caches and originalSpatialSwing untouched;
     * resetSession also clears the recorded interaction.
     */
    public static void reset() {
        screen = null;
        opened = false;
        openingPhase = OpeningPhase.NONE;
        openingInteraction = null;
        openingHandOut = null;
        openingHandIn = null;
        closingPhase = ClosingPhase.NONE;
        closingHandOut = null;
        closingHandIn = null;
        transferTicks = -1;
        visualStack = ItemStack.EMPTY;
        pendingStack = ItemStack.EMPTY;
        deferredOpeningPunch = false;
        lastPunchRequestTick = -1L;
        lastPunchTick = -1L;
        clientTick = 0L;
    }

    public static void resetSession() {
        reset();
        recentInteraction = null;
        recentInteractionPlayer = null;
    }

    /**
     * The timestamp uses System.nanoTime, matching the two-second window check in tick.
     */
    public static void recordInteraction(Minecraft client, AnimationClip clip) {
        if (client == null || client.player == null || clip == null
                || !PunchyConfig.isSpatialGuiCompatEnabled()) return;
        recentInteraction = clip;
        recentInteractionPlayer = client.player;
        recentInteractionAt = System.nanoTime();
    }

    private static void startHandOut(Minecraft client) {
        openingInteraction = null;
        // visualStack here is the held item copied at open; an empty hand skips both hand clips.
        if (visualStack.isEmpty()) {
            finishOpening(client);
            return;
        }
        openingHandOut = PunchyAnimationManager.resolveHandedClip("hand_out", client, InteractionHand.MAIN_HAND);
        openingPhase = OpeningPhase.HAND_OUT;
        play(client, openingHandOut);
    }

    private static void finishOpening(Minecraft client) {
        openingPhase = OpeningPhase.READY;
        // The deferred punch still delays the item change. The carried stack becomes pending and
        // appears after the usual 4 ticks; this runs inside tick, before its own countdown, so
        // the count starts one higher.
        if (deferredOpeningPunch) {
            deferredOpeningPunch = false;
            playPunch(client);
            if (screen instanceof AbstractContainerScreen<?> container) {
                // The carried stack is read when the opening ends, not when the deferred click
                // happened.
                pendingStack = container.getMenu().getCarried().copy();
                // One extra tick because the countdown in this same tick runs right after, so the
                // swap still comes 4 ticks after the punch.
                transferTicks = ITEM_TRANSFER_TICKS + 1;
            }
        } else {
            syncVisualWithCursor();
        }
    }

    private static void syncVisualWithCursor() {
        if (openingPhase != OpeningPhase.READY || transferTicks >= 0
                || !(screen instanceof AbstractContainerScreen<?> container)) return;
        ItemStack carried = container.getMenu().getCarried();
        // Copies only on a mismatch, so a steady cursor does not allocate a new stack every tick.
        if (!ItemStack.matches(visualStack, carried)) visualStack = carried.copy();
    }

    /**
     * Also false once the current time reaches the clip length, even if the handler still reports
     * playing.
     */
    private static boolean isRunning(AnimationClip clip) {
        return clip != null && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip
                && PunchyAnimationManager.POSE_HANDLER.getCurrentTime() < clip.getLength();
    }

    private static void play(Minecraft client, AnimationClip clip) {
        if (clip == null || client.player == null) return;
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(client.player.getMainArm());
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        // Passes true in the slot where playPunch passes skipBlendIn, so hand clips start without
        // blending in.
        PunchyAnimationManager.POSE_HANDLER.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), true, false);
    }

    private static void syncSpatialSettings() {
        if (!spatialSettingsLookedUp) {
            // Looked up once; any missing class or member nulls spatialSettingsConfigField, which
            // turns syncing off for the session.
            spatialSettingsLookedUp = true;
            try {
                spatialConfigClass = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIConfig");
                Class<?> spatialGuiClass = Class.forName("org.tastytrash.spatialGUI.SpatialGUI");
                spatialSettingsConfigField = spatialGuiClass.getField("config");
                inventoryFirstPersonField = spatialConfigClass.getField("firstPersonModeInventory");
                containersFirstPersonField = spatialConfigClass.getField("firstPersonModeContainers");
                crosshairFirstPersonField = spatialConfigClass.getField("useCrosshairForFirstPerson");
                spatialSwingField = spatialConfigClass.getField("swingArmOnFirstPersonClick");
                Class<?> autoConfigClass = Class.forName("me.shedaniel.autoconfig.AutoConfig");
                spatialConfigHolderMethod = autoConfigClass.getMethod("getConfigHolder", Class.class);
                spatialConfigSaveMethod = Class.forName("me.shedaniel.autoconfig.ConfigHolder").getMethod("save");
            } catch (ReflectiveOperationException ignored) {
                spatialSettingsConfigField = null;
            }
        }
        if (spatialSettingsConfigField == null) return;
        try {
            Object config = spatialSettingsConfigField.get(null);
            if (config == null) return;
            // The three first-person flags are forced on and saved through the AutoConfig holder
            // only when one was off, so the file is written only on a change.
            boolean changed = !inventoryFirstPersonField.getBoolean(config)
                    || !containersFirstPersonField.getBoolean(config)
                    || !crosshairFirstPersonField.getBoolean(config);
            if (changed) {
                inventoryFirstPersonField.setBoolean(config, true);
                containersFirstPersonField.setBoolean(config, true);
                crosshairFirstPersonField.setBoolean(config, true);
                Object holder = spatialConfigHolderMethod.invoke(null, spatialConfigClass);
                spatialConfigSaveMethod.invoke(holder);
            }
            // The swing flag's first seen value is kept for restoring. The flag is then forced off
            // on each tick without saving.
            if (originalSpatialSwing == null) originalSpatialSwing = spatialSwingField.getBoolean(config);
            spatialSwingField.setBoolean(config, false);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static void restoreSpatialSwingSetting() {
        if (originalSpatialSwing == null || spatialSettingsConfigField == null
                || spatialSwingField == null) return;
        try {
            Object config = spatialSettingsConfigField.get(null);
            // Writes and saves only when the value differs from the one recorded.
            if (config != null && spatialSwingField.getBoolean(config) != originalSpatialSwing) {
                spatialSwingField.setBoolean(config, originalSpatialSwing);
                Object holder = spatialConfigHolderMethod.invoke(null, spatialConfigClass);
                spatialConfigSaveMethod.invoke(holder);
            }
        } catch (ReflectiveOperationException ignored) {
            // On failure the recorded value is kept, so the next disabled tick tries again.
            return;
        }
        originalSpatialSwing = null;
    }

    private static Screen activeScreen(Minecraft client) {
        // Only a container screen in first-person camera can qualify.
        if (client == null || client.player == null || client.options == null
                || !client.options.getCameraType().isFirstPerson()
                || !(client.gui.screen() instanceof AbstractContainerScreen<?> current)) return null;
        // Looked up once. If the outer lookup fails, lookedUp stays true and the method keeps
        // returning null.
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> api = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIClient");
                rendererMethod = api.getMethod("renderer");
                effectiveFirstPersonMethod = api.getMethod("getEffectiveFirstPersonMode");
                hookedScreenMethod = Class.forName("org.tastytrash.spatialGUI.render.SpatialGUIRenderer")
                        .getMethod("getHookedScreen");
                // These handles are optional. Their absence only disables the creative-inventory
                // correction below.
                try {
                    setEffectiveFirstPersonMethod = api.getMethod("setEffectiveFirstPersonMode", boolean.class);
                    Class<?> spatialGui = Class.forName("org.tastytrash.spatialGUI.SpatialGUI");
                    spatialConfigField = spatialGui.getField("config");
                    inventoryFirstPersonField = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIConfig")
                            .getField("firstPersonModeInventory");
                } catch (ReflectiveOperationException ignored) {
                }
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
        if (rendererMethod == null) return null;
        try {
            Object renderer = rendererMethod.invoke(null);
            // The other mod's renderer must report this exact screen as hooked.
            if (renderer == null || hookedScreenMethod.invoke(renderer) != current) return null;
            boolean firstPerson = Boolean.TRUE.equals(effectiveFirstPersonMethod.invoke(null));
            // The creative inventory can report false while the inventory first-person setting
            // is on. Correct only that state.
            if (!firstPerson && current instanceof CreativeModeInventoryScreen
                    && spatialConfigField != null && inventoryFirstPersonField != null
                    && setEffectiveFirstPersonMethod != null) {
                Object config = spatialConfigField.get(null);
                if (config != null && inventoryFirstPersonField.getBoolean(config)) {
                    // Changes the other mod's state, so later calls see first-person mode without
                    // needing the correction again.
                    setEffectiveFirstPersonMethod.invoke(null, true);
                    firstPerson = true;
                }
            }
            return firstPerson ? current : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
