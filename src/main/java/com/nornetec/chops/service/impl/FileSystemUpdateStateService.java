/*
 * Keeps the local update state on disk under one root directory: per-key JSON update-state files
 * sit at the root, and a "dlc" subdirectory holds one ".manifest" JSON per installed DLC, a shared
 * product manifest, and each DLC's installed files in a folder named after it. Installed manifests
 * can be re-filled with chunks hashed from the files on disk, and fillChunkSets hashes local files
 * along a manifest's chunk layout into a caller's set. For side-loading, a separate root is
 * searched a bounded number of levels deep for ".dlc" zip files named after the product package;
 * each inner package must carry a signature that verifies against a bundled public key, and its
 * DLC and product manifests are then read. Writes call ensureDlcDir first, while read failures are
 * mostly logged and turned into null, empty results or a default model.
 */
package com.nornetec.chops.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.util.ResourceUtil;
import com.nornetec.chops.engine.impl.UpdateStateModel;
import com.nornetec.chops.enginemodel.SideLoadablePackage;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.JsonService;
import com.nornetec.chops.service.UpdateStateService;
import com.nornetec.chops.util.SignatureUtils;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemUpdateStateService implements UpdateStateService
{
    /**
     * Product manifest file inside the dlc directory; it has no ".manifest" suffix, so
     * getInstalledDlcNames never lists it as a DLC.
     */
    private static final String PRODUCT_MANIFEST_FILE = "product-manifest";
    private static final Logger logger = LoggerFactory.getLogger(FileSystemUpdateStateService.class);

    /**
     * Jackson mapper used only for update-state models in getUpdateState and setUpdateState;
     * manifests are read and written through jsonService instead.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Holds the update-state JSON files directly and is the parent of dlcDirectory.
     */
    private final File fileRoot;
    private final File dlcDirectory;
    /**
     * Top of the side-load search tree; when it does not exist, both side-load methods return
     * empty lists.
     */
    private final File sideLoadingRoot;
    private final JsonService jsonService;
    private final ChunkHashService chunkHashService;
    private final File productManifestFile;

    /**
     * Only derives paths; nothing is created on disk until ensureDlcDir or setUpdateState runs.
     */
    public FileSystemUpdateStateService(File fileRoot, File sideLoadingRoot,
                                        JsonService jsonService,
                                        ChunkHashService chunkHashService)
    {

        this.fileRoot = fileRoot;
        dlcDirectory = new File(fileRoot, "dlc");
        this.sideLoadingRoot = sideLoadingRoot;
        this.jsonService = jsonService;
        this.chunkHashService = chunkHashService;
        productManifestFile = new File(dlcDirectory, PRODUCT_MANIFEST_FILE);
    }

    @Override
    public File getUpdateFileRootPath()
    {
        return fileRoot;
    }

    /**
     * Reads "<key name>.json" under fileRoot, e.g. a key named "base" reads fileRoot/base.json. A
     * missing or unreadable file, or a parse failure, yields a fresh model built from the key.
     */
    @Override
    public UpdateStateModel getUpdateState(ChopsDlcKey key)
    {

        UpdateStateModel uspm = new UpdateStateModel(key);

        try {
            File file = new File(fileRoot, key.getName() + ".json");
            if (file.canRead()) {

                uspm = mapper.readValue(file, UpdateStateModel.class);
            }

        } catch (IOException e) {
            logger.warn("reading chops update model failed", e);
        }
        return uspm;
    }

    /**
     * Writes to "<dlcName>.manifest" in the dlc directory, overwriting any earlier copy;
     * IOExceptions from opening or writing reach the caller.
     */
    @Override
    public void storeLocalDlcManifests(ChopsDlcManifest<DisembodiedChunk> chopsManifest) throws IOException
    {
        ensureDlcDir();

		try (FileOutputStream stream = new FileOutputStream(getDlcManifestFile(chopsManifest.getDlcName()))) {

			jsonService.writeChopsManifestAsJson(chopsManifest,stream);

		}
    }

    @Override
    public void storeLocalProductManifest(ChopsProductManifest chopsManifest) throws IOException
    {
        // Overwrites the single product-manifest file, so only the last stored product manifest is
        // kept.
        ensureDlcDir();

        try (FileOutputStream stream = new FileOutputStream(productManifestFile)) {
            jsonService.writeChopsManifestAsJson(chopsManifest,stream);
        }
    }

    /**
     * Returns null when the file is absent or deserialization throws anything. The finally block
     * closes the stream on both paths, and a failing close is ignored.
     */
    @Override
    public ChopsProductManifest loadLocalProductManifest()
    {
        if(productManifestFile.exists()) {
            FileInputStream stream = null;
            try {
                 stream = new FileInputStream(productManifestFile);
                return jsonService.deserializeChopsProductManifest(stream);
            }catch (Exception e)
            {
                logger.error("Error during deserializing of local product manifest",e);
            }finally {

                if(stream != null)
                {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // this is only to clear up the resource
                        // if it fails the calling code cannot do anything about it.
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the stored manifest and, when fillList is true or a baseDirectory is given, replaces
     * each file's chunk list with chunks computed from the file on disk. A missing manifest file,
     * or any exception including one from hashing, gives null.
     */
    @Override
    public ChopsDlcManifest<DisembodiedChunk> getInstalledManifest(String dlcName, boolean fillList, File baseDirectory)
    {
        try {
            File manifestFile = getDlcManifestFile(dlcName);

            if (manifestFile.exists()) {

                ChopsDlcManifest<DisembodiedChunk> localInstalledManifest;
                try (FileInputStream stream = new FileInputStream(manifestFile)) {
                    localInstalledManifest = jsonService.deserializeChopsDlcManifest(stream);
                }

                // A non-null baseDirectory alone also triggers the rescan, even with fillList
                // false.
                if ((fillList || baseDirectory != null) && localInstalledManifest != null) {
                    // Default location is dlc/<dlcName>, using the name stored in the manifest
                    // rather than the argument; baseDirectory overrides it.
                    File localLocation = new File(dlcDirectory, localInstalledManifest.getDlcName());
                    if (baseDirectory != null) {
                        localLocation = baseDirectory;
                    }

                    for (ChopsFile<DisembodiedChunk> file : localInstalledManifest.getChopsFiles()) {
                        File localFile = new File(localLocation, file.getPath());

                        ImmutableList.Builder<DisembodiedChunk> builder = ImmutableList.builder();
                        // A file missing on disk ends up with an empty chunk list instead of
                        // keeping the chunks stored in the manifest.
                        if (localFile.exists()) {
                            List<FileSystemChunk> fileChunks = ScanFilesFromFolder.createChunks(localFile,
                                                                                                chunkHashService);

                            for (FileSystemChunk chunk : fileChunks) {
                                builder.add(new DisembodiedChunk(chunk));
                            }
                        }
                        file.setChunks(builder.build());
                    }
                }
                return localInstalledManifest;

            }
        } catch (Exception e) {
            logger.error("Error during reading local installed manifest for dlc file " + dlcName, e);

        }
        return null;
    }

    /**
     * Checks structure and sizes only: the manifest file must be a file, dlc/<dlcName> a
     * directory, and every listed file must exist with exactly the length recorded in the given
     * manifest; contents are not hashed. Stops at the first failure, e.g. a listed a.bin of length
     * 100 that is 99 bytes on disk returns false.
     */
    @Override
    public boolean checkInstalledManifest(ChopsDlcManifest<DisembodiedChunk> manifest)
            throws IOException
    {
        String dlcName = manifest.getDlcName();
        File manifestFile = getDlcManifestFile(dlcName);

        // The existence check runs first and || short-circuits, so the type check never logs for
        // an entry that is missing.
        if (!checkFileExists(dlcName, manifestFile) || !checkIsFile(dlcName, manifestFile)) {
            return false;
        }

        File installLocation = new File(dlcDirectory, dlcName);

        if (!checkFileExists(dlcName, installLocation) || !checkIsDirectory(dlcName, installLocation)) {
            return false;
        }

        for (ChopsFile<DisembodiedChunk> file : manifest.getChopsFiles()) {
            File localFile = new File(installLocation, file.getPath());

            if (!checkFileExists(dlcName, localFile) || !checkIsFile(dlcName, localFile) || !checkLength(dlcName,
                                                                                                        localFile,
                                                                                                        file
                                                                                                                .getLength())) {
                return false;
            }
        }

        return true;
    }

    /**
     * The four check helpers each log one error naming the DLC and the absolute path, then return
     * false so callers can chain them with ||.
     */
    private boolean checkLength(String dlcName, File manifestFile, long expLength)
    {
        long length = manifestFile.length();
        if (length != expLength) {
            logger.error("checking {}: file {} is not of wrong length {} != {} bytes", dlcName,
                         manifestFile.getAbsolutePath(), length, expLength);
            return false;
        }
        return true;
    }

    private boolean checkIsDirectory(String dlcName, File manifestFile)
    {
        if (!manifestFile.isDirectory()) {
            logger.error("checking {}: file {} is not a directory", dlcName, manifestFile.getAbsolutePath());
            return false;
        }
        return true;
    }

    private boolean checkIsFile(String dlcName, File manifestFile)
    {
        if (!manifestFile.isFile()) {
            logger.error("checking {}: file {} is not a file", dlcName, manifestFile.getAbsolutePath());
            return false;
        }
        return true;
    }

    private boolean checkFileExists(String dlcName, File manifestFile)
    {
        if (!manifestFile.exists()) {
            logger.error("checking {}: file {} is missing", dlcName, manifestFile.getAbsolutePath());
            return false;
        }
        return true;
    }

    /**
     * Derives DLC names from files in the dlc directory ending in ".manifest", e.g.
     * "maps.manifest" gives "maps". The directory is created first; listFiles can still return
     * null on an I/O error, which the null check turns into an empty list.
     */
    private List<String> getInstalledDlcNames()
    {
        ensureDlcDir();
        List<String> dlcs = new ArrayList<>();
        File[] files = dlcDirectory.listFiles();
        if (files != null) {
            for (File f : files) {

                String fname = f.getName();
                if (fname.endsWith(".manifest")) {
                    String dlcName = fname.substring(0, fname.length() - ".manifest".length());
                    dlcs.add(dlcName);
                }
            }
        }
        return dlcs;
    }

    /**
     * Loads every installed manifest without rescanning chunks and keys it by the manifest's own
     * key; manifests that fail to load are left out. Guava's ImmutableMap builder throws on build
     * if two manifests share a key.
     */
    @Override
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getInstalledManifests()
            throws IOException
    {
        ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> manifests = new ImmutableMap.Builder<>();
        for (String dlcName : getInstalledDlcNames()) {
            ChopsDlcManifest<DisembodiedChunk> installedManifest = getInstalledManifest(dlcName, false, null);
            if (installedManifest != null) {
                manifests.put(installedManifest.getKey(), installedManifest);
            }
        }
        return manifests.build();
    }

    /**
     * Each candidate file is checked for interruption and then verified. A file that fails
     * verification contributes nothing and the loop moves on; only InterruptedException leaves
     * this method.
     */
    @Override
    public ImmutableList<SideLoadablePackage> getSideLoadablePackages(ImmutableList<File> sideLoadableFiles, UpdateProgressModel progressModel, ChopsProductManifestKey key)
            throws InterruptedException
    {
        if (!sideLoadingRoot.exists()) {
            logger.trace("Sideloadable package root {} does not exist", sideLoadingRoot);
            return ImmutableList.of();
        }
        ImmutableList.Builder<SideLoadablePackage> builder = new ImmutableList.Builder<>();

        for (File file : sideLoadableFiles) {
            checkInterrupt();

            List<SideLoadablePackage> packagesInZip = verifyNornetecPackage(file, progressModel);
            if (packagesInZip.size() > 0) {
                logger.trace("accepted as Nornetec package ({})", file.getAbsolutePath());
                builder.addAll(packagesInZip);
            } else {
                logger.trace("rejected as Nornetec package ({})", file.getAbsolutePath());
            }
        }

        ImmutableList<SideLoadablePackage> result = builder.build();

        logger.debug("Sideloadable packages found {}", result);
        return result;
    }

    @Override
    public ImmutableList<File> getSideLoadableFiles(ChopsProductManifestKey key)
    {
        // check whether sideloadableFiles root exists and contains files
        // that match base name of the package key

        if (!sideLoadingRoot.exists()) {
            logger.trace("Sideloadable package root {} does not exist", sideLoadingRoot);
            return ImmutableList.of();
        }

        ImmutableList.Builder<File> sideloadableFiles = new ImmutableList.Builder<>();

        // Depth 0 is the root itself and the limit is 5, so root/a/b/c/d/x.dlc is found while
        // root/a/b/c/d/e/x.dlc is not.
        recursiveSearch(key.getFilePackageName(),sideloadableFiles,sideLoadingRoot,0,5);

        return sideloadableFiles.build();
    }


    /**
     * Matches by prefix and ".dlc" suffix, e.g. base name "core" accepts "core-1.2.dlc" and also
     * "coreextra.dlc". Results follow listFiles order, which File does not specify; directories
     * that cannot be listed are skipped.
     */
    private static final void recursiveSearch(String baseName, ImmutableList.Builder<File> acc, File root, int depth, int maxDepth)
    {
        if(depth >= maxDepth) return;

        logger.trace("searching prefix {} of sideloading files from {}",baseName,root.getAbsolutePath());
        File[] files = root.listFiles();
        if(files == null || files.length == 0) return;
        for(File f : files)
        {
            if(f.isDirectory()) {
                recursiveSearch(baseName, acc, f,depth + 1, maxDepth);
            }else{
                String name = f.getName();
                if (name.startsWith(baseName) && name.endsWith(".dlc")) {
                    logger.trace("found sideloading file {}", f.getAbsolutePath());
                    acc.add(f);
                }
            }
        }
    }

    /**
     * isInterrupted does not clear the flag, so the thread stays marked as interrupted after the
     * exception is thrown.
     */
    private void checkInterrupt() throws InterruptedException
    {
        if(Thread.currentThread().isInterrupted())
            throw new InterruptedException("Thread death");
    }

    /**
     * Opens the outer file as a zip, sorts its entries into packages and signatures, requires a
     * signature for every package, then verifies each inner package and reads its manifests. The
     * two early rejections also call completeRemaining on the progress model. Any other exception
     * logs and gives an empty list, and the zip is closed in finally on every path.
     */
    private ImmutableList<SideLoadablePackage> verifyNornetecPackage(File sideLoadableFile, UpdateProgressModel progressModel)
            throws InterruptedException
    {
        ZipFile outerZipFile = null;

        try {

            outerZipFile = new ZipFile(sideLoadableFile);

            PackageEntriesInZip entriesInZip = getPackageEntries(outerZipFile);



            if (entriesInZip.entriesByBaseName.size() == 0) {
                logger.warn("No dlc entries found inside {}", sideLoadableFile);
                progressModel.completeRemaining();
                return ImmutableList.of();
            }

            if (!verifyPackageEntriesHaveSignatures(entriesInZip)) {
                logger.warn("zip contained inconsistent sets of package files {} and signature files {}",
                        entriesInZip.entriesByBaseName.keySet(), entriesInZip.sigEntriesByBaseName.keySet());
                progressModel.completeRemaining();
                return ImmutableList.of();
            }
            logger.trace("verifying entries of {}, entries: {}", sideLoadableFile.getAbsolutePath(),
                    entriesInZip.entriesByBaseName.keySet());

           // One failed signature or one inner package without both manifests throws, so the whole
           // outer file yields nothing even if its other entries were valid.
           return verifyInnerZipsAndGetPackages(sideLoadableFile, outerZipFile, entriesInZip,progressModel);


        }
        catch (InterruptedException e) {
        throw e;
    }
        catch (Exception e) {
            logger.warn("outerZipFileLocation {} was not a Nornetec software package",sideLoadableFile.getAbsolutePath(), e);

            return ImmutableList.of();
        } finally {
            if (outerZipFile != null) {
                try {
                    outerZipFile.close();
                } catch (IOException e) {
                    logger.warn("Closing outerZipFile", e);
                }
            }
        }

    }

    /**
     * The key sets must be equal both ways: a package without a signature or a signature without a
     * package rejects, e.g. {a, b} against {a} gives false.
     */
    private boolean verifyPackageEntriesHaveSignatures(PackageEntriesInZip entriesInZip)
    {
        return entriesInZip.entriesByBaseName.keySet().equals(entriesInZip.sigEntriesByBaseName.keySet());
    }

    private PackageEntriesInZip getPackageEntries(ZipFile outerZipFile)
            throws InterruptedException
    {
        ImmutableMap.Builder<String, ZipEntry> entries = ImmutableMap.builder();
        ImmutableMap.Builder<String, ZipEntry> signatures = ImmutableMap.builder();

        Enumeration<? extends ZipEntry> enumeration = outerZipFile.entries();

        // Every entry must be either a package or its signature. Any other name aborts the whole
        // outer file through the IllegalArgumentException, which verifyNornetecPackage turns
        // into an empty result.
        for (ZipEntry z : Collections.list(enumeration)) {
            checkInterrupt();

            String name = z.getName();

            // "maps.fmpkg" becomes base name "maps" among the packages, and "maps.fmpkg.sha"
            // becomes "maps" among the signatures. A name ending in ".fmpkg.sha" never ends in
            // ".fmpkg", so the order of the two tests does not matter.
            if (name.endsWith(".fmpkg")) {
                String baseName = name.substring(0, name.length() - ".fmpkg".length());
                entries.put(baseName, z);
            } else if (name.endsWith(".fmpkg.sha")) {
                String baseName = name.substring(0, name.length() - ".fmpkg.sha".length());

                signatures.put(baseName, z);
            } else {
                throw new IllegalArgumentException(
                        "zip contained unknown files " + name + ", refusing to load package");
            }
        }
        // Two entries with the same base name make the ImmutableMap builder throw
        // IllegalArgumentException, which also rejects the outer file.
        return new PackageEntriesInZip(entries.build(), signatures.build());
    }

    private ImmutableList<SideLoadablePackage> verifyInnerZipsAndGetPackages(
            File outerZipFileLocation,
            ZipFile outerZipFile,
            PackageEntriesInZip packageEntries,
            UpdateProgressModel progressModel)
            throws InterruptedException, IOException
    {
        ImmutableList.Builder<SideLoadablePackage> result = ImmutableList.builder();

        // Packages are handled in the builder's insertion order, which is the order of the zip's
        // entries. Each package is fully signature-checked before its manifests are read.
        for (Map.Entry<String, ZipEntry> entry : packageEntries.entriesByBaseName.entrySet()) {
            checkInterrupt();
            ZipEntry packageEntry = entry.getValue();
            String entryBaseName = entry.getKey();
            ZipEntry signatureEntry = packageEntries.sigEntriesByBaseName.get(entryBaseName);
            if (!verifyInnerZipSignatureOk(outerZipFile, signatureEntry, packageEntry,progressModel)) {
                throw new IllegalArgumentException(
                        String.format(Locale.ROOT,
                                "Entry %s of package %s failed signature check. Skipping whole package.",
                                packageEntry.getName(), outerZipFileLocation));
            } else {
                SideLoadablePackage sideloadablePackage = getSideloadablePackage(outerZipFileLocation, outerZipFile,
                        packageEntry);
                result.add(sideloadablePackage);
            }
        }
        return result.build();
    }

    private SideLoadablePackage getSideloadablePackage(File outerZipFileLocation, ZipFile outerZipFile,
            ZipEntry packageEntry)
            throws IOException, InterruptedException
    {

        // Reads the inner package as a zip stream straight from the outer entry, without
        // extracting it to disk.
        try (BufferedInputStream packageInputStream = new BufferedInputStream(outerZipFile.getInputStream(packageEntry))) {
            try (ZipInputStream packageZipStream = new ZipInputStream(packageInputStream)) {
                ChopsDlcManifest<DisembodiedChunk> manifest = null;
                ChopsProductManifest productManifest = null;

                // Scans the entries until both "dlc.manifest" and "product.manifest" have been
                // read and then returns at once, so later entries are never read. If the stream
                // ends first, the IllegalArgumentException below rejects the whole outer file.
                while (true) {
                    ZipEntry innerPackageEntry = packageZipStream.getNextEntry();
                    if(innerPackageEntry == null) break;
                    checkInterrupt();

                    String zipEntryName = innerPackageEntry.getName();
                    if(zipEntryName.equals("dlc.manifest")){

                        manifest = jsonService.deserializeChopsDlcManifest(wrap(packageZipStream));

                    }else if (zipEntryName.equals("product.manifest")) {

                        productManifest = jsonService.deserializeChopsProductManifest(wrap(packageZipStream));

                    } else {
                        // Other entries met before both manifests are found are only logged; the
                        // manifests are accepted wherever they appear.
                        logger.warn("Dlc inner outerZip {} is not in optimal order. Manifests should be first entries.",
                                outerZipFile.getName());
                    }
                    if(manifest != null && productManifest != null) {
                        return new SideLoadablePackage(outerZipFileLocation, packageEntry.getName(), manifest,
                                productManifest);
                    }
                }
                throw new IllegalArgumentException("Inner zip " + packageEntry.getName() + " did not contain required manifest entries");
            }
        }
    }

    /**
     * Opens the package entry and its signature entry from the outer zip, loads the public key
     * from a classpath resource on every call, and returns SignatureUtils' verdict. Both streams
     * are closed in finally, whatever the result.
     */
    private boolean verifyInnerZipSignatureOk(ZipFile outerZipFile, ZipEntry signatureEntry, ZipEntry packageEntry, UpdateProgressModel progressModel)
            throws IOException
    {

        InputStream signatureStream = outerZipFile.getInputStream(signatureEntry);
        InputStream packageStream = outerZipFile.getInputStream(packageEntry);
        logger.trace("verifying signature of {} against {}", packageEntry.getName(), signatureEntry.getName());
        try {

            ByteSource rawPublicKey = ResourceUtil.getByteSource("/sideload-verify.der");

            PublicKey publicKey = SignatureUtils.getPublicKey(rawPublicKey);

            return SignatureUtils.verify(publicKey, packageStream, signatureStream
                    ,progressModel);
        } finally {
            packageStream.close();
            signatureStream.close();
        }
    }

    /**
     * Forwards reads to the current zip entry. close is not overridden and InputStream.close does
     * nothing, so a consumer that closes this wrapper leaves packageZipStream open for the next
     * getNextEntry call. skip and the other methods use the InputStream defaults, which go through
     * read.
     */
    private InputStream wrap(final ZipInputStream packageZipStream)
            throws IOException
    {
        return new InputStream()
        {
            @Override
            public int read(byte[] b)
                    throws IOException
            {
                return packageZipStream.read(b);
            }

            @Override
            public int read(byte[] b, int off, int len)
                    throws IOException
            {
                return packageZipStream.read(b,off,len);
            }

            @Override
            public int available()
                    throws IOException
            {
                return packageZipStream.available();
            }

            @Override
            public int read()
                    throws IOException
            {
                return packageZipStream.read();
            }
        };
    }

    /**
     * Writes to the same "<key name>.json" path that getUpdateState reads, creating the parent
     * directories and the file when needed. Every failure is logged and swallowed, so callers
     * cannot tell whether the state was stored.
     */
    @Override
    public void setUpdateState(UpdateStateModel model)
    {
        try {
            // if not yet exists, create storage file

            File file = new File(fileRoot, model.getKey().getName() + ".json");
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        throw new IOException("could not create a directory " + file.getParentFile().getAbsolutePath());
                    }
                }
                if (!file.createNewFile()) {
                    throw new IOException("could not create a new file " + file.getAbsolutePath());
                }
            }

            mapper.writeValue(file, model);
        } catch (Exception e) {
            logger.warn("storing chops update model failed", e);
        }

    }

    /**
     * Uses chunkRoot, or dlc/<dlcName> when it is null, as the base for the manifest's relative
     * file paths. The boolean from each per-file call is ignored, so a read failure only stops the
     * remaining chunks of that one file.
     */
    @Override
    public void fillChunkSets(Set<FileSystemChunk> localChunks, File chunkRoot,
                              ChopsDlcManifest<? extends Chunk> manifest)
    {
        if (chunkRoot == null) {
            chunkRoot = new File(dlcDirectory, manifest.getDlcName());
        }

        for (ChopsFile file : manifest.getChopsFiles()) {
            fillChunkSetsForFile(chunkRoot, localChunks, file);
        }
    }

    /**
     * @param localChunks results of local chunk scanning
     */
    private boolean fillChunkSetsForFile(File baseDirectory, Set<FileSystemChunk> localChunks,
                                         ChopsFile<? extends Chunk> file)
    {
        // Walks the manifest's chunks in order, treating each one as the next chunkSize bytes of
        // the local file, hashing them and recording file, offset and size; e.g. chunks of 4, 4
        // and 2 over a 10-byte file give offsets 0, 4 and 8. Returns false on a short read or an
        // IOException and true otherwise, including when the file is unreadable and no chunks are
        // added.
        File manifestFile = new File(baseDirectory, file.getPath());

        InputStream is = null;
        try {

            if (manifestFile.canRead()) {
                try {
                    is = new FileInputStream(manifestFile);
                } catch (FileNotFoundException e) {
                    logger.warn("failed to create stream to file", e);
                }
            }

            long fileOffset = 0;

            long fileLength = manifestFile.length();

            for (Chunk chunk : file.getChunks()) {

                int chunkSize = chunk.getLength();

                // assert that file is big enough to contain this chunk
                // otherwise creating chunk that points into non existing part of file
                if (is != null && fileLength >= fileOffset + chunk.getLength()) {


                    try {

                        byte[] buf = new byte[chunkSize];

                        // ByteStreams.read keeps reading until the buffer is full or the stream
                        // ends, so a count below chunkSize means the file ended early.
                        int read = ByteStreams.read(is, buf, 0, buf.length);
                        if(read != buf.length) {
                            logger.error("could not fully read local file (file: {} bytes read/wanted)",file.getPath(),read, chunkSize);
                            return false;
                        }

                        FileSystemChunk fileChunk = new FileSystemChunk(manifestFile, fileOffset, chunkSize, chunkHashService.getHash(buf));
                        localChunks.add(fileChunk);




                    } catch (IOException e) {

                        logger.error("could not read local file", e);
                        return false;
                    }
                }

                // The offset advances for every manifest chunk, recorded or not, so offsets follow
                // the manifest's layout.
                fileOffset += chunkSize;
            }

            return true;
        } finally {

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                logger.warn("failed to close file input stream", e);
            }
        }
    }

    private File getDlcManifestFile(String dlcName)
    {
        // getInstalledDlcNames reverses this naming by stripping the ".manifest" suffix.
        return new File(dlcDirectory, dlcName + ".manifest");
    }

    /**
     * Uses mkdir rather than mkdirs, so only the last level is created and fileRoot must already
     * exist; a failed creation throws a RuntimeException.
     */
    private void ensureDlcDir()
    {
        if (!dlcDirectory.exists()) {
            if (!dlcDirectory.mkdir()) {
                throw new RuntimeException("could not create folder " + dlcDirectory.getAbsolutePath());
            }
        }
    }

    public ChunkHashService getChunkHashService()
    {
        return chunkHashService;
    }

    /**
     * Package entries and signature entries of an outer zip, each keyed by base name.
     */
    private static final class PackageEntriesInZip
    {
        /**
         * Both maps are keyed by the entry name with its ".fmpkg" or ".fmpkg.sha" suffix removed,
         * so a package and its signature share a key.
         */
        private final ImmutableMap<String, ZipEntry> entriesByBaseName;
        private final ImmutableMap<String, ZipEntry> sigEntriesByBaseName;

        private PackageEntriesInZip(ImmutableMap<String, ZipEntry> entriesByBaseName,
                                    ImmutableMap<String, ZipEntry> sigEntriesByBaseName)
        {
            this.entriesByBaseName = entriesByBaseName;
            this.sigEntriesByBaseName = sigEntriesByBaseName;
        }
    }



}
