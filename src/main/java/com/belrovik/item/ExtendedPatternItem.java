package com.belrovik.item;

import com.belrovik.BelroVik;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * An encoded pattern. The grid size, the grid's inputs in slot order (empty slots included) and the
 * output are kept in the stack's custom data, so two patterns with the same content are equal
 * stacks. A pattern with nothing encoded reads as grid size 0, no inputs and an empty output.
 */
public class ExtendedPatternItem extends Item {
    public ExtendedPatternItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack createEncodedPattern(HolderLookup.Provider registries, int gridSize, List<ItemStack> inputs, ItemStack output) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("GridSize", gridSize);
        ListTag inputTags = new ListTag();
        for (ItemStack input : inputs) {
            inputTags.add(input.saveOptional(registries));
        }
        tag.put("Inputs", inputTags);
        tag.put("Output", output.saveOptional(registries));
        ItemStack pattern = new ItemStack(BelroVik.EXTENDED_PATTERN.get());
        pattern.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return pattern;
    }

    public static int getGridSize(ItemStack stack) {
        return getData(stack).getInt("GridSize");
    }

    public static List<ItemStack> getInputs(ItemStack stack, HolderLookup.Provider registries) {
        ListTag inputTags = getData(stack).getList("Inputs", Tag.TAG_COMPOUND);
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < inputTags.size(); i++) {
            inputs.add(ItemStack.parseOptional(registries, inputTags.getCompound(i)));
        }
        return inputs;
    }

    public static ItemStack getOutput(ItemStack stack, HolderLookup.Provider registries) {
        return ItemStack.parseOptional(registries, getData(stack).getCompound("Output"));
    }

    private static CompoundTag getData(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
