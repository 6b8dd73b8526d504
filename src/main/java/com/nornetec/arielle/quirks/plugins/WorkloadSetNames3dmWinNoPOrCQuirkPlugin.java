/*
 * Rewrites names in a 3DM Windows result XML: old workload set names become the names in
 * REMAPPED_NAMES, and names tied to workloads run with the custom preset get the custom preset
 * suffix. handleQuirk first reads the custom-preset workloads from
 * application_info/selected_workloads into a map. It then passes that same map to four updaters,
 * for test_versions, sets, selected_workloads and results, and adds up their change counts. The
 * map must be built before selected_workloads is rewritten, because its keys are the names as
 * first read. getNewName, getNewTestName and getCustomPresetName hold the naming rules that the
 * updaters share.
 */
package com.nornetec.arielle.quirks.plugins;

import static com.nornetec.arielle.util.XmlUtil.findSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.getElementChildren;
import static com.nornetec.arielle.util.XmlUtil.getRootElement;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * In 3DM Windows loads have changed in XML and ran tables:
 * <ul>
 * <li>CloudGate -> CloudGateP</li>
 * <li>CloudGateGt1 -> CloudGateGt1P</li>
 * <li>CloudGateGt2 -> CloudGateGt2P</li>
 * <li>CloudGatePhysics -> CloudGatePhysicsP</li>
 * <li>CloudGateDemo -> CloudGateDemoP</li>
 * <li>ArkanGt1 -> ArkanGt1P</li>
 * <li>ArkanGt2 -> ArkanGt2P</li>
 * <li>ArkanPhysics -> ArkanPhysicsP</li>
 * <li>ArkanDemo -> ArkanDemoP</li>
 * </ul>
 *
 */
@QuirkConfig(Product.DM)
public class WorkloadSetNames3dmWinNoPOrCQuirkPlugin extends AbstractQuirkPlugin {
  
  /**
   * Matched case-sensitively against the preset attribute of each selected_workload; only this
   * exact value marks a workload as custom.
   */
  private static final String PRESET_CUSTOM = "custom";

  private final static Logger log = LoggerFactory.getLogger(WorkloadSetNames3dmWinNoPOrCQuirkPlugin.class);

  /**
   * Filled by the static block below. Static initializers run in textual order, so the block runs
   * before REMAPPED_NAMES calls build(). The bare CloudGate name has no entry here; it is
   * special-cased only for test lookup in getNewTestName.
   */
  private static ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
  static {
    builder.put("CloudGateGt1", "CloudGateGt1P");
    builder.put("CloudGateGt2", "CloudGateGt2P");
    builder.put("CloudGatePhysics", "CloudGatePhysicsP");
    builder.put("CloudGateDemo", "CloudGateDemoP");
    builder.put("ArkanGt1", "ArkanGt1P");
    builder.put("ArkanGt2", "ArkanGt2P");
    builder.put("ArkanPhysics", "ArkanPhysicsP");
    builder.put("ArkanDemo", "ArkanDemoP");
  }

  /**
   * Old set name to the same name with P appended; read by fixName, getNewName and updateResults.
   */
  private static final ImmutableMap<String, String> REMAPPED_NAMES = builder
      .build();
  
  /**
   * Inverse of REMAPPED_NAMES, from the P name back to the old name; Guava's build() would throw
   * if two old names shared one P name.
   */
  public static final ImmutableMap<String, String> REVERSE_REMAPPED_NAMES = buildReverseMapping(REMAPPED_NAMES);

