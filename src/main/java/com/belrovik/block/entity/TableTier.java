/*
 * Fixed set of crafting-table tiers, each holding a serialized name plus grid size, base craft
 * time, energy capacity and energy per tick, read back through plain getters; the name doubles as
 * the StringRepresentable form.
 */
package com.belrovik.block.entity;

import net.minecraft.util.StringRepresentable;

public enum TableTier implements StringRepresentable {
    /**
     * Columns are name, grid size, base craft time, energy capacity and energy per tick; ENDER and
     * FLUX reuse BASIC's 3-wide grid and 100 craft time and differ only in energy.
     */
    BASIC       ("basic",       3, 100,   50000,   40),
    ADVANCED    ("advanced",    5, 160,   200000,  100),
    ELITE       ("elite",       7, 240,   500000,  250),
    ULTIMATE    ("ultimate",    9, 320,   2000000, 600),
    ENDER       ("ender",       3, 100,   100000,  50),
    FLUX        ("flux",        3, 100,   500000,  200);

    private final String name;
    private final int gridSize;
    private final int baseCraftTime;
    private final int energyCapacity;
    private final int energyPerTick;

    TableTier(String name, int gridSize, int baseCraftTime, int energyCapacity, int energyPerTick) {
        this.name = name;
        this.gridSize = gridSize;
        this.baseCraftTime = baseCraftTime;
        this.energyCapacity = energyCapacity;
        this.energyPerTick = energyPerTick;
    }

    @Override
    public String getSerializedName() { return name; }

    public int getGridSize() { return gridSize; }
    public int getBaseCraftTime() { return baseCraftTime; }
    public int getEnergyCapacity() { return energyCapacity; }
    public int getEnergyPerTick() { return energyPerTick; }
    /**
     * A constant 4 for every tier rather than a stored per-tier value.
     */
    public int getMaxUpgradeCards() { return 4; }
}
