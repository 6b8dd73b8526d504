/*
 * Collects what is known about one product's installation: the current product manifest key, which
 * DLC versions are installed, every product and DLC manifest discovered, and where sideloadable
 * DLC packages live. From that state it classifies each DLC binding as new, update, rollback,
 * uninstall, unchanged or unknown. The store methods fill the maps, and storing a product manifest
 * also stores its DLC manifests. The getUpdateInfo methods then read those maps, so manifests must
 * be stored before update information is requested, because size and manifest lookups throw for
 * keys never stored. setInstalled and setNotIntalled change the installed set after an install or
 * removal.
 */
package com.nornetec.chops.enginemodel;

import static com.nornetec.chops.enginemodel.UpdateClassifier.SIDELOADABLE;
import static com.nornetec.chops.enginemodel.UpdateType.NEW;
import static com.nornetec.chops.enginemodel.UpdateType.NO_UPDATE;
import static com.nornetec.chops.enginemodel.UpdateType.ROLLBACK;
import static com.nornetec.chops.enginemodel.UpdateType.UNINSTALL;
import static com.nornetec.chops.enginemodel.UpdateType.UNKNOWN;
import static com.nornetec.chops.enginemodel.UpdateType.UPDATE;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.util.ManifestUtil;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryResult {
    private static final Logger log = LoggerFactory.getLogger(DiscoveryResult.class);
    /**
     * Key of the product version this result describes; bound DLC versions are resolved against
     * the manifest stored under this key.
     */
    final ChopsProductManifestKey currentProductManifestKey;
    /**
     * Name-and-version keys of the DLCs found installed; lookups by binding only match on name.
     */
    final TreeSet<ChopsDlcKey> currentlyInstalledDlcs;

    /**
     * Every product manifest stored so far, by key; kept sorted so getProductVersions can take a
     * range of versions with subMap.
     */
    final TreeMap<ChopsProductManifestKey, ChopsProductManifest> discoveredProductManifests;

    // ChopsDlcKey identifies a dlc manifest by name and version
    final TreeMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> discoveredDlcManifests;
    /**
     * Sideload locations keyed by exact DLC name and version; an entry marks that version
     * SIDELOADABLE, and setInstalled removes it once that version counts as installed.
     */
    final TreeMap<ChopsDlcKey, DlcSideloadInfo> sideloadables;

    /**
     * Only read and written through isOffline and setOffline and printed by toString; no
     * classification here uses it.
     */
    boolean offline;

    /**
     * Starts with the UNKNOWN product key and empty collections.
     */
    public DiscoveryResult() {
        this(ChopsProductManifestKey.UNKNOWN);
    }

    public DiscoveryResult(ChopsProductManifestKey currentProductManifestInfo) {
        this(currentProductManifestInfo,
                new TreeSet<ChopsDlcKey>(),
                new TreeMap<ChopsProductManifestKey, ChopsProductManifest>(),
                new TreeMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>>(),
                new TreeMap<ChopsDlcKey, DlcSideloadInfo>(),
                false);
    }

    /**
     * Keeps the passed collections themselves rather than copies, so later store and set calls
     * change the very objects the caller or deserializer supplied.
     */
    @JsonCreator
    public DiscoveryResult(@JsonProperty("currentProductManifestKey") ChopsProductManifestKey currentProductManifestKey,
                           @JsonProperty("currentlyInstalledDlcs") TreeSet<ChopsDlcKey> currentlyInstalledDlcs,
                           @JsonProperty("discoveredProductManifests") TreeMap<ChopsProductManifestKey, ChopsProductManifest> discoveredProductManifests,
                           @JsonProperty("discoveredDlcManifests") TreeMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> discoveredDlcManifests,
                           @JsonProperty("sideloadables") TreeMap<ChopsDlcKey, DlcSideloadInfo> sideloadables,
                           @JsonProperty("offline") boolean offline) {
        this.currentProductManifestKey = currentProductManifestKey;
        this.currentlyInstalledDlcs = currentlyInstalledDlcs;
        this.discoveredProductManifests = discoveredProductManifests;
        this.discoveredDlcManifests = discoveredDlcManifests;
        this.sideloadables = sideloadables;
        this.offline = offline;
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> getUpdateInfos() {
        // Covers the union of DLCs bound by the current product manifest and DLCs currently
        // installed, with every update type kept.
        return getUpdateInfos(getCurrentProductManifestKey(), getInterestingDlcs(), ImmutableSet.copyOf(UpdateType.values()));
    }

    /**
     * Delegates to the current product manifest, which getManifest builds on the fly when none was
     * stored.
     */
    public ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> getChainedDlcParentMap() {
        return getCurrentProductManifest().getChainedDlcParentMap();
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> getAllUpdateInfos() {
        // Unlike getUpdateInfos, covers the binding of every discovered DLC manifest; one that is
        // neither bound nor installed comes out UNKNOWN.
        return getUpdateInfos(getCurrentProductManifestKey(), getAllKnownDlcs(), ImmutableSet.copyOf(UpdateType.values()));
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> getCurrentProductUpdateInfos(ImmutableSet<UpdateType> updateTypes) {
        // Same DLCs as getUpdateInfos, keeping only entries whose update type is in updateTypes;
        // an empty set yields an empty map.
        return getUpdateInfos(getCurrentProductManifestKey(), getInterestingDlcs(), updateTypes);
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> getCurrentProductUpdateInfos(UpdateType updateType) {
        return getUpdateInfos(getCurrentProductManifestKey(), getInterestingDlcs(), ImmutableSet.of(updateType));
    }

    @JsonIgnore
    public UpdateInfo getCurrentProductUpdateInfo(ChopsDlcToProductBindingKey key) {
        return getUpdateInfo(getCurrentProductManifestKey(), key);
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    @JsonIgnore
    public ChopsVersionsKey productVersionsManifestKey() {
        // The versions-manifest key depends only on the product of the current key, not on its
        // version.
        return new ChopsVersionsKey(currentProductManifestKey.getProduct());
    }


    @JsonIgnore
    public void storeCurrentlyInstalledDlcs(ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> dlcManifests) {
        // Marks the keys installed before storing their manifests, so both the installed set and
        // the manifest map know them.
        currentlyInstalledDlcs.addAll(dlcManifests.keySet());
        storeDlcManifests(dlcManifests);
    }

    @JsonIgnore
    public void storeManifests(Iterable<ChopsDlcManifest<DisembodiedChunk>> manifests) {
        // Keys the manifests through ManifestUtil.toMapFilteringDupes, then stores each one.
        storeDlcManifests(ManifestUtil.toMapFilteringDupes(manifests));
    }

    @JsonIgnore
    public void storeManifest(ChopsVersions chopsVersionsManifest) {
        // Stores every product manifest in the versions map, each with its DLC manifests, then
        // stores the current product's manifest again; when the map lacks the current key,
        // getManifest builds a new manifest for it and that object is what gets stored here.
        storeProductManifests(chopsVersionsManifest.getManifestsMap());
        storeManifest(getCurrentProductManifest());
    }

    @JsonIgnore
    public void storeManifest(ChopsProductManifest manifest) {
        // Replaces any manifest already stored under the same key, and also stores each DLC
        // manifest it knows, overwriting DLC entries with the same key.
        discoveredProductManifests.put(manifest.getKey(), manifest);
        storeDlcManifests(manifest.getAllKnownDlcs());
    }

    @JsonIgnore
    public void storeManifest(ChopsDlcManifest<DisembodiedChunk> manifest) {
        // A later store under the same key wins.
        discoveredDlcManifests.put(manifest.getKey(), manifest);
    }

    @JsonIgnore
    public void storeDlcManifests(Map<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> dlcManifests) {
        for (ChopsDlcManifest<DisembodiedChunk> manifest : dlcManifests.values()) {
            storeManifest(manifest);
        }
    }

    @JsonIgnore
    public void storeProductManifests(Map<ChopsProductManifestKey, ChopsProductManifest> productManifests) {
        for (ChopsProductManifest manifest : productManifests.values()) {
            storeManifest(manifest);
        }
    }

    @JsonIgnore
    public void storeManifestFromSideloadable(SideLoadablePackage s) {
        // The product manifest goes in first, with its own DLC list; the package's DLC manifest is
        // stored last so it replaces any same-keyed DLC manifest that came from that list.
        storeManifest(s.getProductManifest());
        sideloadables.put(s.getDlcManifest().getKey(), new DlcSideloadInfo(s.getOuterZipFileLocation(), s.getInnerZipEntryName()));
        storeManifest(s.getDlcManifest());
    }

    /**
     * Builds one entry per binding. Every caller here passes a set, so no key repeats and the
     * builder cannot fail on duplicates. A null filter accepts every update type.
     */
    private ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> getUpdateInfos(ChopsProductManifestKey productManifestKey, Collection<ChopsDlcToProductBindingKey> dlcsInBinding, ImmutableSet<UpdateType> filter) {
        final ImmutableMap.Builder<ChopsDlcToProductBindingKey, UpdateInfo> result = new ImmutableMap.Builder<>();
        for (ChopsDlcToProductBindingKey binding : dlcsInBinding) {
            UpdateInfo updateInfo = getUpdateInfo(productManifestKey, binding);
            if (filter == null || filter.contains(updateInfo.getUpdateType())) {
                result.put(binding, updateInfo);
            }
        }
        return result.build();
    }

    @JsonIgnore
    public UpdateInfo getUpdateInfo(ChopsDlcToProductBindingKey binding) {
        // Classifies against the current product manifest.
        return getUpdateInfo(getCurrentProductManifestKey(), binding);
    }

    @JsonIgnore
    private UpdateInfo getUpdateInfo(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        Version boundDlcVersion = getBoundDlcVersion(productManifestKey, binding);
        Version currentlyInstalledDlcVersion = getCurrentlyInstalledDlcVersion(binding);

        final ImmutableSet.Builder<UpdateClassifier> classifierMapBuilder = new ImmutableSet.Builder<>();
        boolean chained = false;
        boolean sideloadable = false;
        if (boundDlcVersion.isValid()) {
            ChopsDlcKey dlcKey = new ChopsDlcKey(binding.getName(), boundDlcVersion);
            sideloadable = isSideloadable(dlcKey);
            chained = !isDirectlyBoundDlc(productManifestKey, binding);
        }
        if (sideloadable) {
            classifierMapBuilder.add(SIDELOADABLE);
        }
        ImmutableSet<UpdateClassifier> updateClassifiers = Sets.immutableEnumSet(classifierMapBuilder.build());
        // Chain parents are looked up only for chained DLCs; all others get an empty list.
        ImmutableCollection<ChopsDlcToProductBindingKey> chainedDlcParents = chained ? getChainedDlcParents(productManifestKey, binding) : ImmutableList.<ChopsDlcToProductBindingKey>of();

        // installed dlc is valid
        if (currentlyInstalledDlcVersion.isValid()) {
            if (boundDlcVersion.isValid()) {
                // Equal versions give NO_UPDATE with size 0; when isGreaterThan reports the
                // installed version above the bound one the result is ROLLBACK, otherwise UPDATE,
                // and both are sized from the bound version's manifest.
                if (currentlyInstalledDlcVersion.equals(boundDlcVersion)) {
                    return new UpdateInfo(binding, NO_UPDATE.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, 0);
                } else if (currentlyInstalledDlcVersion.isGreaterThan(boundDlcVersion)) {
                    // TODO: verify if the version comparison works for the dlc version scheme
                    long manifestDlcSizeBytes = getDlcSizeBytes(binding, boundDlcVersion);
                    // ROLLBACK, UPDATE and NEW carry the byte size of the bound version's files;
                    // getDlcSizeBytes throws if that DLC manifest was never stored.
                    return new UpdateInfo(binding, ROLLBACK.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, manifestDlcSizeBytes);
                } else {
                    long manifestDlcSizeBytes = getDlcSizeBytes(binding, boundDlcVersion);
                    return new UpdateInfo(binding, UPDATE.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, manifestDlcSizeBytes);
                }
            } else {
                // installed dlc is not bound by the product manifest
                if (isCurrrentProductManifestValid()) {
                    return new UpdateInfo(binding, UNINSTALL.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, 0);
                } else {
                    return new UpdateInfo(binding, UNKNOWN.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, 0);
                }
            }
        } else {
            // nothing is installed
            if (boundDlcVersion.isValid()) {
                // Nothing installed but a version is bound gives NEW, sized from that version's
                // manifest; with neither, the result is UNKNOWN with size 0.
                long manifestDlcSizeBytes = getDlcSizeBytes(binding, boundDlcVersion);
                return new UpdateInfo(binding, NEW.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, manifestDlcSizeBytes);
            } else {
                return new UpdateInfo(binding, UNKNOWN.setChained(chained), currentlyInstalledDlcVersion, boundDlcVersion, updateClassifiers, chainedDlcParents, 0);
            }
        }
    }

    private long getDlcSizeBytes(ChopsDlcToProductBindingKey binding, Version targetVersion) {
        // Sums the lengths of the files in the manifest for this name at targetVersion: files of
        // 100 and 250 bytes give 350, and a manifest with no files gives 0. Throws through
        // getManifest when that version was never stored.
        ChopsDlcKey dlcKey = new ChopsDlcKey(binding.getName(), targetVersion);
        ChopsDlcManifest<DisembodiedChunk> dlc = getManifest(dlcKey);
        long manifestDlcSizeBytes = 0;
        for (ChopsFile file : dlc.getChopsFiles()) {
            manifestDlcSizeBytes += file.getLength();
        }
        return manifestDlcSizeBytes;
    }

    public ImmutableCollection<ChopsDlcToProductBindingKey> getChainedDlcParents(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        // Parents of a chained binding come from the product manifest's multimap; a Guava multimap
        // returns an empty collection for an absent key.
        ChopsProductManifest chopsProductManifest = getManifest(productManifestKey);
        ImmutableMultimap<ChopsDlcToProductBindingKey, ChopsDlcToProductBindingKey> chainedDlcParentMap = chopsProductManifest.getChainedDlcParentMap();
        return chainedDlcParentMap.get(binding);
    }

    @JsonIgnore
    private Version getBoundDlcVersion(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        // A direct binding in the product manifest wins; only when it is absent is the chained
        // DLC's version used.
        Version directlyBoundDlcVersion = getDirectlyBoundDlcVersion(productManifestKey, binding);
        if (directlyBoundDlcVersion.isValid()) {
            return directlyBoundDlcVersion;
        } else {
            return getChainedDlcVersion(productManifestKey, binding);
        }
    }

    private Version getChainedDlcVersion(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        ChopsProductManifest productManifest = getManifest(productManifestKey);
        ChopsDlcManifest<DisembodiedChunk> chainedDlc = productManifest.getChainedDlc(binding);
        // An empty Version marks that the binding is not chained either.
        return chainedDlc == null ? new Version() : chainedDlc.getVersion();
    }

    @JsonIgnore
    private boolean isDirectlyBoundDlc(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        ChopsProductManifest productManifest = getManifest(productManifestKey);
        // Direct means the product manifest's own getDlc finds the binding, as opposed to
        // getChainedDlc.
        return productManifest.getDlc(binding) != null;
    }

    @JsonIgnore
    private Version getDirectlyBoundDlcVersion(ChopsProductManifestKey productManifestKey, ChopsDlcToProductBindingKey binding) {
        ChopsProductManifest productManifest = getManifest(productManifestKey);
        ChopsDlcManifest<DisembodiedChunk> dlc = productManifest.getDlc(binding);
        return dlc == null ? new Version() : dlc.getVersion();
    }

    @JsonIgnore
    private Version getCurrentlyInstalledDlcVersion(ChopsDlcToProductBindingKey binding) {
        // Matches on name only, so the first installed key in sort order with that name decides
        // the version, and any later version of the same name is not seen; no match gives an
        // invalid Version.
        for (ChopsDlcKey k : currentlyInstalledDlcs) {
            if (binding.getName().equals(k.getName()))
                return k.getVersion();
        }
        return new Version();
    }

    public TreeSet<ChopsDlcKey> getCurrentlyInstalledDlcs() {
        return currentlyInstalledDlcs;
    }

    public ChopsProductManifestKey getCurrentProductManifestKey() {
        return currentProductManifestKey;
    }

    @JsonIgnore
    public ChopsProductManifest getCurrentProductManifest() {
        // May return a newly built manifest when the current one was never stored; see
        // getManifest.
        return getManifest(currentProductManifestKey);
    }

    public boolean isCurrrentProductManifestValid() {
        // getManifest alone never makes this true, since the manifest it builds for a missing
        // current key is not put into the map.
        return discoveredProductManifests.containsKey(currentProductManifestKey);
    }

    // throws if the manifest is not found, unless it is the current product's one
    @JsonIgnore
    public ChopsProductManifest getManifest(ChopsProductManifestKey id) {
        // A missing key has two outcomes. For the current product's key, the result is a fresh
        // manifest built from the key alone; it is not stored, so each call builds another. Any
        // other key throws RuntimeException.
        if (!discoveredProductManifests.containsKey(id)) {


            if (!id.equals(currentProductManifestKey)) {
                throw new RuntimeException("No product manifest info for " + id);
            } else {
                log.info("No valid manifest for current product version. Generating a dummy. {}.", currentProductManifestKey);
                return new ChopsProductManifest(currentProductManifestKey);
            }
        }
        return discoveredProductManifests.get(id);
    }

    @JsonIgnore
    public ChopsDlcManifest<DisembodiedChunk> getManifest(ChopsDlcKey id) {
        // Unlike product lookups there is no fallback: a missing DLC key always throws.
        if (!discoveredDlcManifests.containsKey(id)) {
            throw new RuntimeException("No dlc manifest info for " + id);
        }
        return discoveredDlcManifests.get(id);
    }

    @JsonIgnore
    public DlcSideloadInfo getSideloadableInfo(ChopsDlcKey id) {
        // Throws rather than returning null, so callers check isSideloadable first.
        if (!sideloadables.containsKey(id)) {
            throw new RuntimeException("No sideloadable info for " + id);
        }
        return sideloadables.get(id);
    }

    @JsonIgnore
    public boolean isSideloadable(ChopsDlcKey id) {
        return sideloadables.containsKey(id);
    }

    public boolean isSideloadable(ChopsDlcToProductBindingKey bindingKey) {
        // Runs the full classification for the current product, so it can throw when the bound
        // version's DLC manifest is missing; it reports on the bound version, not the installed
        // one.
        return getCurrentProductUpdateInfo(bindingKey).isSideloadable();
    }

    @JsonIgnore
    public boolean isSideloadable(Iterable<ChopsDlcKey> dlcs) {
        // All-or-nothing: returns false at the first key without sideload info, and an empty
        // iterable gives true.
        for (ChopsDlcKey key : dlcs) {
            if (!isSideloadable(key))
                return false;
        }
        return true;
    }

    @JsonIgnore
    public Set<ChopsDlcToProductBindingKey> getInterestingDlcs() {
        // A Guava union view: a binding that is both bound and installed appears once, and the
        // installed side is a snapshot taken at this call.
        return Sets.union(getCurrentProductManifest().getBindingKeys(), getCurrentlyInstalledProductDlcs());
    }

    private ImmutableSet<ChopsDlcToProductBindingKey> getAllKnownDlcs() {
        final ImmutableSet.Builder<ChopsDlcToProductBindingKey> bindingsForDlcs = new ImmutableSet.Builder<>();
        // Each discovered DLC version maps to its binding key; the set keeps a binding once even
        // when several of its versions were discovered.
        for (ChopsDlcKey k : discoveredDlcManifests.keySet()) {
            bindingsForDlcs.add(k.getChopsDlcToProductBindingKey());
        }
        return bindingsForDlcs.build();
    }

    @JsonIgnore
    private Set<ChopsDlcToProductBindingKey> getCurrentlyInstalledProductDlcs() {
        final ImmutableSet.Builder<ChopsDlcToProductBindingKey> bindingsForCurrent = new ImmutableSet.Builder<>();
        for (ChopsDlcKey k : currentlyInstalledDlcs) {
            bindingsForCurrent.add(k.getChopsDlcToProductBindingKey());
        }
        return bindingsForCurrent.build();
    }

    //throws if no manifest exists
    @JsonIgnore
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getDlcChain(ChopsDlcKey primaryDlc) {
        // Throws if the primary DLC, or any DLC reached through chaining, has no stored manifest.
        ChopsDlcManifest<DisembodiedChunk> primaryDlcManifest = getManifest(primaryDlc);
        ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> dlcs = ImmutableMap.of(primaryDlc, primaryDlcManifest);

        // Each chained DLC's own chain is fetched recursively and merged through
        // ManifestUtil.toMapFilteringDupes; a DLC listing itself is skipped, which stops direct
        // self-recursion. Example: A chains B and C, and B chains D, so the result holds manifests
        // for A, B, C and D.
        for (ChopsDlcKey chainedDlc : primaryDlcManifest.getChainedDlcs()) {
            if (chainedDlc.equals(primaryDlc)) {
                // skip a dlc chained to itself
                continue;
            } else {
                ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> same = getDlcChain(chainedDlc);
                dlcs = ManifestUtil.toMapFilteringDupes(Iterables.concat(dlcs.values(), same.values()));
            }
        }
        return dlcs;
    }

    @JsonIgnore
    public ImmutableList<ChopsProductManifestKey> getProductVersions() {
        return getProductVersions(getCurrentProductManifestKey());
    }

    @JsonIgnore
    public ImmutableList<ChopsProductManifestKey> getProductVersions(ChopsProductManifestKey productManifestKey) {
        // TreeMap.subMap takes keys from minVersion, included, up to maxVersion, excluded,
        // returned in the map's sort order.
        SortedMap<ChopsProductManifestKey, ChopsProductManifest> pmk = discoveredProductManifests.subMap(productManifestKey.minVersion(), productManifestKey.maxVersion());
        return ImmutableList.copyOf(pmk.keySet());
    }

    @JsonIgnore
    //throws if no manifest exists
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getManifestsForKeys(Collection<ChopsDlcKey> keys) {
        // ImmutableMap.Builder throws on build when a key repeats, so duplicate keys in the input
        // fail rather than collapse.
        final ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result = new ImmutableMap.Builder<>();
        for (ChopsDlcKey k : keys) {
            result.put(k, getManifest(k));
        }
        return result.build();
    }

    @JsonIgnore
    //throws if no manifest exists
    public ImmutableList<ChopsDlcManifest<DisembodiedChunk>> getManifestsForKeysAsList(Collection<ChopsDlcKey> keys) {
        // Keeps input order, and repeats a manifest for a repeated key.
        final ImmutableList.Builder<ChopsDlcManifest<DisembodiedChunk>> result = new ImmutableList.Builder<>();
        for (ChopsDlcKey k : keys) {
            result.add(getManifest(k));
        }
        return result.build();
    }

    @JsonIgnore
    public ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> getManifests(Collection<UpdateInfo> updateInfos) {
        // Fetches the manifest for each update's target version; two updates with the same target
        // key make build throw, and a missing manifest throws in getManifest.
        final ImmutableMap.Builder<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> result = new ImmutableMap.Builder<>();
        for (UpdateInfo updateInfo : updateInfos) {
            ChopsDlcKey targetDlcKey = updateInfo.getTargetDlcKey();
            result.put(targetDlcKey, getManifest(targetDlcKey));
        }
        return result.build();
    }

    @JsonIgnore
    public static ImmutableList<ChopsDlcKey> getTargetDlcKeys(Collection<UpdateInfo> updateInfos) {
        final ImmutableList.Builder<ChopsDlcKey> result = new ImmutableList.Builder<>();
        for (UpdateInfo updateInfo : updateInfos) {
            result.add(updateInfo.getTargetDlcKey());
        }
        return result.build();
    }

    // throws if DLC to be installed or updated has no manifest
    public ChopsDlcManifest<DisembodiedChunk> getTargetManifest(UpdateInfo k) {
        // Resolved only against stored DLC manifests, with no fallback.
        ChopsDlcKey targetDlcKey = k.getTargetDlcKey();
        return getManifest(targetDlcKey);
    }

    public Set<ChopsDlcKey> getAllDiscoveredDlcManifestKeys() {
        // A live view of the map's keys: later stores show up in it, and removing a key from it
        // removes that manifest.
        return discoveredDlcManifests.keySet();
    }

    @Override
    public String toString() {
        final StringBuilder updateInfosString = new StringBuilder();
        // Computes the update infos, so printing can throw when a DLC manifest needed for sizing
        // is missing.
        final ImmutableMap<ChopsDlcToProductBindingKey, UpdateInfo> updateInfos = getUpdateInfos();
        for (UpdateInfo info : updateInfos.values()) {
            updateInfosString.append(" ");
            updateInfosString.append(info.toString());
            updateInfosString.append("\n");
        }

        // Manifest maps appear only as counts and sideloadables only as keys.
        final String s = MoreObjects.toStringHelper(this)
                .add("currentProductManifestKey", currentProductManifestKey)
                .add("offline", offline)
                .add("currentlyInstalledDlcs", currentlyInstalledDlcs)
                .add("discoveredProductManifests", discoveredProductManifests.size())
                .add("sideloadables", sideloadables.keySet())
                .add("discoveredDlcManifests", discoveredDlcManifests.size())
                .toString();

        return s + "\n" + updateInfosString;
    }

    public boolean setNotIntalled(ChopsDlcToProductBindingKey dlcAlias) {
        // Removes the first installed key whose binding matches and returns at once, because
        // continuing the iteration after remove would make the TreeSet iterator throw
        // ConcurrentModificationException. Returns false when nothing matched.
        for (ChopsDlcKey f : currentlyInstalledDlcs) {
            if (!f.getChopsDlcToProductBindingKey().equals(dlcAlias)) {
                continue;
            } else {
                currentlyInstalledDlcs.remove(f);
                return true;
            }
        }
        return false;
    }

    public boolean setInstalled(ChopsDlcToProductBindingKey dlcAlias) {
        // Only DLCs bound directly by the current product manifest can be marked installed; a
        // chained-only or unbound binding returns false with nothing changed.
        ChopsDlcManifest<DisembodiedChunk> targetManifest = getCurrentProductManifest().getDlc(dlcAlias);
        if (targetManifest == null) {
            return false;
        }
        // setNotIntalled removes one match per call, so the loop runs until no installed version
        // of this binding remains.
        while (setNotIntalled(dlcAlias)) {
            // drop every previously installed version of this dlc
        }
        currentlyInstalledDlcs.add(targetManifest.getKey());
        // Once the bound version counts as installed its sideload entry is dropped, so later
        // classification no longer marks it SIDELOADABLE.
        sideloadables.remove(targetManifest.getKey());
        return true;
    }
}
