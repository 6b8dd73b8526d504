/*
 * Runs one update of a main dlc and its chained dlcs on a worker thread. It refetches the
 * requested manifests, compares each remote file's chunk hashes with the locally installed
 * manifest, and plans a local copy or a remote download per chunk, merging neighbours where the
 * operations allow. All operations then write into a fresh generation directory beside each dlc
 * directory, which is swapped in by renaming; files not listed in the manifest are deleted, file
 * lengths are trimmed, and the update state and local manifests are stored. Progress, state
 * changes and the outcome go through the UpdateCallback, and the first error recorded through
 * setError decides the final report.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.arielle.util.RecursiveFileUtil;
import com.nornetec.chops.clientmodel.ChopsClientConfig;
import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.engine.UpdateCallback;
import com.nornetec.chops.engine.UpdateCallback.UpdateState;
import com.nornetec.chops.engine.impl.InstallOperation.LocalCopyOperation;
import com.nornetec.chops.engine.impl.InstallOperation.RemoteDownloadOperation;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.Chunk;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.progress.CombinedProgress;
import com.nornetec.chops.progress.UpdateProgressModel;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.ChunkHashService;
import com.nornetec.chops.service.ManifestFetcherService;
import com.nornetec.chops.service.UpdateStateService;
import com.nornetec.chops.types.ChopsEnvironment;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds per-run state (statistics, progress models, final state) in instance fields, so an
 * instance serves a single run() call.
 */
public class UpdatePhase implements Runnable {

	private final static Logger logger = LoggerFactory.getLogger(UpdatePhase.class);

	private static final String INDENT = "....";
	private static final String INDENT2 = INDENT + INDENT;
	private static final String INDENT3 = INDENT2 + INDENT;

	public static volatile AtomicInteger injectTestErrorAtOp = new AtomicInteger(-1);

	/**
	 * Counters filled while planning; the total fields cover every remote chunk, the others only
	 * the work planned for this run. The local and remote operation counts are atomics and, after
	 * merging, count merged operations rather than chunks.
	 */
	public static class UpdatePhaseStatistics {
		public long downloadSizeBytes;
		public long installSizeBytes;
		public long totalDownloadSizeBytes;
		public long totalInstallSizeBytes;
		public int installationChunks;
		public int previouslyDownloadedChunks;
		public int installedChunks;
		public int streamingOperationsBeforePruning;
		public int sortedUpdateOperations;

		public int updateOperationThreads;

		public final AtomicInteger localUpdateOperations = new AtomicInteger(0);
		public final AtomicInteger remoteUpdateOperations = new AtomicInteger(0);

		public int successfulUpdateOperations;
		public int failedUpdateOperations;

		@Override
		public String toString() {
			return "UpdatePhaseStatistics{" +
					"previouslyDownloadedChunks=" + previouslyDownloadedChunks +
					", installationChunks=" + installationChunks +
					", installedChunks=" + installedChunks +
					", downloadSizeBytes=" + downloadSizeBytes +
					", installSizeBytes=" + installSizeBytes +
					", streamingOperationsBeforePruning=" + streamingOperationsBeforePruning +
					", sortedUpdateOperations=" + sortedUpdateOperations +
					", updateOperationThreads=" + updateOperationThreads +
					", localUpdateOperations=" + localUpdateOperations.get() +
					", remoteUpdateOperations=" + remoteUpdateOperations.get() +
					", successfulUpdateOperations=" + successfulUpdateOperations +
					", failedUpdateOperations=" + failedUpdateOperations +
					'}';
		}
	}

	private UpdatePhaseStatistics statistics;


	/**
	 * Stays null until setError records a failure or run marks the update COMPLETED; volatile
	 * because setError may be called from other threads than the one reading it in run.
	 */
	private volatile UpdateState finalState;
	private volatile Throwable finalException;

	/**
	 * Time of the last progress callback; reportSpeed compares against it to send at most about
	 * one report per second.
	 */
	private volatile long lastSpeedReportNanos = 0;

