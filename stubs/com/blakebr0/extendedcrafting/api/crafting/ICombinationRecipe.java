// Stand-in for Extended Crafting's ICombinationRecipe.
package com.blakebr0.extendedcrafting.api.crafting;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;

public interface ICombinationRecipe extends Recipe<CraftingInput> {
    int getPowerCost();
}
