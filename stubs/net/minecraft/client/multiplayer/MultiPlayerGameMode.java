// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: hands slot and button clicks to the
// server's menu, which then syncs the client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, mouseButton, clickType, player);
        // After applying the click, Minecraft sends it to the server in a packet; this stub
        // broadcasts the menu's changes instead.
        menu.broadcastChanges();
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player player = minecraft.player;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }
}
