// Stand-in for Extended Crafting's JEI category: its recipe type.
package com.blakebr0.extendedcrafting.compat.jei.category;

import com.blakebr0.extendedcrafting.api.crafting.ICombinationRecipe;

import mezz.jei.api.recipe.RecipeType;

public class CombinationCraftingCategory {
    public static final RecipeType<ICombinationRecipe> RECIPE_TYPE = RecipeType.create("extendedcrafting", "combination", ICombinationRecipe.class);
}