	private UpdateProgressModel downloadUpdateModel;

	private UpdateProgressModel installUpdateModel;

	private WeakHashMap<String, ChopsDlcManifest<DisembodiedChunk>> dlcManifestCache = new WeakHashMap<String, ChopsDlcManifest<DisembodiedChunk>>();
	private final UpdateStateService updateStateService;
	private final ManifestFetcherService manifestFetcherService;
	protected final ChunkHashService chunkHashService;
	private final UpdateCallback callback;
	private final ImmutableCollection<ChopsDlcKey> dlcs; // original request, first one is the main dlc
	private ImmutableList<ChopsDlcManifest<DisembodiedChunk>> dlcManifests; // manifests for the requested dlcs
	private final File dlcDirectory;
	protected final ChopsServiceConfig config;
	private final ChopsEnvironment environment;
	private final ChopsClientConfig clientConfig;
	private final boolean recheckIntegrity;

	public UpdatePhase(ChopsEnvironment environment,
					   ChopsServiceConfig config, UpdateStateService updateStateService,
					   ManifestFetcherService manifestFetcherService, ChunkHashService chunkHashService,
					   UpdateCallback callback, ImmutableCollection<ChopsDlcKey> dlcs, DiscoveryResult result,
					   ChopsClientConfig clientConfig, boolean recheckIntegrity) {
		// Only the request, callback and discovery result are checked; the services and configs
		// are stored unchecked.
		Preconditions.checkNotNull(dlcs);
		Preconditions.checkNotNull(callback);
		Preconditions.checkNotNull(result);
		this.updateStateService = updateStateService;
		this.manifestFetcherService = manifestFetcherService;
		this.chunkHashService = chunkHashService;
		this.callback = callback;
		this.dlcs = dlcs;
		// Discovery manifests are only a first value: initialChecks replaces them with freshly
		// fetched ones before any planning.
		this.dlcManifests = result.getManifestsForKeysAsList(this.dlcs);
		// Every dlc directory, its numbered generation directories and the moved-aside old copies
		// all live directly under this root.
		this.dlcDirectory = new File(updateStateService.getUpdateFileRootPath(), "dlc");
		this.config = config;
		this.environment = environment;
		this.clientConfig = clientConfig;
		this.recheckIntegrity = recheckIntegrity;
	}

	/**
	 * Runs the whole update and maps failures to a final state: an interrupt becomes CANCELLED,
	 * any other throwable UPDATE_NOT_POSSIBLE. If nothing was recorded the state becomes
	 * COMPLETED. Exactly one final onStateChange is sent, plus onUpdateFailed with the first
	 * recorded exception on failure.
	 */
	@Override
	public void run() {
		logger.trace("updating to {}", new NamePrinter(dlcManifests));
		try {
			actualRun(recheckIntegrity);
		} catch (InterruptedException e) {
			logger.trace("update interrupted");
			setError(UpdateState.CANCELLED, e);
		} catch (Throwable t) {
			logger.trace("update failed", t);
			setError(UpdateState.UPDATE_NOT_POSSIBLE, t);
		} finally {
			// Released in finally so the dlc locks are freed on success, failure and cancellation
			// alike, before the listeners are told the outcome.
			LockingUtil.globalChopsUnlock(LockingUtil.getLocksForDlcKeys(this.dlcs));
		}

		// A throwing listener is only logged here, so the final callbacks cannot escape run after
		// the locks have been released.
		try {
			if (finalState == null) {
				finalState = UpdateState.COMPLETED;
			}
			if (finalState != UpdateState.COMPLETED) {
				callback.onStateChange(dlcs, finalState, DlcError.UPDATE_FAILED);
				callback.onUpdateFailed(dlcs, finalException);
			} else {
				callback.onStateChange(dlcs, finalState);
			}
		} catch (Throwable t) {
			logger.error("Final callbacks failed", t);
		}
	}

