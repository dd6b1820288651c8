// Stand-in for Minecraft's NBT file reader (class_2507): reads a gzip-compressed NBT file such as
// level.dat. Compounds and strings are kept; the other tag types are read past.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

/**
 * Keeps only compounds, strings and boxed numbers, stores null for arrays and lists, and ignores
 * the size tracker, unlike Minecraft, whose reader keeps every tag type and counts read bytes
 * against the tracker.
 */
public final class class_2507 {

    private static final byte END = 0;
    private static final byte COMPOUND = 10;

    /** Reads the root compound of a compressed NBT file. */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            byte type = in.readByte();
            if (type != COMPOUND) {
                throw new IOException("Root tag is not a compound: type " + type);
            }
            in.readUTF();
            return readCompound(in);
        }
    }

    private static class_2487 readCompound(DataInputStream in) throws IOException {
        class_2487 compound = new class_2487();
        for (byte type = in.readByte(); type != END; type = in.readByte()) {
            String name = in.readUTF();
            compound.entries.put(name, readPayload(in, type));
        }
        return compound;
    }

    private static Object readPayload(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: in.skipNBytes(in.readInt()); return null;
            case 8: return in.readUTF();
            case 9:
                byte elementType = in.readByte();
                int length = in.readInt();
                for (int i = 0; i < length; i++) {
                    readPayload(in, elementType);
                }
                return null;
            case COMPOUND: return readCompound(in);
            case 11: in.skipNBytes(4L * in.readInt()); return null;
            case 12: in.skipNBytes(8L * in.readInt()); return null;
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
