// Stand-in for Minecraft 1.21.1's Level: one world serving both sides. It holds blocks, block
// entities, dropped items, players and recipes; tick() runs the tickers, first-tick tasks and menu
// syncing that the game's server tick would.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public class Level {
    /**
     * Fixed at false, since this stub has no client side, unlike Minecraft, where client levels
     * report true.
     */
    public final boolean isClientSide = false;
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Runnable> firstTickTasks = new ArrayList<>();

    public RegistryAccess registryAccess() { return registryAccess; }
    public RecipeManager getRecipeManager() { return recipeManager; }

    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Replaces the block: the old state hears onRemove, its block entity is removed, and a new one is made for an EntityBlock. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the result is always true, unlike Minecraft, which returns
        // false when the state is unchanged.
        BlockState old = getBlockState(pos);
        states.put(pos, state);
        old.onRemove(this, pos, state, false);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity oldEntity = blockEntities.remove(pos);
            if (oldEntity != null) oldEntity.setRemoved();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                    blockEntity.onLoad();
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Always places air and ignores isMoving, whereas Minecraft places the position's fluid block,
     * such as water where the block was waterlogged.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof Player player) players.add(player);
        else entities.add(entity);
        return true;
    }

    /**
     * Searches only non-player entities and takes no area or predicate, whereas Minecraft's
     * overloads search a bounding box and include players.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Queues work for the start of the next tick, as AE2's first-tick callbacks are. */
    public void scheduleFirstTick(Runnable task) { firstTickTasks.add(task); }

    @SuppressWarnings("unchecked")
    public void tick() {
        List<Runnable> tasks = new ArrayList<>(firstTickTasks);
        firstTickTasks.clear();
        tasks.forEach(Runnable::run);
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (blockEntity.isRemoved() || !(state.getBlock() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker<BlockEntity> ticker = entityBlock.getTicker(this, state, (BlockEntityType<BlockEntity>) blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
        for (Player player : players) {
            if (player.containerMenu == null) continue;
            if (player.containerMenu.stillValid(player)) player.containerMenu.broadcastChanges();
            else player.closeContainer();
        }
    }
}