	/**
	 * Synchronized so concurrent callers cannot interleave; the first state and the first
	 * exception win. For example, if an error was already recorded and actualRun later throws,
	 * run's own call leaves the earlier state and exception in place. Calling it once the run is
	 * COMPLETED fails the state check.
	 */
	public synchronized void setError(UpdateState finalState, Throwable finalException) {
		Preconditions.checkArgument(finalState != UpdateState.COMPLETED);
		Preconditions.checkArgument(finalException != null);
		Preconditions.checkArgument(finalState != null);
		Preconditions.checkState(this.finalState != UpdateState.COMPLETED);

		if (this.finalState == null) {
			this.finalState = finalState;
		}
		if (this.finalException == null) {
			this.finalException = finalException;
		}
	}

	/**
	 * Source directory of the dlc: the separate one from the client config if set, otherwise the dlc's own directory. Never returns null.
	 */
	private File getSourceDirectory(String dlcName) {
		File dir;
		if (clientConfig == null) {
			dir = null;
		} else {
			dir = clientConfig.getSeparateSourceDirectoryForDlc(dlcName);
		}
		return dir != null ? dir : new File(dlcDirectory, dlcName);
	}

	/**
	 * True only when a client config exists and names a directory for this dlc; existing files are
	 * then read from there while new files still go to the dlc's own generation directory.
	 */
	private boolean hasSeparateSourceDirectory(String dlcName) {
		File dir;
		if (clientConfig == null) {
			dir = null;
		} else {
			dir = clientConfig.getSeparateSourceDirectoryForDlc(dlcName);
		}
		return dir != null;
	}

	/**
	 * Always the dlc's own directory under the root, even when a separate source directory is
	 * configured; checkInstallation trims files here.
	 */
	private File getTargetDirectory(String dlcName) {
		return new File(dlcDirectory, dlcName);
	}

