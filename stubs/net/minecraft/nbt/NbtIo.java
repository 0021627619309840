// Stand-in for Minecraft 1.21.1's NbtIo: reads the binary form that the tags write.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    /**
     * No size or depth limit applies here, unlike Minecraft, which reads within an accounter that
     * throws past its limits.
     */
    public static Tag readTag(byte type, DataInput input) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(input.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(input.readInt());
            case Tag.TAG_STRING: return StringTag.valueOf(input.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) list.add(readTag(elementType, input));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = input.readByte(); t != 0; t = input.readByte()) {
                    String key = input.readUTF();
                    compound.put(key, readTag(t, input));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
