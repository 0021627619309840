/*
 * Block entity for the three-wide ender machine: ExtendedRecipeSolver.solveEnderRecipe matches the
 * grid, and the overrides give BaseSmartMachineBlockEntity 100 energy per tick and a 40-tick craft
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

public class SmartEnderCrafterBlockEntity extends BaseSmartMachineBlockEntity {
    public SmartEnderCrafterBlockEntity(BlockPos pos, BlockState blockState) {
        // 100000 equals TableTier.ENDER's energy capacity, though the per-tick cost of 100 here is
        // twice that tier's 50.
        super(BelroVik.SMART_ENDER_CRAFTER_BE.get(), pos, blockState, 100000);
    }

    /**
     * Ticker-shaped entry point that only forwards to the inherited tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SmartEnderCrafterBlockEntity be) {
        be.tick();
    }

    @Override public int getMachineGridSize() { return 3; }
    @Override public int getBaseEnergyPerTick() { return 100; }
    @Override public int getBaseCraftDuration() { return 40; }

    @Override
    protected ExtendedRecipeSolver.RecipeResult solveMachineRecipe(Level level, List<ItemStack> grid) {
        return ExtendedRecipeSolver.solveEnderRecipe(level, grid);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.belrovik.smart_auto_ender_crafter");
    }
}