	/**
	 * Builds base/name and throws IOException if its canonical path leaves base, so ".." segments
	 * or links out of the tree are refused. The separator is appended first so that base /x/dlc
	 * does not accept /x/dlc2/a. A name resolving to base itself, such as ".", is refused too,
	 * because it lacks the trailing separator.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("path " + name + " is outside of " + base);
		}
		return file;
	}

	/**
	 * Order matters: manifests are refetched, every file is planned before anything is written,
	 * operations run, then directories are swapped, legacy files removed and lengths trimmed; the
	 * stored state reaches COMPLETED only after all of that succeeds.
	 */
	private void actualRun(boolean shouldRecheckIntegrity) throws Exception {
		initialChecks();
		callback.onStateChange(dlcs, UpdateState.ANALYZING_UPDATE_JOBS);
		statistics = new UpdatePhaseStatistics();

		// Loaded before planning, stored again once downloading starts, and marked COMPLETED at
		// the very end.
		UpdateStateModel data = updateStateService.getUpdateState(getMainDlcManifest().getKey());

		// One number is shared by every dlc in this run, and the swap loop rebuilds the directory
		// names from it; a directory that already has that name is reused as it is.
		int updateGeneration = new Random().nextInt(1000) + 1; // no directories named '0'

		ImmutableList.Builder<InstallOperation> operationsBuilder = ImmutableList.builder();

		for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {
			String dlcName = dlcManifest.getDlcName();
			boolean hasSeparateSourceDirectory = hasSeparateSourceDirectory(dlcName);
			File separateSourceDirectory = null;
			if (hasSeparateSourceDirectory) {
				separateSourceDirectory = getSourceDirectory(dlcName);
			}
			ChopsDlcManifest<DisembodiedChunk> localDlcManifest = updateStateService.getInstalledManifest(dlcName, shouldRecheckIntegrity, separateSourceDirectory);
			// Checked and created if missing, so the rename in the swap loop always has a
			// directory to move aside.
			File originalDlcDirectory = resolveInside(dlcDirectory, dlcName);
			if (!originalDlcDirectory.exists()) {
				if (!originalDlcDirectory.mkdirs()) {
					throw new RuntimeException("failed to create directory");
				}
			}
			String parentDirectory = originalDlcDirectory.getParent();
			// The generation directory is a sibling of the dlc directory, e.g. dlc "base" with
			// generation 42 gives dlc/base.42.
			String updateDlcName = originalDlcDirectory.getName() + "." + updateGeneration;
			File updateDlcDirectory = new File(parentDirectory, updateDlcName);
			if (!updateDlcDirectory.exists()) {
				if (!updateDlcDirectory.mkdirs()) {
					throw new RuntimeException("failed to create directory");
				}
			}
			for (ChopsFile<DisembodiedChunk> remoteFile : dlcManifest.getChopsFiles()) {

				File localFile;
				if (separateSourceDirectory != null) {
					localFile = resolveInside(separateSourceDirectory, remoteFile.getPath());
				} else {
					localFile = resolveInside(originalDlcDirectory, remoteFile.getPath());
				}
				// Only the check matters here: a path escaping the generation directory aborts the
				// update before anything is written.
				resolveInside(updateDlcDirectory, remoteFile.getPath());

				List<FileSystemChunk> actualChunks = new ArrayList<FileSystemChunk>();

				// Local chunks come from the installed manifest, not from hashing the disk
				// contents; a file absent from that manifest gets an empty chunk list and is fully
				// downloaded.
				ChopsFile<DisembodiedChunk> targetFile = localDlcManifest == null ? null : localDlcManifest.getChopsFile(remoteFile.getPath());
				if (targetFile != null && localFile.exists()) { // files missing on disk are treated as having no chunks
					actualChunks = getChunksInDlcDirectory(targetFile, localFile);
				}
				// Describes the current local state of the file: remote path, the installed hash
				// and checksum (null when not installed) and the chunks found.
				ChopsFile<FileSystemChunk> targetFileState = new ChopsFile<FileSystemChunk>(remoteFile.getPath(),
						targetFile == null ? null : targetFile.getHash(),
						targetFile == null ? null : targetFile.getChecksum(),
						actualChunks);
				List<InstallOperation> operations = planUpdateForFile(targetFileState, remoteFile, statistics);
				for (InstallOperation operation : operations) {
					// Operations are told both the new generation directory and the directory
					// holding the existing copy (the separate source directory when configured).
					operation.setDlcDirectory(updateDlcDirectory);
					operation.setOriginalDlcDirectory(separateSourceDirectory != null ? separateSourceDirectory : originalDlcDirectory);
				}
				logger.trace("install operations for file {}: {}", targetFileState.getPath(), operations.size());
				operationsBuilder.addAll(operations);
			}
		}

		ImmutableList<InstallOperation> operations = operationsBuilder.build();
		logger.trace("streamlined operations {}", operations.size());

		logger.trace("download operations {}", statistics.remoteUpdateOperations);
		logger.trace("local operations {}", statistics.localUpdateOperations);

		// Skipped bytes start the progress bars part-filled. Example: 100 MB compressed in total,
		// 30 MB missing locally gives 30 MB to download and 70 MB skipped. Both planning branches
		// add to installSizeBytes, so install skipped is zero when matched chunks carry the remote
		// chunk's length.
		long downloadBytesToGo = statistics.downloadSizeBytes;
		long updateBytesToGo = statistics.installSizeBytes;
		long downloadedBytesSkipped = statistics.totalDownloadSizeBytes - statistics.downloadSizeBytes;
		long installedBytesSkipped = statistics.totalInstallSizeBytes - statistics.installSizeBytes;

		logger.trace("{}download plan {} / {} KB, install plan {} / {} KB", INDENT, downloadBytesToGo / 1024, statistics.totalDownloadSizeBytes / 1024,
				updateBytesToGo / 1024, statistics.totalInstallSizeBytes / 1024);

		// Both models call reportSpeed on every sample; the one-second throttle there keeps the
		// callback rate down.
		downloadUpdateModel = new UpdateProgressModel(statistics.totalDownloadSizeBytes) {
			@Override
			protected void onSample() {
				reportSpeed();
			}
		};


		installUpdateModel = new UpdateProgressModel(statistics.totalInstallSizeBytes) {
			@Override
			protected void onSample() {
				reportSpeed();
			}
		};

		downloadUpdateModel.onProcessedBytes(downloadedBytesSkipped);
		installUpdateModel.onProcessedBytes(installedBytesSkipped);
		reportSpeed();
		// Last chance to cancel before anything is written to disk.
		checkInterrupted();
		callback.onStateChange(dlcs, UpdateState.DOWNLOADING_AND_UPDATING);
		updateStateService.setUpdateState(data);

		// Operations run one after another on this thread in plan order; an interrupt therefore
		// takes effect between operations, not inside one.
		for (InstallOperation op : operations) {
			op.run(this, downloadUpdateModel, installUpdateModel, statistics);
			checkInterrupted();
		}

		// The old directory is moved aside first because the rename of the generation directory
		// needs the plain dlc name to be free; the old copy is deleted only after the new one is
		// in place.
		for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {
			// swap to final directory, all files have been now updated
			String dlcName = dlcManifest.getDlcName();
			File gameDir = new File(dlcDirectory, dlcName);
			File updateDlcDirectory = new File(dlcDirectory, dlcName + "." + updateGeneration);
			File nextOldDlcDirectory = new File(dlcDirectory, dlcName + "." + updateGeneration + "-old");
			boolean r = gameDir.renameTo(nextOldDlcDirectory);
			if (!r) {
				throw new RuntimeException("failed to rename old dlc to oldold");
			}
			r = updateDlcDirectory.renameTo(gameDir);
			if (!r) {
				throw new RuntimeException("failed to rename new dlc to regular one");
			}
			RecursiveFileUtil.recursiveDelete(nextOldDlcDirectory);
		}
		callback.onStateChange(dlcs, UpdateState.REMOVING_OLD_FILES);
		logger.trace("removing legacy files for {}", getMainDlcManifest().getDlcName());

		// Runs after the swap so it scans the newly installed directories.
		removeLegacyFiles();

		checkInstallation(shouldRecheckIntegrity);

		data.setState(UpdateState.COMPLETED);

		updateStateService.setUpdateState(data);

		// Local manifests are stored only after every earlier step has succeeded.
		for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {
			updateStateService.storeLocalDlcManifests(dlcManifest);
		}
		reportSpeed();
	}


