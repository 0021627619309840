// Stand-in for Minecraft 1.21.1's RegistryAccess: a level's registries (the built-in ones here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
