// Stand-in for AE2's processing pattern: its inputs and outputs are saved on the pattern stack.
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class AEProcessingPattern implements IPatternDetails {
    public static final IPatternDetailsDecoder DECODER = new IPatternDetailsDecoder() {
        @Override
        public boolean isEncodedPattern(ItemStack stack) { return AEItems.PROCESSING_PATTERN.is(stack); }

        @Override
        public IPatternDetails decodePattern(AEItemKey what, Level level) {
            return what != null && isEncodedPattern(what.toStack()) ? new AEProcessingPattern(what) : null;
        }
    };

    private final AEItemKey definition;
    private final List<GenericStack> inputs;
    private final List<GenericStack> outputs;

    public AEProcessingPattern(AEItemKey definition) {
        this.definition = definition;
        // Reads both lists from the stack's custom data, whereas AE2 keeps a processing pattern's
        // contents in a data component of its own.
        CompoundTag tag = definition.toStack().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        this.inputs = read(tag.getList("in", Tag.TAG_COMPOUND));
        this.outputs = read(tag.getList("out", Tag.TAG_COMPOUND));
    }

    public static ItemStack encode(List<GenericStack> inputs, List<GenericStack> outputs) {
        CompoundTag tag = new CompoundTag();
        tag.put("in", write(inputs));
        tag.put("out", write(outputs));
        ItemStack pattern = AEItems.PROCESSING_PATTERN.stack();
        pattern.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return pattern;
    }

    private static ListTag write(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        // Each key is cast to an item key and each amount to int, so only item stacks with int
        // amounts encode here; AE2's processing patterns also hold fluids and larger amounts.
        for (GenericStack stack : stacks) list.add(((AEItemKey) stack.what()).toStack((int) stack.amount()).save(null));
        return list;
    }

    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(null, list.getCompound(i));
            if (!stack.isEmpty()) stacks.add(new GenericStack(AEItemKey.of(stack), stack.getCount()));
        }
        return stacks;
    }

    @Override public AEItemKey getDefinition() { return definition; }
    @Override public List<GenericStack> getOutputs() { return outputs; }

    @Override
    public IInput[] getInputs() {
        return inputs.stream().map(Input::new).toArray(IInput[]::new);
    }

    @Override
    public PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(Component.literal("Processes"));
        inputs.forEach(stack -> tooltip.addInput(stack.what(), stack.amount()));
        outputs.forEach(stack -> tooltip.addOutput(stack.what(), stack.amount()));
        return tooltip;
    }

    @Override public boolean equals(Object other) { return other instanceof AEProcessingPattern pattern && definition.equals(pattern.definition); }
    @Override public int hashCode() { return definition.hashCode(); }

    private record Input(GenericStack stack) implements IInput {
        @Override public GenericStack[] getPossibleInputs() { return new GenericStack[] { new GenericStack(stack.what(), 1) }; }
        @Override public long getMultiplier() { return stack.amount(); }
        @Override public boolean isValid(AEKey input, Level level) { return stack.what().equals(input); }
        @Override public AEKey getRemainingKey(AEKey template) { return null; }
    }
}
