/*
 * Renames deprecated overall result types in a result DOM by editing the name child of each
 * overall result element in place. The overall result elements and the tests selected to run are
 * read once up front. Each deprecated type is checked against its non-deprecated options, and the
 * first option whose test is selected becomes the new name. If no option is selected, a nonzero
 * value logs a warning and the name falls back to the custom-preset variant, unless the preset is
 * unknown.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.DeprecatedResultTypes;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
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
 * Replaces deprecated overall result type names with a non-deprecated option whose test is
 * selected to run, based on the test_run_type in benchmark_test nodes. If no such option exists,
 * the deprecated name is changed to its custom preset variant unless its preset is unknown.
 */
@QuirkConfig(Product.PCMARK_8)
public class TopLevelScoreNamesQuirkPlugin extends AbstractQuirkPlugin {
  private static final Logger log = LoggerFactory.getLogger(TopLevelScoreNamesQuirkPlugin.class);

  @Override
  public void handleQuirk(Document inputDom, Product product) {
    ImmutableMap<ResultType, Element> overallResultElements =
        ResultXmlDomUtil.getOverallResultElements(inputDom);

    // Read once before the loop and shared by every deprecated entry.
    ImmutableSet<TestAndPresetType> selectedToRunTests = ResultXmlDomUtil.getSelectedToRunTests(inputDom);

    for (Map.Entry<ResultType, Element> resultEntry : overallResultElements.entrySet()) {

      ResultType resultType = resultEntry.getKey();
      if (DeprecatedResultTypes.isDeprecated(resultType)) {
        Element resultElement = resultEntry.getValue();
        ImmutableSet<ResultType> options = DeprecatedResultTypes.nonDeprecatedOptions(resultType);

        boolean replacementFound = false;

        // Options are tried in the set's iteration order, so when several are selected the first
        // one wins and the break stops the search.
        for (ResultType option : options) {
          if (ScoreUtility.isScoreIsSelectedToBeRun(option, selectedToRunTests)) {
            replace(resultElement, resultType, option);
            replacementFound = true;
            break;
          }
        }

        if (!replacementFound) {
          String valueTextContent =
            XmlUtil.getSingleChildElement(resultElement, "value").getTextContent();
          // An empty or zero value counts as no score and logs nothing; text such as 12.5 logs the
          // warning, and non-numeric text makes Double.valueOf throw NumberFormatException.
          if (valueTextContent.length() > 0 && Double.valueOf(valueTextContent) != 0.0) {
            log.warn("Cannot repair deprecated result type " + resultType + ""
                     + " No replacement with correct preset could be chosen based on "
                     + "/benchmark/test_info/benchmark_tests/benchmark_test test_run_type. "
                     + "Considered alternatives: " + options);
          }

          // This fallback runs whether or not the warning was logged; with an UNKNOWN preset the
          // deprecated name is left as it was.
          if (resultType.getPreset() != Preset.UNKNOWN) {
            replace(resultElement, resultType,
                      TestDb.changePresetToCustom(resultType));
          }
        }
      }
    }
  }

  /**
   * Only the text of the name child changes; the value and the other children of the result
   * element stay untouched.
   */
  private void replace(Element resultElement, ResultType oldResultType, ResultType newResultType) {
    XmlUtil.getSingleChildElement(resultElement, "name")
      .setTextContent(
          newResultType.getCamelCaseName());
    log.debug("XML Quirk: {} replaced with {}",
        oldResultType.getCamelCaseName(),
        newResultType.getCamelCaseName());
  }
}
