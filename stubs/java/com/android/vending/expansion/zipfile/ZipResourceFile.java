/*
 * Stand-in for the store's expansion zip library, which is not served from a public registry:
 * reads a zip's central directory and gives each stored (uncompressed) entry as an
 * AssetFileDescriptor over the zip file itself, from the entry's data offset for its length.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;

public class ZipResourceFile {
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final int CENTRAL_DIRECTORY_ENTRY = 0x02014b50;
    private static final int LOCAL_HEADER_SIZE = 30;
    private static final int STORED = 0;

    private static final class Entry {
        int method;
        long localHeaderOffset;
        long length;
    }

    private final File file;
    private final HashMap<String, Entry> entries = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            int tailLength = (int) Math.min(raf.length(), 22 + 65535);
            ByteBuffer tail = read(raf, raf.length() - tailLength, tailLength);
            int eocd = tailLength - 22;
            while (eocd >= 0 && tail.getInt(eocd) != END_OF_CENTRAL_DIRECTORY) {
                eocd--;
            }
            if (eocd < 0) {
                throw new IOException("not a zip file: " + zipFileName);
            }
            int count = tail.getShort(eocd + 10) & 0xffff;
            long size = tail.getInt(eocd + 12) & 0xffffffffL;
            long offset = tail.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer dir = read(raf, offset, (int) size);
            int pos = 0;
            for (int i = 0; i < count; i++) {
                if (dir.getInt(pos) != CENTRAL_DIRECTORY_ENTRY) {
                    throw new IOException("bad central directory in " + zipFileName);
                }
                Entry entry = new Entry();
                entry.method = dir.getShort(pos + 10) & 0xffff;
                entry.length = dir.getInt(pos + 20) & 0xffffffffL;
                entry.localHeaderOffset = dir.getInt(pos + 42) & 0xffffffffL;
                int nameLength = dir.getShort(pos + 28) & 0xffff;
                int extraLength = dir.getShort(pos + 30) & 0xffff;
                int commentLength = dir.getShort(pos + 32) & 0xffff;
                byte[] name = new byte[nameLength];
                dir.position(pos + 46);
                dir.get(name);
                entries.put(new String(name, Charset.forName("UTF-8")), entry);
                pos += 46 + nameLength + extraLength + commentLength;
            }
        }
    }

    /** The entry's bytes in the zip, or null when there is no such entry or it is compressed. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null || entry.method != STORED) {
            return null;
        }
        try {
            long dataOffset;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                ByteBuffer header = read(raf, entry.localHeaderOffset, LOCAL_HEADER_SIZE);
                dataOffset = entry.localHeaderOffset + LOCAL_HEADER_SIZE
                        + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, dataOffset, entry.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
