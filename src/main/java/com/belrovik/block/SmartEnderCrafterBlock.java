/*
 * Adds a block that creates a SmartEnderCrafterBlockEntity wherever it is placed. All other
 * behaviour comes from BaseSmartMachineBlock.
 */
package com.belrovik.block;

import com.belrovik.block.entity.SmartEnderCrafterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SmartEnderCrafterBlock extends BaseSmartMachineBlock {
    public SmartEnderCrafterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SmartEnderCrafterBlockEntity(pos, state);
    }
}
