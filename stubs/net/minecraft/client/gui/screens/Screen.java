package net.minecraft.client.gui.screens;

/** Stand-in for the game's screen base class. */
public class Screen {
}
