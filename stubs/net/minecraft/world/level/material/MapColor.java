// Stand-in for Minecraft 1.21.1's MapColor.
package net.minecraft.world.level.material;

public enum MapColor {
    METAL
}
