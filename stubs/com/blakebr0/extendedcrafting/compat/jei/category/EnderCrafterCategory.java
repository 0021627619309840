// Stand-in for Extended Crafting's JEI category: its recipe type.
package com.blakebr0.extendedcrafting.compat.jei.category;

import com.blakebr0.extendedcrafting.api.crafting.IEnderCrafterRecipe;

import mezz.jei.api.recipe.RecipeType;

public class EnderCrafterCategory {
    public static final RecipeType<IEnderCrafterRecipe> RECIPE_TYPE = RecipeType.create("extendedcrafting", "ender_crafter", IEnderCrafterRecipe.class);
}
