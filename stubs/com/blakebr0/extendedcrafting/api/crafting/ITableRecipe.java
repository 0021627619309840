// Stand-in for Extended Crafting's ITableRecipe: a table recipe for one table level, or any (0).
package com.blakebr0.extendedcrafting.api.crafting;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;

public interface ITableRecipe extends Recipe<CraftingInput> {
    int getTier();
}
