// Stand-in for AE2's ICraftingService.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEKey;

import java.util.Collection;

public interface ICraftingService {
    Collection<IPatternDetails> getCraftingFor(AEKey whatToCraft);

    void refreshNodeCraftingProvider(IGridNode node);
}
