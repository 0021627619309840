/*
 * Reads an extended pattern item's stored inputs and output and exposes them as crafting details.
 * The constructor does all the work once. It merges equal input items, keeps the merged counts for
 * both the crafting inputs and the tooltip, and records a single output. The getters then return
 * those fixed results. Equality and hashing depend only on the pattern item, so two details read
 * from the same pattern are interchangeable.
 */
package com.belrovik.ae2;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.belrovik.item.ExtendedPatternItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ExtendedPatternDetails implements IPatternDetails {
    private final AEItemKey definition;
    private final IInput[] inputs;
    private final List<GenericStack> outputs;
    private final GenericStack primaryOutput;
    /**
     * Insertion-ordered, so inputs and tooltip rows keep the order in which each item first
     * appears in the pattern.
     */
    private final Map<AEKey, Long> condensedInputs;

    public ExtendedPatternDetails(ItemStack patternStack, HolderLookup.Provider registries) {
        this.definition = AEItemKey.of(patternStack);

        // Get inputs from the pattern
        List<ItemStack> rawInputs = ExtendedPatternItem.getInputs(patternStack, registries);

        // Condense inputs
        this.condensedInputs = new LinkedHashMap<>();
        // Equal keys are summed, so slots holding 3, 3 and 2 of one item become a single entry of
        // 8. Empty slots are skipped.
        for (ItemStack in : rawInputs) {
            if (!in.isEmpty()) {
                AEItemKey key = AEItemKey.of(in);
                condensedInputs.merge(key, (long) in.getCount(), Long::sum);
            }
        }

        // Convert to IInput[]
        List<IInput> inputList = new ArrayList<>();
        // Each merged entry becomes one input, so the input array has exactly as many elements as
        // there are distinct items.
        for (var entry : condensedInputs.entrySet()) {
            inputList.add(new ExtendedInput(entry.getKey(), entry.getValue()));
        }
        this.inputs = inputList.toArray(new IInput[0]);

        // Get output
        ItemStack rawOutput = ExtendedPatternItem.getOutput(patternStack, registries);
        // An empty stored output leaves the primary output null and the output list empty, and the
        // tooltip then shows inputs only.
        if (!rawOutput.isEmpty()) {
            this.primaryOutput = new GenericStack(AEItemKey.of(rawOutput), rawOutput.getCount());
            this.outputs = List.of(this.primaryOutput);
        } else {
            this.primaryOutput = null;
            this.outputs = Collections.emptyList();
        }
    }

    @Override
    public AEItemKey getDefinition() {
        return this.definition;
    }

    @Override
    public IInput[] getInputs() {
        return this.inputs;
    }

    @Nullable
    @Override
    public GenericStack getPrimaryOutput() {
        return this.primaryOutput;
    }

    @Override
    public List<GenericStack> getOutputs() {
        return this.outputs;
    }

    @Override
    public boolean supportsPushInputsToExternalInventory() {
        return true;
    }

    @Override
    public PatternDetailsTooltip getTooltip(Level level, TooltipFlag tooltipFlag) {
        // The tooltip lists the merged totals rather than the raw slots, so an item spread over
        // several slots appears once.
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(Component.literal("Crafts"));

        // Add inputs using our condensed inputs
        for (var entry : this.condensedInputs.entrySet()) {
            tooltip.addInput(entry.getKey(), entry.getValue());
        }

        // Add output
        if (this.primaryOutput != null) {
            tooltip.addOutput(this.primaryOutput.what(), this.primaryOutput.amount());
        }

        return tooltip;
    }

    @Override
    public int hashCode() {
        // Hashes on the definition alone, matching equals below.
        return definition.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof ExtendedPatternDetails other) {
            // Only the pattern item key is compared, and the inputs and outputs are not, because
            // they are derived from it.
            return Objects.equals(this.definition, other.definition);
        }
        return false;
    }

    /**
     * Internal class to represent an input to an extended crafting recipe.
     */
    public static class ExtendedInput implements IInput {
        private final GenericStack[] template;
        private final long multiplier;

        /**
         * The possible input is a single stack of amount 1, and the count goes into the
         * multiplier, so an entry of 8 becomes one stack of 1 with a multiplier of 8.
         */
        public ExtendedInput(AEKey key, long count) {
            this.template = new GenericStack[] { new GenericStack(key, 1) };
            this.multiplier = count;
        }

        @Override
        public GenericStack[] getPossibleInputs() {
            return this.template;
        }

        @Override
        public long getMultiplier() {
            return this.multiplier;
        }

        @Override
        public boolean isValid(AEKey key, Level level) {
            // Accepts only the exact key it was built from, and the level is not consulted.
            return this.template[0].what().equals(key);
        }

        @Override
        public AEKey getRemainingKey(AEKey template) {
            return null; // No remaining key
        }
    }
}
