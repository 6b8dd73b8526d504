package stubs.content;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.constants.S3Constants;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.JsonService;
import com.nornetec.chops.service.impl.ChopsServiceConfigLive;
import com.nornetec.chops.service.impl.ChunkHashServiceImpl;
import com.nornetec.chops.service.impl.ScanFilesFromFolder;
import com.nornetec.chops.types.ChopsDlcFlag;
import com.nornetec.chops.util.GzipUtil;
import com.nornetec.chops.util.SignatureUtils;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsManifestKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;
import com.nornetec.chops.values.ChunkHash;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes the content that {@link ContentServer}, the stand-in for the content server of chops (DLC
 * downloads, not to be had), serves. Nothing here is written by hand: the builder reads plain
 * files, one folder per DLC and version ({@code <source>/<dlc name>/<dlc version>/...}), cuts each
 * file into chunks of {@link ScanFilesFromFolder#DEFAULT_CHUNK_SIZE} bytes as chops does, hashes
 * them with SHA-256, and writes the chops model objects as JSON through chops' own
 * {@link JsonService}. Output, each path being the URL path under the server's base URL:
 * <ul>
 * <li>{@code versions/versions-<product>.manifest}: the versions manifest (one product manifest,
 * binding the newest version of every DLC);</li>
 * <li>{@code manifests/product-<short name>/<product key>.manifest}: that product manifest;</li>
 * <li>{@code dlcmanifests/dlc-<name>/<name>_<version>.manifest}: every DLC version's manifest;</li>
 * <li>{@code chunks/<sha256>.chunk}: each chunk as served, gzip-compressed unless that is not
 * smaller (then stored, and its compressed length equals its length);</li>
 * <li>{@code sideload/<product package>-<dlc package>.dlc}: a signed sideload package per DLC
 * version, in the format chops' FileSystemUpdateStateService reads (an outer zip of
 * {@code <dlc package>.fmpkg} and its SHA256withRSA signature {@code .fmpkg.sha}; the inner zip
 * holds {@code dlc.manifest}, {@code product.manifest} and the files as {@code <dlc name>/<path>}).
 * </li>
 * </ul>
 * Manifests are stored as plain JSON; the server gzips them as it sends them. The signing key is
 * {@value #SIGNING_KEY_FILE} in the source folder (PKCS#8): a stand-in key made for this project,
 * whose public half is the app's {@code /sideload-verify.der}. Without it no sideload packages are
 * made.
 */
public final class ContentBuilder {

    public static final Path DEFAULT_SOURCE = Paths.get("stubs", "data", "content");
    public static final String SIGNING_KEY_FILE = "sideload-sign.pk8";
    public static final String SIDELOAD_FOLDER = "sideload";

    private final Path source;
    private final ChopsProductManifestKey productKey;
    private final JsonService jsonService = new JsonService(new ChopsServiceConfigLive());
    private final ChunkHashService chunkHashService = new ChunkHashServiceImpl();

    public ContentBuilder(Path source, ProductVersionKey product) {
        this.source = source;
        this.productKey = new ChopsProductManifestKey(product);
    }

    /** What a build wrote: the manifests as objects, and where the files are. */
    public static final class Content {
        private final Path root;
        private final ChopsVersions versions;
        private final ChopsProductManifest productManifest;
        private final ImmutableList<ChopsDlcManifest<DisembodiedChunk>> dlcManifests;
        private final ImmutableMap<ChopsDlcKey, Path> sideloadPackages;

        Content(Path root, ChopsVersions versions, ChopsProductManifest productManifest,
                List<ChopsDlcManifest<DisembodiedChunk>> dlcManifests, Map<ChopsDlcKey, Path> sideloadPackages) {
            this.root = root;
            this.versions = versions;
            this.productManifest = productManifest;
            this.dlcManifests = ImmutableList.copyOf(dlcManifests);
            this.sideloadPackages = ImmutableMap.copyOf(sideloadPackages);
        }

        /** The folder served: URL path p is the file root/p. */
        public Path getRoot() {
            return root;
        }

        public ChopsVersions getVersions() {
            return versions;
        }

        public ChopsProductManifest getProductManifest() {
            return productManifest;
        }

        /** Every DLC version built, with its files and chunks. */
        public ImmutableList<ChopsDlcManifest<DisembodiedChunk>> getDlcManifests() {
            return dlcManifests;
        }

        public ChopsDlcManifest<DisembodiedChunk> getDlcManifest(ChopsDlcKey key) {
            for (ChopsDlcManifest<DisembodiedChunk> manifest : dlcManifests) {
                if (manifest.getKey().equals(key)) {
                    return manifest;
                }
            }
            return null;
        }

        /** The signed {@code .dlc} file of a DLC version, or null when none was made. */
        public Path getSideloadPackage(ChopsDlcKey key) {
            return sideloadPackages.get(key);
        }

        /** The chunk with this hash as the manifests describe it, or null. */
        public DisembodiedChunk findChunk(ChunkHash hash) {
            for (ChopsDlcManifest<DisembodiedChunk> manifest : dlcManifests) {
                for (ChopsFile<DisembodiedChunk> file : manifest.getChopsFiles()) {
                    for (DisembodiedChunk chunk : file.getChunks()) {
                        if (chunk.getHash().equals(hash)) {
                            return chunk;
                        }
                    }
                }
            }
            return null;
        }

        public Path chunkFile(ChunkHash hash) {
            return root.resolve(S3Constants.CHUNKS_FOLDER).resolve(hash + ChopsConstants.CHUNK_FILE_SUFFIX);
        }
    }

    /** Builds everything into the (new or empty) folder out. */
    public Content build(Path out) throws IOException {
        Files.createDirectories(out.resolve(S3Constants.CHUNKS_FOLDER));

        // DLC name -> version -> manifest, versions in ascending order.
        final Map<String, TreeMap<Version, ChopsDlcManifest<DisembodiedChunk>>> dlcs = new TreeMap<>();
        final Map<ChopsDlcKey, Path> sourceFolders = new LinkedHashMap<>();
        for (Path dlcFolder : list(source)) {
            if (!Files.isDirectory(dlcFolder)) {
                continue;
            }
            final String dlcName = dlcFolder.getFileName().toString();
            final TreeMap<Version, ChopsDlcManifest<DisembodiedChunk>> versions = new TreeMap<>();
            for (Path versionFolder : list(dlcFolder)) {
                if (Files.isDirectory(versionFolder)) {
                    final ChopsDlcKey key = new ChopsDlcKey(dlcName, new Version(versionFolder.getFileName().toString()));
                    versions.put(key.getVersion(), buildDlc(key, versionFolder, out));
                    sourceFolders.put(key, versionFolder);
                }
            }
            if (!versions.isEmpty()) {
                dlcs.put(dlcName, versions);
            }
        }

        final ChopsProductManifest productManifest = new ChopsProductManifest(productKey);
        final List<ChopsDlcManifest<DisembodiedChunk>> allDlcs = new ArrayList<>();
        for (TreeMap<Version, ChopsDlcManifest<DisembodiedChunk>> versions : dlcs.values()) {
            productManifest.addDlc(versions.lastEntry().getValue());
            allDlcs.addAll(versions.values());
        }
        final ChopsVersions chopsVersions = new ChopsVersions(new ChopsVersionsKey(productKey.getProduct()));
        chopsVersions.putManifest(productManifest);

        writeManifest(out, chopsVersions.getKey(), chopsVersions);
        writeManifest(out, productManifest.getKey(), productManifest);
        for (ChopsDlcManifest<DisembodiedChunk> dlc : allDlcs) {
            writeManifest(out, dlc.getKey(), dlc);
        }

        final Map<ChopsDlcKey, Path> sideloadPackages = new LinkedHashMap<>();
        final Path signingKey = source.resolve(SIGNING_KEY_FILE);
        if (Files.isRegularFile(signingKey)) {
            final PrivateKey privateKey = SignatureUtils.getPrivateKeyFromFile(signingKey.toFile());
            final Path sideloadFolder = Files.createDirectories(out.resolve(SIDELOAD_FOLDER));
            for (TreeMap<Version, ChopsDlcManifest<DisembodiedChunk>> versions : dlcs.values()) {
                for (ChopsDlcManifest<DisembodiedChunk> dlc : versions.values()) {
                    final Path file = sideloadFolder.resolve(
                            productKey.getFilePackageName() + "-" + dlc.getFilePackageName() + ChopsConstants.SIDELOADING_FILE_SUFFIX);
                    writeSideloadPackage(dlc, productManifest, sourceFolders.get(dlc.getKey()), privateKey, file);
                    sideloadPackages.put(dlc.getKey(), file);
                }
            }
        }
        return new Content(out, chopsVersions, productManifest, allDlcs, sideloadPackages);
    }

    private ChopsDlcManifest<DisembodiedChunk> buildDlc(ChopsDlcKey key, Path folder, Path out) throws IOException {
        final List<ChopsFile<DisembodiedChunk>> files = new ArrayList<>();
        for (Path path : listFiles(folder)) {
            final byte[] content = Files.readAllBytes(path);
            final List<DisembodiedChunk> chunks = new ArrayList<>();
            for (int offset = 0; offset < content.length; offset += ScanFilesFromFolder.DEFAULT_CHUNK_SIZE) {
                final byte[] data = Arrays.copyOfRange(content, offset,
                        Math.min(content.length, offset + ScanFilesFromFolder.DEFAULT_CHUNK_SIZE));
                final ChunkHash hash = chunkHashService.getHash(data);
                final byte[] gzipped = GzipUtil.gzipBytes(data);
                final byte[] served = gzipped.length < data.length ? gzipped : data;
                final Path chunkFile = out.resolve(S3Constants.CHUNKS_FOLDER).resolve(hash + ChopsConstants.CHUNK_FILE_SUFFIX);
                if (!Files.exists(chunkFile)) {
                    Files.write(chunkFile, served);
                }
                chunks.add(new DisembodiedChunk(hash, data.length, served.length));
            }
            // File hash and checksum as chops' ScanFilesFromFolder makes them.
            files.add(new ChopsFile<>(relativePath(folder, path),
                    new ChunkHash(Hashing.sha256().hashBytes(content)),
                    BaseEncoding.base64().encode(Hashing.sha512().hashBytes(content).asBytes()), chunks));
        }
        return new ChopsDlcManifest<>(key, files, ImmutableList.of(ChopsDlcFlag.BENCHMARK_TEST_DATA),
                ImmutableList.of(), ImmutableList.of());
    }

    /**
     * The package's product manifest is the served one with this DLC version bound, since
     * discovery puts it in place of the product manifest it already has.
     */
    private void writeSideloadPackage(ChopsDlcManifest<DisembodiedChunk> dlc, ChopsProductManifest served,
                                      Path folder, PrivateKey privateKey, Path file) throws IOException {
        final ChopsProductManifest productManifest = new ChopsProductManifest(served.getKey());
        for (ChopsDlcManifest<DisembodiedChunk> bound : served.getDlcs()) {
            productManifest.addDlc(bound.getDlcName().equals(dlc.getDlcName()) ? dlc : bound);
        }

        final ByteArrayOutputStream inner = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(inner)) {
            // The manifests come first: the reader stops once it has both.
            zip.putNextEntry(new ZipEntry("dlc.manifest"));
            zip.write(toJson(dlc));
            zip.putNextEntry(new ZipEntry("product.manifest"));
            zip.write(toJson(productManifest));
            for (ChopsFile<DisembodiedChunk> chopsFile : dlc.getChopsFiles()) {
                zip.putNextEntry(new ZipEntry(dlc.getDlcName() + "/" + chopsFile.getPath()));
                zip.write(Files.readAllBytes(folder.resolve(chopsFile.getPath())));
            }
        }
        final byte[] innerBytes = inner.toByteArray();
        final byte[] signature = SignatureUtils.sign(privateKey, ByteSource.wrap(innerBytes));

        final String baseName = dlc.getFilePackageName();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(baseName + ChopsConstants.INNER_SIDELOADING_FILE_SUFFIX));
            zip.write(innerBytes);
            zip.putNextEntry(new ZipEntry(baseName + ChopsConstants.INNER_SIDELOADING_FILE_HASH_SUFFIX));
            zip.write(signature);
        }
    }

    private void writeManifest(Path out, ChopsManifestKey<?> key, ChopsManifest manifest) throws IOException {
        final Path file = out.resolve(key.toFolder()).resolve(key.toFileName());
        Files.createDirectories(file.getParent());
        Files.write(file, toJson(manifest));
    }

    private byte[] toJson(ChopsManifest manifest) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream stream = bytes) {
            jsonService.writeChopsManifestAsJson(manifest, stream);
        }
        return bytes.toByteArray();
    }

    private static String relativePath(Path folder, Path file) {
        final List<String> parts = new ArrayList<>();
        for (Path part : folder.relativize(file)) {
            parts.add(part.toString());
        }
        return String.join("/", parts);
    }

    private static List<Path> list(Path folder) throws IOException {
        try (Stream<Path> stream = Files.list(folder)) {
            return stream.sorted().collect(Collectors.toList());
        }
    }

    private static List<Path> listFiles(Path folder) throws IOException {
        try (Stream<Path> stream = Files.walk(folder)) {
            return stream.filter(Files::isRegularFile)
                         .sorted(Comparator.comparing(path -> relativePath(folder, path)))
                         .collect(Collectors.toList());
        }
    }
}
