package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;

import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Outputs elements placed directly under workload elements are in the wrong place. This plugin
 * copies each of them under every result element of the workload that has no outputs element
 * yet, and removes the misplaced element.
 */
@QuirkConfig(Product.PCMARK_8)
public class WorkloadOutputElementQuirkPlugin extends AbstractQuirkPlugin {
  private static final Logger log = LoggerFactory.getLogger(WorkloadOutputElementQuirkPlugin.class);
  /**
   * The parent of each misplaced outputs element is its workload, so only that workload's results
   * get a copy.
   */
  @Override
  public void handleQuirk(Document inputDom, Product product) {
    List<Element> outputElements = XmlUtil.findElementsXpath(inputDom, "/benchmark/sets/set/workloads/workload/outputs");

    XPathExpression resultXpath;
    try {
      resultXpath = XPathFactory.newInstance().newXPath().
        compile("results/result");
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }

    int nodeRemoveCount = 0;
    int nodeMovedCount = 0;
    int nodeSkipCount = 0;

    // The same outputs element can be cloned into several results; results that already have
    // outputs keep theirs and are counted as skipped.
    for (Element output : outputElements) {
      List<Element> resultElements =
        XmlUtil.findElementsXpath(resultXpath, (Element) output.getParentNode());
      for (Element result : resultElements) {
        if (XmlUtil.findSingleChildElement(result, "outputs") == null) {
          nodeMovedCount++;
          // Deep clone, so each result gets its own subtree; the original is removed afterwards,
          // so a cloned node cannot be moved out of another result.
          result.appendChild(output.cloneNode(true));
        } else {
          nodeSkipCount++;
        }
      }

      // remove the misplaced outputs element
      output.getParentNode().removeChild(output);
      nodeRemoveCount++;
    }

    // do not output log if no operations
    if (nodeRemoveCount > 0) {
      log.debug("XML Quirk: outputs nodes in wrong place removed: {}, copied under result nodes: {}, not copied due to existing node: {}",
          nodeRemoveCount, nodeMovedCount, nodeSkipCount);
    }
  }
}
