// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: slots, data slots, the carried stack, the
// PICKUP and QUICK_MOVE clicks, and syncing the carried stack and data to the client's menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Gives null for a menu built without a type, where the game throws
     * UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    /** The stand-in's link from this server menu to the client menu it keeps in step. */
    public void setClientMenu(@Nullable AbstractContainerMenu clientMenu) { this.clientMenu = clientMenu; }

    /**
     * Pushes only the carried stack and every data value, changed or not; the game also syncs
     * slots and sends only what changed.
     */
    public void broadcastChanges() {
        if (clientMenu == null) return;
        clientMenu.setCarried(carried.copy());
        int id = 0;
        for (ContainerData data : dataSlots) {
            // As in the game's packet, each data slot travels as a 16-bit value.
            for (int i = 0; i < data.getCount(); i++) clientMenu.setData(id++, (short) data.get(i));
        }
    }

    public void removed(Player player) {
        // Whatever does not fit is lost here, where the game drops the leftover into the world.
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    /**
     * Only PICKUP and QUICK_MOVE are handled, and slot id -999, which drops the carried stack in
     * the game, does nothing here.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            for (ItemStack moved = quickMoveStack(player, slotId);
                    !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                    moved = quickMoveStack(player, slotId)) {
            }
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = inSlot.copy();
                slot.setByPlayer(carried);
                carried = taken;
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    /** Merges into matching stacks, then into the first empty slot that takes the stack. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        List<Integer> order = new ArrayList<>(IntStream.range(startIndex, endIndex).boxed().toList());
        if (reverseDirection) Collections.reverse(order);
        boolean moved = false;
        for (int i : order) {
            Slot slot = slots.get(i);
            ItemStack current = slot.getItem();
            if (stack.isEmpty() || !stack.isStackable()) break;
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(stack, current)) {
                int room = slot.getMaxStackSize(current) - current.getCount();
                int count = Math.min(room, stack.getCount());
                if (count > 0) {
                    stack.shrink(count);
                    current.grow(count);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int i : order) {
            Slot slot = slots.get(i);
            if (stack.isEmpty()) break;
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
