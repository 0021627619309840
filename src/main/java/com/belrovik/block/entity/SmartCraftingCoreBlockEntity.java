/*
 * Block entity for the nine-wide smart machine: grid matching goes to
 * ExtendedRecipeSolver.solveCombinationRecipe, and the overrides give BaseSmartMachineBlockEntity
 * a grid size of 9, 2000 energy per tick and a 60-tick craft duration.
 */
package com.belrovik.block.entity;

import com.belrovik.BelroVik;
import com.belrovik.recipe.ExtendedRecipeSolver;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SmartCraftingCoreBlockEntity extends BaseSmartMachineBlockEntity {

    public SmartCraftingCoreBlockEntity(BlockPos pos, BlockState blockState) {
        // The 2000000 handed to the base constructor equals TableTier.ULTIMATE's energy capacity,
        // the only tier that also has a grid size of 9.
        super(BelroVik.SMART_CRAFTING_CORE_BE.get(), pos, blockState, 2000000);
    }

    /**
     * Matches the BlockEntityTicker shape; level, position and state go unused and the inherited
     * tick does all the work.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SmartCraftingCoreBlockEntity be) {
        be.tick();
    }

    @Override
    public int getMachineGridSize() { return 9; }

    @Override
    public int getBaseEnergyPerTick() { return 2000; }

    @Override
    public int getBaseCraftDuration() { return 60; }

    @Override
    protected ExtendedRecipeSolver.RecipeResult solveMachineRecipe(Level level, List<ItemStack> grid) {
        return ExtendedRecipeSolver.solveCombinationRecipe(level, grid);
    }

    public Component getDisplayName() {
        return Component.translatable("block.belrovik.smart_crafting_core");
    }
}
