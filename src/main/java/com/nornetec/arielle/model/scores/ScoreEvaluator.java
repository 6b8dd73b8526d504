/*
 * Runs score scripts against benchmark results and writes the computed values back into the run
 * state. Every entry point ends in the private evaluate, which lexes and parses script bytes with
 * the FmScore grammar and has a ScoreVisitor execute the tree against a VirtualMachineState. For a
 * BenchmarkRunState, evalBmRunState first builds one state per pass, each seeded by
 * readInitialState, and runs the primary script on each, storing results per pass. It then seeds a
 * combined state, hands it the per-pass states, runs the global scripts over it and stores those
 * results under ALL_RUNS.
 */
package com.nornetec.arielle.model.scores;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.scores.antlr4.FmScoreLexer;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.resultpackage.impl.SimpleResultPackageAsModels;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only the evaluation mode, which goes to every VirtualMachineState and ScoreVisitor it
 * creates, so one instance can serve many evaluations.
 */
public class ScoreEvaluator
{
  /**
   * Classpath resource paths of score scripts, resolved with Class.getResourceAsStream; the
   * leading slash makes each absolute from the classpath root, whatever class the overloads
   * resolve it against.
   */
  public static final String FMSCORE_PCMA = "/productdb/pcma/1.2/PCMarkAndroid.fmscore";

  public static final String FMSCORE_PCMA_GLOBAL = "/productdb/pcma/1.2/PCMarkAndroid_global.fmscore";

  public static final String FMSCORE_PCMA_BATTERY = "/productdb/pcma/1.2/PCMarkAndroid_battery.fmscore";

  public static final String FMSCORE_PCMA_PHOTO_EDITING =
      "/productdb/pcma/1.2/photoediting.fmscore";

  public static final String FMSCORE_PCMA_VIDEO_PLAYBACK =
      "/productdb/pcma/1.2/videotest.fmscore";

  public static final String FMSCORE_PCMA_WEB = "/productdb/pcma/1.2/webtest.fmscore";

  public static final String FMSCORE_PCMA_WRITING = "/productdb/pcma/1.2/writing.fmscore";

  public static final String FMSCORE_STORAGE = "/productdb/pcma/1.4/storage.fmscore";

  public static final String FMSCORE_STORAGE_GLOBAL =
      "/productdb/pcma/1.4/storage_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31 =
      "/productdb/dma/1.5/sling_shot_es31.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30 =
      "/productdb/dma/1.5/sling_shot_es30.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_HDR =
      "/productdb/dma/1.5/sling_shot_es31_hdr.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_HDR =
      "/productdb/dma/1.5/sling_shot_es30_hdr.fmscore";

  public static final String FMSCORE_SLING_SHOT_CUSTOM =
      "/productdb/dma/1.5/sling_shot_custom.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es31_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es30_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_HDR_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es31_hdr_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_HDR_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es30_hdr_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_CUSTOM_GLOBAL =
      "/productdb/dma/1.5/sling_shot_custom_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_UNLIMITED =
      "/productdb/dma/1.5/sling_shot_es31_unlimited.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_UNLIMITED =
      "/productdb/dma/1.5/sling_shot_es30_unlimited.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_HDR_UNLIMITED =
      "/productdb/dma/1.5/sling_shot_es31_hdr_unlimited.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_HDR_UNLIMITED =
      "/productdb/dma/1.5/sling_shot_es30_hdr_unlimited.fmscore";

  public static final String FMSCORE_SLING_SHOT_CUSTOM_UNLIMITED =
      "/productdb/dma/1.5/sling_shot_custom_unlimited.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_UNLIMITED_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es31_unlimited_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_UNLIMITED_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es30_unlimited_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_31_HDR_UNLIMITED_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es31_hdr_unlimited_global.fmscore";

  public static final String FMSCORE_SLING_SHOT_ES_30_HDR_UNLIMITED_GLOBAL =
      "/productdb/dma/1.5/sling_shot_es30_hdr_unlimited_global.fmscore";

