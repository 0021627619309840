// Stand-in for Minecraft 1.21.1's Player: the one player of the stand-in world, server and local
// player at once. openMenu builds the server menu from the provider, and the client menu and screen
// from the menu type and the written buffer, as the game does across the network.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public Player(Level level) {
        super(level);
        level.addFreshEntity(this);
        Minecraft.getInstance().player = this;
    }

    public Inventory getInventory() { return inventory; }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        menu.setClientMenu(MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), buf));
        menu.broadcastChanges();
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
