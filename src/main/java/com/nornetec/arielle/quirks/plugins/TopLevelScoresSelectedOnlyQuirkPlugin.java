/*
 * Deletes overall result elements from a result DOM when no selected benchmark test backs them, or
 * when they are overall-level custom results. The result elements and the selected-test set are
 * both gathered before the loop, so removing elements does not change which entries are visited. A
 * nonzero value on a result about to be removed is logged as a warning first.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.util.ResultXmlDomUtil;
import com.nornetec.arielle.util.ScoreUtility;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Removes overall results whose corresponding benchmark test is not selected to run,
 * as well as overall results of custom presets.
 */
@QuirkConfig(Product.PCMARK_8)
public class TopLevelScoresSelectedOnlyQuirkPlugin extends AbstractQuirkPlugin {
  private static final Logger log = LoggerFactory.getLogger(TopLevelScoresSelectedOnlyQuirkPlugin.class);

  @Override
  public void handleQuirk(Document inputDom, Product product) {
    ImmutableMap<ResultType, Element> overallResultElements =
        ResultXmlDomUtil.getOverallResultElements(inputDom);

    ImmutableSet<TestAndPresetType> selectedToRunTests = ResultXmlDomUtil.getSelectedToRunTests(inputDom);

    for (Map.Entry<ResultType, Element> resultEntry : overallResultElements.entrySet()) {

      ResultType resultType = resultEntry.getKey();

      boolean testNotSelected = !ScoreUtility.isScoreIsSelectedToBeRun(resultType, selectedToRunTests);
      // The custom check applies only to results at OVERALL level; a custom result at another
      // level is removed only when its test is not selected.
      boolean fromCustomOc =
        resultType.getResultLevelType() == ResultLevelType.OVERALL && resultType.isCustom();

      if (testNotSelected || fromCustomOc) {

        Element resultElement = resultEntry.getValue();
        String valueTextContent =
          XmlUtil.getSingleChildElement(resultElement, "value").getTextContent();
        // The warning covers only non-empty, nonzero values, but the element is removed either
        // way; non-numeric text makes Double.valueOf throw before the removal.
        if (valueTextContent.length() > 0 && Double.valueOf(valueTextContent) != 0.00) {
          log.warn("Result " + resultType + " has value " + valueTextContent
                   + " but no corresponding benchmark test is selected to run!");
        }
        resultElement.getParentNode().removeChild(resultElement);
        log.debug("XML Quirk: Overall result {} with value {} removed due to any corresponding test not being selected", resultType, valueTextContent);
      }
    }
  }
}
