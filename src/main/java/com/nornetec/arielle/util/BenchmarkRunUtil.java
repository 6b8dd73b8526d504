package com.nornetec.arielle.util;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;

import java.util.List;
import java.util.Set;

/**
 * A collection of BenchmarkRunState utility and search methods.
 */
public class BenchmarkRunUtil {

  /**
   * One serializer instance shared by all the XML parsing helpers in this class.
   */
  public final static ResultSerializer SERIALIZER = new JavaxDomResultXmlSerializerImpl();

  /**
   * Search results for first match of given statuses (in order of found results)
   *
   * @return First match (in order) or null if no results match given statuses
   */
  public static WorkloadResult searchResult(List<WorkloadResult> inList, Set<Status> statuses) {
    // The order of the list decides which result wins, not the order of the statuses set.
    for (WorkloadResult item : inList) {
      if (statuses.contains(item.getStatus())) {
        return item;
      }
    }
    return null;
  }

  /**
   * Is List contain results only from Set of statuses
   * 
   * @return true only if all results are found in given Set of statuses (if List is empty returns true)
   */
  public static boolean isAllResults(List<WorkloadResult> results, Set<Status> statuses) {
    for (WorkloadResult item : results) {
      if (!statuses.contains(item.getStatus())) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return True if any selected test has testStatus type battery.
   */
  public static boolean isBatteryTestSelected(BenchmarkRunState benchmarkRunContext) {
    // A test counts only if it is both selected to run and of a battery type; an unselected
    // battery test is ignored.
    for(BenchmarkTestInfoItem b: benchmarkRunContext.getBenchmarkTestInfoItems()) {
      if (b.getTestRunType().isSelectedToRun() && b.getTestAndPresetType().isBattery()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a copy of work load and its parent work load set. Results data are not copied over. In
   * addition parent work load results array is empty and there are no sibling work loads.
   */
  public static WorkloadSet getPrunedCopyOfWorkloadAndSet(Workload wl) {
    // The copy keeps the original set's type, parent run state and settings, but none of its other
    // workloads.
    WorkloadSet originalWls = wl.getParentWorkload();
    WorkloadSet copiedWls =
        new WorkloadSet(originalWls.getType(), originalWls.getParentBenchmarkRunState());
    copiedWls.setSettings(originalWls.getSettings());

    // The new workload is attached to the copied set, so the original set and its children are
    // left unchanged.
    Workload newWl = new Workload(wl.getType(), copiedWls);
    // Only local settings are copied, so inherited values come from the copied set's settings.
    newWl.setSettings(wl.getLocalSettings());

    copiedWls.addWorkload(newWl);

    return copiedWls;
  }

  /**
   * Goes through deserializeDocumentInvalid, where the two methods below use deserializeDocument.
   */
  public static BenchmarkRunState getBenchmarkRunContextFromXmlNotStrict(String document) {
    return SERIALIZER.deserializeDocumentInvalid(XmlUtil.stringToDocument(document));
  }

  public static BenchmarkRunState getBenchmarkRunContextFromXml(String document) {
    return SERIALIZER.deserializeDocument(XmlUtil.stringToDocument(document));
  }

  public static BenchmarkRunState getBenchmarkRunContextFromXml(byte[] document) {
    return SERIALIZER.deserializeDocument(XmlUtil.byteArrayToDocument(document));
  }
}
