package net.minecraft.world.inventory;

/** Stand-in for the game's kinds of container click: a plain pick-up and a quick-craft drag. */
public enum ContainerInput {
    PICKUP, QUICK_CRAFT
}
