// Stand-in for Minecraft 1.21.1's CraftingInput: a width × height grid of stacks.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    protected CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // Keeps the whole grid, where the game trims empty border rows and columns.
        return new CraftingInput(width, height, items.subList(0, Math.min(items.size(), width * height)));
    }

    public int width() { return width; }
    public int height() { return height; }
    public List<ItemStack> items() { return items; }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}
