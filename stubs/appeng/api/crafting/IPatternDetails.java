// Stand-in for AE2's IPatternDetails: what a pattern takes and makes.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IPatternDetails {
    AEItemKey getDefinition();

    IInput[] getInputs();

    List<GenericStack> getOutputs();

    default GenericStack getPrimaryOutput() { return getOutputs().get(0); }

    default boolean supportsPushInputsToExternalInventory() { return true; }

    PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags);

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        @Nullable
        AEKey getRemainingKey(AEKey template);
    }
}