  @Override
  public void handleQuirk(Document doc, Product product) {

    log.debug("XML Quirk: <{}>", "sets");
    Element benchmark = getRootElement(doc, "benchmark");
    int numberOfNamesReplaced = 0;
    if (benchmark != null) {
      // Keys are the selected workload names as read before any renaming, and every updater below
      // looks names up in this map, so it has to be collected first.
      Map<String, String> customWorkloadSetMap = collectCustomWorkloads(
          benchmark);
      numberOfNamesReplaced += updateTestVersions(benchmark,
          customWorkloadSetMap);
      numberOfNamesReplaced += updateSets(benchmark, customWorkloadSetMap);
      numberOfNamesReplaced += updateSelectedSets(benchmark,
          customWorkloadSetMap);
      // Each updater returns how many names it changed, so the total below only decides which
      // debug message is logged.
      numberOfNamesReplaced += updateResults(benchmark, customWorkloadSetMap);
    }
    
    if (numberOfNamesReplaced > 0) {
      log.debug("XML Quirk: <{}> updated <{}> names", "sets",
          numberOfNamesReplaced);
    } else {
      log.debug("XML Quirk: <{}> - Did nothing", "test_versions");
    }

  }
   
  /**
   * Builds a map from each custom-preset workload name to that same name. A missing
   * application_info or selected_workloads gives an empty map; then only the REMAPPED_NAMES
   * renames and the Sky Diver result rule can still change anything.
   */
  private Map<String, String> collectCustomWorkloads(Element benchmark) {
    Map<String, String> customSets=new HashMap<String, String>();
    Element application_info = findSingleChildElement(benchmark, "application_info");
    if (application_info != null) {
      Element selected_workloads = findSingleChildElement(application_info, "selected_workloads");
      if (selected_workloads != null) {
        for (Element selected_workload : getElementChildren(selected_workloads, "selected_workload")) {
          // DOM getAttribute returns an empty string for a missing attribute, so a workload
          // without a preset is simply not custom and nothing fails.
          String presetName = selected_workload.getAttribute("preset");
          String workloadName = selected_workload.getAttribute("name");
          if (presetName.equals(PRESET_CUSTOM)) {
            customSets.put(workloadName, workloadName);
          }
        }
      }
    }
    return customSets;
  }
  
  /**
   <application_info>
    <test_versions>
      <test_version test="CloudGateGt1P" />
  *
  */
  private int updateTestVersions(Element benchmark, Map<String, String> customWorkloadSetMap) {
    int countChanges=0;
    Element application_info = findSingleChildElement(benchmark, "application_info");
    if (application_info != null) {
      Element test_versions = findSingleChildElement(application_info, "test_versions");
      if (test_versions != null) {
        for (Element test_version : getElementChildren(test_versions, "test_version")) {
          String testName = test_version.getAttribute("test");
          // Null means the name stays as it is; only a test served by one of the custom workloads
          // gets a new name.
          String newTestName = getNewTestName(testName, customWorkloadSetMap);
          if (newTestName != null) {
            countChanges++;
            test_version.setAttribute("test", newTestName);
          }
        }
      }
    }
    return countChanges;
  }

  /**
   <results>
    <result>
          <name>OpenGLCloudGate</name>
   *
   */
  private int updateResults(Element benchmark, Map<String, String> customWorkloadSetMap) {
    int countChanges=0;
    Element results = findSingleChildElement(benchmark, "results");
    if (results != null) {
      for (Element result : getElementChildren(results, "result")) {
        Element name = findSingleChildElement(result, "name");
        String resultName=name.getTextContent();
        // A result name that the test database does not know falls through to the Sky Diver prefix
        // rule below.
        ResultType resultType = TestDb.findResultTypeByCamelCaseName(resultName);
        if (resultType != UnknownResultType.UNKNOWN) {
          Set<String> customWorkloads=customWorkloadSetMap.keySet();
          for (String customWorkload : customWorkloads) {
            // Custom keys are the names as selected and may lack the P, so they are remapped first
            // before the workload set type is looked up.
            String workloadName=customWorkload;
            if (fixName(customWorkload)) {
              workloadName = REMAPPED_NAMES.get(customWorkload);
            }
            
            WorkloadSetType workloadType = WorkloadSetTypeUtil.getByName(workloadName);
            if (workloadType != WorkloadSetTypeEnum.UNKNOWN) {
              Collection<TestAndPresetType> testTypes= TestDb.getTests(resultType);
              TestAndPresetType testType = WorkloadSetToTestMapping.findTestAndPresetType(workloadType);
              // The result is renamed only when the custom workload's test is one of the tests
              // that produce this result type. The new name is always built from the original
              // resultName, using the full custom preset name rather than the short name used for
              // sets and tests. Several matching workloads therefore write the same text, but each
              // one adds one to the count.
              if (testTypes.contains(testType)) {
                countChanges++;
                String newResultName = getCustomPresetName(resultName, Preset.CUSTOM.getName());
                name.setTextContent(newResultName);
              }
            }
          }
        } else {
          // result type is not known
          if (resultName.startsWith(BenchmarkTestFamily.SKY_DIVER.getCamelCaseName())) {
            countChanges++;
            String newResultName = getCustomPresetName(resultName, Preset.CUSTOM.getName());
            name.setTextContent(newResultName);
          }
          
        }
      }
    }
    return countChanges;
  }

