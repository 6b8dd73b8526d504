/*
 * Builds a dat archive from a whole folder plus one file under a second root, optionally
 * compressed, then reads it back and checks entry paths, contents and the compression flag.
 * roundTrip does every step, and the two tests only pick the mode.
 */
package com.nornetec.fileformats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DatFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void roundTrip(boolean compressed) throws Exception {
        Path src = tmp.newFolder().toPath();
        byte[] big = new byte[70000];
        for (int i = 0; i < big.length; i++) {
            // The cast keeps the low 8 bits, so i = 9 gives 279, stored as 23; the data varies
            // from byte to byte but repeats every 256 bytes.
            big[i] = (byte) (i * 31);
        }
        Files.write(src.resolve("a.txt"), "first entry".getBytes(StandardCharsets.UTF_8));
        Files.write(src.resolve("b.bin"), big);
        // A second root whose file sits in sub, so the entry is named relative to that root:
        // sub/c.txt.
        Path nested = tmp.newFolder().toPath();
        Files.createDirectories(nested.resolve("sub"));
        Files.write(nested.resolve("sub/c.txt"), "nested".getBytes(StandardCharsets.UTF_8));

        Path dat = tmp.getRoot().toPath().resolve(compressed ? "c.dat" : "p.dat");
        // withFiles adds src's files as a.txt and b.bin; withFile adds one file named relative to
        // the root given with it.
        DatFileUtils.Builder builder = DatFileUtils.builder(dat).withFiles(src).withFile(nested, nested.resolve("sub/c.txt"));
        if (compressed) {
            // Keeps the returned builder so build() is called on the one that has compression set.
            builder = builder.withCompression();
        }
        builder.build();

        DatFile read = DatFileUtils.readDatFile(dat);
        // A set comparison, so entry order in the archive does not matter, only the three relative
        // paths.
        assertEquals(ImmutableSet.of(Paths.get("a.txt"), Paths.get("b.bin"), Paths.get("sub/c.txt")), read.getFiles());
        assertEquals("first entry", new String(read.readData(Paths.get("a.txt")), StandardCharsets.UTF_8));
        assertArrayEquals(big, read.readData(Paths.get("b.bin")));
        assertEquals("nested", new String(read.readData(Paths.get("sub/c.txt")), StandardCharsets.UTF_8));
        // The reader must report the same mode the builder was given.
        assertEquals(compressed, read.isCompressed());
    }

    @Test
    public void plainArchiveReadsBackToTheSameEntries() throws Exception {
        roundTrip(false);
    }

    @Test
    public void compressedArchiveReadsBackToTheSameEntries() throws Exception {
        roundTrip(true);
    }
}
