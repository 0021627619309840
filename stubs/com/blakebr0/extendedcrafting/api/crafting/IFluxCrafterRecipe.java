// Stand-in for Extended Crafting's IFluxCrafterRecipe.
package com.blakebr0.extendedcrafting.api.crafting;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;

public interface IFluxCrafterRecipe extends Recipe<CraftingInput> {
    int getPowerRequired();
}
