// Stand-in for Extended Crafting's IEnderCrafterRecipe.
package com.blakebr0.extendedcrafting.api.crafting;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;

public interface IEnderCrafterRecipe extends Recipe<CraftingInput> {
    int getCraftingTime();
}
