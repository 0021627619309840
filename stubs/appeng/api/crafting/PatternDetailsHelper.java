// Stand-in for AE2's PatternDetailsHelper: the registered pattern decoders, AE2's own first.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.crafting.pattern.AEProcessingPattern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PatternDetailsHelper {
    /**
     * Only processing patterns decode here; AE2's own decoder also reads its crafting, smithing
     * and stonecutting patterns.
     */
    private static final List<IPatternDetailsDecoder> DECODERS = new ArrayList<>(List.of(AEProcessingPattern.DECODER));

    public static void registerDecoder(IPatternDetailsDecoder decoder) { DECODERS.add(decoder); }

    public static boolean isEncodedPattern(ItemStack stack) {
        return DECODERS.stream().anyMatch(decoder -> decoder.isEncodedPattern(stack));
    }

    @Nullable
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        for (IPatternDetailsDecoder decoder : DECODERS) {
            if (decoder.isEncodedPattern(stack)) return decoder.decodePattern(stack, level);
        }
        return null;
    }

    @Nullable
    public static IPatternDetails decodePattern(AEItemKey what, Level level) { return decodePattern(what.toStack(), level); }

    public static ItemStack encodeProcessingPattern(List<GenericStack> inputs, List<GenericStack> outputs) {
        return AEProcessingPattern.encode(inputs, outputs);
    }
}
