/*
 * Runs a crafting machine that works both on its own and as a node of an AE2 grid. A single item
 * handler holds pattern slots, then upgrade slots up to 12, input slots from 13 to 30 and output
 * slots from 31. Each server tick either starts a craft, taking its inputs at once from an
 * extended pattern or from the subclass's recipe solver, or advances the running craft when that
 * tick's power can be paid. A finished product goes to grid storage first, then the output slots,
 * then the ground. Power comes from the grid while it is online and from an internal FE buffer
 * otherwise, at 2 FE per AE. As a crafting provider it offers the pattern slots to the grid and
 * accepts pushed jobs by recording their primary output.
 */
package com.belrovik.block.entity;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.orientation.BlockOrientation;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.util.AECableType;
import appeng.core.definitions.AEItems;
import appeng.items.materials.UpgradeCardItem;
import appeng.me.helpers.BlockEntityNodeListener;
import appeng.me.helpers.IGridConnectedBlockEntity;
import appeng.me.helpers.MachineSource;

import com.belrovik.BelroVik;
import com.belrovik.ae2.ExtendedPatternDetails;
import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.menu.SmartAutoCraftMenu;
import com.belrovik.recipe.ExtendedRecipeSolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses give the per-tick energy, the base craft time and the recipe solver; everything else,
 * including the grid node's life cycle and saving, is handled here.
 */
public abstract class BaseSmartMachineBlockEntity extends BlockEntity implements ISmartCraftingMachine, MenuProvider, IGridConnectedBlockEntity, ICraftingProvider, IInWorldGridNodeHost {

    /**
     * Internal FE buffer; it is read and drained only while the grid node is offline, and it is
     * also the source of the displayed energy in that case.
     */
    protected final EnergyStorage energyStorage;
    protected final ItemStackHandler inventory;
    /**
     * Grid node that carries the crafting-provider service; it exists only after onFirstTick has
     * created it on the server, and it is destroyed on removal or chunk unload.
     */
    protected final IManagedGridNode mainNode;

    /**
     * Progress grows by the speed multiplier each powered tick, not by one, and a craft ends once
     * it reaches maxProgress.
     */
    protected int progress = 0;
    protected int maxProgress = 100;
    protected boolean crafting = false;
    /**
     * Product of the running craft, fixed when the craft starts; its inputs are already consumed
     * by then, so this stack is all that is left of the craft.
     */
    protected ItemStack currentOutput = ItemStack.EMPTY;

    /**
     * Values synced to the menu. Index 0 is progress, 1 is max progress, 2 and 3 are energy and
     * max energy, 4 is the crafting flag as 1/0, and 5 is the grid size. Data slots travel as 16-bit
     * values, so 2 and 3 arrive as their low halves and 6 and 7 carry the high halves.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> getDisplayedEnergy();
                case 3 -> getDisplayedMaxEnergy();
                case 4 -> crafting ? 1 : 0;
                case 5 -> getMachineGridSize();
                case 6 -> getDisplayedEnergy() >> 16;
                case 7 -> getDisplayedMaxEnergy() >> 16;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only indices 0, 1 and 4 are written back; energy and grid size are computed fresh on
            // every get, so setting them here does nothing.
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
                case 4 -> crafting = (value == 1);
            }
        }

        @Override
        public int getCount() {
            return 8;
        }
    };

    public BaseSmartMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int maxEnergyCapacity) {
        super(type, pos, state);
        // Transfer rate is a tenth of capacity by integer division, e.g. a capacity of 100000
        // gives 10000 FE per receive or extract, and any capacity below 10 gives a rate of 0.
        this.energyStorage = new EnergyStorage(maxEnergyCapacity, maxEnergyCapacity / 10, maxEnergyCapacity / 10);
        
        this.inventory = new ItemStackHandler(TOTAL_SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                setChanged();
                // A pattern slot change makes the grid ask getAvailablePatterns again; the level
                // check keeps this from running on the client or before the entity is placed in a
                // level.
                if (slot < PATTERN_SLOTS && level != null && !level.isClientSide) {
                    ICraftingProvider.requestUpdate(mainNode);
                }
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Pattern slots defer to the overridable check, so a subclass can accept other
                // items there.
                if (slot < PATTERN_SLOTS) return isConfigSlotItemValid(slot, stack);
                // Slots from PATTERN_SLOTS to 12 take any upgrade card, though only acceleration
                // cards change speed; all later slots, both inputs and outputs, accept any item.
                if (slot < 13) return BaseSmartMachineBlockEntity.isUpgradeItem(stack);
                return true;
            }
        };
        
        // The node needs a channel, draws 2 AE per tick while idle, and registers this object as
        // the grid's crafting provider.
        this.mainNode = GridHelper.createManagedNode(this, BlockEntityNodeListener.INSTANCE)
                .setVisualRepresentation(new ItemStack(BelroVik.SMART_ENDER_CRAFTER_ITEM.get()))
                .setInWorldNode(true)
                .setTagName("proxy")
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .setIdlePowerUsage(2.0)
                .addService(ICraftingProvider.class, this);
        this.mainNode.setExposedOnSides(EnumSet.allOf(Direction.class));
    }

    protected boolean isConfigSlotItemValid(int slot, ItemStack stack) {
        return isPatternItem(stack);
    }

    /**
     * Accepts this project's extended patterns and standard AE2 encoded patterns; tick crafts only
     * the extended ones, while the standard ones are just offered to the grid.
     */
    public static boolean isPatternItem(ItemStack stack) {
        return stack.getItem() instanceof ExtendedPatternItem || PatternDetailsHelper.isEncodedPattern(stack);
    }

