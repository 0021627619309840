// The stand-in host's example (the README's start command). It does the loader's and the game's
// part: loads the mod, makes a level with a player and a recipe, encodes a pattern at a basic
// terminal through its screen, then lets a smart basic table craft from it. Screens go to target/.
package example;

import com.belrovik.BelroVik;
import com.belrovik.item.ExtendedPatternItem;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import com.blakebr0.extendedcrafting.crafting.recipe.ShapelessTableRecipe;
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
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class Example {
    private static final Minecraft MC = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        System.out.println("Loaded mods: " + ModLoader.load());
        System.out.println("Blocks: " + ids(BuiltInRegistries.BLOCK));
        System.out.println("Items: " + ids(BuiltInRegistries.ITEM));
        System.out.println("Block entity types: " + ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        System.out.println("Menus: " + ids(BuiltInRegistries.MENU));
        CreativeModeTab tab = BelroVik.TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null));
        System.out.println("Creative tab \"" + tab.getDisplayName().getString() + "\": " + tab.getDisplayItems().size() + " items");

        Item gold = vanilla("gold_ingot");
        Item redstone = vanilla("redstone");
        Item clock = vanilla("clock");
        Level level = new Level();
        level.getRecipeManager().replaceRecipes(List.of(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("example", "clock"),
                new ShapelessTableRecipe(new ItemStack(clock), List.of(Ingredient.of(gold), Ingredient.of(gold), Ingredient.of(gold), Ingredient.of(gold), Ingredient.of(redstone)), 1))));
        System.out.println("Recipe: 4 gold_ingot + 1 redstone -> clock on a basic (level 1) table");
        Player player = new Player(level);
        player.getInventory().add(new ItemStack(gold, 4));
        player.getInventory().add(new ItemStack(redstone));
        player.getInventory().add(new ItemStack(BelroVik.BLANK_EXTENDED_PATTERN.get(), 2));

        BlockPos terminalPos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(terminalPos, BelroVik.BASIC_PATTERN_TERMINAL.get().defaultBlockState());
        rightClick(level, player, terminalPos);
        System.out.println("Opened \"" + MC.screen.getTitle().getString() + "\" (" + MC.screen.getClass().getSimpleName() + ")");
        // Menu slots: matrix 0-8, blank 9, encoded 10, preview 11, inventory 12-38, hotbar 39-47.
        clickSlot(39, false);
        for (int slot : new int[] {0, 1, 3, 4}) clickSlot(slot, false);
        clickSlot(39, false);
        clickSlot(40, false);
        clickSlot(2, false);
        clickSlot(40, false);
        clickSlot(41, true);
        System.out.println("Matrix: " + slotItems(0, 9) + ", blank slot: " + slotItems(9, 10) + ", preview: " + slotItems(11, 12));
        screenshot("terminal.png");
        clickButton("E");
        ItemStack pattern = slotItems(10, 11).get(0);
        System.out.println("Encoded " + pattern + ": grid " + ExtendedPatternItem.getGridSize(pattern) + ", inputs "
                + ExtendedPatternItem.getInputs(pattern, level.registryAccess()) + ", output " + ExtendedPatternItem.getOutput(pattern, level.registryAccess()));
        screenshot("terminal_encoded.png");
        clickSlot(10, false);
        clickSlot(12, false);
        player.closeContainer();

        BlockPos tablePos = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(tablePos, BelroVik.SMART_BASIC_TABLE.get().defaultBlockState());
        rightClick(level, player, tablePos);
        System.out.println("Opened \"" + MC.screen.getTitle().getString() + "\" (" + MC.screen.getClass().getSimpleName() + ")");
        // Menu slots: patterns 0-8, cards 9-12, inputs 13-30, outputs 31-34, inventory 35-61, hotbar 62-70.
        clickSlot(35, true);
        clickSlot(62, true);
        clickSlot(63, true);
        System.out.println("Pattern slots: " + slotItems(0, 9) + ", inputs: " + slotItems(13, 31));
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, tablePos, Direction.NORTH);
        int received = energy.receiveEnergy(2500, false) + energy.receiveEnergy(2500, false);
        System.out.println("Energy pushed in through the capability: " + received + " FE");
        int ticks = 0;
        while (slotItems(31, 32).isEmpty() && ticks < 500) {
            level.tick();
            if (++ticks == 50) screenshot("table_crafting.png");
        }
        System.out.println("After " + ticks + " ticks the outputs hold " + slotItems(31, 35) + ", inputs left: " + slotItems(13, 31)
                + ", energy left: " + energy.getEnergyStored() + " FE");
        screenshot("table_done.png");
        BlockEntity table = level.getBlockEntity(tablePos);
        System.out.println("Table saved as " + table.saveWithoutMetadata(level.registryAccess()).getAllKeys());
    }

    private static Item vanilla(String name) {
        // The game registers its own gold_ingot, redstone and clock; here plain items are
        // registered under the minecraft namespace instead.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }

    private static <T> List<String> ids(Registry<T> registry) {
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        for (T entry : registry) {
            ResourceLocation id = registry.getKey(entry);
            if (id.getNamespace().equals(BelroVik.MODID)) ids.add(id.getPath());
        }
        return ids;
    }

    private static void rightClick(Level level, Player player, BlockPos pos) {
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Direction.UP, pos));
    }

    private static AbstractContainerScreen<?> screen() {
        return (AbstractContainerScreen<?>) MC.screen;
    }

    private static void clickSlot(int index, boolean shift) {
        Slot slot = screen().getMenu().slots.get(index);
        MC.click(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8, 0, shift);
    }

    private static void clickButton(String label) {
        for (AbstractWidget widget : screen().children()) {
            if (widget.getMessage().getString().equals(label)) MC.click(widget.getX() + 2, widget.getY() + 2, 0, false);
        }
    }

    private static List<ItemStack> slotItems(int from, int to) {
        return screen().getMenu().slots.subList(from, to).stream().map(Slot::getItem).filter(stack -> !stack.isEmpty()).toList();
    }

    private static void screenshot(String name) throws Exception {
        File file = new File("target", name);
        ImageIO.write(MC.render(0, 0), "png", file);
        System.out.println("Saved " + file);
    }
}
