// Stand-in for AE2's Grid: the nodes joined to it, stored power (as energy cells give), item
// storage (as drives give) and the crafting service listing the patterns its providers offer.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Grid implements IGrid, IEnergyService, IStorageService, MEStorage, ICraftingService {
    private final Map<IGridNode, List<IPatternDetails>> nodePatterns = new LinkedHashMap<>();
    private final KeyCounter items = new KeyCounter();
    private final double maxStoredPower;
    private double storedPower;

    public Grid(double storedPower, double maxStoredPower) {
        this.storedPower = storedPower;
        this.maxStoredPower = maxStoredPower;
    }

    /** Joins a created node to this grid, as a cable to its block would. */
    public void connect(IGridNode node) {
        ((GridNode) node).setGrid(this);
        nodePatterns.put(node, List.of());
        refreshNodeCraftingProvider(node);
    }

    void disconnect(GridNode node) { nodePatterns.remove(node); }

    @Override public IEnergyService getEnergyService() { return this; }
    @Override public IStorageService getStorageService() { return this; }
    @Override public ICraftingService getCraftingService() { return this; }
    @Override public MEStorage getInventory() { return this; }

    @Override public double getStoredPower() { return storedPower; }
    @Override public double getMaxStoredPower() { return maxStoredPower; }
    @Override public boolean isNetworkPowered() { return storedPower > 0; }

    @Override
    public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
        double taken = Math.min(multiplier.multiply(amount), storedPower);
        if (mode == Actionable.MODULATE) storedPower -= taken;
        return multiplier.divide(taken);
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Takes the whole amount, as if storage never fills; AE2 storage accepts only what its
        // cells can hold.
        if (mode == Actionable.MODULATE) items.add(what, amount);
        return amount;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.min(amount, items.get(what));
        if (mode == Actionable.MODULATE) items.remove(what, taken);
        return taken;
    }

    @Override public KeyCounter getAvailableStacks() { return items; }

    @Override
    public Collection<IPatternDetails> getCraftingFor(AEKey whatToCraft) {
        return nodePatterns.values().stream().flatMap(List::stream)
                .filter(pattern -> pattern.getPrimaryOutput() != null && pattern.getPrimaryOutput().what().equals(whatToCraft))
                .toList();
    }

    @Override
    public void refreshNodeCraftingProvider(IGridNode node) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (nodePatterns.containsKey(node) && provider != null) nodePatterns.put(node, List.copyOf(provider.getAvailablePatterns()));
    }
}
