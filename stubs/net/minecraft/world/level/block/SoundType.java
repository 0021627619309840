// Stand-in for Minecraft 1.21.1's SoundType.
package net.minecraft.world.level.block;

public enum SoundType {
    METAL
}
