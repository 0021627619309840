/*
 * Builds the pattern terminal block for one tier. newBlockEntity maps the tier to its registered
 * block entity type, a right-click reuses BaseSmartMachineBlock.openMenu, and onRemove drops the
 * terminal's contents. It does not extend the machine base, so getTicker keeps the EntityBlock
 * default and nothing ticks.
 */
package com.belrovik.block;

import com.belrovik.BelroVik;
import com.belrovik.block.entity.ExtendedPatternTerminalBlockEntity;
import com.belrovik.block.entity.TableTier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Pattern terminal of one tier. Its block entity comes from the tier's registered type, a
 * right-click opens the terminal, and breaking it drops what the terminal holds.
 */
public class ExtendedPatternTerminalBlock extends Block implements EntityBlock {
    /**
     * Fixed at construction, so each tier needs its own block instance.
     */
    private final TableTier tier;

    public ExtendedPatternTerminalBlock(BlockBehaviour.Properties properties, TableTier tier) {
        super(properties);
        this.tier = tier;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The switch has no default, so it covers every TableTier constant; a new tier will not
        // compile until it gets a case here.
        BlockEntityType<ExtendedPatternTerminalBlockEntity> type = switch (tier) {
            case BASIC -> BelroVik.BASIC_PATTERN_TERMINAL_BE.get();
            case ADVANCED -> BelroVik.ADVANCED_PATTERN_TERMINAL_BE.get();
            case ELITE -> BelroVik.ELITE_PATTERN_TERMINAL_BE.get();
            case ULTIMATE -> BelroVik.ULTIMATE_PATTERN_TERMINAL_BE.get();
            case ENDER -> BelroVik.ENDER_PATTERN_TERMINAL_BE.get();
            case FLUX -> BelroVik.FLUX_PATTERN_TERMINAL_BE.get();
        };
        return type.create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return BaseSmartMachineBlock.openMenu(level, pos, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Same rule as the machine base: only a change to another block drops the contents, and
        // the drop runs before super.onRemove removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ExtendedPatternTerminalBlockEntity terminal) {
            terminal.drops();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
