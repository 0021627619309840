// Stand-in for Extended Crafting's combination recipe: its inputs in any order, with a power cost.
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.blakebr0.extendedcrafting.api.crafting.ICombinationRecipe;
import com.blakebr0.extendedcrafting.init.ModRecipeTypes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * Extended Crafting's combination recipe also has a core input item; this stub has none.
 */
public class CombinationRecipe extends ShapelessRecipe implements ICombinationRecipe {
    private final int powerCost;

    public CombinationRecipe(ItemStack result, List<Ingredient> ingredients, int powerCost) {
        super(result, ingredients);
        this.powerCost = powerCost;
    }

    @Override public int getPowerCost() { return powerCost; }
    @Override public RecipeType<?> getType() { return ModRecipeTypes.COMBINATION.get(); }
}
