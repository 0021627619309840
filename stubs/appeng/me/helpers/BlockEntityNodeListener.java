// Stand-in for AE2's BlockEntityNodeListener: saves the owner when its node changes.
package appeng.me.helpers;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;

public class BlockEntityNodeListener<T extends IGridConnectedBlockEntity> implements IGridNodeListener<T> {
    public static final BlockEntityNodeListener<IGridConnectedBlockEntity> INSTANCE = new BlockEntityNodeListener<>();

    @Override
    public void onSaveChanges(T nodeOwner, IGridNode node) { nodeOwner.saveChanges(); }
}
