/*
 * A name-and-count item stack whose matches, unlike the game's, ignores data components.
 */
package net.minecraft.world.item;

import java.util.Objects;

/** Stand-in for the game's item stack: an item name and a count. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0 || item.equals("air");
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.count == b.count && Objects.equals(a.item, b.item);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
