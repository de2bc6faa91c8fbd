package net.minecraft.world.inventory;

/** Stand-in for the game's container slot. */
public class Slot {
}