	/**
	 * Create a list of stateless streaming operations for a single file and merge adjacent operations where possible.
	 *
	 * @param targetFile control manifest, defines local file state
	 * @param remoteFile new game manifest, defines desired state and source
	 * @param statistics statistics updated with the planned sizes and operation counts
	 * @return the merged operations
	 */
	private List<InstallOperation> planUpdateForFile(
			ChopsFile<FileSystemChunk> targetFile,
			ChopsFile<DisembodiedChunk> remoteFile, UpdatePhaseStatistics statistics) {

		List<InstallOperation> operations = new ArrayList<InstallOperation>();
		ImmutableList<DisembodiedChunk> chunks = remoteFile.getChunks();
		ImmutableList<FileSystemChunk> targetChunks = targetFile.getChunks();


		logger.trace("planning update for file {}", remoteFile.getPath());


		// Offset of each chunk in the new file, the running sum of the preceding remote chunk
		// lengths: lengths 4096, 4096, 1000 give positions 0, 4096 and 8192.
		long targetFilePosition = 0;
		for (int i = 0; i < chunks.size(); i++) {
			DisembodiedChunk chunk = chunks.get(i);
			statistics.totalInstallSizeBytes += chunk.getLength();
			statistics.totalDownloadSizeBytes += chunk.getCompressedLength();
			// A match anywhere in the local file counts, so a chunk that only moved within the
			// file is copied instead of downloaded.
			FileSystemChunk matchingChunk = findChunk(targetChunks, chunk);
			if (matchingChunk != null) {
				statistics.installedChunks++;
				statistics.installSizeBytes += matchingChunk.getLength();
				statistics.installationChunks++;
				statistics.localUpdateOperations.incrementAndGet();

				LocalCopyOperation op = new LocalCopyOperation(
						remoteFile,
						matchingChunk,
						targetFilePosition,
						chunk);
				operations.add(op);
			} else {
				statistics.downloadSizeBytes += chunk.getCompressedLength();
				statistics.installSizeBytes += chunk.getLength();

				statistics.installationChunks++;
				statistics.remoteUpdateOperations.incrementAndGet();

				RemoteDownloadOperation op = new RemoteDownloadOperation(remoteFile, targetFilePosition, chunk);
				operations.add(op);
			}
			targetFilePosition += chunk.getLength();
		}
		List<InstallOperation> mergedOperations = new ArrayList<InstallOperation>();

		InstallOperation lastInstallOperation = null;

		// canExtendWith decides whether neighbours merge; the absorbed operation's counter is
		// decremented. Example: download, download, copy with the two downloads merging leaves
		// remote count 1 and local count 1.
		for (InstallOperation op : operations) {
			if (lastInstallOperation == null) {
				// first one
				mergedOperations.add(op);
				lastInstallOperation = op;
				continue;
			}
			if (lastInstallOperation.canExtendWith(op)) {
				// merge into the previous operation
				if (op instanceof RemoteDownloadOperation) {
					statistics.remoteUpdateOperations.decrementAndGet();
				} else {
					statistics.localUpdateOperations.decrementAndGet();
				}
				lastInstallOperation.extend(op);
			} else {
				mergedOperations.add(op);
				lastInstallOperation = op;
			}
		}

		// Counts the operations before merging, adding across all files of all dlcs.
		statistics.streamingOperationsBeforePruning += operations.size();

		logger.trace("  file {} requires {} updates in order to represent remote file", remoteFile.getPath(), mergedOperations.size());

		operations = mergedOperations;


		return operations;
	}

