/*
 * Builds the smart table block for one tier and leaves ticking, the menu and drops to
 * BaseSmartMachineBlock.
 */
package com.belrovik.block;

import com.belrovik.BelroVik;
import com.belrovik.block.entity.SmartAutoCraftTableBlockEntity;
import com.belrovik.block.entity.TableTier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Smart table of one tier, whose block entity comes from the tier's registered type. Shared
 * behaviour comes from BaseSmartMachineBlock.
 */
public class SmartAutoCraftTableBlock extends BaseSmartMachineBlock {
    /**
     * Fixed at construction; its only use is to choose the block entity type.
     */
    private final TableTier tier;

    public SmartAutoCraftTableBlock(BlockBehaviour.Properties properties, TableTier tier) {
        super(properties);
        this.tier = tier;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // ADVANCED, ELITE and ULTIMATE get their own types. BASIC and every other tier, such as
        // ENDER or FLUX, fall to the default and get the basic table's type.
        BlockEntityType<SmartAutoCraftTableBlockEntity> type = switch (tier) {
            case ADVANCED -> BelroVik.SMART_ADVANCED_TABLE_BE.get();
            case ELITE -> BelroVik.SMART_ELITE_TABLE_BE.get();
            case ULTIMATE -> BelroVik.SMART_ULTIMATE_TABLE_BE.get();
            default -> BelroVik.SMART_BASIC_TABLE_BE.get();
        };
        return type.create(pos, state);
    }
}
