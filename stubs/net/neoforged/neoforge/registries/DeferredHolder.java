// Stand-in for NeoForge's DeferredHolder: names a registry entry that exists once its event ran.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    public ResourceLocation getId() { return key.location(); }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object value = BuiltInRegistries.registry(key.registry()).get(key.location());
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key.location());
        return (T) value;
    }
}
