// Stand-in for Minecraft 1.21.1's ShapelessRecipe: the grid's non-empty stacks must match the
// ingredients one to one, in any order.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            // Greedy: each stack takes the first ingredient accepting it, without backtracking, so
            // overlapping ingredients can reject grids Minecraft accepts.
            Ingredient match = left.stream().filter(ingredient -> ingredient.test(stack)).findFirst().orElse(null);
            if (match == null) return false;
            left.remove(match);
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public List<Ingredient> getIngredients() { return ingredients; }
}
