/*
 * Checks a BenchmarkRunState once, when constructed: the constructor runs the scans, collects
 * problems into a multimap keyed by ERROR or WARNING, and freezes them into a ValidationResult
 * that getResult returns unchanged. extractCommonData must run first because every scan reads the
 * lists and sets it fills. An exception during the scans becomes one ERROR problem holding the
 * stack trace, so construction does not fail on a malformed model, and problems recorded before
 * the exception are kept.
 */
package com.nornetec.arielle.validation.impl;

import static com.nornetec.arielle.model.types.DeprecatedWorkloadSetTypes.DEPRECATED_WORKLOAD_SET_TYPES;
import static com.nornetec.arielle.model.types.DeprecatedWorkloadTypes.DEPRECATED_WORKLOAD_TYPES;
import static com.nornetec.arielle.model.types.SettingType.UNKNOWN;
import static com.nornetec.arielle.validation.model.ValidationProblemType.ERROR;
import static com.nornetec.arielle.validation.model.ValidationProblemType.WARNING;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.model.util.ModelWorkloadSetsUtil;
import com.nornetec.arielle.model.util.ModelWorkloadsUtil;
import com.nornetec.arielle.validation.model.ValidationProblem;
import com.nornetec.arielle.validation.model.ValidationProblemType;
import com.nornetec.arielle.validation.model.ValidationResult;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

class StrictArielleModelValidator implements ArielleModelValidator {

  private final ImmutableMultimap.Builder<ValidationProblemType, ValidationProblem> problemsBuilder;
  private final BenchmarkRunState bmRunState;
  private final ValidationResult result;
  /**
   * Filled by scanWorkloadSetsUnique, keyed by set type; when a type repeats, the last set of that
   * type is the one kept.
   */
  private HashMap<WorkloadSetType, WorkloadSet> workloadSetsMap;
  /**
   * Keeps the order and any duplicates from the model, while the Set field below holds each type
   * once.
   */
  private ImmutableList<WorkloadSetType> presentWorkloadSetTypes;
  private ImmutableSet<WorkloadSetType> presentWorkloadSetTypesSet;
  private ImmutableSet<WorkloadSetType> selectedWorkloadSetTypesSet;
  private ImmutableList<WorkloadType> presentWorkloadTypes;
  private ImmutableList<Workload> presentWorkloads;
  private ImmutableList<WorkloadSet> presentWorkloadSets;

  public StrictArielleModelValidator(BenchmarkRunState bmRunState) {
    problemsBuilder = new ImmutableMultimap.Builder<ValidationProblemType, ValidationProblem>();
    workloadSetsMap = new HashMap<WorkloadSetType, WorkloadSet>();
    this.bmRunState = bmRunState;
    try {
      validate();
    } catch (Exception e) {
      // The full stack trace is put into the message text, so the cause can be seen from the
      // result without a log.
      StringWriter stringWriter = new StringWriter();
      PrintWriter writer = new PrintWriter(stringWriter);
      e.printStackTrace(writer);
      String stackTrace = stringWriter.toString();
      addProblem(new ValidationProblem(ERROR, "Unexpected exception while validating model: \n " + stackTrace));
    }
    // Built whether or not validate threw, so getResult always has a result.
    result = buildResult(bmRunState);
  }

  @Override
  public ValidationResult getResult() {
    return result;
  }

  private ValidationResult buildResult(BenchmarkRunState runState) {
    return new ValidationResult(runState, problemsBuilder.build());
  }

  /**
   * A scan that throws stops the scans after it; the result then holds the problems found so far
   * plus one ERROR for the exception.
   */
  private void validate() {
    extractCommonData(bmRunState);
    scanNoWorkloadSets();
    scanWorkloadSetsUnique();
    scanWorkloadSetsMatchesSelectedSets();
    scanWorkloadSetTypesNotDeprecated();
    scanWorkloadTypesNotDeprecated();
    scanWorkloadSetsNotEmpty();
    scanSettings();
  }

  /**
   * Checks global settings first, then each workload set's settings, then each workload's
   * settings. Each source is labelled for the messages; a set whose type name is X is reported as
   * workload set X.
   */
  private void scanSettings() {
    scanSettings("global setting", bmRunState.getSettings());
    for (WorkloadSet set : presentWorkloadSets) {
      String setName = "workload set " + set.getType().getName();
      scanSettings(setName, set.getSettings());
    }
    for (Workload workload : presentWorkloads) {
      String workloadName = "workload " + workload.getType().getName();
      scanSettings(workloadName, workload.getSettings());
    }

  }

