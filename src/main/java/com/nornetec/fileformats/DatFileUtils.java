/*
 * Reads and writes an archive format made of a 4-char magic, a little-endian version int, a packed
 * entry count, then per entry a UTF-8 path, a 32-bit size and, for compressed archives, a 32-bit
 * compressed size, followed by all entry bodies back to back. Header bytes pass through the
 * encrypting and decrypting stream wrappers, and bodies are encrypted while read from their
 * sources and optionally deflated afterwards. Reading parses only the header through a decrypting,
 * counting stream and turns per-entry relative offsets into absolute file positions. Each
 * DatFileInfo later reopens the archive and streams its own slice back through inflation and
 * decryption. Writing goes through an immutable Builder that writes the header, appends the bodies
 * and, for compressed archives, rewrites the header in place once compressed sizes are known.
 */
package com.nornetec.fileformats;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;
import com.google.common.io.CountingInputStream;
import com.google.common.io.CountingOutputStream;
import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.stream.Stream;
import java.util.zip.InflaterInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatFileUtils
{
static final Logger log = LoggerFactory.getLogger(DatFile.class);

/**
 * Magic bytes that open every archive; they are written through the encrypting stream and compared
 * after decryption.
 */
static final char[] DAT_ARCHIVE_HEADER = { 'C', 'R', 'A', 'E' };

/**
 * Version written for uncompressed archives; version 43 marks archives whose entries carry an
 * extra compressed-size field.
 */
static final int DAT_ARCHIVE_VERSION = 42;
static final int DAT_COMPRESSED_ARCHIVE_VERSION = 43;

/**
 * Mask XORed before the nibble swap in encrypt and after it in decrypt.
 */
private static final int DAT_ARCHIVE_XOR_MASK = 0xda;

/**
 * Decodes a little-endian base-128 integer: each byte adds its low seven bits at the next 7-bit
 * shift, and a byte of 0x7F or less ends the value. Example: bytes 0xAC 0x02 give 0x2C = 44, then
 * 2 << 7 = 256, total 300. A fifth byte must end the value or an IOException is thrown; end of
 * stream raises EOFException.
 */
static long readPackedUnsigned32(InputStream in) throws IOException
{
    long shift = 0;
    long value = 0;
    while (true)
    {
        long c = in.read();
        if (c < 0)
        {
            throw new EOFException("Unexpected end of stream in packed value");
        }
        value |= (c & 0x7F) << shift;
        if (c <= 0x7F)
        {
            break;
        }
        shift += 7;
        if (shift > 28)
        {
            throw new IOException("Packed value exceeds 32 bits");
        }
    }

    return value;
}

/**
 * Inverse of readPackedUnsigned32: emits seven bits at a time, low group first, setting 0x80 while
 * more than seven bits remain. 300 becomes 0xAC then 0x02; zero becomes a single 0x00 byte.
 */
static void writePackedUnsigned32(OutputStream out, long value) throws IOException
{
    while (true)
    {
        long b = value & 0x7F | ((value > 0x7F) ? 0x80 : 0);
        out.write((int) b);
        if (value <= 0x7F)
        {
            break;
        }
        value >>= 7;
    }
}

/**
 * Masks off sign extension so rotate sees 0..255; the byte 0xB9 would otherwise arrive as -71 and
 * the right shift would fill in high bits.
 */
private static int byteToUnsignedInt(byte b)
{
    return (int) b & 0xFF;
}

/**
 * Exact inverse of encrypt because the same steps run in reverse order and each undoes itself.
 * Example: 0xB9 rotates to 0x9B, and XOR 0xDA gives 0x41.
 */
static int decrypt(int c)
{
    c = rotate(c);
    c = c ^ DAT_ARCHIVE_XOR_MASK;
    c = c & 0x000000FF;
    return c;
}

/**
 * Example: 0x41 XOR 0xDA gives 0x9B, and swapping nibbles gives 0xB9; the final mask keeps the
 * result in 0..255.
 */
static int encrypt(int c)
{
    c = c ^ DAT_ARCHIVE_XOR_MASK;
    c = rotate(c);
    c = c & 0x000000FF;
    return c;
}

/**
 * Encrypts data[offset, offset + length) in place; a slice outside the array fails with
 * ArrayIndexOutOfBoundsException partway through.
 */
public static void encrypt(byte[] data, int offset, int length)
{
    for (int i = offset; i < offset + length; ++i)
    {
        int unsigned = byteToUnsignedInt(data[i]);
        int encrypted = encrypt(unsigned);
        data[i] = (byte) encrypted;
    }
}

/**
 * Applying this to a slice the array encrypt has processed restores the original bytes.
 */
public static void decrypt(byte[] data, int offset, int length)
{
    for (int i = offset; i < offset + length; ++i)
    {
        int unsigned = byteToUnsignedInt(data[i]);
        int decrypted = decrypt(unsigned);
        data[i] = (byte) decrypted;
    }
}

/**
 * Rotates an 8-bit value by four, which swaps its nibbles; for inputs 0..255, calling it twice
 * returns the input.
 */
private static int rotate(int c)
{
    final int x = 4;
    return ((c << x) | (c >> x)) & 0xFF;
}

public static Builder builder(Path targetPath)
{
    return new Builder(targetPath);
}

/**
 * Any RuntimeException from readDatFile, whether wrapped IO errors or format errors, yields the
 * supplied fallback.
 */
public static DatFile readDatFileOr(String file, DatFile optional)
{
    try
    {
        return readDatFile(Paths.get(file));
    }
    catch (RuntimeException e)
    {
        return optional;
    }
}

public static DatFile readDatFile(String file)
{
    return readDatFile(Paths.get(file));
}

/**
 * Parses only the header; entry bodies are read later through each entry's getInputStream. IO
 * failures surface as RuntimeException.
 */
public static DatFile readDatFile(Path datFile)
{
    Preconditions.checkNotNull(datFile);
    DatFile df = new DatFile(datFile);

    try (InputStream fin = Files.newInputStream(df.getDatPath()))
    {
        readDatFile(df, fin, datFile);
    }
    catch (IOException e)
    {
        throw new RuntimeException(e);
    }

    return df;
}

private static DatFile readDatFile(DatFile df, InputStream fin, Path datFile)
{
    // Counting sits above the buffer and decryption, so its count is the number of header bytes
    // actually parsed, not bytes read ahead by BufferedInputStream; that count becomes the offset
    // of the first body.
    try (BufferedInputStream in = new BufferedInputStream(fin);
            DecryptingInputStream decrypted = new DecryptingInputStream(in);
            CountingInputStream countIn = new CountingInputStream(decrypted);
            LittleEndianDataInputStream din = new LittleEndianDataInputStream(countIn))
    {
        for (char c : DAT_ARCHIVE_HEADER)
        {
            // At end of stream read returns -1, which becomes char 0xFFFF and fails the
            // comparison.
            char read = (char) din.read();
            if (c != read)
            {
                throw new RuntimeException("Invalid header expecting " + c + " received " + read);
            }
        }

        // read version
        df.setVersion(din.readInt());
        // Version 42 always passes; any other value passes only if df.isCompressed() is true for
        // the version just stored.
        if (df.getVersion() != DAT_ARCHIVE_VERSION && !df.isCompressed())
        {
            throw new RuntimeException(String.format("Incorrect archive file version (%d, expected %d or %d)",
                    df.getVersion(), DAT_ARCHIVE_VERSION, DAT_COMPRESSED_ARCHIVE_VERSION));
        }

        // read number of files [encoded uint 32]
        long nrOfEntries = readPackedUnsigned32(din);

        List<DatFileInfo> fileInfos = new ArrayList<>();

        // read file entries
        long position = 0;
        for (long i = 0; i < nrOfEntries; i++)
        {
            // read path to file
            long rawPathLength = readPackedUnsigned32(din);
            // Lengths above Integer.MAX_VALUE cannot size a byte array, so they are rejected
            // before the cast.
            if (rawPathLength > Integer.MAX_VALUE)
            {
                throw new IOException("Invalid path length " + rawPathLength);
            }
            int pathLength = (int) rawPathLength;
            // limit stops at pathLength bytes; a shorter array means the stream ended inside the
            // path.
            byte[] bytes = ByteStreams.toByteArray(ByteStreams.limit(din, pathLength));
            if (bytes.length != pathLength)
            {
                throw new EOFException("Unexpected end of stream in entry path");
            }
            String path = new String(bytes, 0, pathLength, Charsets.UTF_8);

            // read file size [uint 32]
            long size = din.readInt() & 0xFFFFFFFFL;

            long compressedSize = 0;

            // read compressed size [uint 32]
            if (df.isCompressed())
            {
                // Both sizes are stored as 32-bit words and masked to unsigned; compressedSize
                // stays 0 for uncompressed archives.
                compressedSize = din.readInt() & 0xFFFFFFFFL;
            }

            DatFileInfo fileInfo = new DatFileInfo();
            // Offset relative to the end of the header for now.
            fileInfo.position = position;
            fileInfo.datFile = datFile;
            fileInfo.size = size;
            fileInfo.relativePath = Paths.get(path);
            fileInfo.compressedSize = compressedSize;

            // Bodies are packed back to back, so the next offset advances by the stored length:
            // compressed bytes when compressed, otherwise the plain size.
            position += df.isCompressed() ? compressedSize : size;
            fileInfos.add(fileInfo);
        }

        long headerEnd = countIn.getCount();

        df.setHeaderEndIndex(headerEnd);

        // Converts relative offsets to absolute ones. Example: header ends at byte 60 and entries
        // have stored lengths 10 and 20, so positions become 60 and 70.
        for (DatFileInfo info : fileInfos)
        {
            info.position += headerEnd;
        }

        df.addFiles(fileInfos);

    }
    catch (IOException e)
    {
        throw new RuntimeException(e);
    }
    return df;
}

/**
 * The entries record the path "memory" as datFile, so their getInputStream opens that path on disk
 * rather than reading datData.
 */
public static DatFile readDatFile(byte[] datData)
{
    Path datFile = Paths.get("memory");
    DatFile df = new DatFile(datFile);

    try (InputStream fin = new ByteArrayInputStream(datData))
    {
        readDatFile(df, fin, datFile);
    }
    catch (IOException e)
    {
        throw new RuntimeException(e);
    }

    return df;
}

/**
 * Returns null for any RuntimeException, including format errors and a null datData.
 */
public static DatFile readDatFileOrNull(byte[] datData)
{
    try
    {
        return readDatFile(datData);
    }
    catch (RuntimeException e)
    {
        return null;
    }
}

/**
 * Immutable description of an archive to write: each with* call returns a new Builder and leaves
 * this one unchanged. SourceFileInfo objects are shared between derived builders, and build()
 * stores compressed sizes in them.
 */
public static class Builder
{

    /**
     * Listener used by build() without arguments; it ignores progress.
     */
    private static final ProgressListener NOP_LISTENER = new ProgressListener()
    {
        @Override
        public void onFileWritten(Path path, int i, int size)
        {
            // nop
        }
    };
    Path targetPath;
    ImmutableList<SourceFileInfo> fileInfos;
    private boolean compressionEnabled;

    private Builder(ImmutableList<SourceFileInfo> fileInfos, Path targetPath, boolean compression)
    {
        this.compressionEnabled = compression;
        this.fileInfos = ImmutableList.copyOf(fileInfos);
        this.targetPath = targetPath;
    }

    private Builder(Path targetPath)
    {
        this(ImmutableList.<SourceFileInfo>of(), targetPath, false);
    }

    public Builder withTargetPath(Path targetPath)
    {
        return new Builder(fileInfos, targetPath, compressionEnabled);
    }

    public Builder withCompression()
    {
        return new Builder(fileInfos, targetPath, true);
    }

    public interface ProgressListener
    {
        public void onFileWritten(Path path, int i, int size);
    }

    public void build()
    {
        build(NOP_LISTENER);
    }

    /**
     * First writes a header with default open options, which creates or truncates the target, then
     * appends each entry's body in list order. Compressed sizes are known only after deflating, so
     * for compressed archives the header is written again over the start of the file with WRITE
     * alone, which neither truncates nor appends; this works only if the header length is
     * unchanged, which the final check enforces. The listener gets the relative path, zero-based
     * index and entry count after each body.
     */
    public void build(ProgressListener listener)
    {
        long headerSize = writeHeader();

        try (OutputStream os = Files.newOutputStream(targetPath, StandardOpenOption.WRITE, StandardOpenOption.APPEND);
                CountingOutputStream countingStream = new CountingOutputStream(os);
                BufferedOutputStream bout = new BufferedOutputStream(countingStream))
        {
            int i = 0;
            for (SourceFileInfo info : fileInfos)
            {
                byte[] data = readFileInfo(info);
                // Count taken beneath the buffer; it is exact because the previous compressed
                // entry flushed the buffer.
                long begin = countingStream.getCount();
                if (compressionEnabled)
                {
                    byte[] outputbuffer = new byte[8 * 1024];
                    // nowrap false produces zlib-wrapped output, matching the default
                    // InflaterInputStream used when entries are read.
                    Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, false);
                    deflater.setInput(data);
                    deflater.finish();
                    while (!deflater.finished())
                    {
                        int bytesCompressed = deflater.deflate(outputbuffer);
                        bout.write(outputbuffer, 0, bytesCompressed);
                    }
                    // Pushes this entry's bytes down to the counting stream so end - begin is the
                    // compressed length.
                    bout.flush();
                    // close the deflater
                    deflater.end();
                    long end = countingStream.getCount();
                    long compressedSize = end - begin;
                    info.compressedSize = compressedSize;
                }
                else
                {
                    bout.write(data);
                    // Zero marks an entry as stored uncompressed; DatFileInfo inflates only when
                    // compressedSize > 0.
                    info.compressedSize = 0;
                }
                listener.onFileWritten(info.relativePath, i, fileInfos.size());
                i++;
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }

        if (compressionEnabled)
        {
            // Sizes are fixed-width fields, so only their values change and the rewritten header
            // should match the first in length.
            long newHeaderSize = writeHeader(StandardOpenOption.WRITE);
            if (headerSize != newHeaderSize)
            {
                throw new RuntimeException("header sizes do not match");
            }
        }
    }

    /**
     * Writes the header through the encrypting stream and returns its length in bytes on disk.
     * Without options the file is created or truncated; with WRITE it is overwritten in place from
     * the start.
     */
    private long writeHeader(OpenOption... options)
    {
        try (OutputStream os = Files.newOutputStream(targetPath, options); 
                CountingOutputStream countingStream = new CountingOutputStream(os);
                BufferedOutputStream bout = new BufferedOutputStream(countingStream); 
                EncryptingOutputStream encryptedOut = new EncryptingOutputStream(bout);
                LittleEndianDataOutputStream dos = new LittleEndianDataOutputStream(encryptedOut))
        {

            // write header
            for (char c : DAT_ARCHIVE_HEADER)
            {
                dos.write(c);
            }

            // The version tells readers whether each entry carries a compressed size.
            dos.writeInt(compressionEnabled ? DAT_COMPRESSED_ARCHIVE_VERSION : DAT_ARCHIVE_VERSION);

            // write number of files [encoded uint 32]
            writePackedUnsigned32(dos, fileInfos.size());

            // write file attributes
            for (FileInfo info : fileInfos)
            {
                // write path to file
                byte[] pathBytes = createEntryPath(info.relativePath);
                writePackedUnsigned32(dos, pathBytes.length);
                dos.write(pathBytes);

                // write file size [uint 32]
                dos.writeInt((int) info.size);

                // write compressed size [uint 32]
                if (compressionEnabled)
                {
                    // Sizes are cast to int, so only the low 32 bits are stored; the reader masks
                    // them back to unsigned.
                    dos.writeInt((int) info.compressedSize);
                }
            }
            // Closing here flushes the buffered and encrypted bytes into the counting stream
            // before its count is read.
            dos.close();
            return countingStream.getCount();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * Joins the path's name elements with '/' whatever the platform separator; a path with no
     * elements is rejected.
     */
    private byte[] createEntryPath(Path relativePath)
    {
        Iterator<Path> it = relativePath.iterator();
        if (!it.hasNext())
        {
            throw new RuntimeException("empty path");
        }
        StringBuilder sb = new StringBuilder();
        String component = it.next().toString();
        sb.append(component);
        while (it.hasNext())
        {
            sb.append('/');
            component = it.next().toString();
            sb.append(component);
        }
        return sb.toString().getBytes(Charsets.UTF_8);
    }

    /**
     * Loads the whole encrypted body of one entry into memory before it is written or deflated.
     */
    private byte[] readFileInfo(SourceFileInfo info)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeData(info, stream);
        return stream.toByteArray();
    }

    private void writeData(SourceFileInfo info, OutputStream out)
    {
        // Source bytes are encrypted while copied, so deflation in build works on encrypted data
        // and DatFileInfo inflates before decrypting.
        try (InputStream in = info.getInputStream();
                BufferedInputStream bin = new BufferedInputStream(in);
                EncryptingInputStream encryptedIn = new EncryptingInputStream(bin))
        {
            ByteStreams.copy(encryptedIn, out);
            out.flush();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds every regular file under baseDir with entry names relative to baseDir; entries already
     * in this builder stay first.
     */
    public Builder withFiles(Path baseDir) throws IOException
    {
        ImmutableList.Builder<SourceFileInfo> files = ImmutableList.builder();
        files.addAll(fileInfos);
        
        // Subdirectories are walked into; only regular files are added as entries.
        try (Stream<Path> dirs = Files.walk(baseDir))
        {
            for (Path path : (Iterable<Path>) dirs.filter(Files::isRegularFile)::iterator)
            {
                SourceFileInfo fileInfo = createFileInfo(baseDir, path);
                files.add(fileInfo);
            }
        }
        
        return new Builder(files.build(), targetPath, compressionEnabled);
    }

    /**
     * Adds one file named by path relativized against relativeTo; Path.relativize throws
     * IllegalArgumentException when the two paths cannot be relativized.
     */
    public Builder withFile(Path relativeTo, Path path) throws IOException
    {
        ImmutableList.Builder<SourceFileInfo> files = ImmutableList.builder();
        files.addAll(fileInfos);
        SourceFileInfo fileInfo = createFileInfo(relativeTo, path);
        files.add(fileInfo);
        return new Builder(files.build(), targetPath, compressionEnabled);
    }

    private SourceFileInfo createFileInfo(Path baseDir, Path path)
    {
        SourceFileInfo fileInfo = new SourceFileInfo();
        fileInfo.sourceFile = path;
        fileInfo.relativePath = baseDir.relativize(path);
        // The size is captured now while contents are read at build time, so the header records
        // the length seen here.
        fileInfo.size = path.toFile().length();
        return fileInfo;
    }

}

private static class SourceFileInfo extends FileInfo
{

    public Path sourceFile;

    @Override
    public FileInputStream getInputStream()
    {
        try
        {
            return new FileInputStream(sourceFile.toFile());
        }
        catch (IOException e)
        {
            // FileNotFoundException is rethrown unchecked with both the given and absolute path in
            // the message.
            throw new RuntimeException(String.format(Locale.ROOT, "%s -> %s", sourceFile.toString(), sourceFile
                    .toFile().getAbsolutePath()), e);
        }
    }
}

private static class DatFileInfo extends FileInfo
{

    /**
     * Absolute byte offset of the body within datFile, set by readDatFile.
     */
    public long position;

    /**
     * Opens the archive, skips to position, limits reading to the stored length, inflates when
     * compressedSize is positive, then decrypts; the caller owns the returned stream and must
     * close it.
     */
    @Override
    public InputStream getInputStream()
    {
        try
        {
            FileInputStream fin = new FileInputStream(datFile.toFile());
            long skipped = fin.skip(position);
            // skip may skip fewer bytes than requested; any shortfall is rejected rather than
            // reading from the wrong offset.
            if (skipped != position)
            {
                throw new RuntimeException("skipped wrong amount!");
            }
            InputStream limitedStream = ByteStreams.limit(fin, compressedSize > 0 ? compressedSize : size);
            BufferedInputStream bin = new BufferedInputStream(limitedStream);
            
            FilterInputStream decom = compressedSize > 0 ? new InflaterInputStream(bin) : bin;
            return new DecryptingInputStream(decom);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

}

/**
 * relativePath is the entry name inside the archive, size the plain length, and compressedSize the
 * stored deflated length or 0.
 */
abstract static class FileInfo
{
    /**
     * Archive that holds the entry; set only for entries read from an archive.
     */
    public Path datFile;

    public abstract InputStream getInputStream();

    public Path relativePath;

    public long size;
    public long compressedSize;
}

}
