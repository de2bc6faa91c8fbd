package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's container menu: only the stack carried on the cursor. */
public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }
}
