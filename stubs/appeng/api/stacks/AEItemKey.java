// Stand-in for AE2's AEItemKey: an item with its components, without a count.
package appeng.api.stacks;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) { this.stack = stack; }

    @Nullable
    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1)); }

    public static AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }

    public Item getItem() { return stack.getItem(); }
    public ItemStack toStack() { return toStack(1); }
    public ItemStack toStack(int count) { return stack.copyWithCount(count); }

    @Override public boolean equals(Object other) { return other instanceof AEItemKey key && ItemStack.isSameItemSameComponents(stack, key.stack); }
    @Override public int hashCode() { return stack.getItem().hashCode() * 31 + stack.getComponents().hashCode(); }
    @Override public String toString() { return stack.getItem().toString(); }
}