  public static final String FMSCORE_ICE_STORM_PERFORMANCE =
      "/productdb/dma/1.4/ice_storm_performance.fmscore";

  public static final String FMSCORE_ICE_STORM_EXTREME =
      "/productdb/dma/1.4/ice_storm_extreme.fmscore";

  public static final String FMSCORE_ICE_STORM_UNLIMITED =
      "/productdb/dma/1.4/ice_storm_unlimited.fmscore";

  public static final String FMSCORE_ICE_STORM_BATTERY =
      "/productdb/dma/1.4/ice_storm_battery.fmscore";

  public static final String FMSCORE_ICE_STORM_CUSTOM =
      "/productdb/dma/1.4/ice_storm_custom.fmscore";

  public static final String FMSCORE_ICE_STORM_PERFORMANCE_GLOBAL =
      "/productdb/dma/1.4/ice_storm_performance_global.fmscore";

  public static final String FMSCORE_ICE_STORM_EXTREME_GLOBAL =
      "/productdb/dma/1.4/ice_storm_extreme_global.fmscore";

  public static final String FMSCORE_ICE_STORM_UNLIMITED_GLOBAL =
      "/productdb/dma/1.4/ice_storm_unlimited_global.fmscore";

  public static final String FMSCORE_ICE_STORM_CUSTOM_GLOBAL =
      "/productdb/dma/1.4/ice_storm_custom_global.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_PERFORMANCE =
      "/productdb/dma/1.4/humppa_performance.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_UNLIMITED =
      "/productdb/dma/1.4/humppa_unlimited.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_CUSTOM =
      "/productdb/dma/1.4/humppa_custom.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_PERFORMANCE_GLOBAL =
      "/productdb/dma/1.4/humppa_performance_global.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_UNLIMITED_GLOBAL =
      "/productdb/dma/1.4/humppa_unlimited_global.fmscore";

  public static final String FMSCORE_ICE_STORM_ULTRA_CUSTOM_GLOBAL =
      "/productdb/dma/1.4/humppa_custom_global.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_PERFORMANCE =
      "/productdb/3dm/2.0/FireStrike/performance-pass.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_PERFORMANCE_GLOBAL =
      "/productdb/3dm/2.0/FireStrike/performance-overall.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_EXTREME =
      "/productdb/3dm/2.0/FireStrike/extreme-pass.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_EXTREME_GLOBAL =
      "/productdb/3dm/2.0/FireStrike/extreme-overall.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_ULTRA =
      "/productdb/3dm/2.0/FireStrike/ultra-pass.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_ULTRA_GLOBAL =
      "/productdb/3dm/2.0/FireStrike/ultra-overall.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_CUSTOM =
      "/productdb/3dm/2.0/FireStrike/custom-pass.fmscore";

  public static final String FMSCORE_FIRE_STRIKE_CUSTOM_GLOBAL =
      "/productdb/3dm/2.0/FireStrike/custom-overall.fmscore";

  private static final Logger logger = LoggerFactory.getLogger(ScoreEvaluator.class);

  /**
   * Pass index meaning all passes together: writeResult stamps global results with it, and
   * readInitialState passes it to getScoresForPassIndex and findCustomResults when seeding the
   * combined state.
   */
  public static final int ALL_RUNS = -1;

  private final EvaluationMode vmMode;

  public ScoreEvaluator(final EvaluationMode vmMode) {
    this.vmMode = vmMode;
  }

  /**
   * Reads the whole stream into memory before parsing and does not close it, so the caller still
   * owns the stream; this class is passed to the interpreter as the resource class.
   */
  public VirtualMachineState evaluate(final InputStream stream) {
    try {
      final byte[] bytes = ByteStreams.toByteArray(stream);
      return this.evalString(bytes, this.getClass());
    } catch (final IOException e) {
      throw new RuntimeException("failed to evaluate source from stream", e);
    }
  }

