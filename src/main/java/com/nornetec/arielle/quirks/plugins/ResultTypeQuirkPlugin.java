/*
 * Fills in result_type attributes on the workload results of a benchmark document. For each
 * workload under /benchmark/sets/set/workloads, it resolves the WorkloadType from the name child.
 * Then, for each results/result whose primary_result lacks result_type, it checks the result
 * element's own result_type attribute. If that is empty or unknown to TestDb, the type mapped for
 * the workload's primary position is written onto primary_result. A compound_result child, if
 * present, gets the compound-position mapping.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultPosition;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Map unknown results into result types.
 */
@QuirkConfig({Product.PCMARK_8, Product.DM_ANDROID, Product.DM, Product.DM_11})
public class ResultTypeQuirkPlugin extends AbstractQuirkPlugin {

  private static final Logger log = LoggerFactory.getLogger(ResultTypeQuirkPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {
    log.debug("XML Quirk: @{}", "result_type");

    // The relative expression is compiled once and evaluated against each workload element in the
    // loop.
    XPathExpression resultsExpr = null;

    try {
      resultsExpr = XPathFactory.newInstance().newXPath()
          .compile("results/result");
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e); // Can't happen really.
    }

    boolean anyResultChanged = false;

    for (Element workloadEl : XmlUtil.findElementsXpath(doc, "/benchmark/sets/set/workloads/workload")) {
      final WorkloadType wType = WorkloadType.findByName(
          XmlUtil.findSingleChildElement(workloadEl, "name")
              .getTextContent());

      for (Element resultEl : XmlUtil.findElementsXpath(resultsExpr, workloadEl)) {
        final Element primaryResultEl = XmlUtil.findSingleChildElement(resultEl, "primary_result");
        if (primaryResultEl != null) {
          // An existing result_type on primary_result is kept, so only untagged primaries are
          // filled in.
          if (!primaryResultEl.hasAttribute("result_type")) {
            // getAttribute returns an empty string when the attribute is absent, which the next
            // check treats the same as an unrecognized name.
            final String resultType = resultEl.getAttribute("result_type");
            log.debug("XML Quirk: @{} workload {} result type attribute: {}",
                      "result_type", wType, resultType);

            // A result_type on the result element that TestDb recognizes by camel-case name leaves
            // primary_result unchanged.
            if (resultType.isEmpty() || TestDb.findResultTypeByCamelCaseName(resultType) == UnknownResultType.UNKNOWN) {
              final ResultType mappedResultType = ResultTypeMapping.getResultType(
                  wType, ResultPosition.WORKLOAD_PRIMARY_RESULT);

              // An unmapped workload still gets the UNKNOWN type's camel-case name written, along
              // with a warning.
              if (mappedResultType == UnknownResultType.UNKNOWN) {
                log.warn("placing unknown result type to primary result of {}", wType);
              }
              log.debug("XML Quirk: @{} workload {} mapping result: {}",
                        "result_type",
                        wType,
                        mappedResultType);
              primaryResultEl.setAttribute("result_type", mappedResultType.getCamelCaseName());
              log.debug("XML Quirk: @{} attribute with type {} added to <{}>",
                        "result_type", mappedResultType, "primary_result");
              anyResultChanged = true;
            }
          }
        }
      }

      final Element compoundResultEl = XmlUtil.findSingleChildElement(workloadEl, "compound_result");
      // Unlike the primary result, no existing attribute is checked here, so any value already on
      // compound_result is overwritten.
      if(compoundResultEl != null) {
        final ResultType resultType = ResultTypeMapping.getResultType(wType, ResultPosition.WORKLOAD_COMPOUND_RESULT);
        compoundResultEl.setAttribute("result_type", resultType.getCamelCaseName());
        log.debug("XML Quirk: @{} attribute with type {} added to <{}>",
                  "result_type", resultType, "primary_result");
        anyResultChanged = true;
      }

    }
    if (!anyResultChanged) {
      log.debug("XML Quirk: @{} - Did nothing", "result_type");
    }
  }
}