  /**
   * The three checks run on their own, so one setting can produce two problems. A setting with
   * null type and null value gives two ERRORs, and the second prints its type as null. A null type
   * and UNKNOWN cannot both apply.
   */
  private void scanSettings(String sourceDescription, List<ConcreteSetting> settings) {
    for (ConcreteSetting s : settings) {
      if (s.getType() == null) {
        addProblem(new ValidationProblem(ERROR, "Setting " + s.getRawName() + " in " + sourceDescription + " has null type!"));
      }
      if (s.getType() == UNKNOWN) {
        addProblem(new ValidationProblem(WARNING, "Setting " + s.getRawName() + " in " + sourceDescription + " has UNKNOWN type!"));
      }
      if (s.getValue() == null) {
        addProblem(new ValidationProblem(ERROR, "Setting " + s.getType() + " in " + sourceDescription + " has null value!"));
      }
    }
  }

  private void scanNoWorkloadSets() {
    // Having no sets is only a WARNING, so on its own it does not count as an error.
    if (presentWorkloadSets.size() == 0) {
      addProblem(new ValidationProblem(WARNING, "Model has no workload sets!"));
    }
  }

  private void extractCommonData(BenchmarkRunState bmRunState) {
    presentWorkloadSetTypes = ModelWorkloadSetsUtil.getPresentWorkloadSetTypes(bmRunState);
    // The present types are fetched a second time and collapsed into a set, so duplicate types
    // count once when compared with the selection.
    presentWorkloadSetTypesSet = ImmutableSet.copyOf(ModelWorkloadSetsUtil.getPresentWorkloadSetTypes(bmRunState));
    selectedWorkloadSetTypesSet = ImmutableSet.copyOf(ModelWorkloadSetsUtil.getSelectedWorkloadSetTypes(bmRunState));
    presentWorkloadTypes = ModelWorkloadsUtil.getPresentWorkloadTypes(bmRunState);
    presentWorkloads = ModelWorkloadsUtil.getWorkloads(bmRunState);
    presentWorkloadSets = ModelWorkloadSetsUtil.getWorkloadSets(bmRunState);
  }

  private void scanWorkloadSetTypesNotDeprecated() {
    // Any deprecated types present give a single ERROR that lists all of them.
    Sets.SetView<WorkloadSetType> deprecatedFound = Sets.intersection(DEPRECATED_WORKLOAD_SET_TYPES, ImmutableSet.copyOf(presentWorkloadSetTypes));
    if (deprecatedFound.size() > 0) {
      addProblem(new ValidationProblem(ERROR, "Deprecated workload set types found: " + deprecatedFound));
    }
  }

  private void scanWorkloadTypesNotDeprecated() {
    Sets.SetView<WorkloadType> deprecatedFound = Sets.intersection(DEPRECATED_WORKLOAD_TYPES, ImmutableSet.copyOf(presentWorkloadTypes));
    if (deprecatedFound.size() > 0) {
      addProblem(new ValidationProblem(ERROR, "Deprecated workload types found: " + deprecatedFound));
    }
  }

  private void scanWorkloadSetsMatchesSelectedSets() {
    // Compared as sets, so order and duplicates do not matter. Present {A, B} and selected {B, C}
    // report A as present but not selected and C as selected but not present.
    if (!presentWorkloadSetTypesSet.equals(selectedWorkloadSetTypesSet)) {
      Sets.SetView<WorkloadSetType> presentButNotSelected = Sets.difference(presentWorkloadSetTypesSet, selectedWorkloadSetTypesSet);
      Sets.SetView<WorkloadSetType> selectedButNotPresent = Sets.difference(selectedWorkloadSetTypesSet, presentWorkloadSetTypesSet);
      addProblem(new ValidationProblem(ERROR, "Selected workload sets does not match present workload sets. "
            + "Present, but not selected:" + presentButNotSelected
            + " Selected but not present:" + selectedButNotPresent));
    }
  }

  private void scanWorkloadSetsUnique() {
    for (WorkloadSet set : presentWorkloadSets) {
      WorkloadSetType type = set.getType();
      // A type appearing three times gives two ERRORs, one for each repeat after the first.
      if (workloadSetsMap.containsKey(type)) {
        addProblem(new ValidationProblem(ERROR, "More than 1 workload set with type " + type));
      }
      workloadSetsMap.put(type, set);
    }
  }

  private void scanWorkloadSetsNotEmpty() {
    for (WorkloadSet set : presentWorkloadSets) {
      // A null workload list and an empty one are reported the same way.
      if (set.getWorkloads() == null || set.getWorkloads().size() == 0) {
        addProblem(new ValidationProblem(ERROR, "Set without workloads found: " + set.toString()));
      }
    }
  }

  private void addProblem(ValidationProblem p) {
    // Each problem is filed under its own type, so the problem decides whether it counts as an
    // error or a warning.
    problemsBuilder.put(p.getType(), p);
  }

}
