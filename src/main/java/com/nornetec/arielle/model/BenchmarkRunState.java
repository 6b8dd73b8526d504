/*
 * Collects what a benchmark run produces: the product, application and system info items, test
 * info items, workload sets with their workloads and per-pass results, benchmark-level results,
 * installed workloads, run errors and the execution state machine's state. Every collection is an
 * immutable Guava value, and each add or remove builds a new collection and swaps it in, so a list
 * a caller obtained earlier does not change afterwards. Workloads are flattened across sets in set
 * order, and that flat position is the global index that findByIndex, getIndex, replaceWorkload
 * and integrateCurrentWorkloadResult share. Scores for a pass merge benchmark-level results with
 * workload result items, and benchmark-level entries take precedence.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.impl.CompoundResultTypeImpl;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
import com.nornetec.arielle.model.impl.InfoItemImpl;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.OpenclDeviceId;
import com.nornetec.arielle.model.types.OutputItemType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.model.util.RunErrorUtil;
import com.nornetec.arielle.util.BenchmarkTestFamilyUtil;
import com.nornetec.arielle.util.Pair;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * Container for all data retrieved during a benchmark run.
 */
public class BenchmarkRunState extends AbstractWorkloadSettingSource {
    /**
     * Benchmark product which ran.
     */
    @JsonIgnore
    private Product                      product = Product.UNKNOWN;
    /**
     * Application and system information.
     */
    private ApplicationInfo              applicationInfo
        = new ApplicationInfo();
    /**
     * All run details for each workload.
     */
    @JsonIgnore
    private ImmutableList<WorkloadSet>   sets    = ImmutableList.of();
    /**
     * Test results after the run.
     */
    private ImmutableList<BenchmarkResult> results                       = ImmutableList.of();
    /**
     * Test versions during the run.
     */
    @JsonIgnore
    private ImmutableList<BenchmarkTestInfoItem> benchmarkTestInfoItems = ImmutableList.of();
    /**
     * Selected workload set types during the run.
     */
    @JsonIgnore
    private ImmutableSet<WorkloadSetType> selectedWorkloadSetTypes  = ImmutableSet.of();

    /**
     * Pairs of workload type and version. addInstalledWorkload puts each new entry first. Excluded
     * from JSON and left out of equals and hashCode.
     */
    @JsonIgnore
    private ImmutableSet<InstalledWorkload> installedWorkloads = ImmutableSet.of();

    /**
     * Errors in the order addRunError received them; findCancelError and findSingleError search
     * this list. Excluded from JSON and left out of equals and hashCode.
     */
    @JsonIgnore
    private ImmutableList<BenchmarkRunError> runErrors                 = ImmutableList.of();

    /**
     * Finite State Machine state
     */
    @JsonIgnore
    private BmRunExecutionState bmRunExecutionState = BmRunExecutionState.INITIAL_FSM_STATE;

    /**
     * setProduct rejects null, so a state built here always has a non-null product.
     */
    public BenchmarkRunState(Product product) {
        setProduct(product);
    }

    /**
     * The version is stored as an APPLICATION_VERSION info item inside applicationInfo, not in a
     * field, so it relies on the default ApplicationInfo created by the field initializer.
     */
    public BenchmarkRunState(Product product, Version productVersion) {
        this(product);
        setProductVersion(productVersion);
    }

    /**
     * Chains the shorter constructors, then adds the single test info item to the otherwise empty
     * list.
     */
    public BenchmarkRunState(Product product, Version productVersion, BenchmarkTestInfoItem testInfo) {
        this(product, productVersion);
        addBenchmarkTestInfoitem(testInfo);
    }

    /**
     * Settings are applied last, through the inherited setter, after product, version and test
     * info are in place.
     */
    public BenchmarkRunState(Product product, Version productVersion, BenchmarkTestInfoItem testInfo, ImmutableList<ConcreteSetting> settings) {
        this(product, productVersion, testInfo);
        setSettings(settings);
    }

    /**
     * The new entry is added before the existing ones, so it comes first in iteration order.
     * Because ImmutableSet.Builder keeps the first of equal elements, an equal entry already
     * present is dropped in favour of the new one.
     */
    public void addInstalledWorkload(WorkloadType workloadType, Version workloadVersion){
        ImmutableSet.Builder<InstalledWorkload> builder = ImmutableSet.builder();
        builder.add(new InstalledWorkload(workloadType, workloadVersion));
        builder.addAll(installedWorkloads);
        installedWorkloads = builder.build();
    }