	/**
	 * Linear scan by hash; the first match wins when a hash appears more than once, and an empty
	 * list always yields null.
	 */
	private <T extends Chunk> T findChunk(ImmutableList<T> chunks, DisembodiedChunk lookFor) {
		for (int i = 0; i < chunks.size(); i++) {
			T chunk = chunks.get(i);
			if (chunk.getHash().equals(lookFor.getHash())) {
				return chunk;
			}
		}
		return null;
	}

	/**
	 * Refuses to start in the NO_NET environment, before any state callback is sent; otherwise
	 * reports ANALYZING_INSTALLATION and refetches all manifests.
	 */
	private void initialChecks() throws InterruptedException {
		if (environment == ChopsEnvironment.NO_NET) {
			throw new RuntimeException("environment denies network updates, refusing to run update.");
		}
		logger.trace("initializing update for {}", dlcs);
		callback.onStateChange(dlcs, UpdateState.ANALYZING_INSTALLATION);

		downloadCompleteDlcManifests();
		checkInterrupted();
		logger.trace("verified {} for install totaling {} with chained dlcs", getMainDlc(), dlcManifests.size());
	}


	/**
	 * Rebuilds the manifests in request order, so index 0 stays the main dlc; one missing manifest
	 * aborts the whole update.
	 */
	private void downloadCompleteDlcManifests() {
		ImmutableList.Builder<ChopsDlcManifest<DisembodiedChunk>> dlcManifestsBuilder = ImmutableList.builder();
		for (ChopsDlcKey key : dlcs) {
			logger.trace("Downloading dlc manifest {}", key);
			ChopsDlcManifest<DisembodiedChunk> manifest = manifestFetcherService.findManifest(key);
			if (manifest == null) {
				throw new RuntimeException("could not find required dlc manifest " + key + "from repo");
			}
			dlcManifestsBuilder.add(manifest);
		}
		this.dlcManifests = dlcManifestsBuilder.build();
	}


