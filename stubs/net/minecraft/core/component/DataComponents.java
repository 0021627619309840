// Stand-in for Minecraft 1.21.1's DataComponents: the one component the mod uses.
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            new DataComponentType<>("minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
}
