/*
 * Supplies the behaviour the smart tables and machines share, so each subclass only has to build
 * its block entity. On the server getTicker hands every block entity type the same lambda, which
 * checks the entity's class and calls that class's static serverTick; the client gets no ticker at
 * all. A right-click goes through the static openMenu, which ExtendedPatternTerminalBlock also
 * calls. onRemove empties the machine before the parent method removes the block entity.
 */
package com.belrovik.block;

import com.belrovik.block.entity.ISmartCraftingMachine;
import com.belrovik.block.entity.SmartAutoCraftTableBlockEntity;
import com.belrovik.block.entity.SmartCraftingCoreBlockEntity;
import com.belrovik.block.entity.SmartEnderCrafterBlockEntity;
import com.belrovik.block.entity.SmartFluxCrafterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Shared block of the smart tables and machines: subclasses supply the block entity, which ticks on
 * the server, opens its menu on a right-click and drops its contents when the block is replaced.
 */
public abstract class BaseSmartMachineBlock extends Block implements EntityBlock {
    protected BaseSmartMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Opens the block entity's menu on the server, writing exactly the block position that both
     * menu types read back on the client.
     */
    static InteractionResult openMenu(Level level, BlockPos pos, Player player) {
        // Only the server opens the menu. A block entity that is not a MenuProvider opens nothing,
        // yet the click still counts as handled.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            player.openMenu(provider, buf -> buf.writeBlockPos(pos));
        }
        // sidedSuccess gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return openMenu(level, pos, player);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // The classes are tried in this order and the first match ticks; an entity that matches
        // none of the four does nothing each tick.
        return (tickLevel, pos, tickState, be) -> {
            if (be instanceof SmartAutoCraftTableBlockEntity table) SmartAutoCraftTableBlockEntity.serverTick(tickLevel, pos, tickState, table);
            else if (be instanceof SmartEnderCrafterBlockEntity ender) SmartEnderCrafterBlockEntity.serverTick(tickLevel, pos, tickState, ender);
            else if (be instanceof SmartFluxCrafterBlockEntity flux) SmartFluxCrafterBlockEntity.serverTick(tickLevel, pos, tickState, flux);
            else if (be instanceof SmartCraftingCoreBlockEntity core) SmartCraftingCoreBlockEntity.serverTick(tickLevel, pos, tickState, core);
        };
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change of state within the same block keeps the contents, so drops only happen when
        // the block becomes another block or air. The drop has to come before super.onRemove,
        // because after that call the block entity is gone.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ISmartCraftingMachine machine) {
            machine.drops();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
