/*
 * Checks what the mod registers and how it starts up: the counts of its own registry entries, the
 * table's capabilities, its four server-bound payloads, and the screens that open for a terminal
 * and a table. It also checks that a dedicated-server start adds no screen listener. The remaining
 * tests check the creative tab's order and that an extended pattern keeps its grid size, inputs
 * and output through a save and load.
 */
package com.belrovik;

import static com.belrovik.BelroVik.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.AECapabilities;
import appeng.api.crafting.PatternDetailsHelper;
import com.belrovik.client.gui.ExtendedPatternTerminalScreen;
import com.belrovik.client.gui.SmartAutoCraftScreen;
import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.network.TerminalPayloads.*;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Counts the entries of a registry whose key has the mod's namespace.
     */
    static <T> long ours(Registry<T> r) {
        return StreamSupport.stream(r.spliterator(), false).filter(e -> r.getKey(e).getNamespace().equals(MODID)).count();
    }

    @Test
    void j1_modLoadsItsContent() {
        // The counts are blocks, items, block entity types, menus and tabs, in that order. The 15
        // items are the 15 tab entries checked below, and 13 of them are block items for the 13
        // blocks.
        assertEquals(List.of(13L, 15L, 13L, 2L, 1L), List.of(ours(BuiltInRegistries.BLOCK), ours(BuiltInRegistries.ITEM),
                ours(BuiltInRegistries.BLOCK_ENTITY_TYPE), ours(BuiltInRegistries.MENU), ours(BuiltInRegistries.CREATIVE_MODE_TAB)));
        // A bare extended pattern with nothing encoded already counts as an encoded pattern to
        // AE2.
        assertTrue(PatternDetailsHelper.isEncodedPattern(new ItemStack(EXTENDED_PATTERN.get())));
        Level level = Host.level();
        BlockPos table = new BlockPos(0, 0, 0), terminal = new BlockPos(2, 0, 0);
        Host.place(level, table, SMART_BASIC_TABLE);
        Host.place(level, terminal, BASIC_PATTERN_TERMINAL);
        assertNotNull(level.getCapability(Capabilities.ItemHandler.BLOCK, table, Direction.UP));
        assertNotNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, table, Direction.UP));
        assertNotNull(level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, table, Direction.UP));
        // Each type's own name is the failure message.
        Stream.of(SetGhostRecipePayload.TYPE, SetGhostSlotPayload.TYPE, EncodePatternPayload.TYPE, ClearMatrixPayload.TYPE)
                .forEach(type -> assertNotNull(PayloadRegistrar.toServer(type), type.toString()));
        var player = Host.player(level);
        assertInstanceOf(ExtendedPatternTerminalScreen.class, Host.open(level, player, terminal));
        assertInstanceOf(SmartAutoCraftScreen.class, Host.open(level, player, table));
        // a dedicated server has no screen classes, so the mod adds no screen listener there
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        IEventBus serverBus = BusBuilder.builder().build();
        new BelroVik(serverBus);
        // dist is static, so it goes back to CLIENT at once for the tests that run after this one.
        FMLEnvironment.dist = Dist.CLIENT;
        List<MenuType<?>> screens = new ArrayList<>();
        // This event subclass records each register call instead of building screens. The empty
        // list shows that nothing registered a screen on the server bus.
        serverBus.post(new RegisterMenuScreensEvent() {
            @Override
            public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
                screens.add(type);
            }
        });
        assertEquals(List.of(), screens);
    }

    @Test
    void j2_creativeTabListsTheItemsInOrder() {
        CreativeModeTab tab = TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(null));
        assertEquals("BelroVik", tab.getDisplayName().getString());
        // The tab lists the two patterns, then the six terminals from BASIC to FLUX, the four
        // tables, and finally the ender crafter, flux crafter and crafting core.
        assertEquals(Stream.of(BLANK_EXTENDED_PATTERN, EXTENDED_PATTERN, BASIC_PATTERN_TERMINAL_ITEM, ADVANCED_PATTERN_TERMINAL_ITEM,
                ELITE_PATTERN_TERMINAL_ITEM, ULTIMATE_PATTERN_TERMINAL_ITEM, ENDER_PATTERN_TERMINAL_ITEM, FLUX_PATTERN_TERMINAL_ITEM,
                SMART_BASIC_TABLE_ITEM, SMART_ADVANCED_TABLE_ITEM, SMART_ELITE_TABLE_ITEM, SMART_ULTIMATE_TABLE_ITEM,
                SMART_ENDER_CRAFTER_ITEM, SMART_FLUX_CRAFTER_ITEM, SMART_CRAFTING_CORE_ITEM).map(ItemLike::asItem).toList(),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void extendedPatternKeepsGridInputsAndOutputThroughSave() {
        RegistryAccess reg = Host.level().registryAccess();
        // The empty stack in the middle must survive. Inputs are compared by toString because
        // ItemStack does not override equals.
        List<ItemStack> in = List.of(new ItemStack(Host.IRON), ItemStack.EMPTY, new ItemStack(Host.GOLD, 2));
        ItemStack out = new ItemStack(Host.DIAMOND, 3);
        ItemStack pattern = ExtendedPatternItem.createEncodedPattern(reg, 5, in, out);
        // The same checks run on the new stack and on one written to a tag and parsed back.
        for (ItemStack p : List.of(pattern, ItemStack.parseOptional(reg, (CompoundTag) pattern.save(reg)))) {
            assertEquals(5, ExtendedPatternItem.getGridSize(p));
            assertEquals(in.toString(), ExtendedPatternItem.getInputs(p, reg).toString());
            assertTrue(ItemStack.matches(out, ExtendedPatternItem.getOutput(p, reg)));
        }
        ItemStack blank = new ItemStack(EXTENDED_PATTERN.get());
        assertEquals(0, ExtendedPatternItem.getGridSize(blank));
        assertTrue(ExtendedPatternItem.getInputs(blank, reg).isEmpty());
        assertTrue(ExtendedPatternItem.getOutput(blank, reg).isEmpty());
    }
}
