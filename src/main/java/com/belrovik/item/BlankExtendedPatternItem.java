package com.belrovik.item;

import net.minecraft.world.item.Item;

/**
 * An empty pattern. The terminal uses one up each time it encodes a recipe.
 */
public class BlankExtendedPatternItem extends Item {
    public BlankExtendedPatternItem(Item.Properties properties) {
        super(properties);
    }
}
