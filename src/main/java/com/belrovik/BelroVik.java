/*
 * Registers the mod's blocks, block entity types, block items, pattern items, menus and creative
 * tab through NeoForge deferred registers, and exposes the tables and machines to other mods
 * through capabilities. Each holder below only names an entry; its supplier runs when the
 * register, attached to the mod event bus in the constructor, fires for its registry. Block entity
 * factories and capability providers reach back into these static holders, so they can only be
 * used after registration. Common setup then adds an AE2 pattern decoder, and capability
 * registration hands out item, energy and grid-node access for the seven table and machine entity
 * types.
 */
package com.belrovik;

import appeng.api.AECapabilities;
import appeng.api.crafting.PatternDetailsHelper;

import com.mojang.logging.LogUtils;
import com.belrovik.ae2.ExtendedPatternDecoder;
import com.belrovik.block.ExtendedPatternTerminalBlock;
import com.belrovik.block.SmartAutoCraftTableBlock;
import com.belrovik.block.SmartCraftingCoreBlock;
import com.belrovik.block.SmartEnderCrafterBlock;
import com.belrovik.block.SmartFluxCrafterBlock;
import com.belrovik.block.entity.ExtendedPatternTerminalBlockEntity;
import com.belrovik.block.entity.SmartAutoCraftTableBlockEntity;
import com.belrovik.block.entity.SmartCraftingCoreBlockEntity;
import com.belrovik.block.entity.SmartEnderCrafterBlockEntity;
import com.belrovik.block.entity.SmartFluxCrafterBlockEntity;
import com.belrovik.block.entity.TableTier;
import com.belrovik.client.ModClientEvents;
import com.belrovik.item.BlankExtendedPatternItem;
import com.belrovik.item.ExtendedPatternItem;
import com.belrovik.menu.ExtendedPatternTerminalMenu;
import com.belrovik.menu.SmartAutoCraftMenu;
import com.belrovik.network.ModNetwork;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * NeoForge builds this class once at load, passing the mod event bus to the constructor; the
 * annotation value must match the mod id that the loader reads from the mod metadata.
 */
@Mod(BelroVik.MODID)
public class BelroVik {
    /**
     * The namespace for every registry name below, so "smart_crafting_core" becomes
     * belrovik:smart_crafting_core; it also forms the tab title key itemGroup.belrovik.tab.
     */
    public static final String MODID = "belrovik";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Nothing queued on these registers exists until the constructor calls register(modEventBus);
     * calling get() on any holder before its registry has fired has no object to return.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