    public static boolean isUpgradeItem(ItemStack stack) {
        return stack.getItem() instanceof UpgradeCardItem;
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    @Override
    public void saveChanges() {
        setChanged();
    }

    @Override
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        return EnumSet.allOf(Direction.class);
    }

    @Override
    public ItemStackHandler getInventory() {
        return inventory;
    }

    @Override
    public boolean isMachineCrafting() {
        return crafting;
    }

    @Override
    public int getMaxUpgradeCards() {
        return 4;
    }

    public abstract int getBaseEnergyPerTick();
    public abstract int getBaseCraftDuration();
    /**
     * Receives the non-empty input stacks in slot order; the result supplies the output, the
     * stacks to consume and the duration.
     */
    protected abstract ExtendedRecipeSolver.RecipeResult solveMachineRecipe(Level level, List<ItemStack> inputs);

    /**
     * Server only; each call either tries to start one craft or advances the running one, never
     * both in the same tick.
     */
    public void tick() {
        if (level == null || level.isClientSide) return;

        int accelerationCards = getUpgradeCount();
        // Each card adds 2 to the multiplier, so 4 cards give 9: progress rises 9 times as fast
        // and energy per tick is 9 times the base.
        int speedMultiplier = 1 + accelerationCards * 2;
        int energyPerTickFE = getBaseEnergyPerTick() * speedMultiplier;
        // Two FE count as one AE, e.g. a base of 20 FE with 2 cards gives 100 FE or 50 AE per
        // tick.
        double energyPerTickAE = energyPerTickFE / 2.0;

        if (!crafting) {
            // Check patterns
            for (int p = 0; p < PATTERN_SLOTS; p++) {
                ItemStack patternStack = inventory.getStackInSlot(p);
                // Pattern slots are tried in order and the first one whose inputs, output space
                // and power all check out wins.
                if (!patternStack.isEmpty() && patternStack.getItem() instanceof ExtendedPatternItem) {
                    int patternGrid = ExtendedPatternItem.getGridSize(patternStack);
                    // A pattern made for a larger grid than this machine's is skipped.
                    if (patternGrid <= getMachineGridSize()) {
                        List<ItemStack> requiredInputs = ExtendedPatternItem.getInputs(patternStack, level.registryAccess());
                        ItemStack expectedOutput = ExtendedPatternItem.getOutput(patternStack, level.registryAccess());
                        
                        if (!expectedOutput.isEmpty() && hasInputs(requiredInputs) && canInsertOutput(expectedOutput) && hasEnoughPower(energyPerTickAE, energyPerTickFE)) {
                            consumeInputs(requiredInputs);
                            currentOutput = expectedOutput.copy();
                            // Craft time never drops below 10, so a base of 100 with 4 cards ends
                            // after 12 powered ticks, when progress reaches 108.
                            maxProgress = Math.max(10, getBaseCraftDuration());
                            progress = 0;
                            crafting = true;
                            setChanged();
                            // Returning here keeps the solver from also starting a craft in this
                            // tick.
                            return; // Started crafting
                        }
                    }
                }
            }

            // If not crafting from pattern, try auto-craft solver on the input slots
            List<ItemStack> inputs = new ArrayList<>();
            // Slots 13 to 30 make up the input area, the same range that hasInputs reads.
            for (int i = 13; i < 31; i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    inputs.add(stack);
                }
            }
            if (!inputs.isEmpty()) {
                ExtendedRecipeSolver.RecipeResult result = solveMachineRecipe(level, inputs);
                // Unlike the pattern path, this one does not call hasInputs; the solver's consumed
                // list is taken as it stands.
                if (!result.isEmpty() && canInsertOutput(result.output()) && hasEnoughPower(energyPerTickAE, energyPerTickFE)) {
                    consumeInputs(result.consumedInputs());
                    currentOutput = result.output().copy();
                    maxProgress = Math.max(10, result.duration());
                    progress = 0;
                    crafting = true;
                    setChanged();
                }
            }
        } else {
            // Consume power for current recipe
            if (consumePower(energyPerTickAE, energyPerTickFE)) {
                progress += speedMultiplier;
                // Progress can overshoot maxProgress by up to speedMultiplier minus 1; any excess
                // is discarded.
                if (progress >= maxProgress) {
                    ejectOrStoreOutput(currentOutput);
                    currentOutput = ItemStack.EMPTY;
                    crafting = false;
                    progress = 0;
                }
                setChanged();
            }
        }
    }

    private boolean hasEnoughPower(double aePower, int fePower) {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            // On the grid, a craft may start whenever the network is powered, even if its stored
            // energy is below one tick's cost.
            return mainNode.getGrid().getEnergyService().getStoredPower() >= aePower || mainNode.getGrid().getEnergyService().isNetworkPowered();
        } else {
            // The FE buffer counts only when the node is offline or has no grid.
            return energyStorage.getEnergyStored() >= fePower;
        }
    }

    private boolean consumePower(double aePower, int fePower) {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            double extracted = mainNode.getGrid().getEnergyService().extractAEPower(
                    aePower, Actionable.MODULATE, PowerMultiplier.CONFIG);
            // A grid draw counts as paid at 90 percent of the request, e.g. 45 AE of a 50 AE
            // request is enough.
            return extracted >= aePower * 0.9;
        } else {
            // Off the grid the FE draw is all or nothing: below fePower nothing is taken and the
            // tick fails.
            if (energyStorage.getEnergyStored() >= fePower) {
                energyStorage.extractEnergy(fePower, false);
                return true;
            }
            return false;
        }
    }

    @Override
    public int getDisplayedEnergy() {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            // Grid AE is doubled into FE units to match the 2:1 ratio of tick, and capped at
            // Integer.MAX_VALUE before the cast.
            return (int) Math.min(Integer.MAX_VALUE, mainNode.getGrid().getEnergyService().getStoredPower() * 2);
        } else {
            return energyStorage.getEnergyStored();
        }
    }

    @Override
    public int getDisplayedMaxEnergy() {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            return (int) Math.min(Integer.MAX_VALUE, mainNode.getGrid().getEnergyService().getMaxStoredPower() * 2);
        } else {
            return energyStorage.getMaxEnergyStored();
        }
    }

    @Override
    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Nullable
    @Override
    public IGridNode getGridNode(Direction dir) {
        // The same single node is returned for every side, matching the all-sides exposure set in
        // the constructor.
        return mainNode.getNode();
    }

    @Override
    public AECableType getCableConnectionType(Direction dir) {
        return AECableType.SMART;
    }

    @Override
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        // Patterns need registry access from the level, so none are offered before the level is
        // set.
        if (level == null) return Collections.emptyList();
        List<IPatternDetails> patterns = new ArrayList<>();
        for (int i = 0; i < PATTERN_SLOTS; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                if (stack.getItem() instanceof ExtendedPatternItem) {
                    // A pattern for a larger grid than this machine's is not offered, as tick skips it.
                    if (ExtendedPatternItem.getGridSize(stack) <= getMachineGridSize()) {
                        patterns.add(new ExtendedPatternDetails(stack, level.registryAccess()));
                    }
                } else {
                    // Standard patterns that fail to decode are left out instead of failing the
                    // whole list.
                    IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
                    if (details != null) patterns.add(details);
                }
            }
        }
        return patterns;
    }

    @Override
    public int getPatternPriority() {
        return 0;
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder) {
        // Only one job at a time: it refuses while a craft runs or a product is still held, the
        // same test isBusy reports.
        if (crafting || !currentOutput.isEmpty()) return false;
        
        // Verify patternDetails outputs are acceptable
        if (patternDetails.getPrimaryOutput() != null) {
            // Only an item primary output is accepted; a non-item key gives an empty stack and the
            // push is refused. The amount is cast to int.
            ItemStack output = patternDetails.getPrimaryOutput().what() instanceof AEItemKey itemKey ? itemKey.toStack((int) patternDetails.getPrimaryOutput().amount()) : ItemStack.EMPTY;
            if (!output.isEmpty() && canInsertOutput(output)) {
                currentOutput = output;
                // Pushed jobs take the base craft time, not a solver duration, and tick finishes
                // them like any other craft.
                maxProgress = Math.max(10, getBaseCraftDuration());
                progress = 0;
                crafting = true;
                setChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBusy() {
        return crafting || !currentOutput.isEmpty();
    }

    @Override
    public Set<AEKey> getEmitableItems() {
        return Collections.emptySet();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // Node creation waits for the first server tick; the isReady check stops a second
            // create when both onLoad and clearRemoved queue this.
            GridHelper.onFirstTick(this, be -> {
                if (!be.mainNode.isReady()) {
                    be.mainNode.create(be.level, be.worldPosition);
                }
                // After creation the grid is asked to reread the patterns already in the slots.
                ICraftingProvider.requestUpdate(be.mainNode);
            });
        }
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        if (level != null && !level.isClientSide) {
            GridHelper.onFirstTick(this, be -> {
                if (!be.mainNode.isReady()) {
                    be.mainNode.create(be.level, be.worldPosition);
                }
                ICraftingProvider.requestUpdate(be.mainNode);
            });
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // The node is destroyed here and in onChunkUnloaded, so each path that takes the entity
        // out of the world detaches it from the grid.
        mainNode.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        mainNode.destroy();
    }

    /**
     * Merges a copy of the stack into matching input stacks from slot 13, and the first empty slot
     * met takes all that remains.
     */
    protected void insertToInputBuffer(ItemStack stack) {
        int firstInputSlot = 13;
        ItemStack remaining = stack.copy();
        for (int i = firstInputSlot; i < firstInputSlot + INPUT_SLOTS && !remaining.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            // An empty slot ends the call even if a matching stack further on has room.
            if (inSlot.isEmpty()) {
                inventory.setStackInSlot(i, remaining);
                return;
            }
            // If no matching or empty slot has room for all of it, the method returns without
            // placing what remains.
            if (ItemStack.isSameItemSameComponents(inSlot, remaining)) {
                int space = inSlot.getMaxStackSize() - inSlot.getCount();
                int toAdd = Math.min(space, remaining.getCount());
                inSlot.grow(toAdd);
                remaining.shrink(toAdd);
            }
        }
    }

    protected boolean hasInputs(List<ItemStack> required) {
        // The available stacks are copies, so the check can shrink them without changing the
        // inventory.
        List<ItemStack> available = new ArrayList<>();
        for (int i = 13; i < 31; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                available.add(stack.copy());
            }
        }
        // All requirements draw on one shared pool, e.g. two entries of 2 iron against a single
        // stack of 3 fail, because the first entry leaves only 1.
        for (ItemStack req : required) {
            if (req.isEmpty()) continue;
            int needed = req.getCount();
            for (ItemStack av : available) {
                // A requirement adds up across stacks as consumeInputs takes it. For example,
                // needing 4 iron with two stacks of 2 gives true.
                if (!av.isEmpty() && ItemStack.isSameItemSameComponents(av, req)) {
                    int taken = Math.min(av.getCount(), needed);
                    av.shrink(taken);
                    needed -= taken;
                }
            }
            if (needed > 0) return false;
        }
        return true;
    }

    protected int getUpgradeCount() {
        int count = 0;
        for (int i = 9; i < 13; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty() && AEItems.SPEED_CARD.is(stack)) {
                count += stack.getCount();
            }
        }
        // Acceleration card counts are summed across slots 9-12 and capped, so stacked cards
        // beyond 4 add nothing. Other upgrade cards may sit in the slots but add no speed.
        return Math.min(count, getMaxUpgradeCards());
    }

    /**
     * Simulates placing the stack in the output slots without changing them; it is checked only
     * when a craft starts, so the slots can fill before the craft ends.
     */
    protected boolean canInsertOutput(ItemStack stack) {
        int firstOutputSlot = 31;
        ItemStack remaining = stack.copy();
        for (int i = firstOutputSlot; i < firstOutputSlot + OUTPUT_SLOTS && !remaining.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            // Any empty slot met means the whole stack fits.
            if (inSlot.isEmpty()) {
                return true;
            }
            if (ItemStack.isSameItemSameComponents(inSlot, remaining)) {
                int space = inSlot.getMaxStackSize() - inSlot.getCount();
                if (space >= remaining.getCount()) {
                    return true;
                }
                // A partial fit carries over, e.g. 10 items with 4 free in slot 31 and an empty
                // slot 33 still gives true.
                remaining.shrink(space);
            }
        }
        return remaining.isEmpty();
    }

    /**
     * Takes each requirement from the input slots in order and reports nothing back, so callers
     * check availability first, as the pattern path does with hasInputs.
     */
    protected void consumeInputs(List<ItemStack> toConsume) {
        int firstInputSlot = 13;
        for (ItemStack req : toConsume) {
            if (req.isEmpty()) continue;
            int countNeeded = req.getCount();
            for (int i = firstInputSlot; i < firstInputSlot + INPUT_SLOTS && countNeeded > 0; i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, req)) {
                    int extract = Math.min(stack.getCount(), countNeeded);
                    stack.shrink(extract);
                    countNeeded -= extract;
                    // A used-up stack is replaced with EMPTY through the handler.
                    if (stack.isEmpty()) {
                        inventory.setStackInSlot(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /**
     * Called when a craft finishes; whatever the grid refuses goes to the output slots and then to
     * the ground, so no part of the product is lost.
     */
    protected void ejectOrStoreOutput(ItemStack stack) {
        if (stack.isEmpty()) return;
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            AEItemKey itemKey = AEItemKey.of(stack);
            if (itemKey != null) {
                // Inserted with MachineSource so that the grid records this machine as the source.
                long inserted = mainNode.getGrid().getStorageService().getInventory().insert(
                        itemKey, stack.getCount(), Actionable.MODULATE, new MachineSource(this));
                if (inserted >= stack.getCount()) {
                    return;
                }
                // This shrinks the stack passed in, which is currentOutput; tick clears that field
                // right after this call.
                stack.shrink((int) inserted);
            }
        }
        
        // Store in output slots
        int firstOutputSlot = 31;
        // A copy is placed from here on, so the shrunk stack passed in is not put into a slot
        // itself.
        ItemStack remaining = stack.copy();
        for (int i = firstOutputSlot; i < firstOutputSlot + OUTPUT_SLOTS && !remaining.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (inSlot.isEmpty()) {
                inventory.setStackInSlot(i, remaining);
                return;
            }
            if (ItemStack.isSameItemSameComponents(inSlot, remaining)) {
                int space = inSlot.getMaxStackSize() - inSlot.getCount();
                int toAdd = Math.min(space, remaining.getCount());
                inSlot.grow(toAdd);
                remaining.shrink(toAdd);
            }
        }
        // Output slots take insertion too, so they may have filled during the craft. What they
        // cannot hold is dropped at the block rather than lost.
        Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), remaining);
    }

    @Override
    public void drops() {
        if (level != null && !level.isClientSide) {
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), stack);
                }
            }
            if (!currentOutput.isEmpty()) {
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), currentOutput);
            }
        }
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inv, Player player) {
        // The menu gets dataAccess, which it reads for progress, energy, crafting state and grid
        // size.
        return new SmartAutoCraftMenu(windowId, inv, worldPosition, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.put("Energy", energyStorage.serializeNBT(registries));
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
        tag.putBoolean("Crafting", crafting);
        // An empty product is not written; on load the field then stays as it was, EMPTY for a
        // newly made entity.
        if (!currentOutput.isEmpty()) {
            tag.put("CurrentOutput", currentOutput.save(registries));
        }
        CompoundTag nodeTag = new CompoundTag();
        mainNode.saveToNBT(nodeTag);
        tag.put("Node", nodeTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        }
        if (tag.contains("Energy")) {
            energyStorage.deserializeNBT(registries, tag.get("Energy"));
        }
        // Missing keys read as 0 or false, so an old or partial tag loads as idle.
        progress = tag.getInt("Progress");
        maxProgress = tag.getInt("MaxProgress");
        crafting = tag.getBoolean("Crafting");
        if (tag.contains("CurrentOutput")) {
            currentOutput = ItemStack.parseOptional(registries, tag.getCompound("CurrentOutput"));
        }
        if (tag.contains("Node")) {
            mainNode.loadFromNBT(tag.getCompound("Node"));
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the full saved state, including inventory, energy and progress, through
        // both the chunk update and the update packet.
        return saveWithoutMetadata(registries);
    }
}
