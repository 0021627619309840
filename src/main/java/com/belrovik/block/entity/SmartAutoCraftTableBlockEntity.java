/*
 * Runs a tiered crafting table that does one craft at a time. A craft can come from an extended
 * pattern in the pattern slots, from the recipe solver working on loose items in the input slots,
 * or from a job the AE2 grid pushes to it. Each server tick either tries to start a craft or, once
 * one is running, pays for a tick of energy and advances progress by a multiplier taken from the
 * upgrade cards. A finished result goes into ME storage first and then into the output slots. The
 * fields crafting, progress, maxProgress and currentOutput are shared by tick, pushPattern, NBT
 * saving and the client data slots. The grid node is created on the first server tick after load
 * and destroyed on removal or chunk unload.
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
import net.minecraft.nbt.IntTag;
import net.minecraft.network.chat.Component;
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
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Smart AutoCraft Table with dual system: Extended Patterns + Recipe Solver.
 * Uses AE2's block entity node system.
 */
public class SmartAutoCraftTableBlockEntity extends BlockEntity
        implements ISmartCraftingMachine, MenuProvider, IGridConnectedBlockEntity, ICraftingProvider, IInWorldGridNodeHost {

    // Slot layout constants
    public static final int PATTERN_SLOTS = 9;
    /**
     * Slots run in this order: 0–8 patterns, 9–12 upgrades, 13–30 inputs, 31–34 outputs. Every
     * range check works out its offsets from these constants, and TOTAL_SLOTS must equal their sum
     * (9+4+18+4=35).
     */
    public static final int UPGRADE_SLOTS = 4;
    public static final int INPUT_SLOTS = 18;
    public static final int OUTPUT_SLOTS = 4;
    public static final int TOTAL_SLOTS = 35;

    /**
     * Fixed when the block entity is built. It sets the largest pattern grid allowed, the base
     * craft time, the FE capacity, the energy per tick and the upgrade-card cap.
     */
    private final TableTier tier;
    /**
     * Internal FE buffer, used only while the AE2 node is not online with a grid.
     */
    private final EnergyStorage energyStorage;
    private final ItemStackHandler inventory;
    private final IManagedGridNode mainNode;

    /**
     * progress counts up by the speed multiplier on each paid tick until it reaches maxProgress.
     * currentOutput holds the result from the start of a craft until it is delivered.
     */
    private int progress = 0;
    private int maxProgress = 100;
    private boolean crafting = false;
    private ItemStack currentOutput = ItemStack.EMPTY;

    // ContainerData for syncing to client
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices here must stay in step with getCount and with how the menu reads them.
            // Energy values are truncated to int. Data slots travel as 16-bit values, so 2 and 3
            // arrive as their low halves and 6 and 7 carry the high halves.
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> getDisplayedEnergy();  // AE2 or FE
                case 3 -> getDisplayedMaxEnergy();
                case 4 -> crafting ? 1 : 0;
                case 5 -> tier.getGridSize();
                // Example: a displayed energy of 100000 sends 100000 >> 16 = 1 here, while index 2
                // arrives as its low half, 34464.
                case 6 -> getDisplayedEnergy() >> 16;
                case 7 -> getDisplayedMaxEnergy() >> 16;
                default -> 0;
            };
        }

        // Only the values the machine itself keeps can be written back. Energy and grid size are
        // recomputed on each read, so writes to those indices are ignored.
        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
                case 4 -> crafting = value == 1;
            }
        }

        @Override
        public int getCount() {
            // Eight entries, matching indices 0 through 7 in get.
            return 8;
        }
    };

    public SmartAutoCraftTableBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, TableTier tier) {
        super(type, pos, state);
        this.tier = tier;
        // maxProgress starts at the tier's base time and is replaced whenever a craft starts. The
        // FE buffer built below accepts and yields at most a twentieth of its capacity per call,
        // so a capacity of 100000 moves at most 5000 FE at a time.
        this.maxProgress = tier.getBaseCraftTime();

        // Initialize FE energy storage
        this.energyStorage = new EnergyStorage(
                tier.getEnergyCapacity(),
                tier.getEnergyCapacity() / 20, // Max receive per tick
                tier.getEnergyCapacity() / 20   // Max extract per tick
        );

        // Create AE2 managed node
        var blockItem = switch (tier) {
            // The tier's block item is used only as the node's icon in AE2 views. Any other tier
            // constant falls back to the basic item.
            case BASIC -> BelroVik.SMART_BASIC_TABLE_ITEM.get();
            case ADVANCED -> BelroVik.SMART_ADVANCED_TABLE_ITEM.get();
            case ELITE -> BelroVik.SMART_ELITE_TABLE_ITEM.get();
            case ULTIMATE -> BelroVik.SMART_ULTIMATE_TABLE_ITEM.get();
            default -> BelroVik.SMART_BASIC_TABLE_ITEM.get();
        };

        // The node needs a channel, draws 2 AE per tick while idle, and registers this object as a
        // crafting provider, so the grid calls getAvailablePatterns and pushPattern on it. Its
        // saved data sits under the "proxy" key in this block's NBT.
        this.mainNode = GridHelper.createManagedNode(this, BlockEntityNodeListener.INSTANCE)
                .setVisualRepresentation(new ItemStack(blockItem))
                .setInWorldNode(true)
                .setTagName("proxy")
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .setIdlePowerUsage(2.0)
                .addService(ICraftingProvider.class, this);
        // Exposed on all six sides, which agrees with getGridConnectableSides.
        this.mainNode.setExposedOnSides(EnumSet.allOf(Direction.class));

        // Inventory handler (generic for all tiers)
        this.inventory = new ItemStackHandler(TOTAL_SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                // A change in any of the first nine slots makes the grid ask for the pattern list
                // again, so the patterns it offers follow the slot contents.
                if (slot < PATTERN_SLOTS) {
                    ICraftingProvider.requestUpdate(mainNode);
                }
                setChanged();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // This check limits what the handler's insert accepts: patterns, then upgrade
                // items, then anything in the inputs, and nothing in the outputs. insertOutput
                // fills the outputs with setStackInSlot and in-place growth instead.
                if (slot < PATTERN_SLOTS) {
                    // Accept extended patterns AND generic patterns
                    return stack.getItem() instanceof ExtendedPatternItem || isGenericPattern(stack);
                } else if (slot < PATTERN_SLOTS + UPGRADE_SLOTS) {
                    return isUpgradeItem(stack);
                } else if (slot < PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS) {
                    return true; // Accept any items for solver input
                }
                return false; // Output slots
            }
        };
    }

    public TableTier getTier() {
        return tier;
    }

    @Override
    public boolean isMachineCrafting() {
        return crafting;
    }

    @Override
    public int getMachineGridSize() {
        return tier.getGridSize();
    }

    @Override
    public int getMaxUpgradeCards() {
        return tier.getMaxUpgradeCards();
    }

    public IEnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    /**
     * Returns the same handler as getInventory, typed as the NeoForge capability interface.
     */
    public IItemHandler getItemHandler() {
        return inventory;
    }

    @Override
    public ItemStackHandler getInventory() {
        return inventory;
    }

    // ==================== SERVER TICK ====================

    public static void serverTick(Level level, BlockPos pos, BlockState state, SmartAutoCraftTableBlockEntity be) {
        // Static entry point in the shape a block ticker expects; it just forwards to the
        // instance.
        be.tick();
    }

    public void tick() {
        // All crafting and power handling runs on the server only.
        if (level == null || level.isClientSide) {
            return;
        }

        // Calculate speed from upgrades
        int accelerationCards = getUpgradeCount();
        // Example: 2 cards give a multiplier of 5. With a tier cost of 40 FE per tick, that is 200
        // FE, or 100 AE at 2 FE per AE. Progress also rises by 5 per tick, so the energy for a
        // whole craft stays about the same.
        int speedMultiplier = 1 + (accelerationCards * 2); // Each card adds 2 to the multiplier (1 -> 3 -> 5 -> ...)
        int energyPerTickFE = tier.getEnergyPerTick() * speedMultiplier;
        double energyPerTickAE = energyPerTickFE / 2.0;

        // Pattern slots are checked in slot order. The first pattern that can run starts and
        // returns at once, so the solver is not tried on that tick.
        if (!crafting) {
            // Try to start crafting from pattern slots first
            for (int i = 0; i < PATTERN_SLOTS; i++) {
                ItemStack patternStack = inventory.getStackInSlot(i);
                // Only extended patterns are run here. Other pattern items in these slots take
                // part only through getAvailablePatterns and pushPattern.
                if (!patternStack.isEmpty() && patternStack.getItem() instanceof ExtendedPatternItem) {
                    // Check grid size compatibility
                    int patternGrid = ExtendedPatternItem.getGridSize(patternStack);
                    if (patternGrid <= tier.getGridSize()) {
                        List<ItemStack> requiredInputs = ExtendedPatternItem.getInputs(patternStack, level.registryAccess());
                        ItemStack expectedOutput = ExtendedPatternItem.getOutput(patternStack, level.registryAccess());

                        // Starting needs all four: a non-empty output, the inputs present across
                        // the input slots, room in the outputs, and power. Power is only checked
                        // here; the first payment is taken on a later tick in the crafting branch.
                        if (!expectedOutput.isEmpty() && hasInputs(requiredInputs)) {
                            if (canInsertOutput(expectedOutput) && hasEnoughPower(energyPerTickAE, energyPerTickFE)) {
                                // Inputs are taken when the craft starts, not when it ends. While
                                // it runs, the result lives only in currentOutput, which drops()
                                // also spills.
                                consumeInputs(requiredInputs);
                                currentOutput = expectedOutput.copy();
                                // Pattern crafts use the tier's base time, with a floor of 10
                                // ticks.
                                maxProgress = Math.max(10, tier.getBaseCraftTime());
                                progress = 0;
                                crafting = true;
                                setChanged();
                                return;
                            }
                        }
                    }
                }
            }

            // No pattern - try recipe solver with items in input slots
            List<ItemStack> inputs = new ArrayList<>();
            // The live slot stacks are collected, not copies, and passed straight to the solver.
            for (int i = PATTERN_SLOTS + UPGRADE_SLOTS;
                    i < PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS; i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    inputs.add(stack);
                }
            }

            if (!inputs.isEmpty()) {
                // A non-empty result supplies the output, the stacks to consume and a duration.
                ExtendedRecipeSolver.RecipeResult result = ExtendedRecipeSolver.solveRecipe(level, tier, inputs);
                if (!result.isEmpty() && canInsertOutput(result.output())) {
                    if (hasEnoughPower(energyPerTickAE, energyPerTickFE)) {
                        consumeInputs(result.consumedInputs());
                        currentOutput = result.output().copy();
                        // The solver's duration also has a floor of 10 ticks.
                        maxProgress = Math.max(10, result.duration());
                        progress = 0;
                        crafting = true;
                        setChanged();
                    }
                }
            }
        } else {
            // Process crafting
            if (consumePower(energyPerTickAE, energyPerTickFE)) {
                // Progress can overshoot. With maxProgress 100 and a multiplier of 3, the craft
                // ends on the 34th paid tick at 102.
                progress += speedMultiplier;
                if (progress >= maxProgress) {
                    // Delivery happens before currentOutput is cleared, because ejectOrStoreOutput
                    // may shrink that same stack when ME storage takes only part of it.
                    ejectOrStoreOutput(currentOutput);
                    currentOutput = ItemStack.EMPTY;
                    crafting = false;
                    progress = 0;
                }
                setChanged();
            }
        }
    }

    // ==================== POWER ====================

    private boolean hasEnoughPower(double aePower, int fePower) {
        // On the grid, either enough stored power or the network reporting itself powered is
        // enough. Off the grid, the FE buffer must hold the full FE cost.
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            return mainNode.getGrid().getEnergyService().getStoredPower() >= aePower
                    || mainNode.getGrid().getEnergyService().isNetworkPowered();
        }
        return energyStorage.getEnergyStored() >= fePower;
    }

    private boolean consumePower(double aePower, int fePower) {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            // The grid extraction runs for real with the configured multiplier, and counts as paid
            // if at least 90% arrives. Asking for 50 AE, 45 passes and 44 fails.
            double extracted = mainNode.getGrid().getEnergyService()
                    .extractAEPower(aePower, Actionable.MODULATE, PowerMultiplier.CONFIG);
            return extracted >= aePower * 0.9;
        }
        // FE payment is all or nothing: the full amount is taken only if it is all stored.
        if (energyStorage.getEnergyStored() >= fePower) {
            energyStorage.extractEnergy(fePower, false);
            return true;
        }
        return false;
    }

    @Override
    public int getDisplayedEnergy() {
        // Values are in AE units either way. The grid's stored power is truncated to int, and FE
        // is halved at 2 FE per AE.
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            return (int) mainNode.getGrid().getEnergyService().getStoredPower();
        }
        return energyStorage.getEnergyStored() / 2;
    }

    @Override
    public int getDisplayedMaxEnergy() {
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            return (int) mainNode.getGrid().getEnergyService().getMaxStoredPower();
        }
        return energyStorage.getMaxEnergyStored() / 2;
    }

    // ==================== OUTPUT ====================

    private void ejectOrStoreOutput(ItemStack stack) {
        // Nothing to deliver for an empty result.
        if (stack.isEmpty()) return;

        // Try AE2 storage first
        if (mainNode.isOnline() && mainNode.getGrid() != null) {
            // Inserts into ME storage with this machine as the source. A full insert ends the
            // delivery. A partial one shrinks the stack, and the rest goes to the output slots.
            AEItemKey key = AEItemKey.of(stack);
            long inserted = mainNode.getGrid().getStorageService().getInventory()
                    .insert(key, stack.getCount(), Actionable.MODULATE, new MachineSource(this));
            if (inserted == stack.getCount()) {
                return;
            }
            if (inserted > 0) {
                stack.shrink((int) inserted);
            }
        }

        // Fill output slots
        insertOutput(stack);
    }

    // ==================== AE2 NODE ====================

    public IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Override
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        // The node may connect on every side, whatever the orientation.
        return EnumSet.allOf(Direction.class);
    }

    /**
     * AE2 calls this when node state changes, so the chunk is marked to be saved.
     */
    @Override
    public void saveChanges() {
        setChanged();
    }

    @Override
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public @Nullable IGridNode getGridNode(Direction dir) {
        // One node serves all directions, so the side is ignored.
        return mainNode.getNode();
    }

    @Override
    public AECableType getCableConnectionType(Direction dir) {
        // Cables attaching to this block render as smart cables.
        return AECableType.SMART;
    }

    // ==================== CRAFTING PROVIDER ====================

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        // Pattern decoding needs the level's registries, so nothing is offered before a level is
        // set.
        if (level == null) return Collections.emptyList();

        List<IPatternDetails> patterns = new ArrayList<>();
        for (int i = 0; i < PATTERN_SLOTS; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                if (stack.getItem() instanceof ExtendedPatternItem) {
                    // A pattern for a larger grid than this tier's is not offered, as tick skips it.
                    if (ExtendedPatternItem.getGridSize(stack) <= tier.getGridSize()) {
                        patterns.add(new ExtendedPatternDetails(stack, level.registryAccess()));
                    }
                } else {
                    // Other pattern items go through AE2's decoder. Items it cannot decode come
                    // back null and are left out.
                    IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
                    if (details != null) {
                        patterns.add(details);
                    }
                }
            }
        }
        return patterns;
    }

    @Override
    public int getPatternPriority() {
        // Fixed neutral priority among providers.
        return 0;
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder) {
        // Refuses a push while a craft runs or a result is still pending, and when the pattern has
        // no primary output.
        if (crafting || !currentOutput.isEmpty() || patternDetails.getPrimaryOutput() == null) {
            return false;
        }

        ItemStack output;
        var primaryOutput = patternDetails.getPrimaryOutput();
        if (primaryOutput.what() instanceof AEItemKey itemKey) {
            // Only item outputs become a stack, with the amount cast to int. A fluid or other key
            // gives EMPTY, which makes the push fail below.
            output = itemKey.toStack((int) primaryOutput.amount());
        } else {
            output = ItemStack.EMPTY;
        }

        // An accepted push starts a craft with the tier's base time. From there it completes
        // through the same tick branch as the other crafts.
        if (!output.isEmpty() && canInsertOutput(output)) {
            currentOutput = output;
            maxProgress = Math.max(10, tier.getBaseCraftTime());
            progress = 0;
            crafting = true;
            setChanged();
            return true;
        }

        return false;
    }

    @Override
    public boolean isBusy() {
        // Busy matches the refusal test in pushPattern, so the grid holds jobs back while one is
        // active.
        return crafting || !currentOutput.isEmpty();
    }

    @Override
    public Set<AEKey> getEmitableItems() {
        // No items are emitted on demand.
        return Collections.emptySet();
    }

    // ==================== BLOCK ENTITY LIFECYCLE ====================

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // The node is created on the block entity's first server tick, once its level and
            // position are valid. The isReady guard keeps a node that already exists. The update
            // request makes the grid read the patterns once the node is live.
            GridHelper.onFirstTick(this, be -> {
                if (!be.mainNode.isReady()) {
                    be.mainNode.create(be.level, be.worldPosition);
                }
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
        // Destroying the node takes it off the grid. The same happens on chunk unload, so an
        // unloaded table offers no patterns.
        mainNode.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        mainNode.destroy();
    }

    // ==================== HELPERS ====================

    private void insertToInputBuffer(ItemStack stack) {
        // Merges into matching stacks from the first input slot onward, and drops the whole
        // remainder into the first empty slot. Example: 20 items reaching a slot holding 60 of 64
        // add 4, and the other 16 go on to later slots.
        int firstInputSlot = PATTERN_SLOTS + UPGRADE_SLOTS;
        ItemStack remaining = stack.copy();

        for (int i = firstInputSlot; i < firstInputSlot + INPUT_SLOTS && !remaining.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (inSlot.isEmpty()) {
                inventory.setStackInSlot(i, remaining);
                return;
            } else if (ItemStack.isSameItemSameComponents(inSlot, remaining)) {
                int space = inSlot.getMaxStackSize() - inSlot.getCount();
                int toAdd = Math.min(space, remaining.getCount());
                inSlot.grow(toAdd);
                remaining.shrink(toAdd);
            }
        }
    }

    /**
     * Works on copies, so the inventory is not touched. Because the copies shrink, two
     * requirements for the same item cannot count the same items twice: [A×3, A×3] against 5 A
     * fails on the second.
     */
    private boolean hasInputs(List<ItemStack> required) {
        // Simulate - check if we have all items
        List<ItemStack> available = new ArrayList<>();
        for (int i = PATTERN_SLOTS + UPGRADE_SLOTS;
                i < PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                available.add(stack.copy());
            }
        }

        for (ItemStack req : required) {
            if (req.isEmpty()) continue;
            int needed = req.getCount();
            // A required stack adds up across the input slots' copies, as consumeInputs takes
            // it: two slots of 3 satisfy a requirement of 5.
            for (ItemStack av : available) {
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

    /**
     * Counts whole stack sizes, not slots, across the four upgrade slots, then caps the total at
     * the tier limit. Two stacks of 3 cards under a cap of 4 count as 4.
     */
    private int getUpgradeCount() {
        int count = 0;
        for (int i = PATTERN_SLOTS; i < PATTERN_SLOTS + UPGRADE_SLOTS; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty() && isUpgradeItem(stack)) {
                count += stack.getCount();
            }
        }
        // Number of upgrade cards, capped by the tier's limit
        return Math.min(count, tier.getMaxUpgradeCards());
    }

    /**
     * A slot fits only if it is empty or can take the whole stack at once; splitting across slots
     * is not considered. A slot with 60 of 64 cannot take an incoming 8.
     */
    private boolean canInsertOutput(ItemStack stack) {
        int firstOutputSlot = PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS;
        for (int i = firstOutputSlot; i < firstOutputSlot + OUTPUT_SLOTS; i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (inSlot.isEmpty()) return true;
            if (ItemStack.isSameItemSameComponents(inSlot, stack)) {
                if (inSlot.getCount() + stack.getCount() <= inSlot.getMaxStackSize()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same merge-then-empty-slot order as insertToInputBuffer, but over the four output
     * slots.
     */
    private void insertOutput(ItemStack stack) {
        int firstOutputSlot = PATTERN_SLOTS + UPGRADE_SLOTS + INPUT_SLOTS;
        ItemStack remaining = stack.copy();

        for (int i = firstOutputSlot; i < firstOutputSlot + OUTPUT_SLOTS && !remaining.isEmpty(); i++) {
            ItemStack inSlot = inventory.getStackInSlot(i);
            if (inSlot.isEmpty()) {
                inventory.setStackInSlot(i, remaining);
                return;
            } else if (ItemStack.isSameItemSameComponents(inSlot, remaining)) {
                int space = inSlot.getMaxStackSize() - inSlot.getCount();
                int toAdd = Math.min(space, remaining.getCount());
                inSlot.grow(toAdd);
                remaining.shrink(toAdd);
            }
        }
    }

    /**
     * Does no check of its own; callers check availability first. It shrinks the slot stacks in
     * place in slot order, which does not trigger onContentsChanged, so tick's setChanged marks
     * the change.
     */
    private void consumeInputs(List<ItemStack> consumed) {
        int firstInputSlot = PATTERN_SLOTS + UPGRADE_SLOTS;
        for (ItemStack toRemove : consumed) {
            if (toRemove.isEmpty()) continue;
            int needed = toRemove.getCount();
            for (int i = firstInputSlot; i < firstInputSlot + INPUT_SLOTS && needed > 0; i++) {
                ItemStack inSlot = inventory.getStackInSlot(i);
                if (!inSlot.isEmpty() && ItemStack.isSameItemSameComponents(inSlot, toRemove)) {
                    int taken = Math.min(inSlot.getCount(), needed);
                    inSlot.shrink(taken);
                    needed -= taken;
                }
            }
        }
    }

    // ==================== STATIC HELPERS ====================

    /**
     * Checks if an item is any kind of pattern (extended or generic AE2).
     */
    public static boolean isPatternItem(ItemStack stack) {
        // Uses the same rule as the pattern-slot check in isItemValid.
        if (stack.isEmpty()) return false;
        return stack.getItem() instanceof ExtendedPatternItem || isGenericPattern(stack);
    }

    /**
     * Checks if an item is a generic AE2 pattern (from other AE2 addons or vanilla AE2).
     * Detection is based on the item's name.
     */
    public static boolean isGenericPattern(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Check if the item's string form contains "pattern"
        return stack.getItem().toString().toLowerCase().contains("pattern");
    }

    public static boolean isUpgradeItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The same substring test on the string form decides what counts as an upgrade, both for
        // slot validity and for getUpgradeCount.
        String id = stack.getItem().toString().toLowerCase();
        return id.contains("speed") || id.contains("acceleration") || id.contains("upgrade_card");
    }

    // ==================== DROPS & NBT ====================

    @Override
    public void drops() {
        // Drops every slot's stack plus any craft in progress, whose inputs were already consumed.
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

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        // Only the FE buffer is saved; grid energy is held by the grid.
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("progress", progress);
        tag.putInt("maxProgress", maxProgress);
        tag.putBoolean("crafting", crafting);
        if (!currentOutput.isEmpty()) {
            tag.put("currentOutput", currentOutput.save(registries));
        }
        // Saves the node's data under the "proxy" tag name set at construction.
        mainNode.saveToNBT(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
        if (tag.contains("energy")) {
            // The stored int goes back through the energy storage's own deserializer as an IntTag.
            energyStorage.deserializeNBT(registries, IntTag.valueOf(tag.getInt("energy")));
        }
        progress = tag.getInt("progress");
        // A missing or zero value reads as 1, keeping the completion test meaningful after loading
        // old data.
        maxProgress = Math.max(1, tag.getInt("maxProgress"));
        crafting = tag.getBoolean("crafting");
        // Without a saved result, any pending output is cleared rather than kept from before.
        if (tag.contains("currentOutput")) {
            currentOutput = ItemStack.parseOptional(registries, tag.getCompound("currentOutput"));
        } else {
            currentOutput = ItemStack.EMPTY;
        }
        mainNode.loadFromNBT(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients get the full save data, including the inventory, when the chunk is sent.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ==================== MENU ====================

    @Override
    public Component getDisplayName() {
        // The translation key is built from the tier's serialized name, so each tier has its own
        // entry.
        return Component.translatable("block.belrovik.smart_" +
                tier.getSerializedName() + "_autocraft_table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The menu gets the live dataAccess, so its data slots read progress and energy from this
        // block entity.
        return new SmartAutoCraftMenu(id, inv, worldPosition, dataAccess);
    }
}
