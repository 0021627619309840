// Stand-in for Minecraft 1.21.1's Ingredient: accepts a stack of any of its items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] getItems() { return items; }

    @Override
    public boolean test(ItemStack stack) {
        // With no items this matches nothing, where the game's empty ingredient matches an empty
        // stack.
        return Arrays.stream(items).anyMatch(item -> ItemStack.isSameItem(item, stack));
    }
}
