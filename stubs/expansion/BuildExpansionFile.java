/*
 * Builds the sample expansion file, the stand-in for the file the store delivers next to the app:
 * a zip of stored (uncompressed) entries sureler/..., dualar/..., sounds/... from the folder given,
 * padded with a stored padding entry to exactly the size the app expects.
 *
 * Usage: java BuildExpansionFile.java <folder> <output .obb> <size in bytes>
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BuildExpansionFile {
    private static final String PADDING = "padding";
    private static final long TIME = 1262304000000L; // 2010-01-01, a fixed date

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        File out = new File(args[1]);
        long size = Long.parseLong(args[2]);
        List<String> names = new ArrayList<>();
        for (String dir : new String[]{"sureler", "dualar", "sounds"}) {
            String[] files = new File(folder, dir).list();
            Arrays.sort(files);
            for (String file : files) {
                names.add(dir + "/" + file);
            }
        }
        out.getParentFile().mkdirs();
        long[] written = new long[1];
        OutputStream counting = new FilterOutputStream(new FileOutputStream(out)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                written[0] += len;
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written[0]++;
            }
        };
        try (ZipOutputStream zip = new ZipOutputStream(counting)) {
            long centralDirectory = 0;
            for (String name : names) {
                put(zip, name, Files.readAllBytes(new File(folder, name).toPath()));
                centralDirectory += 46 + name.getBytes(StandardCharsets.UTF_8).length;
            }
            zip.flush();
            centralDirectory += 46 + PADDING.length();
            long padding = size - written[0] - (30 + PADDING.length()) - centralDirectory - 22;
            if (padding < 0) {
                throw new IOException("the entries outgrow " + size + " bytes");
            }
            put(zip, PADDING, new byte[(int) padding]);
        }
        if (out.length() != size) {
            throw new IOException(out + " has " + out.length() + " bytes, not " + size);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        entry.setTime(TIME);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
