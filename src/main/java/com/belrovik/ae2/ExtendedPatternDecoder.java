/*
 * Lets the crafting system recognise this mod's extended pattern items and turn them into crafting
 * details. Both decode methods share the same stack test and return null for anything else.
 */
package com.belrovik.ae2;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.stacks.AEItemKey;

import com.belrovik.BelroVik;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Decoder for Extended Patterns to be used in AE2's crafting system.
 */
public class ExtendedPatternDecoder implements IPatternDetailsDecoder {

    @Override
    public boolean isEncodedPattern(ItemStack stack) {
        // The emptiness check comes first, so an empty stack is rejected whatever item it is.
        return !stack.isEmpty() && stack.is(BelroVik.EXTENDED_PATTERN.get());
    }

    @Nullable
    @Override
    public IPatternDetails decodePattern(AEItemKey what, Level level) {
        // Rebuilds a stack from the key so the same stack check as the ItemStack overload can
        // apply.
        ItemStack stack = what.toStack();
        if (isEncodedPattern(stack)) {
            // A new details object is built on each call, using the level's registries to read the
            // stored pattern data.
            return new ExtendedPatternDetails(stack, level.registryAccess());
        }
        return null;
    }

    @Nullable
    @Override
    public IPatternDetails decodePattern(ItemStack stack, Level level) {
        if (isEncodedPattern(stack)) {
            return new ExtendedPatternDetails(stack, level.registryAccess());
        }
        return null;
    }
}