    /**
     * Returns one entry per test info item in list order, with no filtering by run type.
     * getSelectedTestAndPresetTypes returns only the selected tests.
     */
    public ImmutableList<TestAndPresetType> getTests() {
        ImmutableList.Builder<TestAndPresetType> builder = ImmutableList.builder();
        for (BenchmarkTestInfoItem ti : getBenchmarkTestInfoItems()) {
            builder.add(ti.getTestAndPresetType());
        }
        return builder.build();
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Set the product of this result context.
     *
     * @param product The product to set.
     */
    public void setProduct(Product product) {
        // Fails fast with NullPointerException, which keeps product.getShortName() in toString
        // from failing later.
        Preconditions.checkNotNull(product);
        this.product = product;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * Set the application info of this context.
     *
     * @param applicationInfo The application info to set.
     */
    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    /**
     * Prepends rather than appends, so the newest item comes first. The first-match searches below
     * therefore return the most recently added matching item.
     */
    public void addBenchmarkTestInfoitem(BenchmarkTestInfoItem info) {
        ImmutableList.Builder<BenchmarkTestInfoItem> builder = ImmutableList.builder();
        builder.add(info);
        builder.addAll(getBenchmarkTestInfoItems());
        this.setBenchmarkTestInfoItems(builder.build());
    }

    /**
     * Because addBenchmarkTestInfoitem prepends, this returns the most recently added item whose
     * run type is EXPLICIT. It throws instead of returning null when there is none.
     */
    public BenchmarkTestInfoItem findFirstExplicitBenchmarkTestInfoitem() {
        for (BenchmarkTestInfoItem bti : this.getBenchmarkTestInfoItems()) {
            if (TestRunType.EXPLICIT == bti.getTestRunType()) {
                return bti;
            }
        }
        throw new IllegalArgumentException("BenchmarkRunState does not contain an EXPLICIT BenchmarkTestInfoItem.");
    }

    /**
     * Returns the benchmark test info items.
     *
     * @return All benchmark test info items.
     */
    public ImmutableList<BenchmarkTestInfoItem> getBenchmarkTestInfoItems() {
        return benchmarkTestInfoItems;
    }

    /**
     * Set the benchmark test info items of this context.
     *
     * @param benchmarkTestInfoItems The benchmark test info items to set.
     */
    public void setBenchmarkTestInfoItems(ImmutableList<BenchmarkTestInfoItem> benchmarkTestInfoItems) {
        this.benchmarkTestInfoItems = benchmarkTestInfoItems;
    }

    /**
     * Throwing variant of findBenchmarkTestInfoItem, for callers that treat a missing test as a
     * programming error.
     */
    public BenchmarkTestInfoItem getBenchmarkTestInfoItem(TestAndPresetType requiredTestAndPresetType) {
        BenchmarkTestInfoItem benchmarkTestInfoItem = findBenchmarkTestInfoItem(requiredTestAndPresetType);
        if (benchmarkTestInfoItem == null) {
            throw new IllegalArgumentException("BenchmarkRunState does not contain BenchmarkTestInfoItem for testAndPresetType:" + requiredTestAndPresetType);
        }
        return benchmarkTestInfoItem;
    }

    /**
     * Matches on the test type held by the item's BenchmarkTestVersion, compared by reference, and
     * returns null when nothing matches.
     */
    public BenchmarkTestInfoItem findBenchmarkTestInfoItem(TestAndPresetType searchedTestAndPresetType) {
        for (BenchmarkTestInfoItem bti : this.benchmarkTestInfoItems) {
            if (bti.getBenchmarkTestVersion().getTestAndPresetType() == searchedTestAndPresetType) {
                return bti;
            }
        }
        return null;
    }

    public ImmutableSet<WorkloadSetType> getSelectedWorkloadSetTypes() {
        return selectedWorkloadSetTypes;
    }

    public void setSelectedWorkloadSetTypes(ImmutableSet<WorkloadSetType> selectedWorkloadSetTypes) {
        this.selectedWorkloadSetTypes = selectedWorkloadSetTypes;
    }

    /**
     * Appends to the existing selection. A type that is already present is ignored, because the
     * set builder drops duplicates.
     */
    public void addSelectedWorkloadSetType(WorkloadSetType setType) {
        ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
        builder.addAll(selectedWorkloadSetTypes);
        builder.add(setType);
        setSelectedWorkloadSetTypes(builder.build());
    }

    /**
     * Same reference match as findBenchmarkTestInfoItem, but returns the version object itself and
     * throws IllegalArgumentException when no item matches.
     */
    public BenchmarkTestVersion getTestVersion(TestAndPresetType testAndPresetType) {
        for (BenchmarkTestInfoItem bti : benchmarkTestInfoItems) {
            BenchmarkTestVersion btv = bti.getBenchmarkTestVersion();
            if (btv.getTestAndPresetType() == testAndPresetType) {
                return btv;
            }
        }
        throw new IllegalArgumentException("No benchmark test version present in model for " + testAndPresetType);
    }

    /**
     * Returns the test run details.
     *
     * @return Test run details.
     */
    public ImmutableList<WorkloadSet> getSets() {
        return sets;
    }

    /**
     * Set the test run details of this context.
     *
     * @param sets The test run details to set.
     */
    public void setSets(ImmutableList<WorkloadSet> sets) {
        this.sets = sets;
    }

    /**
     * Appends at the end, so workloads of this set get the highest global indices, after those of
     * all earlier sets.
     */
    public void addSet(WorkloadSet set) {
        ImmutableList.Builder<WorkloadSet> builder = ImmutableList.builder();
        builder.addAll(getSets());
        builder.add(set);
        this.setSets(builder.build());
    }
    
    @JsonIgnore
    public ImmutableList<Workload> getAllWorkloads() {
        ImmutableList.Builder<Workload> builder = ImmutableList.builder();
        for (WorkloadSet set : getSets()) {
            builder.addAll(set.getWorkloads());
        }
        return builder.build();
    }

    /**
     * Sums each set's own countWorkloads() instead of building the flattened list.
     */
    public int getWorkloadCount() {
        int workloads = 0;
        for (WorkloadSet set : getSets()) {
            workloads += set.countWorkloads();
        }
        return workloads;
    }

    /**
     * Returns the run results.
     *
     * @return Run results.
     */
    public ImmutableList<BenchmarkResult> getResults () {
        // Hands back a list typed as ImmutableList, so callers cannot alter the stored results
        // through it.
        return ImmutableList.copyOf(results);
    }

    /**
     * Set the run results of this context.
     *
     * @param results The run results to set.
     */
    public void setResults(ImmutableList<BenchmarkResult> results) {
        this.results = results;
    }

    /**
     * Rebuilds the list from getResults() plus the new item, keeping insertion order.
     */
    public void addResult(BenchmarkResult result) {
        ImmutableList.Builder<BenchmarkResult> builder = ImmutableList.builder();
        builder.addAll(getResults());
        builder.add(result);
        this.setResults(builder.build());
    }

    /**
     * Treats the pair of result type and pass index as the key. A second result of the same type
     * for another pass is still added.
     */
    public void addResultIfAbsent(BenchmarkResult result) {
        if (getResult(result.getResultType(), result.getPassIndex()) == null) {
            addResult(result);
        }
    }

    /**
     * Ignores the pass index and returns the first result of that type in insertion order, or
     * null.
     */
    public BenchmarkResult getResult(ResultType searchedResultType) {
        for (BenchmarkResult result : getResults()) {
            if (result.getResultType() == searchedResultType) {
                return result;
            }
        }
        return null;
    }

    public BenchmarkResult getResult(ResultType searchedResultType, int passIndex) {
        for (BenchmarkResult result : getResults()) {
            if (result.getResultType() == searchedResultType && result.getPassIndex() == passIndex) {
                return result;
            }
        }
        return null;
    }

    /**
     * Helper to return the workload set of the requested type.
     *
     * @param workloadSetType Workload set type.
     * @return Workload set of the given type, or null if none.
     */
    public WorkloadSet getSet(WorkloadSetType workloadSetType) {
        // Calls equals on the argument, so workloadSetType must be non-null, while a set whose
        // type is null simply fails to match. Returns null where getWorkloadSet would throw.
        for (WorkloadSet set : getSets()) {
            if (workloadSetType.equals(set.getType())) {
                return set;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean isDefaultSettings() {
        InfoItem isDefaultSettings = getApplicationInfo().getInfoItem(InfoItemType.DEFAULT_SETTINGS);
        if (isDefaultSettings == null) {
            return false;
        }
        return isDefaultSettings.getValue().equals("1");
    }

    @JsonIgnore
    public Version getProductVersion() {
        InfoItem version = getApplicationInfo().getInfoItem(InfoItemType.APPLICATION_VERSION);
        if (version == null) {
            return new Version("0");
        }
        return new Version(version.getValue());
    }

    @JsonIgnore
    public void setProductVersion(Version version) {
        // Writes the version as its string form into applicationInfo, so getProductVersion
        // rebuilds it by parsing that string.
        getApplicationInfo().setInfo(new InfoItemImpl(InfoItemType.APPLICATION_VERSION, version.toString()));
    }

    @JsonIgnore
    public ImmutableList<InfoItem> getInfoItems() {
        if (getApplicationInfo() != null) {
            return getApplicationInfo().getInfoItems();
        }
        return null;
    }

    @JsonIgnore
    public ImmutableList<FileInfoItem> getFileInfoItems() {
        if (getApplicationInfo() != null) {
            return getApplicationInfo().getFileInfoItems();
        }
        return null;
    }

    @JsonIgnore
    public String getRegistrationKey() {
        InfoItem registrationKey = getApplicationInfo().getInfoItem(InfoItemType.UPGRADE_KEY);
        if (registrationKey != null) {
            return registrationKey.getValue();
        }
        return "";
    }

    /**
     * @param tw
     *            to search
     * @return index in the entire model.
     */
    public int getIndex(Workload tw) {
        // Matches by workload type, not by identity, so the result is the global position of the
        // first workload with the same type. With sets [A: w1, w2] and [B: w3], w3 gives 2. Throws
        // when no workload shares the type.
        int idx = 0;
        for (Workload otherTw : getAllWorkloads()) {
            if (otherTw.getType().equals(tw.getType())) {
                return idx;
            }
            idx++;
        }
        throw new IllegalArgumentException("Workload " + tw.getType().getName() + "not found in context");
    }

    /**
     * @param global
     *            index of the workload to find
     * @return workload with that index
     */
    public Workload findByIndex(int global) {
        // Out-of-range indices, negative ones included, give null rather than an exception. The
        // flattened list is rebuilt on every call.
        ImmutableList<Workload> tww = getAllWorkloads();
        if (global < 0 || global >= tww.size()) {
            return null;
        }
        return tww.get(global);
    }

    /**
     * Replaces the original workload with a updated workload
     *
     * @param globalIndex workload index
     * @param updatedWorkload workload to replace the original workload
     */
    public void replaceWorkload(int globalIndex, Workload updatedWorkload) {
        // Only sets whose list contains the original are rebuilt. Inside them the swap uses
        // reference identity (==), so an equal but distinct workload elsewhere in the list stays
        // in place. Each rebuilt list replaces the set's workload list as a whole.
        Workload original = findByIndex(globalIndex);
        for (WorkloadSet set : getSets()) {
            if (set.getWorkloads().contains(original)) {
                ImmutableList.Builder<Workload> wBuilder = ImmutableList.builder();
                for (Workload tw : set.getWorkloads()) {
                    if (tw == original) {
                        wBuilder.add(updatedWorkload);
                    } else {
                        wBuilder.add(tw);
                    }
                }
                set.setWorkloads(wBuilder.build());
            }
        }
    }

    /**
     * Unlike getSet, this compares types by reference and throws IllegalArgumentException instead
     * of returning null.
     */
    public WorkloadSet getWorkloadSet(WorkloadSetType workloadSetType) {
        for (WorkloadSet set : getSets()) {
            if (set.getType() == workloadSetType) {
                return set;
            }
        }
        throw new IllegalArgumentException("Model does not contain workload set " + workloadSetType);
    }

    public boolean hasWorkloadSet(WorkloadSetType workloadSetType) {
        for (WorkloadSet set : getSets()) {
            if (set.getType() == workloadSetType) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        // Test info items, application info, selected set types and execution state are ignored. A
        // state counts as empty when it has product UNKNOWN, no results, no sets and no local
        // settings.
        return product == Product.UNKNOWN
            && results.isEmpty()
            && sets.isEmpty()
            && getLocalSettings().isEmpty();
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using the usual prime-31 scheme, so equal
        // states give equal hash codes. Installed workloads and run errors are not included.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((applicationInfo == null) ? 0 : applicationInfo.hashCode());
        result = prime * result + ((benchmarkTestInfoItems == null) ? 0 : benchmarkTestInfoItems.hashCode());
        result = prime * result + ((product == null) ? 0 : product.hashCode());
        result = prime * result + ((results == null) ? 0 : results.hashCode());
        result = prime * result + ((sets == null) ? 0 : sets.hashCode());
        result = prime * result + ((getLocalSettings() == null) ? 0 : getLocalSettings().hashCode());
        result = prime * result + ((selectedWorkloadSetTypes == null) ? 0 : selectedWorkloadSetTypes.hashCode());
        result = prime * result + ((getBmRunExecutionState() != null) ? getBmRunExecutionState().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares application info, test info items, product (by reference), results, sets,
        // execution state, local settings and selected set types. Exact class equality is
        // required, so a subclass instance is never equal to a plain BenchmarkRunState.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BenchmarkRunState other = (BenchmarkRunState) obj;
        if (applicationInfo == null) {
            if (other.applicationInfo != null) {
                return false;
            }
        } else if (!applicationInfo.equals(other.applicationInfo)) {
            return false;
        }
        if (benchmarkTestInfoItems == null) {
            if (other.benchmarkTestInfoItems != null) {
                return false;
            }
        } else if (!benchmarkTestInfoItems.equals(other.benchmarkTestInfoItems)) {
            return false;
        }
        if (product != other.product) {
            return false;
        }
        if (results == null) {
            if (other.results != null) {
                return false;
            }
        } else if (!results.equals(other.results)) {
            return false;
        }
        if (sets == null) {
            if (other.sets != null) {
                return false;
            }
        } else if (!sets.equals(other.sets)) {
            return false;
        }
        if (getBmRunExecutionState() == null) {
            if (other.getBmRunExecutionState() != null) {
                return false;
            }
        } else if (!getBmRunExecutionState().equals(other.getBmRunExecutionState())) {
            return false;
        }
        if (getLocalSettings() == null) {
            if (other.getLocalSettings() != null) {
                return false;
            }
        } else if (!this.getLocalSettings().equals(other.getLocalSettings())) {
            return false;
        }
        if (selectedWorkloadSetTypes == null) {
            if (other.selectedWorkloadSetTypes != null) {
                return false;
            }
        } else if (!selectedWorkloadSetTypes.equals(other.selectedWorkloadSetTypes)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Collections that can grow large (settings, sets, results) are printed as counts through
        // StringUtils.countOrNull. The smaller ones are printed in full.
        return MoreObjects.toStringHelper(this)
            .add("product", product.getShortName())
            .add("testInfo", benchmarkTestInfoItems)
            .add("executionState", bmRunExecutionState)
            .add("installedWorkloads", installedWorkloads)
            .add("selectedWorkloadSetTypes", selectedWorkloadSetTypes)
            .add("settings", StringUtils.countOrNull(getLocalSettings()))
            .add("sets", StringUtils.countOrNull(sets))
            .add("results", StringUtils.countOrNull(results))
            .add("applicationInfo", StringUtils.nullOrToString(applicationInfo))
            .toString();
    }

    /** @return True if a test selected to run is one of the custom test types. */
    public boolean isCustom() {
        // Both conditions must hold on the same item: it is selected to run, and its test type
        // reports itself as custom.
        for (BenchmarkTestInfoItem bti : getBenchmarkTestInfoItems()) {
            if (bti.isSelectedToRun() && bti.getTestAndPresetType().isCustom()) {
                return true;
            }
        }
        return false;
    }

    /** @return True if any of the workload results was cancelled or failed, otherwise false. */
    public boolean benchmarkWasCancelled() {
        // Returns true for ERROR as well as CANCEL, and it does not look at ALLOW_FAIL.
        // getBenchmarkRunStatus does look at that setting.
        for (Workload wl : getAllWorkloads()) {
            for (WorkloadResult wlr : wl.getResults()) {
                if (wlr.getStatus() == Status.ERROR || wlr.getStatus() == Status.CANCEL) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Helper method to get the first result of a workload in a workload set
     *
     * @param testAndPresetType
     *            workload set type
     * @param workloadType
     *            of the workload
     * @return first workload result
     */
    public WorkloadResult getFirstWorkloadResult(WorkloadSetType testAndPresetType, WorkloadType workloadType) {
        // The set must exist, and it must contain a workload of the given type. Otherwise the
        // chained calls fail with NullPointerException.
        return getSet(testAndPresetType).getWorkloadByType(workloadType).getFirstResult();
    }

    /**
     * Get all tests scores for context.
     */
    @JsonIgnore
    @Deprecated
    public ImmutableMap<ResultType, Score> getScoresPcm8Legacy() {
        // Starts with the benchmark-level scores for pass index -1. It then adds one compound
        // score per workload whose compound result is a CompoundResultTypeImpl, taking the score
        // from a clone of that compound result.
        ImmutableMap.Builder<ResultType, Score> builder = ImmutableMap.builder();
        builder.putAll(getScoresForPassIndex(-1));
        for (Workload tw : getAllWorkloads()) {
            CompoundResult cr = tw.getCompoundResult();
            if (cr instanceof CompoundResultTypeImpl) {
                CompoundResult compoundResultClone = cr.clone();

                // Adds CompoundResult always
                Score compoundScore = compoundResultClone.getAsScore();
                // The score is put into the map before its sub-scores are attached. This works
                // because the builder keeps a reference to the same object, which the loop below
                // then fills.
                builder.put(compoundScore.getScoreKey(), compoundScore);
                for (WorkloadResult wlr : tw.getResults()) {
                    // Only primary result items of the typed kind become sub-scores. Other item
                    // kinds are skipped.
                    WorkloadResultItem res = wlr.getPrimaryResultItem();
                    if (res instanceof TypedWorkloadResultItem) {
                        ((CompoundResultTypeImpl) compoundScore).addSubScore(res.getAsScore());
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Get all tests scores for context. If passIndex == -1 then workload results will be ignored.
     *
     * @param passIndex results for.
     * @return map of scores
     */
    @JsonIgnore
    public ImmutableMap<ResultType, Score> getScoresForPassIndex(int passIndex) {
        // Benchmark-level results for the exact pass index go in first. Any result type whose Java
        // constant name starts with the OpenCL prefix is left out.
        ImmutableMap.Builder<ResultType, Score> builder = ImmutableMap.builder();

        // Add all benchmark run results first.
        for (BenchmarkResult bmr : getResults()) {
            ResultType rt = bmr.getResultType();
            if (bmr.getPassIndex() == passIndex && !rt.getJavaConstantName().startsWith("PCM85_OPENCL_")) { //We want only the specified passIndex and not OpenCL results
                builder.put(rt, bmr);
            }
        }

        // For the all-passes index, only benchmark-level results are returned and workload results
        // are skipped.
        if (passIndex == ArielleConstants.PASS_INDEX_OVER_ALL_PASSES) {
            return builder.build(); // No workload results.
        }

        // Snapshot of the benchmark-level entries only. The containsKey checks below consult it,
        // so a workload item never replaces a benchmark result of the same type.
        // ImmutableMap.Builder rejects duplicate keys at build, so result types among the workload
        // items must not repeat.
        ImmutableMap<ResultType, Score> immutableMap = builder.build();

        // Add all workload results now.
        for (Workload tw : getAllWorkloads()) {
            // Workloads with no result for this pass contribute nothing.
            WorkloadResult wlr = tw.findResultForPassIndex(passIndex);
            if (wlr == null) {
                continue; // No results for this workload and specified pass index.
            }

            // Add primary result.
            WorkloadResultItem primaryResultItem = wlr.getPrimaryResultItem();
            // A missing primary item is treated as UNKNOWN, which the condition below then
            // excludes.
            ResultType primaryResultType = UnknownResultType.UNKNOWN;
            if (primaryResultItem != null) {
                primaryResultType = primaryResultItem.getResultType();
            }
            //We don't want OpenCL results to be duplicated after addition of pure OpenCL pass
            if (UnknownResultType.UNKNOWN != primaryResultType && !immutableMap.containsKey(primaryResultType) && !primaryResultType.getJavaConstantName().startsWith("PCM85_OPENCL_")) {
                builder.put(primaryResultType, primaryResultItem.getAsScore());
            }

            // Add secondary results, none for custom workloads.
            for (WorkloadResultItem item : wlr.getSecondaryResultItems()) {
                // Custom workload items have no place in the score map, so only typed secondary
                // items are added.
                if (item instanceof CustomWorkloadResultItem) {
                    continue;
                }
                if (!immutableMap.containsKey(item.getResultType())) {
                    builder.put(item.getResultType(), item.getAsScore());
                }
            }
        }
        return builder.build();
    }

    /**
     * Returns pairs of result types and the OpenCL device information which was
     * used during the pass with the indicated index.
     *
     * @param passIndex Pass Id
     * @return mapping
     */
    public ImmutableList<Pair<ResultType, OpenclDeviceId>> getOpenclDeviceUseForPass(int passIndex) {
        // Produces one pair per workload that has a result for the pass, a known primary result
        // type and an OPENCL_DEVICE output. The device output's value is wrapped in an
        // OpenclDeviceId.
        ImmutableList.Builder<Pair<ResultType, OpenclDeviceId>> builder = ImmutableList.builder();

        for (Workload tw : getAllWorkloads()) {
            WorkloadResult wlr = tw.findResultForPassIndex(passIndex);
            if (wlr == null) {
                continue; // No results for this workload and specified pass index.
            }

            // Add the device used for the primary result.
            WorkloadResultItem primaryResultItem = wlr.getPrimaryResultItem();
            if ((primaryResultItem != null) && (primaryResultItem.getResultType() != UnknownResultType.UNKNOWN)) {
                WorkloadOutput device = wlr.findOutput(OutputItemType.OPENCL_DEVICE);
                if (device != null) {
                    builder.add(Pair.makePair(primaryResultItem.getResultType(), new OpenclDeviceId(device.getValue())));
                }
            }
        }
        return builder.build();
    }

    public void setInstalledWorkloads(ImmutableSet<InstalledWorkload> installedWorkloads) {
        this.installedWorkloads = installedWorkloads;
    }

    public ImmutableSet<InstalledWorkload> getInstalledWorkloads(){
        return installedWorkloads;
    }

    public int getRunCount() {
        // The run count is the execution state's looping counter, which
        // integrateCurrentWorkloadResult also uses as the pass index.
        return getBmRunExecutionState().getLoopingCounter();
    }

    public BmRunExecutionFsmState getFsmState() {
        return bmRunExecutionState.getFsmState();
    }

    public BmRunExecutionState getBmRunExecutionState() {
        return bmRunExecutionState;
    }

    public void setBmRunExecutionState(BmRunExecutionState bmRunExecutionState) {
        this.bmRunExecutionState = bmRunExecutionState;
    }

    /**
     * Places the result under the workload selected by the execution state's current global index.
     * The pass index is overwritten with the looping counter, so on the third loop, with a counter
     * of 2, the result is stored as pass 2.
     */
    public void integrateCurrentWorkloadResult(WorkloadResult result) {
        BmRunExecutionState bmRunExecutionState = this.getBmRunExecutionState();
        int loopingCounter = bmRunExecutionState.getLoopingCounter();
        int currentWorkloadIndex = bmRunExecutionState.getCurrentWorkloadIndex();
        // The index must lie within the flattened workload list. Otherwise findByIndex returns
        // null and addResult throws NullPointerException.
        Workload currentWorkload = this.findByIndex(currentWorkloadIndex);

        result.setPassIndex(loopingCounter);

        currentWorkload.addResult(result);
    }

    public ImmutableList<BenchmarkRunError> getRunErrors() {
        return runErrors;
    }

    public void setRunErrors(ImmutableList<BenchmarkRunError> runErrors) {
        this.runErrors = runErrors;
    }

    public BenchmarkRunError findCancelError() {
        // Both lookups delegate to RunErrorUtil on the current error list. They see only errors
        // that were added before the call.
        return RunErrorUtil.findCancelError(this.runErrors);
    }

    public BenchmarkRunError findSingleError() {
        return RunErrorUtil.findSingleError(this.runErrors);
    }

    public void addRunError(BenchmarkRunError runError) {
        ImmutableList.Builder<BenchmarkRunError> builder = ImmutableList.builder();
        // Appends, so errors keep the order in which they were reported.
        this.runErrors = builder.addAll(this.runErrors).add(runError).build();
    }

    /** @return The set of test and preset types of all tests whose run type is selected to run. */
    @JsonIgnore
    public ImmutableSet<TestAndPresetType> getSelectedTestAndPresetTypes() {
        // Includes every test whose run type reports isSelectedToRun. Repeated test types collapse
        // to one entry.
        ImmutableSet.Builder<TestAndPresetType> builder = ImmutableSet.builder();
        for (BenchmarkTestInfoItem testInfo : getBenchmarkTestInfoItems()) {
            TestRunType trt = testInfo.getTestRunType();
            if (trt.isSelectedToRun()) {
                builder.add(testInfo.getTestAndPresetType());
            }
        }
        return builder.build();
    }

    /**
     * @return The set of test families of all selected tests.
     */
    @JsonIgnore
    public ImmutableSet<BenchmarkTestFamily> getBenchmarkTestFamilies() {
        // Derived only from the selected tests, so families of unselected tests never appear.
        return BenchmarkTestFamilyUtil.getBenchmarkTestFamilies(getSelectedTestAndPresetTypes());
    }

    public ImmutableMap<WorkloadType, Workload> getAllWorkloadsMap() {
        // Keyed by workload type. ImmutableMap.Builder throws at build if two workloads share a
        // type, so workload types must be unique across all sets.
        ImmutableMap.Builder<WorkloadType, Workload> builder = ImmutableMap.builder();
        for (Workload w : getAllWorkloads()) {
            builder.put(w.getType(), w);
        }
        return builder.build();
    }

    /**
     * Remove workload from workload sets. If the workload set is empty, then remove that workload set
     * too.
     */
    public void removeWorkload(Workload workload) {
        // The workload's parent type has to match a set present in the model, or getWorkloadSet
        // throws.
        WorkloadSet workloadSet = getWorkloadSet(workload.getParentWorkload().getType());
        workloadSet.removeWorkload(workload);

        // A set left empty is removed entirely, so no empty sets remain after a removal.
        if (workloadSet.countWorkloads() == 0) {
            removeWorkloadSet(workloadSet);
        }
    }

    private void removeWorkloadSet(WorkloadSet workloadSet){
        // Rebuilds the set list without the removed set. The selected set types are then replaced
        // by the types of the remaining sets, which can add types that were not selected before.
        ImmutableList.Builder<WorkloadSet> builder = ImmutableList.builder();
        ImmutableSet.Builder<WorkloadSetType> builderWorkloadSetTypes = ImmutableSet.builder();
        for (WorkloadSet set : getSets()) {
            if(set.equals(workloadSet)){
                continue;
            }

            builder.add(set);
            builderWorkloadSetTypes.add(set.getType());
        }

        this.setSets(builder.build());
        this.selectedWorkloadSetTypes = builderWorkloadSetTypes.build();
    }

    public void removeWorkloadByType(WorkloadType workloadType){
        // Iterates over a freshly built flattened list, so the removals made inside the loop do
        // not disturb the iteration. Every workload of the given type is removed, not only the
        // first.
        for (Workload w : getAllWorkloads()) {
            if(w.getType() != workloadType){
                continue;
            }

            removeWorkload(w);
        }
    }

    public Status getBenchmarkRunStatus(){
        // The first problem found decides the status. An ERROR on a workload whose ALLOW_FAIL
        // setting is true (default false) is skipped. If a disallowed ERROR comes before any
        // CANCEL in scan order, ERROR is returned even though a CANCEL exists later.
        for (Workload w : getAllWorkloads()) {
            for (WorkloadResult result : w.getResults()) {
                if(result.getStatus() == Status.CANCEL){
                    return Status.CANCEL;
                }
                if(result.getStatus() == Status.ERROR && !w.getBooleanSetting(SettingType.ALLOW_FAIL, false)){
                    return Status.ERROR;
                }
            }
        }

        // OK means every result scanned was neither CANCEL nor a disallowed ERROR. This includes
        // the case of no workloads or no results at all.
        return Status.OK;
    }

    @JsonIgnore
    public ImmutableList<ConcreteSetting> getSettingsFromWorkloads(){
        // Merges workload settings in workload order and drops any setting equal to one already
        // collected. For workloads with settings [s1, s2] and [s2, s3], the result is s1, s2, s3.
        ImmutableList.Builder<ConcreteSetting> builder = new ImmutableList.Builder<ConcreteSetting>();
        for (Workload w : getAllWorkloads()) {
            for (ConcreteSetting s : w.getSettings()) {
                // The builder is built on each check only to test membership against the settings
                // collected so far.
                if(builder.build().contains(s)){
                    continue;
                }
                builder.add(s);
            }
        }

        return builder.build();
    }
}
