/*
 * Tests the extended pattern terminals through the client screen and the server menu: clicks and
 * key presses go through Host, payloads through PacketDistributor, and recipe moves through JEI. A
 * tier of grid size n has n*n ghost matrix slots, then the blank, encoded and preview slots, then
 * the player's 36 slots, n + 39 in all. Clicking with a stack leaves a one-item ghost copy and
 * keeps the carried stack. The preview shows the result of a recipe that matches at the terminal's
 * tier. Encoding turns one blank into an extended pattern that records the grid size, every matrix
 * cell and the output. basic() sets the level and player fields that most tests use.
 */
package com.belrovik;

import static com.belrovik.BelroVik.*;
import static com.belrovik.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.core.definitions.AEItems;
import com.belrovik.client.gui.ExtendedPatternTerminalScreen;
import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.network.TerminalPayloads.*;
import com.blakebr0.extendedcrafting.compat.jei.category.*;
import com.blakebr0.extendedcrafting.compat.jei.category.table.*;
import com.blakebr0.extendedcrafting.crafting.recipe.*;
import java.util.List;
import java.util.function.Supplier;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** The pattern terminal as a player uses it. Basic terminal menu: matrix 0-8, blank 9, encoded 10, preview 11, hotbar 39-47. */
class TerminalTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Two iron make gold in a vanilla shapeless recipe. This is the only recipe in the level
     * basic() builds, so preview and encode results come from it.
     */
    static final Recipe<?> IRON_TO_GOLD = new ShapelessRecipe(one(GOLD), ingredients(IRON, IRON));
    static final Item BLANK = BLANK_EXTENDED_PATTERN.get();
    /**
     * The order of this list matches the names and sizes in j3 and the terminal indices in the
     * preview and JEI tests.
     */
    static final List<Supplier<? extends Block>> TERMINALS = List.of(BASIC_PATTERN_TERMINAL, ADVANCED_PATTERN_TERMINAL, ELITE_PATTERN_TERMINAL,
            ULTIMATE_PATTERN_TERMINAL, ENDER_PATTERN_TERMINAL, FLUX_PATTERN_TERMINAL);
    Level level;
    Player player;

    /** Opens a basic terminal where 2 iron make gold, the player holding 5 iron (menu slot 39) and 3 blanks (40). */
    void basic(Item blank) {
        level = level(IRON_TO_GOLD);
        player = player(level, new ItemStack(IRON, 5), new ItemStack(blank, 3));
        place(level, POS, BASIC_PATTERN_TERMINAL);
        open(level, player, POS);
    }

    /**
     * Picks up the stack at from, clicks each matrix slot to leave a ghost copy, then clicks from
     * again to put the stack back, whole, where it was.
     */
    static void ghosts(int from, int... matrix) {
        click(from, false);
        for (int slot : matrix) click(slot, false);
        click(from, false);
    }

    static ItemStack slot(int index) { return screen().getMenu().slots.get(index).getItem(); }

    /**
     * The player's 36 slots come last, so the preview sits just before them. For the basic
     * terminal that is 48 - 37 = 11.
     */
    static ItemStack preview() { return slot(screen().getMenu().slots.size() - 37); }

    static void send(CustomPacketPayload payload) { PacketDistributor.sendToServer(payload); }

    static ItemStack one(Item item) { return new ItemStack(item); }

    static int count(List<ItemStack> stacks, Item item) { return stacks.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum(); }

    @Test
    void j3_terminalOpensWithTierLayout() {
        String[] names = {"Basic", "Advanced", "Elite", "Ultimate", "Ender", "Flux"};
        int[] sizes = {3, 5, 7, 9, 3, 3};
        Level level = level();
        Player player = player(level, one(IRON));
        for (int t = 0; t < 6; t++) {
            BlockPos pos = new BlockPos(t, 64, 0);
            place(level, pos, TERMINALS.get(t));
            var screen = open(level, player, pos);
            var menu = screen.getMenu();
            int n = sizes[t] * sizes[t];
            assertInstanceOf(ExtendedPatternTerminalScreen.class, screen);
            assertNotSame(player.containerMenu, menu);
            // The client and server menus are separate instances but have the same size. Slot n +
            // 30 is the first hotbar slot, which holds the iron; for n = 9 this is slot 39.
            assertEquals(n + 39, player.containerMenu.slots.size());
            assertEquals(n + 39, menu.slots.size());
            assertSame(IRON, menu.slots.get(n + 30).getItem().getItem());
            assertEquals(names[t] + " Extended Pattern Terminal", screen.getTitle().getString());
            // GUI width and height are derived from the centred screen's margins. Every slot must
            // fit inside that box, and a pixel near its bottom-right corner is sampled.
            int w = Minecraft.WIDTH - 2 * screen.getGuiLeft(), h = Minecraft.HEIGHT - 2 * screen.getGuiTop();
            assertEquals(0xFFC6C6C6, Minecraft.getInstance().render(0, 0).getRGB(screen.getGuiLeft() + w - 2, screen.getGuiTop() + h - 2));
            for (Slot a : menu.slots) assertTrue(a.x >= 0 && a.y >= 0 && a.x + 16 <= w && a.y + 16 <= h, names[t] + a.index);
        }
    }

    @Test
    void j4_heldItemLeavesGhostCopiesAndPreviewFollows() {
        basic(BLANK);
        click(39, false);
        click(0, false);
        click(4, false);
        // Clicking two matrix cells leaves the carried count at 5 on both sides, so the ghosts
        // copy the held iron without using it.
        assertEquals(5, screen().getMenu().getCarried().getCount());
        assertEquals(5, player.containerMenu.getCarried().getCount());
        assertEquals(1, slot(0).getCount());
        assertSame(IRON, slot(4).getItem());
        // Iron in cells 0 and 4 matches the shapeless two-iron recipe, so gold shows in the
        // preview.
        assertSame(GOLD, preview().getItem());
        click(39, false);
        assertEquals(5, player.getInventory().getItem(0).getCount());
        // With an empty hand, clicking a ghost cell clears it. One iron no longer matches, so the
        // preview empties too.
        click(4, false);
        assertTrue(slot(4).isEmpty());
        assertTrue(preview().isEmpty());
    }

    @Test
    void previewFollowsTheTierAndIsEmptyWithoutMatch() {
        Level level = level(IRON_TO_GOLD, new ShapelessTableRecipe(one(CLOCK), ingredients(GOLD, GOLD), 2),
                new ShapelessEnderCrafterRecipe(one(DIAMOND), ingredients(REDSTONE, REDSTONE), 10),
                new ShapelessFluxCrafterRecipe(one(CLOCK), ingredients(REDSTONE, GOLD), 1000),
                new CombinationRecipe(one(REDSTONE), ingredients(DIAMOND, GOLD), 5000));
        Player player = player(level);
        // terminal, two grid items, preview (null: empty)
        Object[][] cases = {{0, IRON, IRON, GOLD}, {1, IRON, IRON, null}, {1, GOLD, GOLD, CLOCK}, {0, GOLD, GOLD, null},
                {4, REDSTONE, REDSTONE, DIAMOND}, {5, REDSTONE, GOLD, CLOCK}, {2, DIAMOND, GOLD, REDSTONE}};
        for (int i = 0; i < cases.length; i++) {
            BlockPos pos = new BlockPos(i, 64, 0);
            place(level, pos, TERMINALS.get((Integer) cases[i][0]));
            open(level, player, pos);
            // Ghost cells are set straight through the payload, skipping clicks, so every tier is
            // tested the same way.
            send(new SetGhostSlotPayload(0, one((Item) cases[i][1])));
            send(new SetGhostSlotPayload(1, one((Item) cases[i][2])));
            assertSame(cases[i][3], preview().isEmpty() ? null : preview().getItem(), "" + i);
        }
    }

    @Test
    void previewSlotCannotBeTakenOrFilled() {
        basic(BLANK);
        ghosts(39, 0, 4);
        // Clicking the preview with an empty hand takes nothing. The following shift-click also
        // has to leave it alone.
        click(11, false);
        assertTrue(screen().getMenu().getCarried().isEmpty());
        click(11, true);
        click(39, false);
        // Clicking the preview while carrying iron neither drops the iron there nor replaces the
        // preview. The player never receives gold.
        click(11, false);
        assertEquals(5, screen().getMenu().getCarried().getCount());
        assertSame(GOLD, slot(11).getItem());
        assertEquals(0, count(player.getInventory().items, GOLD));
    }

    @Test
    void j5_encodeUsesOneBlankForAPatternOfTheGrid() {
        basic(BLANK);
        ghosts(39, 0, 4);
        // Shift-clicks the 3 blanks from hotbar slot 40 into blank slot 9 before encoding.
        click(40, true);
        press("E");
        // One blank is used (3 to 2). The pattern stores all nine cells with iron at 0 and 4 and
        // seven empty cells, plus the gold output.
        assertEquals(2, slot(9).getCount());
        ItemStack pattern = slot(10);
        assertSame(EXTENDED_PATTERN.get(), pattern.getItem());
        assertEquals(3, ExtendedPatternItem.getGridSize(pattern));
        var inputs = ExtendedPatternItem.getInputs(pattern, level.registryAccess());
        assertEquals(9, inputs.size());
        assertSame(IRON, inputs.get(0).getItem());
        assertSame(IRON, inputs.get(4).getItem());
        assertEquals(7, inputs.stream().filter(ItemStack::isEmpty).count());
        assertSame(GOLD, ExtendedPatternItem.getOutput(pattern, level.registryAccess()).getItem());
    }

    @Test
    void encodeRefusedWithoutBlankWithoutRecipeOrWithPatternWaiting() {
        basic(BLANK);
        ghosts(39, 0, 4);
        click(39, false);
        // Puts the 5 carried iron into the blank slot, so there is no blank. E must then leave the
        // encoded slot empty and the iron untouched.
        click(9, false);
        press("E");
        assertTrue(slot(10).isEmpty());
        assertEquals(5, slot(9).getCount());
        click(9, false);
        click(39, false);
        click(40, true);
        // With blanks back but one cell cleared, a single iron matches nothing. Encoding is
        // refused and all 3 blanks stay.
        click(4, false);
        press("E");
        assertTrue(slot(10).isEmpty());
        assertEquals(3, slot(9).getCount());
        ghosts(39, 4);
        press("E");
        // A first pattern is made from cells 0 and 4, then the grid changes to cells 0 and 1. The
        // second press must neither replace the waiting pattern nor use another blank.
        ItemStack first = slot(10).copy();
        click(4, false);
        ghosts(39, 1);
        press("E");
        assertEquals(2, slot(9).getCount());
        assertTrue(ItemStack.matches(first, slot(10)));
    }

    @Test
    void ae2BlankIsShiftClickedInAndEncoded() {
        // Basic terminal setup with AE2's blank pattern in place of the extended blank.
        basic(AEItems.BLANK_PATTERN.asItem());
        ghosts(39, 0, 4);
        click(40, true);
        // AE2's blank also moves into slot 9 by shift-click and is used up by encoding just the
        // same.
        assertTrue(slot(40).isEmpty());
        press("E");
        assertEquals(2, slot(9).getCount());
        assertSame(EXTENDED_PATTERN.get(), slot(10).getItem());
    }

    @Test
    void j6_clearEmptiesMatrixAndPreview() {
        basic(BLANK);
        ghosts(39, 0, 4, 8);
        // C clears every ghost cell, and the preview empties with them.
        press("C");
        for (int i = 0; i < 9; i++) assertTrue(slot(i).isEmpty());
        assertTrue(slot(11).isEmpty());
    }

    @Test
    void j7_shiftClickMovesOnlyBlanksInAndTerminalSlotsOut() {
        basic(BLANK);
        // Shift-clicking iron leaves it in the inventory because slot 9 takes only blanks. Blanks
        // move in, and shift-clicking slot 9 sends all 3 back.
        click(39, true);
        assertEquals(5, slot(39).getCount());
        assertTrue(slot(9).isEmpty());
        click(40, true);
        assertEquals(3, slot(9).getCount());
        assertTrue(slot(40).isEmpty());
        click(9, true);
        assertTrue(slot(9).isEmpty());
        assertEquals(3, count(player.getInventory().items, BLANK));
    }

    @Test
    @SuppressWarnings("unchecked")
    void j8_jeiPlusFillsTheMatrixAndBlocksAreCatalysts() {
        var jei = JeiRuntime.load(ModLoader.jeiPlugins());
        Recipe<?>[] recipes = {IRON_TO_GOLD, new ShapelessTableRecipe(one(CLOCK), ingredients(GOLD, REDSTONE), 1),
                new ShapelessTableRecipe(one(DIAMOND), ingredients(GOLD, REDSTONE), 2),
                new ShapelessTableRecipe(one(IRON), ingredients(GOLD, REDSTONE), 3),
                new ShapelessTableRecipe(one(CLOCK), ingredients(GOLD, REDSTONE, IRON), 4),
                new ShapelessEnderCrafterRecipe(one(DIAMOND), ingredients(REDSTONE, REDSTONE), 10),
                new ShapelessFluxCrafterRecipe(one(CLOCK), ingredients(DIAMOND, DIAMOND), 1000)};
        RecipeType<?>[] types = {RecipeTypes.CRAFTING, BasicTableCategory.RECIPE_TYPE, AdvancedTableCategory.RECIPE_TYPE, EliteTableCategory.RECIPE_TYPE,
                UltimateTableCategory.RECIPE_TYPE, EnderCrafterCategory.RECIPE_TYPE, FluxCraftingCategory.RECIPE_TYPE};
        Item[] outputs = {GOLD, CLOCK, DIAMOND, IRON, CLOCK, DIAMOND, CLOCK};
        Level level = level(recipes);
        Player player = player(level);
        for (int i = 0; i < types.length; i++) {
            BlockPos pos = new BlockPos(i, 64, 0);
            // The vanilla crafting type and the basic-table type both use the basic terminal, so
            // type i uses terminal i - 1 from the second type on.
            place(level, pos, TERMINALS.get(Math.max(0, i - 1)));
            open(level, player, pos);
            // A stray clock is placed in cell 3 first. It must be gone after the transfer, so a
            // transfer also clears cells it does not fill.
            send(new SetGhostSlotPayload(3, one(CLOCK)));
            assertTrue(jei.transfer((RecipeType<Object>) types[i], i == 0 ? new RecipeHolder<>(ResourceLocation.parse("test:jei"), recipes[0]) : recipes[i]));
            var wanted = recipes[i].getIngredients();
            // Each recipe ingredient must sit in the matrix cell with the same index, and the
            // preview must show that recipe's output.
            for (int s = 0; s < wanted.size(); s++) assertTrue(wanted.get(s).test(slot(s)), "" + i);
            assertTrue(slot(3).isEmpty());
            assertSame(outputs[i], preview().getItem(), "" + i);
        }
        // two catalysts for each type above, then combination's
        Supplier<?>[] catalysts = {BASIC_PATTERN_TERMINAL_ITEM, SMART_BASIC_TABLE_ITEM, BASIC_PATTERN_TERMINAL_ITEM, SMART_BASIC_TABLE_ITEM,
                ADVANCED_PATTERN_TERMINAL_ITEM, SMART_ADVANCED_TABLE_ITEM, ELITE_PATTERN_TERMINAL_ITEM, SMART_ELITE_TABLE_ITEM,
                ULTIMATE_PATTERN_TERMINAL_ITEM, SMART_ULTIMATE_TABLE_ITEM, ENDER_PATTERN_TERMINAL_ITEM, SMART_ENDER_CRAFTER_ITEM,
                FLUX_PATTERN_TERMINAL_ITEM, SMART_FLUX_CRAFTER_ITEM, SMART_CRAFTING_CORE_ITEM, SMART_CRAFTING_CORE_ITEM};
        for (int j = 0; j < catalysts.length; j++) {
            Object item = catalysts[j].get();
            assertTrue(jei.getCatalysts(j < 14 ? types[j / 2] : CombinationCraftingCategory.RECIPE_TYPE).stream().anyMatch(c -> c.getItem() == item), "" + item);
        }
    }

    @Test
    void j15_brokenTerminalDropsBlankAndPatternButNotThePreviewOrGhosts() {
        basic(BLANK);
        ghosts(39, 0, 4);
        click(40, true);
        press("E");
        // After encoding, removal drops the 2 remaining blanks and the pattern. The preview gold
        // and the ghost iron are not real items and must not drop.
        level.removeBlock(POS, false);
        var drops = level.getEntitiesOfClass(ItemEntity.class).stream().map(ItemEntity::getItem).toList();
        assertEquals(2, count(drops, BLANK));
        assertEquals(1, count(drops, EXTENDED_PATTERN.get()));
        assertEquals(0, count(drops, GOLD));
        assertEquals(0, count(drops, IRON));
    }

    @Test
    void payloadsFillEncodeAndClearTheOpenTerminal() {
        basic(BLANK);
        click(40, true);
        // The recipe payload fills cells from 0 in list order, and the empty entry leaves cell 1
        // empty. Iron in 0 and 2 still matches the shapeless recipe.
        send(new SetGhostRecipePayload(List.of(one(IRON), ItemStack.EMPTY, one(IRON))));
        assertTrue(slot(1).isEmpty());
        assertSame(GOLD, preview().getItem());
        // The encode and clear payloads act like the E and C keys. Blanks were shift-clicked in
        // earlier, so encoding can succeed.
        send(new EncodePatternPayload());
        assertSame(EXTENDED_PATTERN.get(), slot(10).getItem());
        send(new ClearMatrixPayload());
        assertTrue(slot(0).isEmpty() && slot(2).isEmpty() && preview().isEmpty());
    }

    @Test
    void payloadsOutOfMatrixOrForAnotherMenuAreIgnored() {
        basic(BLANK);
        // Slot 9 is not a matrix cell and -1 is out of range. A ghost payload for either is
        // dropped, and the blank slot stays empty.
        send(new SetGhostSlotPayload(9, one(IRON)));
        send(new SetGhostSlotPayload(-1, one(IRON)));
        assertTrue(slot(9).isEmpty());
        ghosts(39, 0, 4);
        click(40, true);
        // Keeps the terminal menu's slots before another menu opens. The payloads after that go to
        // the smart table's menu.
        List<Slot> terminal = screen().getMenu().slots;
        place(level, new BlockPos(2, 64, 0), SMART_BASIC_TABLE);
        open(level, player, new BlockPos(2, 64, 0));
        send(new SetGhostSlotPayload(1, one(GOLD)));
        send(new SetGhostRecipePayload(List.of(one(GOLD))));
        send(new EncodePatternPayload());
        send(new ClearMatrixPayload());
        // None of the four payloads reached the terminal: its ghost at 0 stays iron, cell 1 stays
        // empty, no pattern appears and all 3 blanks remain. The table's slots 0-34 stay empty
        // too.
        assertSame(IRON, terminal.get(0).getItem().getItem());
        assertTrue(terminal.get(1).getItem().isEmpty());
        assertTrue(terminal.get(10).getItem().isEmpty());
        assertEquals(3, terminal.get(9).getItem().getCount());
        assertTrue(screen().getMenu().slots.subList(0, 35).stream().noneMatch(Slot::hasItem));
    }
}
