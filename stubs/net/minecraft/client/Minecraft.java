package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the game's client: the one instance, its player, its GUI and its options. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public final Gui gui = new Gui();
    public final Options options = new Options();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
