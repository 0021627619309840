// Stand-in for AE2's ManagedGridNode: holds the owner's services and, once created, its node.
// Channels, idle draw and looks are not modelled: a node on a powered grid is online.
package appeng.me;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ManagedGridNode<T> implements IManagedGridNode {
    private final T owner;
    private final IGridNodeListener<? super T> listener;
    private final Map<Class<?>, Object> services = new HashMap<>();
    @Nullable
    private GridNode node;

    public ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override public IManagedGridNode setVisualRepresentation(ItemStack visual) { return this; }
    /**
     * Ignored: the node never links to neighbouring blocks and joins a grid only through
     * Grid.connect, whereas an AE2 in-world node connects to adjacent hosts.
     */
    @Override public IManagedGridNode setInWorldNode(boolean inWorldNode) { return this; }
    @Override public IManagedGridNode setTagName(String tagName) { return this; }
    @Override public IManagedGridNode setFlags(GridFlags... flags) { return this; }
    @Override public IManagedGridNode setIdlePowerUsage(double usagePerTick) { return this; }
    /**
     * Ignored as well, where AE2 lets only the listed faces connect.
     */
    @Override public IManagedGridNode setExposedOnSides(Set<Direction> sides) { return this; }

    @Override
    public <S> IManagedGridNode addService(Class<S> serviceClass, S service) {
        services.put(serviceClass, service);
        return this;
    }

    <S> S getService(Class<S> serviceClass) { return serviceClass.cast(services.get(serviceClass)); }

    @Override
    public void create(Level level, @Nullable BlockPos pos) {
        if (node != null) return;
        node = new GridNode(this);
        listener.onSaveChanges(owner, node);
    }

    @Override
    public void destroy() {
        if (node != null) node.leaveGrid();
        node = null;
    }

    @Override public boolean isReady() { return node != null; }
    @Override public boolean isOnline() { return node != null && node.isOnline(); }
    @Override @Nullable public IGridNode getNode() { return node; }
    @Override @Nullable public IGrid getGrid() { return node == null ? null : node.getGrid(); }

    /** The stand-in node keeps no state of its own to save. */
    @Override public void saveToNBT(CompoundTag tag) {}
    @Override public void loadFromNBT(CompoundTag tag) {}
}
