// Stand-in for Minecraft 1.21.1's DataComponentType: a component's id and how its value is saved.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String id, Function<T, Tag> save, Function<Tag, T> load) {
}