	/**
	 * Needs both progress models, which exist only after actualRun has built them. Combines
	 * download and install samples with a 0.5 weight into one progress callback.
	 */
	protected void reportSpeed() {
		long nowNanos = System.nanoTime();
		if (nowNanos - lastSpeedReportNanos > 1000000000) {
			lastSpeedReportNanos = nowNanos;
			CombinedProgress state = new CombinedProgress(
					downloadUpdateModel.getReadySample(),
					installUpdateModel.getReadySample(), 0.5f);
			callback.onUpdateProgress(dlcs, state);
		}
	}

	/**
	 * For each dlc, only the root entry whose name equals the dlc name is scanned, so generation
	 * and "-old" directories are left alone. Files whose canonical path is not in the manifest are
	 * deleted; directories are not. A listed file already gone is still reported as deleted. An
	 * IOException ends this step but is only logged, and the update continues.
	 */
	private void removeLegacyFiles() {


		try {

			for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {


				File[] dlcDirectories = dlcDirectory.listFiles();
				if (dlcDirectories != null) {
					for (File file : dlcDirectories) {
						if (file.isDirectory() && isInDownloadSet(file, dlcManifest)) {
							Map<String, ChopsFile<DisembodiedChunk>> knownFiles = flattenFileList(file, dlcManifest);
							List<String> dlcFiles = flattenFileList(flattenFileSystem(file, null));
							for (String absolutePath : dlcFiles) {
								if (!knownFiles.containsKey(absolutePath)) {
									File legacyFile = new File(absolutePath);
									if (legacyFile.exists()) {
										boolean deleteSucceeded = legacyFile.delete();
										if (!deleteSucceeded) {
											callback.onLegacyFileDeleteFailed(dlcs, legacyFile);
											continue;
										}
									}
									callback.onLegacyFileDeleteSucceeded(dlcs, legacyFile);
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			logger.error("failed to delete legacy files", e);
		}
	}

	/**
	 * Dlcs without files are skipped; every other listed file is renamed to its manifest name if
	 * needed and trimmed to its manifest length.
	 */
	private void checkInstallation(boolean shouldRecheckIntegrity) {
		for (ChopsDlcManifest<DisembodiedChunk> dlcManifest : dlcManifests) {
			if (dlcManifest.getChopsFiles().isEmpty()) {
				continue;
			}
			File dlcDirectory = getTargetDirectory(dlcManifest.getDlcName());

			for (ChopsFile<DisembodiedChunk> remoteFile : dlcManifest.getChopsFiles()) {

				File file = new File(dlcDirectory, remoteFile.getPath());

				setFileLengthAndName(file, remoteFile);
			}
		}
	}

	/**
	 * Derives chunk positions from the installed manifest alone, without reading the file: lengths
	 * 10 and 20 give chunks at offsets 0 and 10, with the manifest's hashes.
	 */
	private List<FileSystemChunk> getChunksInDlcDirectory(ChopsFile<DisembodiedChunk> remoteFile, File localFile) {
		List<FileSystemChunk> targetFileChunks = new ArrayList<FileSystemChunk>();

		long targetPosition = 0;

		for (DisembodiedChunk remote : remoteFile.getChunks()) {
			FileSystemChunk chunk = new FileSystemChunk(localFile, targetPosition, remote.getLength(), remote.getHash());
			targetFileChunks.add(chunk);

			targetPosition += remote.getLength();
		}
		return targetFileChunks;
	}

	/**
	 * First renames the file when its canonical name differs from the expected one, such as a name
	 * differing only in letter case on a case-insensitive file system, then opens it and shrinks
	 * it to the manifest length. A file shorter than that is left unchanged.
	 */
	@SneakyThrows
	private void setFileLengthAndName(File file, ChopsFile<? extends Chunk> remoteFile) {
		long trimSize = remoteFile.getLength();


		RandomAccessFile raf = null;
		try {
			File realPath = file.getCanonicalFile();
			if (!realPath.getName().equals(file.getName())) {
				// we need to actually rename the file on disk..
				boolean renamed = realPath.renameTo(file);
				if (!renamed) {
					String error = String.format(Locale.ROOT, "Could not rename file %s to %s, %s", file.getCanonicalFile(), file, file.exists() ? "file exists" : "file missing");
					logger.trace(error);
					throw new RuntimeException(error);
				}
			}


			Exception ex = null;
			// Up to 11 open attempts with 100 ms pauses, about one second in all. A final
			// FileNotFoundException is an IOException, so it is caught below and only logged;
			// other exceptions propagate through @SneakyThrows.
			int retry = 10;
			while (true) {
				try {
					raf = new RandomAccessFile(file, "rw");
					break;
				} catch (Exception e) {
					ex = e;
				}

				if (retry-- == 0) {
					throw ex;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ignored) {
				}
			}
			if (raf.length() > trimSize) {
				raf.setLength(trimSize);
			}
		} catch (IOException e) {
			logger.error("failed to trim file sizes", e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					logger.warn("Closing file", e);
				}
			}
		}
	}

	/**
	 * Canonical paths make disk files comparable with the keys built by the manifest overload.
	 */
	private List<String> flattenFileList(List<File> files) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : files) {
			paths.add(file.getCanonicalPath());
		}
		return paths;
	}

	/**
	 * Depth-first walk collecting regular files only into one shared list; null starts a new list
	 * and a missing path leaves the list unchanged.
	 */
	private List<File> flattenFileSystem(File dlcDirectory, List<File> paths) {
		if (paths == null) {
			paths = new ArrayList<File>();
		}
		if (!dlcDirectory.exists()) {
			return paths;
		}
		if (dlcDirectory.isDirectory()) {
			File[] files = dlcDirectory.listFiles();
			if (files != null) {
				for (File f : files) {
					paths = flattenFileSystem(f, paths);
				}
			}
		} else {
			paths.add(dlcDirectory);
		}
		return paths;
	}

	/**
	 * Maps each manifest file's canonical path under dlcFile to its entry, for the membership test
	 * in removeLegacyFiles.
	 */
	private Map<String, ChopsFile<DisembodiedChunk>> flattenFileList(File dlcFile, ChopsDlcManifest<DisembodiedChunk> dlcManifest) throws IOException {

		Map<String, ChopsFile<DisembodiedChunk>> paths = new HashMap<String, ChopsFile<DisembodiedChunk>>();

		for (ChopsFile<DisembodiedChunk> chopsFile : dlcManifest.getChopsFiles()) {

			File f = new File(dlcFile, chopsFile.getPath());
			paths.put(f.getCanonicalPath(), chopsFile);
		}
		return paths;
	}

	private boolean isInDownloadSet(File f, ChopsDlcManifest<DisembodiedChunk> dlc) {
		return dlc.getDlcName().equals(f.getName());
	}

	public ChopsDlcManifest<DisembodiedChunk> getDlc() {
		return getMainDlcManifest();
	}

	/**
	 * Reads the flag without clearing it; run turns the resulting exception into CANCELLED.
	 */
	void checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException("Thread death");
		}
	}

	/**
	 * The first requested key is the main dlc; an empty request makes next() throw
	 * NoSuchElementException.
	 */
	public ChopsDlcKey getMainDlc() {
		return dlcs.iterator().next();
	}

	public ChopsDlcManifest<DisembodiedChunk> getMainDlcManifest() {
		return dlcManifests.get(0);
	}

	/**
	 * Null until actualRun has started.
	 */
	public UpdatePhaseStatistics getStatistics() {
		return statistics;
	}

	/**
	 * Builds the key list only when the logger formats the message, so disabled trace logging does
	 * no string work; each key is followed by a space.
	 */
	private static class NamePrinter {
		private final List<ChopsDlcManifest<DisembodiedChunk>> dlcs;

		public NamePrinter(List<ChopsDlcManifest<DisembodiedChunk>> dlcs) {
			this.dlcs = dlcs;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (ChopsDlcManifest<DisembodiedChunk> dlc : dlcs) {
				sb.append(dlc.getKey()).append(' ');
			}
			return sb.toString();
		}
	}

}
