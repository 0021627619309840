// Stand-in for Extended Crafting's TableCraftingInput (Extended Crafting is not served here): a
// crafting grid that knows the level of the table it lies on.
package com.blakebr0.extendedcrafting.api;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public class TableCraftingInput extends CraftingInput {
    private final int tier;

    private TableCraftingInput(int width, int height, List<ItemStack> items, int tier) {
        super(width, height, items);
        this.tier = tier;
    }

    public static TableCraftingInput of(int width, int height, List<ItemStack> items, int tier) {
        return new TableCraftingInput(width, height, items, tier);
    }

    public int getTier() { return tier; }
}
