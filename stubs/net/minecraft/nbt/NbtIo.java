// Stand-in for Minecraft's NBT files: the named binary tag format, gzip-compressed.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, tag);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a compound tag");
            }
            in.readUTF();
            return (CompoundTag) read(in, 10);
        }
    }

    /**
     * Minecraft also has short, float, double and array tags (2, 5, 6, 7, 11, 12). In this stub,
     * any value outside the six handled kinds is typed 10 and then cast as a compound when
     * written.
     */
    static int typeOf(Object value) {
        return value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4
                : value instanceof String ? 8 : value instanceof ListTag ? 9 : 10;
    }

    private static void write(DataOutput out, Object value) throws IOException {
        switch (typeOf(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 8 -> out.writeUTF((String) value);
            case 9 -> {
                ListTag list = (ListTag) value;
                out.writeByte(list.isEmpty() ? 0 : typeOf(list.get(0)));
                out.writeInt(list.size());
                for (Tag element : list) {
                    write(out, element);
                }
            }
            default -> {
                for (Map.Entry<String, Object> entry : ((CompoundTag) value).tags.entrySet()) {
                    out.writeByte(typeOf(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    write(out, entry.getValue());
                }
                out.writeByte(0);
            }
        }
    }

    private static Object read(DataInput in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 8: return in.readUTF();
            case 9:
                ListTag list = new ListTag();
                int elementType = in.readByte();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add((Tag) read(in, elementType));
                }
                return list;
            case 10:
                CompoundTag compound = new CompoundTag();
                for (int tagType = in.readByte(); tagType != 0; tagType = in.readByte()) {
                    compound.tags.put(in.readUTF(), read(in, tagType));
                }
                return compound;
            // Tag types 2, 5, 6, 7, 11 and 12 fail here, though Minecraft reads them.
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
