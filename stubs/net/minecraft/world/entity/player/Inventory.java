// Stand-in for Minecraft 1.21.1's Inventory: 36 slots, hotbar 0-8 then the main rows 9-35.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public Inventory(Player player) { this.player = player; }

    /**
     * 36 slots, where the game's Inventory also counts armor and offhand, 41 in all.
     */
    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = items.get(slot).split(amount);
        if (items.get(slot).isEmpty()) items.set(slot, ItemStack.EMPTY);
        return taken;
    }

    public Component getDisplayName() { return Component.literal("Inventory"); }

    /** Tops up matching stacks, then fills empty slots; returns whether all of it went in. */
    public boolean add(ItemStack stack) {
        // Starts at slot 0, where the game first tries the selected slot and offhand; an empty
        // stack gives true here but false in the game.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack inSlot = items.get(i);
                if (pass == 0 && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, stack)) {
                    int moved = Math.min(stack.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
                    inSlot.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && inSlot.isEmpty()) {
                    items.set(i, stack.split(stack.getCount()));
                }
            }
        }
        return stack.isEmpty();
    }
}