  /**
   * Evaluates one script resource into a fresh state with no benchmark data and returns that state
   * even if the script stored nothing; an IOException from loading is rethrown unchecked.
   */
  public VirtualMachineState evaluate(final Class<?> clazz, final String resource) {
    try {
      final VirtualMachineState vmState = new VirtualMachineState(this.vmMode);
      final ScriptStream scriptStream = new ScriptStream(clazz.getResourceAsStream(resource), resource);
      this.evaluate(scriptStream.loadScript(), vmState, clazz, null);
      return vmState;
    } catch (final IOException e) {
      throw new RuntimeException("failed to evaluate source from stream", e);
    }
  }

  /**
   * Evaluate scripts on a benchmark run state
   */
  public ImmutableList<VirtualMachineState> evaluateStream(final BenchmarkRunState originalRunState,
                                                           final Class<?> classRes,
                                                           final ScriptStream primaryStream,
                                                           final ImmutableMap<String, ImmutableList<Double>> loggingSeries,
                                                           final ScriptStream... globalStreams)
  {
    // All scripts are loaded before any evaluation starts, so a failing load aborts before any
    // pass is evaluated; every exception, including one thrown during evaluation, is rethrown
    // wrapped in a RuntimeException.
    try {
      ScriptSource[] sources = null;
      // A null array skips the global phase entirely, while an empty array still creates the
      // combined state, seeds it and writes its results.
      if (globalStreams != null) {
        sources = new ScriptSource[globalStreams.length];
        for (int i = 0; i < globalStreams.length; i++) {
          sources[i] = globalStreams[i].loadScript();
        }
      }
      // A null primary stream skips only the per-pass script phase; the seeded per-pass states are
      // still built and returned.
      final ScriptSource primarySource = primaryStream != null ? primaryStream.loadScript() : null;
      // The logging series become the raw monitoring data that evalBmRunState passes to each
      // script evaluation.
      return this.evalBmRunState(new SimpleResultPackageAsModels(originalRunState, loggingSeries),
        classRes, primarySource, sources);
    } catch (final Exception e) {
      throw new RuntimeException("failed to evaluate source from stream", e);
    }
  }

  /**
   * Evaluate scripts on a benchmark run state
   */
  public ImmutableList<VirtualMachineState> evaluate(final BenchmarkRunState originalRunState,
                                                     final Class<?> classRes,
                                                     final String primaryStream,
                                                     final String... globalStreams) {
    // An empty varargs array becomes an empty list, so the global phase still runs, with zero
    // scripts.
    return this.evaluate(originalRunState, classRes, primaryStream, ImmutableList.copyOf(globalStreams), null);
  }

  public ImmutableList<VirtualMachineState> evaluate(final BenchmarkRunState originalRunState,
                                                     final Class<?> classRes,
                                                     final String primaryStream,
                                                     final ImmutableList<String> globalStreams,
                                                     final ImmutableMap<String, ImmutableList<Double>> loggingSeries)
  {
    // Streams are only opened here and loaded in evaluateStream; for a path that is not on the
    // classpath, getResourceAsStream gives null, which is handed to ScriptStream as is.
    final ScriptStream primary = primaryStream != null ? new ScriptStream(classRes.getResourceAsStream(primaryStream), primaryStream) : null;
    ScriptStream[] globals = null;
    // A null list leaves globals null, which makes evalBmRunState skip the combined state.
    if (globalStreams != null) {
      globals = new ScriptStream[globalStreams.size()];
      for (int i=0; i< globalStreams.size(); i++) {
        globals[i] = new ScriptStream(classRes.getResourceAsStream(globalStreams.get(i)), globalStreams.get(i));
      }
    }
    return this.evaluateStream(originalRunState, classRes, primary, loggingSeries, globals);
  }

  public ImmutableList<VirtualMachineState> evaluate(final BenchmarkRunState originalRunState,
                                                     final Class<?> classRes,
                                                     final String resource) {
    // Passing an empty list rather than null means a combined state seeded with the all-runs
    // scores is still appended and written, although no global script runs.
    return this.evaluate(originalRunState, classRes, resource, ImmutableList.<String>of(), null);
  }

