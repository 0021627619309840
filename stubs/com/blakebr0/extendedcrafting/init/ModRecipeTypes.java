// Stand-in for Extended Crafting's ModRecipeTypes.
package com.blakebr0.extendedcrafting.init;

import com.blakebr0.extendedcrafting.api.crafting.ICombinationRecipe;
import com.blakebr0.extendedcrafting.api.crafting.IEnderCrafterRecipe;
import com.blakebr0.extendedcrafting.api.crafting.IFluxCrafterRecipe;
import com.blakebr0.extendedcrafting.api.crafting.ITableRecipe;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public final class ModRecipeTypes {
    public static final Supplier<RecipeType<ITableRecipe>> TABLE = type("table");
    public static final Supplier<RecipeType<IEnderCrafterRecipe>> ENDER_CRAFTER = type("ender_crafter");
    public static final Supplier<RecipeType<IFluxCrafterRecipe>> FLUX_CRAFTER = type("flux_crafter");
    public static final Supplier<RecipeType<ICombinationRecipe>> COMBINATION = type("combination");

    private static <T extends Recipe<?>> Supplier<RecipeType<T>> type(String name) {
        // Made once but never registered, unlike Extended Crafting's recipe types, which go
        // through the game's registry.
        RecipeType<T> type = RecipeType.simple(ResourceLocation.fromNamespaceAndPath("extendedcrafting", name));
        return () -> type;
    }
}