    // Pattern Terminal Blocks (6 tiers)
    public static final DeferredBlock<Block> BASIC_PATTERN_TERMINAL = BLOCKS.register("basic_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0F, 8.0F).sound(SoundType.METAL).noOcclusion(), TableTier.BASIC));

    /**
     * Each terminal gets its hardness and a blast resistance set at exactly twice that hardness:
     * basic 4, advanced 5, elite 6, ultimate 8, while ender and flux share the advanced values.
     * noOcclusion stops the block shape from hiding neighbouring faces, which matters for models
     * that are not full cubes.
     */
    public static final DeferredBlock<Block> ADVANCED_PATTERN_TERMINAL = BLOCKS.register("advanced_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ADVANCED));

    public static final DeferredBlock<Block> ELITE_PATTERN_TERMINAL = BLOCKS.register("elite_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(6.0F, 12.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ELITE));

    public static final DeferredBlock<Block> ULTIMATE_PATTERN_TERMINAL = BLOCKS.register("ultimate_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(8.0F, 16.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ULTIMATE));

    public static final DeferredBlock<Block> ENDER_PATTERN_TERMINAL = BLOCKS.register("ender_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ENDER));

    public static final DeferredBlock<Block> FLUX_PATTERN_TERMINAL = BLOCKS.register("flux_extended_pattern_terminal", () -> new ExtendedPatternTerminalBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion(), TableTier.FLUX));

    // Smart Auto-Craft Table Blocks (4 tiers)
    public static final DeferredBlock<Block> SMART_BASIC_TABLE = BLOCKS.register("smart_basic_autocraft_table", () -> new SmartAutoCraftTableBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(4.0F, 8.0F).sound(SoundType.METAL).noOcclusion(), TableTier.BASIC));

    /**
     * The table strengths follow the same ladder as the terminals of the same tier, and the
     * TableTier handed to the block matches the one its block entity factory receives further
     * down.
     */
    public static final DeferredBlock<Block> SMART_ADVANCED_TABLE = BLOCKS.register("smart_advanced_autocraft_table", () -> new SmartAutoCraftTableBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ADVANCED));

    public static final DeferredBlock<Block> SMART_ELITE_TABLE = BLOCKS.register("smart_elite_autocraft_table", () -> new SmartAutoCraftTableBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(6.0F, 12.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ELITE));

    public static final DeferredBlock<Block> SMART_ULTIMATE_TABLE = BLOCKS.register("smart_ultimate_autocraft_table", () -> new SmartAutoCraftTableBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(8.0F, 16.0F).sound(SoundType.METAL).noOcclusion(), TableTier.ULTIMATE));

    // Smart Auto-Craft Machine Blocks
    public static final DeferredBlock<Block> SMART_ENDER_CRAFTER = BLOCKS.register("smart_auto_ender_crafter", () -> new SmartEnderCrafterBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * Unlike the tables and terminals, the machine blocks take no TableTier, so each machine block
     * has a single variant with fixed properties.
     */
    public static final DeferredBlock<Block> SMART_FLUX_CRAFTER = BLOCKS.register("smart_auto_flux_crafter", () -> new SmartFluxCrafterBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(5.0F, 10.0F).sound(SoundType.METAL).noOcclusion()));

    /**
     * The crafting core is the hardest of the three machines, at 6 hardness and 12 resistance, the
     * same as the elite tier.
     */
    public static final DeferredBlock<Block> SMART_CRAFTING_CORE = BLOCKS.register("smart_crafting_core", () -> new SmartCraftingCoreBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(6.0F, 12.0F).sound(SoundType.METAL).noOcclusion()));

