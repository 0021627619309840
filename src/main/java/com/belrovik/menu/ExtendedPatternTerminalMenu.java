/*
 * Builds the container for an extended pattern terminal: the block entity's crafting matrix, blank
 * pattern, encoded pattern and preview slots come first, then the 36 player slots, all placed at
 * coordinates chosen by the terminal's tier. Matrix slots act as ghost slots: a click stores a
 * one-count copy of the cursor stack or clears the slot, and setGhostRecipe fills them from a JEI
 * transfer; either way the block entity then recomputes its preview. Buttons 0 and 1 encode a
 * pattern or clear the matrix, and shift-click sends machine items to the player but lets only
 * blank patterns go the other way. If no terminal is found at pos, the menu holds only player
 * slots and the tier falls back to BASIC.
 */
package com.belrovik.menu;

import appeng.core.definitions.AEItems;

import com.belrovik.BelroVik;
import com.belrovik.block.entity.ExtendedPatternTerminalBlockEntity;
import com.belrovik.block.entity.TableTier;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ExtendedPatternTerminalMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ExtendedPatternTerminalBlockEntity blockEntity;
    private final TableTier tier;
    /**
     * Side length of the square matrix; the matrix holds gridSize * gridSize slots, stored row by
     * row.
     */
    private final int gridSize;

    public ExtendedPatternTerminalMenu(int windowId, Inventory inv, BlockPos pos) {
        super(BelroVik.EXTENDED_PATTERN_TERMINAL_MENU.get(), windowId);
        this.pos = pos;

        // The lookup uses the player's own level, so the client menu and the server menu each bind
        // to their own side's block entity.
        var be = inv.player.level().getBlockEntity(pos);
        if (be instanceof ExtendedPatternTerminalBlockEntity terminal) {
            this.blockEntity = terminal;
            this.tier = terminal.getTier();
        } else {
            // With no terminal here, each method that touches the machine checks blockEntity for
            // null first and does nothing.
            this.blockEntity = null;
            this.tier = TableTier.BASIC;
        }

        this.gridSize = tier.getGridSize();

        // Layout positions depend on tier
        int matrixStartX = switch (tier) {
            case BASIC, ENDER, FLUX -> 32;
            case ADVANCED -> 14;
            case ELITE -> 8;
            case ULTIMATE -> 8;
        };
        int matrixStartY = 18; // Same for all

        int previewX = switch (tier) {
            case BASIC, ENDER, FLUX -> 124;
            case ADVANCED -> 142;
            case ELITE -> 172;
            case ULTIMATE -> 206;
        };
        int previewY = switch (tier) {
            case BASIC, ENDER, FLUX -> 36;
            case ADVANCED -> 53;
            case ELITE -> 71;
            case ULTIMATE -> 89;
        };

        int blankX = switch (tier) {
            case BASIC, ENDER, FLUX -> 116;
            case ADVANCED -> 132;
            case ELITE -> 160;
            case ULTIMATE -> 194;
        };
        int blankY = switch (tier) {
            case BASIC, ENDER, FLUX -> 12;
            case ADVANCED -> 20;
            case ELITE -> 32;
            case ULTIMATE -> 46;
        };

        // The encoded output sits 24 px to the right of the blank slot, on the same row.
        int encodedX = blankX + 24;
        int encodedY = blankY;

        int invX = switch (tier) {
            case BASIC, ENDER, FLUX -> 8;
            case ADVANCED -> 8;
            case ELITE -> 20;
            case ULTIMATE -> 39;
        };
        int invY = switch (tier) {
            case BASIC, ENDER, FLUX -> 88;
            case ADVANCED -> 124;
            case ELITE -> 160;
            case ULTIMATE -> 196;
        };

        // The order in which slots are added sets their menu indices: the matrix first, then
        // blank, encoded and preview; clicked and quickMoveStack depend on it.
        if (blockEntity != null) {
            // Crafting matrix slots
            for (int row = 0; row < gridSize; row++) {
                for (int col = 0; col < gridSize; col++) {
                    // Row-major index, so with gridSize 3, row 1 column 2 maps to slot 2 + 1 * 3 =
                    // 5.
                    int slotIndex = col + row * gridSize;
                    addSlot(new SlotItemHandler(blockEntity.getInventory(), slotIndex,
                            matrixStartX + col * 18, matrixStartY + row * 18));
                }
            }

            // Blank pattern slot
            addSlot(new SlotItemHandler(blockEntity.getInventory(), blockEntity.getBlankSlot(), blankX, blankY));

            // Encoded pattern output
            addSlot(new SlotItemHandler(blockEntity.getInventory(), blockEntity.getEncodedSlot(), encodedX, encodedY));

            // Preview slot (output display)
            addSlot(new SlotItemHandler(blockEntity.getInventory(), blockEntity.getPreviewSlot(), previewX, previewY) {
                // Display only: nothing can be placed here or taken from here by a player, since
                // the preview is computed from the grid.
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean mayPickup(Player player) {
                    return false;
                }
            });
        }

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory uses player slots 9 to 35, row by row; row 2, column 8 gives
                // 8 + 18 + 9 = 35.
                addSlot(new Slot(inv, col + row * 9 + 9, invX + col * 18, invY + row * 18));
            }
        }

        // Hotbar
        for (int col = 0; col < 9; col++) {
            // The hotbar uses player slots 0 to 8, 58 px below the first inventory row, which is
            // three 18 px rows plus a 4 px gap.
            addSlot(new Slot(inv, col, invX + col * 18, invY + 58));
        }
    }

    public TableTier getTier() {
        return tier;
    }

    public int getGridSize() {
        return gridSize;
    }

    public BlockPos getPos() {
        return pos;
    }

    /**
     * Null when no terminal was found at pos.
     */
    public ExtendedPatternTerminalBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * Handle crafting grid slot interactions.
     * When a matrix slot is clicked with an item in cursor, place a 1-count ghost copy.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The check treats the first getMatrixSlots() menu indices as the matrix. These clicks
        // never move real items: whatever the button or click type, the cursor stack is left as it
        // is and the slot only gets a copy. Negative ids such as clicks outside the window go to
        // vanilla handling.
        if (blockEntity != null && slotId >= 0 && slotId < blockEntity.getMatrixSlots()) {
            Slot slot = this.slots.get(slotId);
            ItemStack carried = getCarried();
            if (!carried.isEmpty()) {
                // Place a copy of the carried item (1 count ghost)
                slot.set(carried.copyWithCount(1));
            } else {
                // Empty cursor: clear the slot
                slot.set(ItemStack.EMPTY);
            }
            // The return skips vanilla click handling, which would otherwise also act on the ghost
            // slot.
            blockEntity.updateRecipePreview();
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Set the crafting matrix from JEI recipe lookup (ghost recipe).
     */
    public void setGhostRecipe(List<ItemStack> inputs) {
        if (blockEntity == null) return;
        // The matrix is cleared first, so any slot beyond the end of a short input list ends up
        // empty.
        blockEntity.clearMatrix();
        // Input i goes to matrix slot i, and extra inputs are dropped: 12 inputs into a 9-slot
        // matrix fill slots 0 to 8 only.
        int maxSlots = Math.min(inputs.size(), blockEntity.getMatrixSlots());
        for (int i = 0; i < maxSlots; i++) {
            ItemStack stack = inputs.get(i);
            blockEntity.getInventory().setStackInSlot(i, stack.copy());
        }
        blockEntity.updateRecipePreview();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (blockEntity == null) return false;
        // Id 0 encodes and id 1 clears; broadcastChanges sends the changed slots to the client at
        // once, and any other id is refused.
        switch (id) {
            case 0 -> {
                blockEntity.encodePattern();
                broadcastChanges();
                return true;
            }
            case 1 -> {
                blockEntity.clearMatrix();
                broadcastChanges();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Accepts either this mod's blank extended pattern or the AE2 blank pattern; an empty stack is
     * never a blank.
     */
    public static boolean isBlankPattern(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(BelroVik.BLANK_EXTENDED_PATTERN.get())) return true;
        return AEItems.BLANK_PATTERN.is(stack);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Without a terminal nothing can be shift-clicked, not even between player slots.
        if (blockEntity == null) return ItemStack.EMPTY;
        ItemStack itemstack = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            itemstack = stack.copy();
            // Indices below getTotalSlots count as machine slots. Their items go to the player
            // slots, searched from the end because of the reverse flag, so the hotbar fills first.
            if (index < blockEntity.getTotalSlots()) {
                if (!this.moveItemStackTo(stack, blockEntity.getTotalSlots(), this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                // From player inventory: allow blank pattern into blank slot
                if (isBlankPattern(stack)) {
                    // getBlankSlot() is used here as a menu index, so this depends on the blank
                    // slot's menu index matching its handler index.
                    if (!this.moveItemStackTo(stack, blockEntity.getBlankSlot(), blockEntity.getBlankSlot() + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else {
                    // Don't put non-blank stuff in machine slots from shift-click
                    return ItemStack.EMPTY;
                }
            }

            // An emptied source slot is cleared and a partly moved one is marked changed.
            // Returning the copy taken before the move lets vanilla repeat the shift-click while
            // the slot still holds the same item.
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return itemstack;
    }

    @Override
    public boolean stillValid(Player player) {
        // The static check shared with SmartAutoCraftMenu decides validity, using the position
        // stored at construction.
        return SmartAutoCraftMenu.stillValid(player.level(), pos, player);
    }
}
