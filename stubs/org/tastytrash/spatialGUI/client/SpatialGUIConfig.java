package org.tastytrash.spatialGUI.client;

/** Stand-in for the spatial GUI mod's settings, with the player's defaults. */
public class SpatialGUIConfig {
    public boolean firstPersonModeInventory;
    public boolean firstPersonModeContainers;
    public boolean useCrosshairForFirstPerson;
    public boolean swingArmOnFirstPersonClick = true;
}