    // Block Entity Types (Pattern Terminals)
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> BASIC_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("basic_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.BASIC_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.BASIC),
                            BASIC_PATTERN_TERMINAL.get()).build(null));

    /**
     * The factory names its own holder as BelroVik.X_BE because Java rejects a simple-name
     * self-reference inside a field's initializer. The lambda only runs when a block entity is
     * created, which is after the holder is bound, so get() has a value by then. Passing null to
     * build means the type has no data fixer, and listing one block makes this type valid only on
     * that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> ADVANCED_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("advanced_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.ADVANCED_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.ADVANCED),
                            ADVANCED_PATTERN_TERMINAL.get()).build(null));

    /**
     * Same shape as the basic terminal type; only the registry name, block and TableTier change,
     * and these three must agree or a placed block would get an entity of the wrong tier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> ELITE_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("elite_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.ELITE_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.ELITE),
                            ELITE_PATTERN_TERMINAL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> ULTIMATE_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("ultimate_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.ULTIMATE_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.ULTIMATE),
                            ULTIMATE_PATTERN_TERMINAL.get()).build(null));

    /**
     * ENDER and FLUX are TableTier values used only by terminals, because the smart tables below
     * stop at ULTIMATE.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> ENDER_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("ender_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.ENDER_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.ENDER),
                            ENDER_PATTERN_TERMINAL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExtendedPatternTerminalBlockEntity>> FLUX_PATTERN_TERMINAL_BE =
            BLOCK_ENTITY_TYPES.register("flux_extended_pattern_terminal",
                    () -> BlockEntityType.Builder.of((pos, state) -> new ExtendedPatternTerminalBlockEntity(BelroVik.FLUX_PATTERN_TERMINAL_BE.get(), pos, state, TableTier.FLUX),
                            FLUX_PATTERN_TERMINAL.get()).build(null));

    // Block Entity Types (Smart Auto-Craft Tables)
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartAutoCraftTableBlockEntity>> SMART_BASIC_TABLE_BE =
            BLOCK_ENTITY_TYPES.register("smart_basic_autocraft_table",
                    () -> BlockEntityType.Builder.of((pos, state) -> new SmartAutoCraftTableBlockEntity(BelroVik.SMART_BASIC_TABLE_BE.get(), pos, state, TableTier.BASIC),
                            SMART_BASIC_TABLE.get()).build(null));

    /**
     * Table entity types follow the terminal pattern, pairing each table block with an entity
     * built from its own type holder and matching tier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartAutoCraftTableBlockEntity>> SMART_ADVANCED_TABLE_BE =
            BLOCK_ENTITY_TYPES.register("smart_advanced_autocraft_table",
                    () -> BlockEntityType.Builder.of((pos, state) -> new SmartAutoCraftTableBlockEntity(BelroVik.SMART_ADVANCED_TABLE_BE.get(), pos, state, TableTier.ADVANCED),
                            SMART_ADVANCED_TABLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartAutoCraftTableBlockEntity>> SMART_ELITE_TABLE_BE =
            BLOCK_ENTITY_TYPES.register("smart_elite_autocraft_table",
                    () -> BlockEntityType.Builder.of((pos, state) -> new SmartAutoCraftTableBlockEntity(BelroVik.SMART_ELITE_TABLE_BE.get(), pos, state, TableTier.ELITE),
                            SMART_ELITE_TABLE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartAutoCraftTableBlockEntity>> SMART_ULTIMATE_TABLE_BE =
            BLOCK_ENTITY_TYPES.register("smart_ultimate_autocraft_table",
                    () -> BlockEntityType.Builder.of((pos, state) -> new SmartAutoCraftTableBlockEntity(BelroVik.SMART_ULTIMATE_TABLE_BE.get(), pos, state, TableTier.ULTIMATE),
                            SMART_ULTIMATE_TABLE.get()).build(null));

    // Block Entity Types (Smart Auto-Craft Machines)
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartEnderCrafterBlockEntity>> SMART_ENDER_CRAFTER_BE =
            BLOCK_ENTITY_TYPES.register("smart_auto_ender_crafter",
                    () -> BlockEntityType.Builder.of(SmartEnderCrafterBlockEntity::new, SMART_ENDER_CRAFTER.get()).build(null));

    /**
     * The constructor reference has to fit the builder's (pos, state) factory shape, so the
     * machine entities receive no type or tier argument here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartFluxCrafterBlockEntity>> SMART_FLUX_CRAFTER_BE =
            BLOCK_ENTITY_TYPES.register("smart_auto_flux_crafter",
                    () -> BlockEntityType.Builder.of(SmartFluxCrafterBlockEntity::new, SMART_FLUX_CRAFTER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartCraftingCoreBlockEntity>> SMART_CRAFTING_CORE_BE =
            BLOCK_ENTITY_TYPES.register("smart_crafting_core",
                    () -> BlockEntityType.Builder.of(SmartCraftingCoreBlockEntity::new, SMART_CRAFTING_CORE.get()).build(null));

    // Items (Pattern Terminal BlockItems)
    public static final DeferredItem<BlockItem> BASIC_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("basic_extended_pattern_terminal", BASIC_PATTERN_TERMINAL);
    /**
     * registerSimpleBlockItem reuses the block's registry name and default item properties, so
     * each item id equals its block id and placing the item places that block.
     */
    public static final DeferredItem<BlockItem> ADVANCED_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("advanced_extended_pattern_terminal", ADVANCED_PATTERN_TERMINAL);
    public static final DeferredItem<BlockItem> ELITE_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("elite_extended_pattern_terminal", ELITE_PATTERN_TERMINAL);
    public static final DeferredItem<BlockItem> ULTIMATE_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("ultimate_extended_pattern_terminal", ULTIMATE_PATTERN_TERMINAL);
    public static final DeferredItem<BlockItem> ENDER_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("ender_extended_pattern_terminal", ENDER_PATTERN_TERMINAL);
    public static final DeferredItem<BlockItem> FLUX_PATTERN_TERMINAL_ITEM = ITEMS.registerSimpleBlockItem("flux_extended_pattern_terminal", FLUX_PATTERN_TERMINAL);

    // Items (Smart Auto-Craft Table BlockItems)
    public static final DeferredItem<BlockItem> SMART_BASIC_TABLE_ITEM = ITEMS.registerSimpleBlockItem("smart_basic_autocraft_table", SMART_BASIC_TABLE);
    /**
     * These table items line up one-to-one with the four table blocks, and the ultimate one also
     * serves as the tab icon.
     */
    public static final DeferredItem<BlockItem> SMART_ADVANCED_TABLE_ITEM = ITEMS.registerSimpleBlockItem("smart_advanced_autocraft_table", SMART_ADVANCED_TABLE);
    public static final DeferredItem<BlockItem> SMART_ELITE_TABLE_ITEM = ITEMS.registerSimpleBlockItem("smart_elite_autocraft_table", SMART_ELITE_TABLE);
    public static final DeferredItem<BlockItem> SMART_ULTIMATE_TABLE_ITEM = ITEMS.registerSimpleBlockItem("smart_ultimate_autocraft_table", SMART_ULTIMATE_TABLE);

    // Items (Smart Auto-Craft Machine BlockItems)
    public static final DeferredItem<BlockItem> SMART_ENDER_CRAFTER_ITEM = ITEMS.registerSimpleBlockItem("smart_auto_ender_crafter", SMART_ENDER_CRAFTER);
    /**
     * The machine items follow the same simple block-item registration as the tables.
     */
    public static final DeferredItem<BlockItem> SMART_FLUX_CRAFTER_ITEM = ITEMS.registerSimpleBlockItem("smart_auto_flux_crafter", SMART_FLUX_CRAFTER);
    public static final DeferredItem<BlockItem> SMART_CRAFTING_CORE_ITEM = ITEMS.registerSimpleBlockItem("smart_crafting_core", SMART_CRAFTING_CORE);

    // Items (Standalone)
    public static final DeferredItem<Item> BLANK_EXTENDED_PATTERN = ITEMS.register("blank_extended_pattern",
            () -> new BlankExtendedPatternItem(new Item.Properties().stacksTo(64)));
    /**
     * Built with default Item.Properties; the blank pattern above sets its stack size to 64
     * explicitly.
     */
    public static final DeferredItem<Item> EXTENDED_PATTERN = ITEMS.register("extended_pattern",
            () -> new ExtendedPatternItem(new Item.Properties()));

    // Menus
    public static final DeferredHolder<MenuType<?>, MenuType<ExtendedPatternTerminalMenu>> EXTENDED_PATTERN_TERMINAL_MENU =
            MENUS.register("extended_pattern_terminal", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new ExtendedPatternTerminalMenu(windowId, inv, data.readBlockPos())));

    /**
     * IMenuTypeExtension.create passes the extra data buffer to the client-side factory, which
     * reads exactly one BlockPos from it. Whatever code opens either menu on the server must
     * therefore write that position to the buffer, or the client will read the wrong data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SmartAutoCraftMenu>> SMART_AUTOCRAFT_MENU =
            MENUS.register("smart_autocraft_table", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new SmartAutoCraftMenu(windowId, inv, data.readBlockPos())));

    // Creative Mode Tab
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = CREATIVE_MODE_TABS.register("tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + MODID + ".tab"))
            .icon(() -> new ItemStack(SMART_ULTIMATE_TABLE_ITEM.get()))
            .displayItems((params, output) -> {
                // Pattern items
                output.accept(BLANK_EXTENDED_PATTERN.get());
                // The tab lists entries in the order of these accept calls: both pattern items
                // first, then the six terminals, then the four tables, then the three machines.
                output.accept(EXTENDED_PATTERN.get());
                // Pattern Terminals
                output.accept(BASIC_PATTERN_TERMINAL_ITEM.get());
                // The terminals appear in tier order, with ender and flux placed after ultimate.
                output.accept(ADVANCED_PATTERN_TERMINAL_ITEM.get());
                output.accept(ELITE_PATTERN_TERMINAL_ITEM.get());
                output.accept(ULTIMATE_PATTERN_TERMINAL_ITEM.get());
                output.accept(ENDER_PATTERN_TERMINAL_ITEM.get());
                output.accept(FLUX_PATTERN_TERMINAL_ITEM.get());
                // Smart Auto-Craft Tables
                output.accept(SMART_BASIC_TABLE_ITEM.get());
                // The tables follow the same basic-to-ultimate order as their registration.
                output.accept(SMART_ADVANCED_TABLE_ITEM.get());
                output.accept(SMART_ELITE_TABLE_ITEM.get());
                output.accept(SMART_ULTIMATE_TABLE_ITEM.get());
                // Smart Auto-Craft Machines
                output.accept(SMART_ENDER_CRAFTER_ITEM.get());
                // Every BlockItem registered above has exactly one accept call, so any new item
                // also needs a line here to appear in the tab.
                output.accept(SMART_FLUX_CRAFTER_ITEM.get());
                output.accept(SMART_CRAFTING_CORE_ITEM.get());
            }).build());

    /**
     * Each deferred register must be attached to the bus here, or its entries are never created.
     * The suppliers for items and block entity types call get() on blocks, which works because the
     * game fires the block registry before those registries, whatever order these calls run in.
     */
    public BelroVik(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENUS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // addListener works out which event each method handles from its parameter type, so the
        // method signatures decide when these calls fire.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerCapabilities);
        // Payload registration runs on both sides, since the client and the server have to agree
        // on the same set of packet types.
        modEventBus.addListener(ModNetwork::onRegisterPayloads);

        // Register client events for screen registration, on the client only: a dedicated server
        // has no screen classes.
        if (FMLEnvironment.dist.isClient()) {
            // Referring to ModClientEvents only inside the client check means a dedicated server
            // never calls this client-only screen setup.
            modEventBus.addListener(ModClientEvents::registerScreens);
        }
    }

    /**
     * enqueueWork puts the decoder registration off until the main thread runs after parallel
     * setup, so it never happens at the same time as other mods' setup work. Once registered,
     * AE2's PatternDetailsHelper can include ExtendedPatternDecoder when it turns pattern stacks
     * into pattern details.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Register extended pattern decoder
            PatternDetailsHelper.registerDecoder(new ExtendedPatternDecoder());
        });
    }

    /**
     * Each provider is registered against exactly one block entity type, so it only ever sees
     * that type. The side argument is ignored, so the same handler or storage is exposed on every
     * face and for a null side. The pattern terminals register no capabilities here.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Item handlers
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_BASIC_TABLE_BE.get(),
                (be, side) -> be.getItemHandler());
        // Each entity type needs its own call, because registerBlockEntity accepts only one type;
        // the lambda parameter is typed to that entity, which lets it call getItemHandler
        // directly.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_ADVANCED_TABLE_BE.get(),
                (be, side) -> be.getItemHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_ELITE_TABLE_BE.get(),
                (be, side) -> be.getItemHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_ULTIMATE_TABLE_BE.get(),
                (be, side) -> be.getItemHandler());
        // The three machines expose getInventory instead of the tables' getItemHandler, so a pipe
        // or hopper pulling from a machine sees whatever that inventory allows.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_ENDER_CRAFTER_BE.get(),
                (be, side) -> be.getInventory());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_FLUX_CRAFTER_BE.get(),
                (be, side) -> be.getInventory());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SMART_CRAFTING_CORE_BE.get(),
                (be, side) -> be.getInventory());

        // Energy storage
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_BASIC_TABLE_BE.get(),
                (be, side) -> be.getEnergyStorage());
        // All seven table and machine types expose getEnergyStorage, so any energy-capability
        // cable can fill them from any face.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_ADVANCED_TABLE_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_ELITE_TABLE_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_ULTIMATE_TABLE_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_ENDER_CRAFTER_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_FLUX_CRAFTER_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, SMART_CRAFTING_CORE_BE.get(),
                (be, side) -> be.getEnergyStorage());

        // AE2 grid nodes
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_BASIC_TABLE_BE.get(),
                (be, side) -> be);
        // The block entity itself is returned as the grid node host, so every table and machine
        // class implements IInWorldGridNodeHost.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_ADVANCED_TABLE_BE.get(),
                (be, side) -> be);
        // The elite and ultimate tables register as grid node hosts in the same way as the first
        // two.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_ELITE_TABLE_BE.get(),
                (be, side) -> be);
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_ULTIMATE_TABLE_BE.get(),
                (be, side) -> be);
        // The machines join the AE2 grid the same way the tables do, by returning the block entity.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_ENDER_CRAFTER_BE.get(),
                (be, side) -> be);
        // The flux crafter, like the ender crafter, returns itself, so AE2 looks for its grid node
        // on the block entity.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_FLUX_CRAFTER_BE.get(),
                (be, side) -> be);
        // The crafting core is the last of the seven types to get a grid-node host; the terminal
        // entity types have none registered here.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, SMART_CRAFTING_CORE_BE.get(),
                (be, side) -> be);
    }
}
