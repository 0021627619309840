/*
 * Block entity for the three-wide flux machine: ExtendedRecipeSolver.solveFluxRecipe matches the
 * grid, and the overrides give BaseSmartMachineBlockEntity 500 energy per tick and a 40-tick craft
 * duration.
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

public class SmartFluxCrafterBlockEntity extends BaseSmartMachineBlockEntity {
    public SmartFluxCrafterBlockEntity(BlockPos pos, BlockState blockState) {
        // 500000 equals TableTier.FLUX's energy capacity, while the per-tick cost of 500 here is
        // higher than that tier's 200.
        super(BelroVik.SMART_FLUX_CRAFTER_BE.get(), pos, blockState, 500000);
    }

    /**
     * Ticker-shaped entry point that only forwards to the inherited tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SmartFluxCrafterBlockEntity be) {
        be.tick();
    }

    @Override public int getMachineGridSize() { return 3; }
    @Override public int getBaseEnergyPerTick() { return 500; }
    @Override public int getBaseCraftDuration() { return 40; }

    @Override
    protected ExtendedRecipeSolver.RecipeResult solveMachineRecipe(Level level, List<ItemStack> grid) {
        return ExtendedRecipeSolver.solveFluxRecipe(level, grid);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.belrovik.smart_auto_flux_crafter");
    }
}
