/*
 * Gives the tests a game to drive. The static block loads the mod once, on the first use of any
 * Host member, and looks up the vanilla items the tests craft with. level builds a level holding
 * only the given recipes, and place and open act as a player placing and right-clicking a block.
 * click and press turn a slot or button into a mouse click at its screen position. If loading
 * fails the class cannot initialise, so every test that touches Host fails.
 */
package com.belrovik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;

/**
 * The stand-in game as the tests drive it: the mod loaded once, vanilla items, a level with
 * recipes, and a player's right-clicks and mouse clicks on the open screen.
 */
final class Host {
    static final Item IRON;
    static final Item GOLD;
    static final Item REDSTONE;
    static final Item DIAMOND;
    static final Item CLOCK;

    static {
        try {
            ModLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        IRON = vanilla("iron_ingot");
        GOLD = vanilla("gold_ingot");
        REDSTONE = vanilla("redstone");
        DIAMOND = vanilla("diamond");
        CLOCK = vanilla("clock");
    }

    private Host() {}

    static Item vanilla(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // When the lookup gives null, a plain Item is registered under the vanilla id, so later
        // calls for the same name return that item.
        Item existing = BuiltInRegistries.ITEM.get(id);
        return existing != null ? existing : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }

    static List<Ingredient> ingredients(Item... items) {
        return Arrays.stream(items).map(Ingredient::of).toList();
    }

    static Level level(Recipe<?>... recipes) {
        Level level = new Level();
        List<RecipeHolder<?>> holders = new ArrayList<>();
        // Ids are test:r0, test:r1 and so on in argument order, since each id is made from the
        // list size before its add.
        for (Recipe<?> recipe : recipes) holders.add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "r" + holders.size()), recipe));
        level.getRecipeManager().replaceRecipes(holders);
        return level;
    }

    static Player player(Level level, ItemStack... items) {
        Player player = new Player(level);
        for (ItemStack item : items) player.getInventory().add(item);
        return player;
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(Level level, BlockPos pos, Supplier<? extends Block> block) {
        // T is whatever the caller assigns the result to; a mismatch throws ClassCastException
        // there, and a block without an entity gives null.
        level.setBlockAndUpdate(pos, block.get().defaultBlockState());
        return (T) level.getBlockEntity(pos);
    }

    static AbstractContainerScreen<?> open(Level level, Player player, BlockPos pos) {
        // The hit faces up at the block itself. The result is ignored, and the test reads whatever
        // screen the click opened.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Direction.UP, pos));
        return screen();
    }

    static AbstractContainerScreen<?> screen() {
        return (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
    }

    /** A left click on a menu slot of the open screen, with shift held or not. */
    static void click(int slotIndex, boolean shift) {
        Slot slot = screen().getMenu().slots.get(slotIndex);
        // Slot coordinates are relative to the screen's left and top edges, and the + 8 aims at
        // the middle of the 16-pixel slot; button 0 is the left button.
        Minecraft.getInstance().click(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8, 0, shift);
    }

    static void press(String buttonLabel) {
        for (AbstractWidget widget : screen().children()) {
            // Every widget whose label equals buttonLabel is clicked, 2 pixels inside its top-left
            // corner; if none matches, nothing is clicked.
            if (widget.getMessage().getString().equals(buttonLabel)) Minecraft.getInstance().click(widget.getX() + 2, widget.getY() + 2, 0, false);
        }
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
