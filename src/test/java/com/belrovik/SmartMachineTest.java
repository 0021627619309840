/*
 * Tests drive the smart tables and machines through the Host harness: place a block, fill its item
 * handler by slot index, power it, tick the level, then assert on slot counts, stored energy, menu
 * values and dropped item entities. The tests rely on a fixed slot layout. Pattern slots start at
 * 0 and card slots start at 9. The input buffer is 13-30 and the output is 31-34. In the 71-slot
 * menu, slots 35-70 belong to the player, with inventory slot 0 at menu slot 62. Each test builds
 * its own level, and patterns are encoded with ExtendedPatternItem.
 */
package com.belrovik;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.core.definitions.AEItems;
import com.belrovik.client.gui.SmartAutoCraftScreen;
import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.menu.SmartAutoCraftMenu;
import com.blakebr0.extendedcrafting.compat.jei.category.table.BasicTableCategory;
import com.blakebr0.extendedcrafting.crafting.recipe.*;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Supplier;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.*;
import org.junit.jupiter.api.Test;

/** Smart tables and machines as a player, JEI and another mod's pipe use them. */
class SmartMachineTest {
    /**
     * Single-block tests use P. Tests with several blocks in one level use at(i), which places
     * them side by side along x.
     */
    static final BlockPos P = new BlockPos(0, 64, 0);
    static final Item IRON = Host.IRON, GOLD = Host.GOLD, DIAMOND = Host.DIAMOND, RED = Host.REDSTONE, CLOCK = Host.CLOCK;
    /**
     * The shapeless iron + gold ingredient list is shared by the solver recipes in j12 and the
     * vanilla recipes in j9 and nothingStarts.
     */
    static final List<Ingredient> IG = Host.ingredients(IRON, GOLD);
    static final Supplier<Block> BASIC = BelroVik.SMART_BASIC_TABLE, ENDER = BelroVik.SMART_ENDER_CRAFTER;
    /**
     * The seven smart blocks are listed with the four tables first. j13 relies on that order when
     * it checks output-slot insertion only for indices below 4.
     */
    static final List<Supplier<Block>> ALL = List.of(BASIC, BelroVik.SMART_ADVANCED_TABLE,
            BelroVik.SMART_ELITE_TABLE, BelroVik.SMART_ULTIMATE_TABLE, ENDER, BelroVik.SMART_FLUX_CRAFTER,
            BelroVik.SMART_CRAFTING_CORE);

