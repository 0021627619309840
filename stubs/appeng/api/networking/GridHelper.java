// Stand-in for AE2's GridHelper.
package appeng.api.networking;

import appeng.me.ManagedGridNode;

import java.util.function.Consumer;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class GridHelper {
    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode<>(owner, listener);
    }

    /** Runs the callback at the start of the level's next tick, unless the block entity is gone by then. */
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) {
        blockEntity.getLevel().scheduleFirstTick(() -> {
            if (!blockEntity.isRemoved()) callback.accept(blockEntity);
        });
    }
}