  public ImmutableList<VirtualMachineState> evaluate(final BenchmarkRunState originalRunState,
                                                     final String primaryResource,
                                                     final String globalResource)
  {
    // Resolves both paths against ScoreEvaluator.class and, through the varargs overload, makes
    // the second path the only global script.
    return this.evaluate(originalRunState, ScoreEvaluator.class, primaryResource, globalResource);
  }

  public VirtualMachineState evaluateString(final String string) {
    // Encodes the script as UTF-8 and evaluates it with no benchmark data.
    return this.evalString(string.getBytes(Charsets.UTF_8), this.getClass());
  }

  public ImmutableList<VirtualMachineState> evaluateString(final BenchmarkRunState originalRunState,
                                                           final String primarySource,
                                                           final String... globalSources)
  {
    // As in evaluateStream, a null array skips the global phase, while an empty one still produces
    // the combined state.
    ScriptSource[] sources = null;
    if (globalSources != null) {
      sources = new ScriptSource[globalSources.length];
      for (int i = 0; i < globalSources.length; i++) {
        sources[i] = new ScriptSource(globalSources[i].getBytes(Charsets.UTF_8), null);
      }
    }
    final ScriptSource primary = primarySource != null ? new ScriptSource(primarySource.getBytes(Charsets.UTF_8), null) : null;
    // The run state is wrapped without logging series.
    return this.evalBmRunState(new SimpleResultPackageAsModels(originalRunState), this.getClass(), primary, sources);
  }

  public ImmutableList<VirtualMachineState> evaluateString(final ResultPackageAsModels resultPackageAsModels,
                                                           final String primarySource,
                                                           final String... globalSources)
  {
    ScriptSource[] sources = null;
    if (globalSources != null) {
      sources = new ScriptSource[globalSources.length];
      for (int i = 0; i < globalSources.length; i++) {
        sources[i] = new ScriptSource(globalSources[i].getBytes(Charsets.UTF_8), null);
      }
    }
    final ScriptSource primary = primarySource != null ? new ScriptSource(primarySource.getBytes(Charsets.UTF_8), null) : null;
    // The caller's package is used directly, so its raw monitoring data reaches every script
    // evaluation.
    return this.evalBmRunState(resultPackageAsModels, this.getClass(), primary, sources);
  }

  /**
   * Evaluates another script into an existing state instead of a fresh one, so that script reads
   * and changes the same variables; a load failure is rethrown unchecked.
   */
  protected void evaluateImport(final ScriptStream scriptStream, final VirtualMachineState vmState,
                                final Class<?> classRes, final ImmutableMap<String, ImmutableList<Double>> loggingSeries) {
    try {
      this.evaluate(scriptStream.loadScript(), vmState, classRes, loggingSeries);
    } catch (final IOException e) {
      throw new RuntimeException("failed to evaluateString source from stream", e);
    }
  }

