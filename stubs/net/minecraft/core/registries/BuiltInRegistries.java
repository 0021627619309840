// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the game's registries, found by their key too.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>();

    /**
     * Only five registries are indexed here, while Minecraft's registry of registries holds every
     * built-in one.
     */
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = Map.of(
            Registries.BLOCK.location(), BLOCK, Registries.ITEM.location(), ITEM,
            Registries.BLOCK_ENTITY_TYPE.location(), BLOCK_ENTITY_TYPE, Registries.MENU.location(), MENU,
            Registries.CREATIVE_MODE_TAB.location(), CREATIVE_MODE_TAB);

    /** The registry whose key has this name. */
    public static Registry<?> registry(ResourceLocation name) {
        return BY_KEY.get(name);
    }
}
