// Stand-in for Extended Crafting's shapeless table recipe: matches on a table of its level (any
// level for tier 0).
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.blakebr0.extendedcrafting.api.TableCraftingInput;
import com.blakebr0.extendedcrafting.api.crafting.ITableRecipe;
import com.blakebr0.extendedcrafting.init.ModRecipeTypes;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.Level;

public class ShapelessTableRecipe extends ShapelessRecipe implements ITableRecipe {
    private final int tier;

    public ShapelessTableRecipe(ItemStack result, List<Ingredient> ingredients, int tier) {
        super(result, ingredients);
        this.tier = tier;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return (tier == 0 || input instanceof TableCraftingInput table && table.getTier() == tier) && super.matches(input, level);
    }

    @Override public int getTier() { return tier; }
    @Override public RecipeType<?> getType() { return ModRecipeTypes.TABLE.get(); }
}