  /**
   * Evaluate script on a benchmark run state: the local script once per pass,
   * then the global scripts over all passes.
   */
  private ImmutableList<VirtualMachineState> evalBmRunState(final ResultPackageAsModels resultPackageAsModels,
                                                            final Class<?> classRes,
                                                            final ScriptSource source,
                                                            final ScriptSource... globalSources)
  {
    // Both the package and its run state must be non-null, because results are later written into
    // that run state.
    Preconditions.checkNotNull(resultPackageAsModels);

    final BenchmarkRunState originalRunState = resultPackageAsModels.getBenchmarkRunState();
    Preconditions.checkNotNull(originalRunState);

    // The pass count is the largest result count of any workload: workloads with 3 and 5 results
    // give 5, and no workloads give -1, so no per-pass state is built.
    final int runPass = this.getRunCount(originalRunState);
    logger.debug("evaluating over {} passes", runPass);

    final ImmutableList.Builder<VirtualMachineState> vmStates = ImmutableList.builder();
    // Every per-pass state is seeded before any script runs, so the global phase later receives
    // them all.
    for (int i = 0; i < runPass; i++) {
      final VirtualMachineState vmState = new VirtualMachineState(this.vmMode);

      vmState.setOriginalRunState(originalRunState);

      // Seeds pass i's typed scores as globals and the workloads' custom results as locals.
      this.readInitialState(originalRunState, vmState, i);

      vmStates.add(vmState);
    }
    // runStates is built at this point, so the combined state later added to vmStates appears in
    // the returned list but not in the list handed to the global scripts.
    final ImmutableList<VirtualMachineState> runStates = vmStates.build();

    if (source != null) {
      logger.debug("processing local scripts");
      for (int i = 0; i < runPass; i++) {
        logger.debug("processing local script {}/{}", i + 1, runPass);
        final VirtualMachineState vmState = runStates.get(i);
        this.evaluate(source, vmState, classRes, resultPackageAsModels.getRawMonitoringDataModel());
        // Results are written right after each pass; because addResultIfAbsent is used, a result
        // already present is not replaced.
        this.writeResult(originalRunState, vmState, i);
      }
    }

    if (globalSources != null) {
      logger.debug("processing global scripts");
      // The combined state is seeded with the ALL_RUNS scores and reaches every per-pass state
      // through setRunStates.
      final VirtualMachineState vmState = new VirtualMachineState(this.vmMode);
      vmState.setOriginalRunState(originalRunState);

      this.readInitialState(originalRunState, vmState, ScoreEvaluator.ALL_RUNS);

      vmState.setRunStates(runStates);

      // Global scripts run in array order on the same state, so a later script sees values stored
      // by earlier ones; results are written only once, after all of them.
      for (final ScriptSource globalSource : globalSources) {
        logger.debug("applying script '{}'", globalSource.getSource());
        this.evaluate(globalSource, vmState, classRes, resultPackageAsModels.getRawMonitoringDataModel());
      }
      this.writeResult(originalRunState, vmState);
      vmStates.add(vmState);
    }
    // With 5 passes and a global phase, the list holds 6 states: the per-pass ones in pass order,
    // then the combined one.
    return vmStates.build();
  }

  private int getRunCount(final BenchmarkRunState testRunState) {
    // The start value -1 marks that no workload has been seen yet; the first workload sets the
    // count, and later ones can only raise it.
    int runPass = -1;
    for (final Workload workload : testRunState.getAllWorkloads()) {
      if (runPass < 0) {
        runPass = workload.getResults().size();
      } else {
        runPass = Math.max(workload.getResults().size(), runPass);
      }
    }
    return runPass;
  }

  /**
   * Evaluate script bytes into a fresh virtual machine state
   */
  private VirtualMachineState evalString(final byte[] scriptSource, final Class<?> classRes) {
    final VirtualMachineState vmState = new VirtualMachineState(this.vmMode);
    this.evaluate(new ScriptSource(scriptSource, null), vmState, classRes, null);
    return vmState;
  }

