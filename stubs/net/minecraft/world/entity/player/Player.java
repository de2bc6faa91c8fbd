package net.minecraft.world.entity.player;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's player: the stack in the main hand and which arm is the main one. */
public class Player {
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHandItem = stack;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }
}