  /**
   <selected_workloads>
     <selected_workload preset="DEFAULT" name="CloudGateGt1" />
   *
   */
  private int updateSelectedSets(Element benchmark, Map<String, String> customWorkloadSetMap) {
    int countChanges=0;
    Element application_info = findSingleChildElement(benchmark, "application_info");
    if (application_info != null) {
      Element selected_workloads = findSingleChildElement(application_info, "selected_workloads");
      if (selected_workloads != null) {
        for (Element selected_workload : getElementChildren(selected_workloads, "selected_workload")) {
          String workloadName = selected_workload.getAttribute("name");
          // A custom workload gets the custom short suffix, another old name gets its P name from
          // REMAPPED_NAMES, and any other name is left unchanged.
          String newName = getNewName(workloadName, customWorkloadSetMap);
          if (newName != null) {
            countChanges++;
            selected_workload.setAttribute("name", newName);
          }
        }
      }
    }
    return countChanges;
  }
  
  /**
   * Returns the test name with the custom short preset suffix when one of the custom workloads
   * maps to the same test type as this test, and null otherwise. The bare CloudGate name is looked
   * up as CloudGateP, and the suffix is added to that form. With an empty custom map the loop
   * never runs, so the result is null.
   */
  private String getNewTestName(String originalTestName, Map<String, String> customWorkloadSetMap) {
    String oldTestName;
    // handle CloudGate without P!
    if ("CloudGate".equals(originalTestName)) {
      oldTestName="CloudGateP";
    } else {
      oldTestName=originalTestName;
    }
    TestAndPresetType testTypeFromTestName = TestDb.findTestByCamelCaseName(oldTestName);
    String newTestName = null;
    if (testTypeFromTestName == UnknownTestAndPresetType.UNKNOWN) {
      log.error("unknown BenchmarkTest {} ", oldTestName);
    } else {
      // The loop does not stop at the first match; each later match recomputes the same name from
      // oldTestName.
      for (String workloadSet : customWorkloadSetMap.values()) {
        String workloadSetName = workloadSet;
        // A null map limits getNewName to the REMAPPED_NAMES table, so a custom name is turned
        // into its P form here rather than into a custom-suffixed name.
        String remappedName = getNewName(workloadSet, null);
        if (remappedName != null) {
          workloadSetName = remappedName;
        }
        WorkloadSetType workloadSetType = WorkloadSetTypeUtil.findByName(workloadSetName);
        TestAndPresetType testTypeFromWorkloadSetType = WorkloadSetToTestMapping.findTestAndPresetType(workloadSetType);
        if (testTypeFromWorkloadSetType == UnknownTestAndPresetType.UNKNOWN) {
          log.error("unknown WorkloadSetType {} ", workloadSet);
        } else if (testTypeFromTestName == testTypeFromWorkloadSetType) {
          // match found
          newTestName = getCustomPresetName(oldTestName, Preset.CUSTOM.getShortName());
        }
      }
    }
    return newTestName;
  }