  /**
   * Parses the whole script before interpreting it, then walks the tree with a new ScoreVisitor
   * that writes into vmState and also receives the resource class, the script and the logging
   * series; the IOException caught here comes from reading the bytes into the ANTLR input stream.
   */
  private void evaluate(final ScriptSource script, final VirtualMachineState vmState,
                        final Class<?> classRes, final ImmutableMap<String, ImmutableList<Double>> loggingSeries)
  {
    Preconditions.checkNotNull(vmState);
    try {
      final FmScoreLexer lexer = new FmScoreLexer(
          new ANTLRInputStream(new ByteArrayInputStream(script.getScript())));
      final CommonTokenStream tokens = new CommonTokenStream(lexer);
      final FmScoreParser parser = new FmScoreParser(tokens);
      final FmScoreParser.ProgramContext parseTree = parser.program();
      final ScoreVisitor interpreter = new ScoreVisitor(this.vmMode, vmState, classRes, script, loggingSeries);
      interpreter.visit(parseTree);
    } catch (final IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes each global variable that no longer holds its initial value as an all-runs result;
   * variables still marked as initial are skipped.
   */
  private void writeResult(final BenchmarkRunState testRunState, final VirtualMachineState vmState) {
    if (testRunState != null) {
      for (final ResultType resultType : vmState.getGlobalVariables()) {
        if (vmState.isInitialValue(resultType)) { continue; }
        final FmVariable variable = vmState.dereferenceVariable(resultType);
        // A NaN value is recorded as 0.0 with status NA, so the result is kept but marked as not
        // available.
        if (Double.isNaN(variable.doubleValue())) {
          testRunState.addResultIfAbsent(new BenchmarkResult(ScoreEvaluator.ALL_RUNS, resultType, 0.0, Status.NA));
        } else {
          testRunState
              .addResultIfAbsent(new BenchmarkResult(
                  ScoreEvaluator.ALL_RUNS, resultType, variable.doubleValue(), Status.OK));
        }
      }
    }
  }

  /**
   * Works like the all-runs writer, but stamps each result with the given pass index.
   */
  private void writeResult(final BenchmarkRunState testRunState,
                           final VirtualMachineState vmState, final int pass) {
    if (testRunState != null) {
      for (final ResultType resultType : vmState.getGlobalVariables()) {
        if (vmState.isInitialValue(resultType)) { continue; }
        final FmVariable variable = vmState.dereferenceVariable(resultType);
        if (Double.isNaN(variable.doubleValue())) {
          testRunState.addResultIfAbsent(new BenchmarkResult(pass, resultType, 0.0, Status.NA));
        } else {
          testRunState.addResultIfAbsent(new BenchmarkResult(pass, resultType, variable.doubleValue(), Status.OK));
        }
      }
    }
  }

  private void readInitialState(final BenchmarkRunState originalRunState,
                                final VirtualMachineState vmState, final int forPass) {
    // A null run state leaves vmState unseeded.
    if (originalRunState == null) { return; }
    logger.trace("[run state] starting initial variable copy");
    // Typed scores for the pass become globals; a score whose key is UNKNOWN is logged and left
    // out, so scripts find no seeded value for it.
    for (final Score s : originalRunState.getScoresForPassIndex(forPass).values()) {
      if (s.getScoreKey() == UnknownResultType.UNKNOWN) {
        logger.warn("unknown score with name '{}' and value '{}', dropping value from calculation." +
                " (this may be a configuration issue, missing quirk plugin" +
                " or mismatching result type fields)",
            s.getName(),
            s.getValue());
      } else {
        vmState.storeGlobal(s.getScoreKey(), new FmTemporaryVariable(Double.valueOf(s.getValue())), true);
      }
    }
    // Contexts are entered as the set type, then as set type and workload type joined by a dot, so
    // set type A and workload type B give A and then A.B. Custom results are stored while the
    // workload context is current, and no context is left in this method.
    for (final WorkloadSet set : originalRunState.getSets()) {
      final String sec = set.getType().toString();
      vmState.enterContext(sec);
      for (final Workload workload : set.getWorkloads()) {
        vmState.enterContext(sec + "." + workload.getType().toString());
        for (final Score r : workload.findCustomResults(forPass)) {
          logger.trace("context: {} score: {} value: {}", vmState.getCurrentContextName(), r.getName(), r.getValue());
          this.processUntypedResults(vmState, r);
        }
      }
    }
    logger.trace("[run state] completed initial variable copy");
  }

  /**
   * Stores an untyped result as a local named after the score. A null score is ignored and a null
   * name is logged and dropped. A name the state already has keeps its value, so the first result
   * with a given name wins.
   */
  private void processUntypedResults(final VirtualMachineState vmState, final Score r) {
    if (r == null) { return; }
    final String quantity = r.getName();
    if (quantity == null) {
      logger
          .warn("variable without quantity or result type. unable to consider value {} {} in context {}",
              r.getValue(),
              r.getUnit(),
              vmState.getCurrentContextName());
      return;
    }
    if (vmState.hasVariable(quantity)) { return; }
    vmState.storeLocal(quantity, new FmTemporaryVariable(r.getValue()));
  }
}
