// Stand-in for AE2's IManagedGridNode: a block entity's node, configured before it is created.
package appeng.api.networking;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setVisualRepresentation(ItemStack visual);
    IManagedGridNode setInWorldNode(boolean inWorldNode);
    IManagedGridNode setTagName(String tagName);
    IManagedGridNode setFlags(GridFlags... flags);
    IManagedGridNode setIdlePowerUsage(double usagePerTick);
    <T> IManagedGridNode addService(Class<T> serviceClass, T service);
    IManagedGridNode setExposedOnSides(Set<Direction> sides);

    void create(Level level, @Nullable BlockPos pos);
    void destroy();
    boolean isReady();
    boolean isOnline();
    @Nullable IGridNode getNode();
    @Nullable IGrid getGrid();

    void saveToNBT(CompoundTag tag);
    void loadFromNBT(CompoundTag tag);
}
