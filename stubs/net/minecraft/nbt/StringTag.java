// Stand-in for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public String getAsString() { return value; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public void write(DataOutput output) throws IOException { output.writeUTF(value); }
    @Override public Tag copy() { return this; }
}
