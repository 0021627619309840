package com.belrovik.block.entity;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Common interface for Smart Extended Crafting machines.
 */
public interface ISmartCraftingMachine {

    // Machine Inventory Architecture
    int PATTERN_SLOTS = 9;
    int UPGRADE_SLOTS = 4;
    int INPUT_SLOTS = 18;
    int OUTPUT_SLOTS = 4;
    /**
     * Derived from the group sizes, 9 + 4 + 18 + 4 = 35, so resizing any group changes this total.
     */
    int TOTAL_SLOTS = PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS + OUTPUT_SLOTS; // 35

    // Core Inventory & Tracking
    ItemStackHandler getInventory();
    BlockPos getBlockPos();
    int getDisplayedEnergy();
    int getDisplayedMaxEnergy();
    boolean isMachineCrafting();
    
    // Geometry & Grid Logic
    int getMachineGridSize();
    int getMaxUpgradeCards();

    // System Lifecycle
    void drops();
}
