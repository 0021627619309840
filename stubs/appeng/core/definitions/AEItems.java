// Stand-in for AE2's AEItems: the AE2 items the mod and the stand-in host use.
package appeng.core.definitions;

import appeng.items.materials.UpgradeCardItem;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AEItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2");

    public static final ItemDefinition<Item> BLANK_PATTERN = item("blank_pattern", () -> new Item(new Item.Properties()));
    /**
     * A plain item here; AE2's encoded pattern items have a class of their own.
     */
    public static final ItemDefinition<Item> PROCESSING_PATTERN = item("processing_pattern", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final ItemDefinition<UpgradeCardItem> SPEED_CARD = item("speed_card", () -> new UpgradeCardItem(new Item.Properties()));

    private static <T extends Item> ItemDefinition<T> item(String id, Supplier<T> factory) {
        return new ItemDefinition<>(ITEMS.register(id, factory));
    }
}