  /**
   * The custom check comes first, so a custom workload that is also an old name gets the custom
   * suffix added to the old name instead of becoming its P name. Passing a null map skips the
   * custom check.
   */
  private String getNewName(String originalName, Map<String, String> customWorkloadSetMap) {
    String newName = null;
    if (customWorkloadSetMap != null && customWorkloadSetMap.containsKey(originalName)) {
      newName = getCustomPresetName(originalName, Preset.CUSTOM.getShortName());
    } else if (fixName(originalName)) {
      // old name without P is mapped to the name with P
      newName = REMAPPED_NAMES.get(originalName);
    }
    return newName;
  }

  /**
   * Replaces a trailing non-default preset short name with newPresetShortName, or appends
   * newPresetShortName when there is none. The replacement drops exactly one trailing character,
   * whatever the length of the matched short name. For example, if P were a non-default short
   * name, AbcP would become Abc plus the new short name, and Abc would also become Abc plus the
   * new short name.
   */
  private String getCustomPresetName(String originalName, String newPresetShortName) {
    String updatedName = originalName;
    boolean endsWithPresetName = false;
    // check whether the name already ends with a non-default preset short name
    Preset[] presets = Preset.values();
    for (Preset preset : presets) {
      // DEFAULT is skipped, so a name ending in the default short name counts as having no preset
      // and gets the new one appended.
      if (preset != Preset.DEFAULT) {
        if (updatedName.endsWith(preset.getShortName())) {
          endsWithPresetName = true;
        }
      }
    }
    if (endsWithPresetName) {
      // remove old preset name and append new preset name
      updatedName=originalName.substring(0, originalName.length()-1) + newPresetShortName;
    } else {
      // preset name was missing, append new preset name
      updatedName = originalName + newPresetShortName;
    }
      
    return updatedName;
  }
  
  
  /**
   <sets>
    <set>
      <name>CloudGateGt1</name>
   *
   */
  private int updateSets(Element benchmark, Map<String, String> customWorkloadSetMap) {
    int countChanges=0;
    Element sets = findSingleChildElement(benchmark, "sets");
    if (sets != null) {
      for (Element set : getElementChildren(sets, "set")) {
        Element name = findSingleChildElement(set, "name");
        String setName=name.getTextContent();
        String newSetName=getNewName(setName, customWorkloadSetMap);
        // The workload names inside a set are examined only when the set's own name changed, and
        // only set renames add to the count.
        if (newSetName != null) {
          countChanges++;
          name.setTextContent(newSetName);
          Element workloads = findSingleChildElement(set, "workloads");
          if (workloads != null) {
            for (Element workload : getElementChildren(workloads, "workload")) {
              Element workloadNameElement = findSingleChildElement(workload, "name");
              String workloadName = workloadNameElement.getTextContent();
              String newWorkloadName = getNewName(workloadName, customWorkloadSetMap);
              if (newWorkloadName != null) {
                workloadNameElement.setTextContent(newWorkloadName);
              }
            }
          }
        }
      }
    }
    return countChanges;
  }

  /**
   * True exactly when the name is a key of REMAPPED_NAMES, that is, an old name that has a P
   * replacement.
   */
  private boolean fixName(String setName) {
    if (REMAPPED_NAMES.containsKey(setName)) {
      return true;
    }
    return false;
  }

  /**
   * Swaps keys and values. The builder rejects duplicate keys at build(), so the input's values
   * must be distinct.
   */
  private static ImmutableMap<String, String> buildReverseMapping(ImmutableMap<String, String> set) {
    ImmutableMap.Builder<String, String> builder2 = ImmutableMap.builder();
    for (String key: set.keySet()) {
      String value = set.get(key);
      builder2.put(value, key);
    }

    return builder2.build();
  }

}
