package org.tastytrash.spatialGUI.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Stand-in for the spatial GUI mod's renderer: it hooks the container screen open in the game. */
public class SpatialGUIRenderer {
    public AbstractContainerScreen<?> getHookedScreen() {
        return Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> container ? container : null;
    }
}
