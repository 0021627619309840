// Stand-in for AE2's ICraftingProvider: a node service that offers patterns to the grid.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import java.util.List;
import java.util.Set;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    default int getPatternPriority() { return 0; }

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    default Set<AEKey> getEmitableItems() { return Set.of(); }

    static void requestUpdate(IManagedGridNode managedNode) {
        IGridNode node = managedNode.getNode();
        IGrid grid = node == null ? null : node.getGrid();
        if (grid != null) grid.getCraftingService().refreshNodeCraftingProvider(node);
    }
}
