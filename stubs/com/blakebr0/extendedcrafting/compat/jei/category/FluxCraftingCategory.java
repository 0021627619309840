// Stand-in for Extended Crafting's JEI category: its recipe type.
package com.blakebr0.extendedcrafting.compat.jei.category;

import com.blakebr0.extendedcrafting.api.crafting.IFluxCrafterRecipe;

import mezz.jei.api.recipe.RecipeType;

public class FluxCraftingCategory {
    public static final RecipeType<IFluxCrafterRecipe> RECIPE_TYPE = RecipeType.create("extendedcrafting", "flux_crafter", IFluxCrafterRecipe.class);
}
