// Stand-in for Extended Crafting's shapeless flux crafter recipe.
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.blakebr0.extendedcrafting.api.crafting.IFluxCrafterRecipe;
import com.blakebr0.extendedcrafting.init.ModRecipeTypes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public class ShapelessFluxCrafterRecipe extends ShapelessRecipe implements IFluxCrafterRecipe {
    private final int powerRequired;

    public ShapelessFluxCrafterRecipe(ItemStack result, List<Ingredient> ingredients, int powerRequired) {
        super(result, ingredients);
        this.powerRequired = powerRequired;
    }

    @Override public int getPowerRequired() { return powerRequired; }
    @Override public RecipeType<?> getType() { return ModRecipeTypes.FLUX_CRAFTER.get(); }
}
