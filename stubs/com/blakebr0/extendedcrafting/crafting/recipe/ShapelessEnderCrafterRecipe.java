// Stand-in for Extended Crafting's shapeless ender crafter recipe.
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.blakebr0.extendedcrafting.api.crafting.IEnderCrafterRecipe;
import com.blakebr0.extendedcrafting.init.ModRecipeTypes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public class ShapelessEnderCrafterRecipe extends ShapelessRecipe implements IEnderCrafterRecipe {
    private final int craftingTime;

    public ShapelessEnderCrafterRecipe(ItemStack result, List<Ingredient> ingredients, int craftingTime) {
        super(result, ingredients);
        this.craftingTime = craftingTime;
    }

    @Override public int getCraftingTime() { return craftingTime; }
    @Override public RecipeType<?> getType() { return ModRecipeTypes.ENDER_CRAFTER.get(); }
}
