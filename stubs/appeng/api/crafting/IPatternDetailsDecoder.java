// Stand-in for AE2's IPatternDetailsDecoder.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IPatternDetailsDecoder {
    boolean isEncodedPattern(ItemStack stack);

    @Nullable
    IPatternDetails decodePattern(AEItemKey what, Level level);

    @Nullable
    default IPatternDetails decodePattern(ItemStack what, Level level) { return decodePattern(AEItemKey.of(what), level); }
}
