// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: bytes written in order, then read back in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> { T run() throws IOException; }

    private static <T> T io(Io<T> operation) {
        try {
            return operation.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DataInputStream in() {
        // The first read copies the bytes written so far, so later writes are never seen by reads,
        // unlike Minecraft's buffer, where reads follow every write.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public FriendlyByteBuf writeInt(int value) {
        io(() -> { out.writeInt(value); return null; });
        return this;
    }

    public int readInt() { return io(() -> in().readInt()); }

    /**
     * This stub always writes four bytes, unlike Minecraft's variable length of one to five bytes.
     */
    public FriendlyByteBuf writeVarInt(int value) { return writeInt(value); }

    public int readVarInt() { return readInt(); }

    public FriendlyByteBuf writeUtf(String value) {
        io(() -> { out.writeUTF(value); return null; });
        return this;
    }

    public String readUtf() { return io(() -> in().readUTF()); }

    public FriendlyByteBuf writeNbt(Tag tag) {
        io(() -> { out.writeByte(tag.getId()); tag.write(out); return null; });
        return this;
    }

    public Tag readNbt() { return io(() -> NbtIo.readTag(in().readByte(), in())); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ()); }

    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }

    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> elementWriter) {
        writeVarInt(collection.size());
        for (T element : collection) elementWriter.encode(this, element);
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> elementReader) {
        List<T> list = new ArrayList<>();
        for (int i = readVarInt(); i > 0; i--) list.add(elementReader.decode(this));
        return list;
    }
}
