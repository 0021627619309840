// Stand-in for Minecraft 1.21.1's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    /**
     * Any tag is added here, while Minecraft throws when its type differs from the list's element
     * type.
     */
    @Override public void add(int index, Tag tag) { list.add(index, tag); }

    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    public CompoundTag getCompound(int index) {
        return index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(size());
        for (Tag tag : list) tag.write(output);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }
}
