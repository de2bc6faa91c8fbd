/*
 * Drives the client through one chest session tick by tick. It initializes both mods against a
 * fresh temporary config folder and gives the player a sword. It then opens a container screen,
 * reports a pickup click through SpatialGuiCompat and closes the screen. After each step,
 * tickWhilePlaying runs end-of-tick updates until the shared pose handler stops, printing the
 * clip, its time and what the main arm shows.
 */
package punchy.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.tastytrash.spatialGUI.SpatialGUI;

import punchy.client.PunchyClient;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.compat.SpatialGuiCompat;

/**
 * Plays the game's part on the stand-ins: opens a chest, picks up a stack in it and closes it,
 * printing each tick what the player would see.
 */
public final class Example {

    /**
     * Counts ticks across all three steps, so the printed numbers carry on instead of restarting
     * at each step.
     */
    private static int tick;

    public static void main(String[] args) throws IOException {
        // A new empty folder holds neither punchy.json nor punchy-tuning.json, so the settings
        // load with both switches on and the tuning comes from the shipped resource.
        Path configDir = Files.createTempDirectory("punchy-example");
        // Both mods get the same folder, and the spatialgui.json printed at the end is looked up
        // there.
        SpatialGUI.onInitialize(configDir);
        PunchyClient.onInitializeClient(configDir);
        Minecraft client = Minecraft.getInstance();
        client.player = new Player();
        // A held item matters here: the tests show that an empty main hand skips the lowering and
        // raising clips entirely.
        client.player.setMainHandItem(new ItemStack("iron_sword", 1));

        System.out.println("Open a chest holding 1 iron_sword:");
        AbstractContainerScreen<AbstractContainerMenu> chest = new AbstractContainerScreen<>(new AbstractContainerMenu());
        client.gui.setScreen(chest);
        tickWhilePlaying(client);

        System.out.println("Click a slot that picks up 16 apple:");
        ItemStack apples = new ItemStack("apple", 16);
        // The carried stack is set on the menu before the compat is told of the change, with the
        // stack before (empty) and after (the apples).
        chest.getMenu().setCarried(apples);
        SpatialGuiCompat.onCursorChanged(chest, new Slot(), ItemStack.EMPTY, apples, ContainerInput.PICKUP);
        tickWhilePlaying(client);

        System.out.println("Close the chest:");
        // Reporting the close before clearing the screen lets the lowering start at once instead
        // of waiting for a tick to notice the missing screen.
        SpatialGuiCompat.onScreenChange(null);
        client.gui.setScreen(null);
        tickWhilePlaying(client);

        System.out.println("Spatial GUI config saved: " + Files.readString(configDir.resolve("spatialgui.json")));
    }

    private static void tickWhilePlaying(Minecraft client) {
        // The loop is a do-while so at least one tick runs even though nothing plays yet: the
        // opening clip only starts on a tick after setScreen.
        do {
            PunchyClient.onEndClientTick(client);
            AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
            ItemStack shown = SpatialGuiCompat.renderStack(client.player, client.player.getMainArm());
            // A null from renderStack means the held item renders unchanged, and an empty stack
            // means a bare hand is drawn; tick is pre-incremented so the first line reads 1.
            System.out.printf("  tick %2d  %-15s %.2f s  main arm shows %s%n", ++tick,
                    PunchyAnimationManager.POSE_HANDLER.isPlaying() ? clip.getName() : "(idle)",
                    PunchyAnimationManager.POSE_HANDLER.getCurrentTime(),
                    shown == null ? "the held item (no override)" : shown.isEmpty() ? "an empty hand" : shown);
        } while (PunchyAnimationManager.POSE_HANDLER.isPlaying());
    }
}
