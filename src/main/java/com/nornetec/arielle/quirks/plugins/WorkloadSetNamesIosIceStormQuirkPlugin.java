/*
 * Adds the IceStorm prefix to workload set names that start with Demo in full benchmark XMLs.
 * handleQuirk skips any document whose root is not benchmark. It then renames the set names and
 * their workload names under sets and, when application_info exists, the name attributes of the
 * selected workloads, adding up the renamed values for a debug log. A name that already begins
 * with IceStorm does not start with Demo, so running the quirk a second time changes nothing.
 */
package com.nornetec.arielle.quirks.plugins;

import static com.nornetec.arielle.util.XmlUtil.findSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.getElementChildren;
import static com.nornetec.arielle.util.XmlUtil.getRootElement;
import static com.nornetec.arielle.util.XmlUtil.isRootElement;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * iOS workload sets were renamed to IceStorm. This quirk adds the IceStorm
 * prefix to workload set names starting with Demo in incoming XMLs.
 *
 */
@QuirkConfig(Product.DM_ANDROID)
public class WorkloadSetNamesIosIceStormQuirkPlugin extends AbstractQuirkPlugin {

  /**
   * Used both as the selected_workload attribute name and as the tag of each workload's name child
   * element.
   */
  private static final String ATTRIBUTE_NAME = "name";
  private static final String PREFIX_DEMO = "Demo";
  private static final String PREFIX_ICESTORM = "IceStorm";

  private final static Logger log = LoggerFactory.getLogger(WorkloadSetNamesIosIceStormQuirkPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {

    if (!isRootElement(doc, "benchmark")) {
      // quirk is not needed for single result documents
      log.debug("XML Quirk: <{}>, not full xml, set names quirk not required", "sets");
      return;
    }
 
    log.debug("XML Quirk: <{}>", "sets");
    Element benchmark = getRootElement(doc, "benchmark");
    int quirkyXmls = 0;
    // Sets are updated first; the selected workloads below are only reached through
    // application_info, which may be absent.
    quirkyXmls = updateSets(benchmark) + quirkyXmls;

    Element applicationInfo = findSingleChildElement(benchmark, "application_info");
    if (applicationInfo != null) {
      quirkyXmls = updateSelectedWorkloads(applicationInfo) + quirkyXmls;
    }

    if (quirkyXmls > 0) {
      log.debug("XML Quirk: <{}> updated <{}> names", "sets", quirkyXmls);
    } else {
      log.debug("XML Quirk: <{}> - Did nothing", "sets");
    }

  }

  /**
   <sets>
    <set>
      <name>IceStormDemo</name>

      <workloads>
        <workload>
          <name>IceStormDemo</name>
   *
   */
  private int updateSets(Element benchmark) {
    // Renames the set names and workload names under sets; each renamed value adds one to the
    // result, and a missing sets element gives zero.
    int quirkyXmls=0;
    Element sets = findSingleChildElement(benchmark, "sets");
    if (sets != null) {
      for (Element set : getElementChildren(sets, "set")) {
        Element name = findSingleChildElement(set, "name");
        String nameString=name.getTextContent();
        // Example: Demo becomes IceStormDemo. The set's workloads below are checked whether or not
        // the set itself was renamed.
        if (nameString.startsWith(PREFIX_DEMO)) {
          nameString = PREFIX_ICESTORM + nameString;
          name.setTextContent(nameString);
          quirkyXmls++;
        }

        Element workloads = findSingleChildElement(set, "workloads");
        if (workloads != null) {
          for (Element workload : getElementChildren(workloads, "workload")) {
            // Each workload is expected to have a name child, whose text is read directly.
            Element workloadName = findSingleChildElement(workload, ATTRIBUTE_NAME);
            String value = workloadName.getTextContent();
            if (value.startsWith(PREFIX_DEMO)) {
              // The workload text gets the IceStorm prefix added to its own name, and each such
              // workload adds one to the count.
              String newValue = PREFIX_ICESTORM + value;
              workloadName.setTextContent(newValue);
              quirkyXmls++;
            }
          }
        }
      }
    }
    return quirkyXmls;
  }

 /**
  <selected_workloads>
    <selected_workload preset="DEFAULT" name="IceStormDemo" />
  *
  */

  private int updateSelectedWorkloads(Element applicationInfo) {
    // Renames the name attribute of each selected_workload that starts with Demo and returns how
    // many were renamed.
    int quirkyXmls=0;
    Element selectedWorkloads = findSingleChildElement(applicationInfo, "selected_workloads");
    if (selectedWorkloads != null) {
      for (Element selectedWorkload : getElementChildren(selectedWorkloads, "selected_workload")) {
        // A missing attribute reads as an empty string, which does not start with Demo, so such
        // entries are left alone.
        String name = selectedWorkload.getAttribute(ATTRIBUTE_NAME);
        if (name.startsWith(PREFIX_DEMO)) {
          selectedWorkload.setAttribute(ATTRIBUTE_NAME, PREFIX_ICESTORM + name);
          quirkyXmls++;
        }
      }
    }
    return quirkyXmls;
  }


}
