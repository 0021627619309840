// Stand-in for Extended Crafting's JEI category: its recipe type.
package com.blakebr0.extendedcrafting.compat.jei.category.table;

import com.blakebr0.extendedcrafting.api.crafting.ITableRecipe;

import mezz.jei.api.recipe.RecipeType;

public class AdvancedTableCategory {
    public static final RecipeType<ITableRecipe> RECIPE_TYPE = RecipeType.create("extendedcrafting", "advanced_crafting", ITableRecipe.class);
}
