// Stand-in for Minecraft 1.21.1's ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    /**
     * Makes a new tag on each call, whereas the game hands out cached tags.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public byte getAsByte() { return value; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput output) throws IOException { output.writeByte(value); }
    @Override public Tag copy() { return this; }
}
