// Stand-in for AE2's IGridConnectedBlockEntity.
package appeng.me.helpers;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.orientation.BlockOrientation;

import java.util.Set;

import net.minecraft.core.Direction;

public interface IGridConnectedBlockEntity extends IActionHost {
    IManagedGridNode getMainNode();

    void saveChanges();

    Set<Direction> getGridConnectableSides(BlockOrientation orientation);

    @Override
    default IGridNode getActionableNode() { return getMainNode().getNode(); }
}
