// Stand-in for AE2's IGridNode.
package appeng.api.networking;

import org.jetbrains.annotations.Nullable;

public interface IGridNode {
    @Nullable
    IGrid getGrid();

    boolean isOnline();

    @Nullable
    <T> T getService(Class<T> serviceClass);
}
