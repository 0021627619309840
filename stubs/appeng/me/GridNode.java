// Stand-in for AE2's GridNode: online while its grid has power.
package appeng.me;

import appeng.api.networking.IGridNode;

import org.jetbrains.annotations.Nullable;

public class GridNode implements IGridNode {
    private final ManagedGridNode<?> managed;
    @Nullable
    private Grid grid;

    GridNode(ManagedGridNode<?> managed) { this.managed = managed; }

    void setGrid(@Nullable Grid grid) { this.grid = grid; }

    void leaveGrid() {
        if (grid != null) grid.disconnect(this);
        grid = null;
    }

    @Override @Nullable public Grid getGrid() { return grid; }
    /**
     * Checks power only; AE2 also needs a channel where one is required.
     */
    @Override public boolean isOnline() { return grid != null && grid.isNetworkPowered(); }
    @Override public <T> T getService(Class<T> serviceClass) { return managed.getService(serviceClass); }
}
