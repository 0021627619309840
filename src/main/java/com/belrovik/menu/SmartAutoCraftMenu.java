package com.belrovik.menu;

import com.belrovik.BelroVik;
import com.belrovik.block.entity.ISmartCraftingMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu of a smart table or machine. Slots 0-34 are the machine's inventory slots in order (patterns
 * 0-8, cards 9-12, inputs 13-30, outputs 31-34), then 27 inventory and 9 hotbar slots, placed
 * where SmartAutoCraftScreen draws them. The data holds progress, max progress, energy, max
 * energy, the crafting flag and the grid size, then the high 16 bits of energy and max energy.
 */
public class SmartAutoCraftMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final ContainerData data;

    public SmartAutoCraftMenu(int windowId, Inventory inv, BlockPos pos) {
        this(windowId, inv, pos, new SimpleContainerData(8));
    }

    public SmartAutoCraftMenu(int windowId, Inventory inv, BlockPos pos, ContainerData data) {
        super(BelroVik.SMART_AUTOCRAFT_MENU.get(), windowId);
        this.pos = pos;
        this.data = data;

        if (inv.player.level().getBlockEntity(pos) instanceof ISmartCraftingMachine machine) {
            ItemStackHandler handler = machine.getInventory();
            for (int i = 0; i < ISmartCraftingMachine.PATTERN_SLOTS; i++) {
                addSlot(new SlotItemHandler(handler, i, 18 + (i % 3) * 18, 28 + (i / 3) * 18));
            }
            for (int i = 0; i < ISmartCraftingMachine.UPGRADE_SLOTS; i++) {
                addSlot(new SlotItemHandler(handler, 9 + i, 80, 28 + i * 18));
            }
            for (int i = 0; i < ISmartCraftingMachine.INPUT_SLOTS; i++) {
                addSlot(new SlotItemHandler(handler, 13 + i, 104 + (i % 9) * 18, 28 + (i / 9) * 18));
            }
            for (int i = 0; i < ISmartCraftingMachine.OUTPUT_SLOTS; i++) {
                addSlot(new SlotItemHandler(handler, 31 + i, 104 + (i % 2) * 18, 78 + (i / 2) * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, col + row * 9 + 9, 104 + col * 18, 126 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 104 + col * 18, 184));
        }

        addDataSlots(data);
    }

    public int getProgress() { return data.get(0); }
    public int getMaxProgress() { return data.get(1); }
    // Data slots carry 16 bits, so energy joins its low half (2, 3) and high half (6, 7).
    public int getEnergy() { return (data.get(2) & 0xFFFF) | (data.get(6) << 16); }
    public int getMaxEnergy() { return (data.get(3) & 0xFFFF) | (data.get(7) << 16); }
    public boolean isCrafting() { return data.get(4) == 1; }

    /**
     * Machine slots go to the player inventory, searched from the end (hotbar first); player stacks
     * go to the first machine slot before the outputs that accepts them.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        int machineSlots = this.slots.size() - 36;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack itemstack = stack.copy();
        if (index < machineSlots) {
            if (!this.moveItemStackTo(stack, machineSlots, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, Math.min(machineSlots, ISmartCraftingMachine.TOTAL_SLOTS - ISmartCraftingMachine.OUTPUT_SLOTS), false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return itemstack;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(player.level(), pos, player);
    }

    /**
     * A menu stays open while a block entity still stands at its position.
     */
    public static boolean stillValid(Level level, BlockPos pos, Player player) {
        return level.getBlockEntity(pos) != null;
    }
}