    static BlockPos at(int i) { return new BlockPos(i, 64, 0); }
    static ItemStack st(Item item, int n) { return new ItemStack(item, n); }
    /**
     * Items are reached through the NORTH face and energy through DOWN. j13 shows the same slots
     * and buffer are reached from every face.
     */
    static IItemHandler items(Level level, BlockPos pos) { return level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH); }
    static IEnergyStorage energy(Level level, BlockPos pos) { return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.DOWN); }

    static void power(Level level, BlockPos pos) {
        // Ten calls instead of one, so the buffer ends up full even if a single call accepts only
        // part. For the basic table, j11 then starts from 25000 stored.
        for (int i = 0; i < 10; i++) energy(level, pos).receiveEnergy(Integer.MAX_VALUE, false);
    }

    static ItemStack pattern(Level level, int grid, ItemStack out, ItemStack... in) {
        // The grid argument is the pattern's grid width. Inputs keep their given order, and the
        // output is stored separately.
        return ExtendedPatternItem.createEncodedPattern(level.registryAccess(), grid, List.of(in), out);
    }

    /** Places the block with power and the given items in its input buffer. */
    static IItemHandler place(Level level, BlockPos pos, Supplier<Block> block, boolean powered, Item... inputs) {
        Host.place(level, pos, block);
        IItemHandler h = items(level, pos);
        // Each input goes into its own buffer slot, one item apiece, starting at 13. So two inputs
        // fill 13 and 14.
        for (int i = 0; i < inputs.length; i++) h.insertItem(13 + i, st(inputs[i], 1), false);
        // Power is added after the inputs, so an unpowered block can be tested with the same
        // loaded buffer.
        if (powered) power(level, pos);
        return h;
    }

    /** Also a pattern (iron + gold -> diamond) for the given grid in pattern slot 0. */
    static IItemHandler ready(Level level, BlockPos pos, Supplier<Block> block, int grid) {
        IItemHandler h = place(level, pos, block, true, IRON, GOLD);
        // The pattern goes in last. From this point the block has a pattern, matching inputs and
        // power, so the next tick can start the craft.
        h.insertItem(0, pattern(level, grid, st(DIAMOND, 1), st(IRON, 1), st(GOLD, 1)), false);
        return h;
    }

    /**
     * Sums stack counts over the half-open range [from, to). The tests use 13-31 for the input
     * buffer and 31-35 for the output slots.
     */
    static int count(IItemHandler h, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) n += h.getStackInSlot(i).getCount();
        return n;
    }

    /** The items the open screen shows in menu slots [from, to). */
    static List<Item> shown(int from, int to) {
        // Reads the client screen's menu, not the server's. Empty stacks are dropped, so the list
        // holds only the present items in slot order.
        return Host.screen().getMenu().slots.subList(from, to).stream().map(Slot::getItem).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList();
    }

    @Test
    void j9_jeiPlusMovesRecipeItemsIntoTheTableBuffer() {
        Level level = Host.level();
        Player player = Host.player(level, st(IRON, 1), st(GOLD, 1), st(RED, 1), st(DIAMOND, 1), st(CLOCK, 1));
        JeiRuntime jei = JeiRuntime.load(ModLoader.jeiPlugins());
        Host.place(level, at(0), BASIC);
        Host.open(level, player, at(0));
        // The vanilla shapeless recipe is sent through JEI's crafting type. Its iron and gold must
        // leave the player and arrive in buffer slots 13-30.
        assertTrue(jei.transfer(RecipeTypes.CRAFTING, new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "c"),
                new ShapelessRecipe(st(CLOCK, 1), IG))));
        assertEquals(List.of(IRON, GOLD), shown(13, 31));
        Host.place(level, at(1), BASIC);
        Host.open(level, player, at(1));
        // A second table takes a basic-table recipe. Afterwards the player keeps only the clock,
        // which no transfer asked for.
        assertTrue(jei.transfer(BasicTableCategory.RECIPE_TYPE, new ShapelessTableRecipe(st(CLOCK, 1), Host.ingredients(RED, DIAMOND), 1)));
        assertEquals(List.of(RED, DIAMOND), shown(13, 31));
        assertEquals(List.of(CLOCK), shown(35, 71));
    }

    @Test
    void j10_everyTableAndMachineOpensItsScreenWithServerValues() {
        Level level = Host.level();
        Player player = Host.player(level);
        for (int i = 0; i < ALL.size(); i++) {
            // Grid 3 with a 3x3 pattern, so every block, including the larger tables, accepts it
            // and starts crafting.
            ready(level, at(i), ALL.get(i), 3);
            AbstractContainerScreen<?> screen = Host.open(level, player, at(i));
            assertInstanceOf(SmartAutoCraftScreen.class, screen);
            assertFalse(screen.getTitle().getString().startsWith("block."));
            SmartAutoCraftMenu menu = (SmartAutoCraftMenu) screen.getMenu();
            assertEquals(71, menu.slots.size());
            // Machine slots map one to one onto container slots up to 34. Menu slot 62 is the
            // player's inventory slot 0.
            assertEquals(34, menu.slots.get(34).getContainerSlot());
            assertSame(player.getInventory(), menu.slots.get(62).container);
            assertEquals(0, menu.slots.get(62).getContainerSlot());
            Host.tick(level, 25);
            SmartAutoCraftMenu server = (SmartAutoCraftMenu) player.containerMenu;
            assertTrue(menu.isCrafting());
            // After 25 ticks the client shows progress 24, one behind the tick count. The next
            // assertion checks that all four values match the server menu.
            assertEquals(24, menu.getProgress());
            assertTrue(menu.getEnergy() > 0);
            assertEquals(List.of(server.getProgress(), server.getMaxProgress(), server.getEnergy(), server.getMaxEnergy()),
                    List.of(menu.getProgress(), menu.getMaxProgress(), menu.getEnergy(), menu.getMaxEnergy()));
            BufferedImage image = Minecraft.getInstance().render(0, 0);
            int x = screen.getGuiLeft(), y = screen.getGuiTop();
            // The rendered frame is sampled at fixed offsets from the GUI origin. It must match
            // one colour at the corner and differ from two others further in.
            assertEquals(0xFFC6C6C6, image.getRGB(x + 3, y + 3));
            assertNotEquals(0xFF1B2631, image.getRGB(x + 10, y + 199));
            assertNotEquals(0xFF2A2A2A, image.getRGB(x + 150, y + 96));
        }
    }

    @Test
    void j11_craftsFromExtendedPattern() {
        Level level = Host.level();
        Player player = Host.player(level, pattern(level, 3, st(DIAMOND, 1), st(IRON, 1), st(GOLD, 1)), st(IRON, 1), st(GOLD, 1));
        Host.place(level, P, BASIC);
        power(level, P);
        Host.open(level, player, P);
        // Shift-clicks menu slots 62-64, the player's first three inventory slots holding the
        // pattern, iron and gold. The pattern lands in the pattern slots and the items land in the
        // buffer.
        for (int slot = 62; slot < 65; slot++) Host.click(slot, true);
        assertEquals(List.of(BelroVik.EXTENDED_PATTERN.get()), shown(0, 9));
        assertEquals(List.of(IRON, GOLD), shown(13, 31));
        Host.tick(level, 100);
        assertEquals(List.of(), shown(13, 35));
        // After 100 ticks the inputs are consumed but no output exists yet, and 99 ticks at 40
        // each have been charged: 25000 - 3960 = 21040.
        assertEquals(25000 - 99 * 40, energy(level, P).getEnergyStored());
        Host.tick(level, 1);
        assertEquals(List.of(DIAMOND), shown(31, 35));
        // On tick 101 the diamond appears and the 100th charge is taken: 25000 - 4000 = 21000. The
        // pattern stays in its slot for the next craft.
        assertEquals(25000 - 100 * 40, energy(level, P).getEnergyStored());
        assertEquals(List.of(BelroVik.EXTENDED_PATTERN.get()), shown(0, 9));
        // Shift-clicking output slot 31 moves the diamond into the player's part of the menu.
        Host.click(31, true);
        assertEquals(List.of(DIAMOND), shown(35, 71));
    }

    @Test
    void j12_craftsBySolverOnEachBlocksRecipeType() {
        // No pattern is inserted, so each block must find a recipe of its own type in the level
        // that matches the iron and gold in its buffer. Output counts 1-4 show which recipe ran.
        Recipe<?>[] recipes = {new ShapelessTableRecipe(st(DIAMOND, 1), IG, 1),
                new ShapelessEnderCrafterRecipe(st(DIAMOND, 2), IG, 8),
                new ShapelessFluxCrafterRecipe(st(DIAMOND, 3), IG, 1000),
                new CombinationRecipe(st(DIAMOND, 4), IG, 1000)};
        List<Supplier<Block>> blocks = List.of(BASIC, ENDER,
                BelroVik.SMART_FLUX_CRAFTER, BelroVik.SMART_CRAFTING_CORE);
        // Craft length for each block, in the same order as recipes and blocks. The output must be
        // absent after that many ticks and present one tick later.
        int[] ticks = {100, 40, 60, 100};
        for (int i = 0; i < 4; i++) {
            // Each block gets a fresh level that holds only these recipes.
            Level level = Host.level(recipes);
            IItemHandler h = place(level, P, blocks.get(i), true, IRON, GOLD);
            Host.tick(level, ticks[i]);
            assertEquals(0, count(h, 13, 35));
            Host.tick(level, 1);
            assertEquals(i + 1, count(h, 31, 35));
            assertEquals(DIAMOND, h.getStackInSlot(31).getItem());
        }
    }

    @Test
    void j13_pipesReachItemsAndEnergyOnEveryFace() {
        Level level = Host.level();
        for (int i = 0; i < ALL.size(); i++) {
            Host.place(level, at(i), ALL.get(i));
            for (Direction side : Direction.values()) {
                // Inserts one iron into slot 13 and seven energy through every face. That adds up
                // to 6 iron and 42 energy once all six faces are done.
                assertTrue(level.getCapability(Capabilities.ItemHandler.BLOCK, at(i), side).insertItem(13, st(IRON, 1), false).isEmpty());
                assertEquals(7, level.getCapability(Capabilities.EnergyStorage.BLOCK, at(i), side).receiveEnergy(7, false));
                // For the four tables, output slot 31 returns the whole stack, so nothing enters
                // it from outside. The other three blocks are not checked here.
                if (i < 4) assertEquals(1, items(level, at(i)).insertItem(31, st(IRON, 1), false).getCount());
            }
            assertEquals(6, items(level, at(i)).getStackInSlot(13).getCount());
            assertEquals(42, energy(level, at(i)).getEnergyStored());
        }
    }

    @Test
    void j15_breakingDropsInventoryAndTheOutputInProgress() {
        for (Supplier<Block> block : List.of(BASIC, ENDER)) {
            Level level = Host.level();
            IItemHandler h = ready(level, P, block, 3);
            // One tick starts the craft and takes the inputs. Redstone is then added to the
            // emptied buffer so the drop list also includes a buffer item.
            Host.tick(level, 1);
            h.insertItem(13, st(RED, 1), false);
            IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, P, null);
            assertNotNull(host.getGridNode(Direction.UP));
            level.removeBlock(P, false);
            // The drops come in this order: pattern, buffer redstone, then the diamond of the
            // unfinished craft. The AE grid node is gone after removal.
            assertEquals(List.of(BelroVik.EXTENDED_PATTERN.get(), RED, DIAMOND),
                    level.getEntitiesOfClass(ItemEntity.class).stream().map(e -> e.getItem().getItem()).toList());
            assertNull(host.getGridNode(Direction.UP));
        }
    }

    @Test
    void j16_saveAndLoadResumesTheCraft() {
        List<Supplier<Block>> blocks = List.of(BASIC, ENDER);
        // Each row is craft length and energy per tick: basic 100 ticks at 40, ender 40 ticks at
        // 100.
        int[][] timeAndCost = {{100, 40}, {40, 100}};
        for (int i = 0; i < 2; i++) {
            Level a = Host.level();
            IItemHandler h = ready(a, P, blocks.get(i), 3);
            Host.tick(a, 11);
            int e = energy(a, P).getEnergyStored();
            // The state is saved after 11 ticks and loaded into a newly placed block in a separate
            // level. The pattern and stored energy must survive unchanged.
            CompoundTag tag = a.getBlockEntity(P).saveWithoutMetadata(a.registryAccess());
            Level b = Host.level();
            Host.place(b, P, blocks.get(i)).loadWithComponents(tag, b.registryAccess());
            IItemHandler loaded = items(b, P);
            assertTrue(ItemStack.isSameItemSameComponents(h.getStackInSlot(0), loaded.getStackInSlot(0)));
            assertEquals(e, energy(b, P).getEnergyStored());
            // Progress resumes, so the craft finishes at the same total as an unsaved one. For
            // basic, 89 more ticks give no output and the 90th does.
            Host.tick(b, timeAndCost[i][0] - 11);
            assertEquals(0, count(loaded, 31, 35));
            Host.tick(b, 1);
            assertEquals(DIAMOND, loaded.getStackInSlot(31).getItem());
            // Every tick after the save is charged. For basic, e - 90 * 40 = e - 3600.
            assertEquals(e - (timeAndCost[i][0] - 10) * timeAndCost[i][1], energy(b, P).getEnergyStored());
        }
    }

    @Test
    void nothingStartsWithoutAMatchOutputRoomOrPower() {
        // Three blocks each block the start one way: wrong inputs (iron + redstone), outputs
        // filled with 64 clocks each, or no energy. After 5 ticks all keep both inputs.
        Level level = Host.level(new ShapelessRecipe(st(CLOCK, 1), IG));
        IItemHandler noMatch = place(level, at(0), BASIC, true, IRON, RED);
        IItemHandler full = place(level, at(1), BASIC, true, IRON, GOLD);
        for (int s = 31; s < 35; s++) ((IItemHandlerModifiable) full).setStackInSlot(s, st(CLOCK, 64));
        IItemHandler unpowered = place(level, at(2), BASIC, false, IRON, GOLD);
        Host.tick(level, 5);
        for (IItemHandler h : List.of(noMatch, full, unpowered)) assertEquals(2, count(h, 13, 31));
    }

    @Test
    void aPatternInputAddsUpAcrossSlots() {
        Level level = Host.level();
        Host.place(level, P, ENDER);
        IItemHandler h = items(level, P);
        // The pattern needs 4 iron in one input. The 2 + 2 in slots 13 and 14 must count together,
        // so the craft starts on the first tick.
        h.insertItem(0, pattern(level, 3, st(DIAMOND, 1), st(IRON, 4)), false);
        h.insertItem(13, st(IRON, 2), false);
        h.insertItem(14, st(IRON, 2), false);
        power(level, P);
        Host.tick(level, 1);
        assertEquals(0, count(h, 13, 31));
    }

    @Test
    void machineOutputRoomAddsUpAcrossItsOutputSlots() {
        Level level = Host.level();
        Host.place(level, P, ENDER);
        IItemHandler h = items(level, P);
        // The pattern yields 10 diamonds. The four output slots hold 60 each, so 4 * 4 = 16 units
        // of room remain, which is enough to start.
        h.insertItem(0, pattern(level, 3, st(DIAMOND, 10), st(IRON, 1)), false);
        h.insertItem(13, st(IRON, 1), false);
        for (int s = 31; s < 35; s++) h.insertItem(s, st(DIAMOND, 60), false);
        power(level, P);
        Host.tick(level, 1);
        assertEquals(0, count(h, 13, 31));
        // a pipe fills the output slots during the craft: what they cannot take drops at the block
        for (int s = 31; s < 35; s++) h.insertItem(s, st(DIAMOND, 4), false);
        Host.tick(level, 40);
        assertEquals(256, count(h, 31, 35));
        // The whole output ends up as a single item entity at the block, while the slots stay at
        // 256.
        assertEquals(List.of("10 minecraft:diamond"), level.getEntitiesOfClass(ItemEntity.class).stream().map(e -> e.getItem().toString()).toList());
    }

    @Test
    void accelerationCardsAreCappedAtFourAndScaleSpeedAndEnergy() {
        List<Supplier<Block>> blocks = List.of(BASIC, ENDER);
        // With the card count held at four, basic finishes in 12 ticks at 9 * 40 per tick and
        // ender in 5 ticks at 9 * 100.
        int[][] ticksAndCost = {{12, 9 * 40}, {5, 9 * 100}};
        for (int i = 0; i < 2; i++) {
            Level level = Host.level();
            IItemHandler h = ready(level, P, blocks.get(i), 3);
            h.insertItem(9, AEItems.SPEED_CARD.stack().copyWithCount(3), false);
            // Two slots of three cards make six, but the expected times are for four cards, so the
            // extra two have no effect.
            h.insertItem(10, AEItems.SPEED_CARD.stack().copyWithCount(3), false);
            Host.tick(level, 1);
            int e = energy(level, P).getEnergyStored();
            Host.tick(level, ticksAndCost[i][0] - 1);
            assertEquals(0, count(h, 31, 35));
            Host.tick(level, 1);
            assertEquals(1, count(h, 31, 35));
            // Energy is read after the first tick, and the expected drop is counted from that
            // reading. For basic: e - 12 * 360 = e - 4320.
            assertEquals(e - ticksAndCost[i][0] * ticksAndCost[i][1], energy(level, P).getEnergyStored());
        }
    }

    @Test
    void patternForALargerGridIsSkipped() {
        List<Supplier<Block>> blocks = List.of(BASIC, ENDER, BelroVik.SMART_ADVANCED_TABLE);
        // A 5x5 pattern leaves both inputs on the basic table and the ender crafter, but the
        // advanced table consumes them within 3 ticks.
        int[] inputsLeft = {2, 2, 0};
        for (int i = 0; i < 3; i++) {
            Level level = Host.level();
            IItemHandler h = ready(level, P, blocks.get(i), 5);
            Host.tick(level, 3);
            assertEquals(inputsLeft[i], count(h, 13, 31));
        }
    }

    @Test
    void configSlotsTakeOnlyPatternsAndCards() {
        Level level = Host.level();
        for (int i = 0; i < 2; i++) {
            // Unpowered blocks with no inputs. Only what the slots accept is checked here.
            IItemHandler h = place(level, at(i), List.of(BASIC, ENDER).get(i), false);
            // Iron is returned whole from pattern slot 0 and card slot 9. A pattern and a speed
            // card are accepted in those same slots.
            assertEquals(1, h.insertItem(0, st(IRON, 1), false).getCount());
            assertEquals(1, h.insertItem(9, st(IRON, 1), false).getCount());
            assertTrue(h.insertItem(0, pattern(level, 3, st(DIAMOND, 1), st(IRON, 1)), false).isEmpty());
            assertTrue(h.insertItem(9, AEItems.SPEED_CARD.stack(), false).isEmpty());
        }
    }
}
