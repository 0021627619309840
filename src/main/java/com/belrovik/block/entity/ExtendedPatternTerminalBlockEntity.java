/*
 * Backs a tiered pattern-encoding terminal that keeps a square item matrix and three extra slots
 * (blank, encoded, preview) in one ItemStackHandler. Each change to a matrix slot re-runs the
 * recipe solver and writes its output into the preview slot. encodePattern then uses up one blank
 * pattern and places an encoded pattern, built from copies of the matrix plus the preview, into
 * the encoded slot. The whole inventory is saved and loaded under one NBT key, and breaking the
 * block drops only the blank and encoded stacks.
 */
package com.belrovik.block.entity;

import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.menu.ExtendedPatternTerminalMenu;
import com.belrovik.recipe.ExtendedRecipeSolver;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class ExtendedPatternTerminalBlockEntity extends BlockEntity implements MenuProvider {
    private final TableTier tier;
    private final int matrixSlots;
    private final int blankSlot;
    private final int encodedSlot;
    private final int previewSlot;
    private final int totalSlots;

    private final ItemStackHandler inventory;

    public ExtendedPatternTerminalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, TableTier tier) {
        super(type, pos, state);
        this.tier = tier;
        
        // Matrix slots come first, then blank, encoded and preview; for grid size 3 that gives
        // matrix 0-8, blank 9, encoded 10, preview 11, total 12.
        this.matrixSlots = tier.getGridSize() * tier.getGridSize();
        this.blankSlot = matrixSlots;
        this.encodedSlot = matrixSlots + 1;
        this.previewSlot = matrixSlots + 2;
        this.totalSlots = matrixSlots + 3;

        this.inventory = new ItemStackHandler(totalSlots) {
            @Override
            protected void onContentsChanged(int slot) {
                // If a matrix slot is changed, recalculate the preview
                if (slot < matrixSlots) {
                    // Only matrix slots trigger the solver; the preview write inside
                    // updateRecipePreview lands on previewSlot, which is not below matrixSlots, so
                    // it does not recurse.
                    updateRecipePreview();
                }
                setChanged();
            }
        };
    }

    public TableTier getTier() { return tier; }
    public int getMatrixSlots() { return matrixSlots; }
    public int getBlankSlot() { return blankSlot; }
    public int getEncodedSlot() { return encodedSlot; }
    public int getPreviewSlot() { return previewSlot; }
    public int getTotalSlots() { return totalSlots; }
    public ItemStackHandler getInventory() { return inventory; }

    public void updateRecipePreview() {
        // The solver needs a level, so before the entity is in a world the preview is left
        // unchanged.
        if (level == null) return;
        
        List<ItemStack> inputs = getGridInputs();
        ExtendedRecipeSolver.RecipeResult result = ExtendedRecipeSolver.solveAnyRecipe(level, tier, inputs);
        
        // Whatever the solver returns replaces the preview, so a preview from an earlier matrix is
        // overwritten.
        inventory.setStackInSlot(previewSlot, result.output());
        setChanged();
    }

    public List<ItemStack> getGridInputs() {
        List<ItemStack> inputs = new ArrayList<>();
        // The list has exactly matrixSlots entries in slot order, empty stacks included, so each
        // item keeps its grid position.
        for (int i = 0; i < matrixSlots; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            inputs.add(stack.copy()); // Copy so the matrix stacks stay untouched
        }
        return inputs;
    }

    public void encodePattern() {
        if (level == null) return;
        
        ItemStack blank = inventory.getStackInSlot(blankSlot);
        ItemStack encoded = inventory.getStackInSlot(encodedSlot);
        
        // Encoding needs a valid blank pattern and an empty output slot.
        if (!ExtendedPatternTerminalMenu.isBlankPattern(blank)) return;
        if (!encoded.isEmpty()) return; // Only 1 encoded pattern at a time

        List<ItemStack> inputs = getGridInputs();
        
        ItemStack preview = inventory.getStackInSlot(previewSlot);
        // A preview may be missing if the matrix changed while level was null, so the recipe is
        // solved once more here before giving up.
        if (preview.isEmpty()) {
            ExtendedRecipeSolver.RecipeResult result = ExtendedRecipeSolver.solveAnyRecipe(level, tier, inputs);
            if (!result.isEmpty()) {
                preview = result.output().copy();
                inventory.setStackInSlot(previewSlot, preview);
            }
        }
        
        if (preview.isEmpty()) return;
        
        // The pattern records the grid size, the copied inputs and the preview output.
        ItemStack pattern = ExtendedPatternItem.createEncodedPattern(level.registryAccess(), tier.getGridSize(), inputs, preview);
        
        // shrink changes the stack in place without notifying the handler, so an emptied stack is
        // written back through setStackInSlot.
        blank.shrink(1);
        if (blank.isEmpty()) {
            inventory.setStackInSlot(blankSlot, ItemStack.EMPTY);
        }
        
        inventory.setStackInSlot(encodedSlot, pattern);
        setChanged();
    }

    public void clearMatrix() {
        for (int i = 0; i < matrixSlots; i++) {
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
        // Each matrix write above re-runs the solver; the preview is cleared last so it ends empty
        // whatever the solver returns for a blank grid.
        inventory.setStackInSlot(previewSlot, ItemStack.EMPTY);
        setChanged();
    }

    public void drops() {
        // Skipping the client side means items are spawned only once, by the server.
        if (level == null || level.isClientSide) return;
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            // The matrix holds ghost copies and the preview is computed from them, so dropping
            // either would create items from nothing.
            if (!stack.isEmpty() && (i == blankSlot || i == encodedSlot)) { // Only the blank and encoded slots
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), stack);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // With no saved key the handler keeps its empty slots from the constructor.
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
    }

    @Override
    public Component getDisplayName() {
        // The translation key includes the tier's serialized name, so each tier gets its own
        // title.
        return Component.translatable("block.belrovik." + tier.getSerializedName() + "_extended_pattern_terminal");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ExtendedPatternTerminalMenu(id, inv, worldPosition);
    }
}
