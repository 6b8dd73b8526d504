/*
 * Turns result elements of an XML document into workload model objects. A result element becomes a
 * WorkloadResult whose pass index, repeat, status, warning, checksum, primary and secondary result
 * items and outputs come from its attributes and child elements. Each result item becomes a typed
 * item when its result_type names a known type, and a custom item holding the raw attributes
 * otherwise. Compound results follow the same typed-or-plain split, and most malformed numbers are
 * reported as SerializationException.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.util.StringUtils.isEmptyOrNull;
import static com.nornetec.arielle.util.StringUtils.isNotEmpty;
import static java.lang.Double.valueOf;

import com.nornetec.arielle.model.CompoundResult;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.WorkloadOutput;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.impl.CompoundResultImpl;
import com.nornetec.arielle.model.impl.CompoundResultTypeImpl;
import com.nornetec.arielle.model.impl.CustomWorkloadResultItem;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.OutputItemType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.DateTimeConverter;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class ResultsDeserializer {

  private static final Logger log = LoggerFactory.getLogger(ResultsDeserializer.class);

  /**
   * The result_type attribute picks the item class. A typed item copies status and error message
   * from res, so res must already hold its parsed status when this runs, and
   * deserializeWorkloadResult keeps that order. The unit check throws NullPointerException if the
   * built item has no unit. Without a known type, the item is built from the element's own
   * attributes and takes no status from res.
   */
  static WorkloadResultItem deserializeWorkloadResultItem(WorkloadResult res,
      Element workloadResultItemNode, Element deviationNode) {
    ResultType type = parseResultTypeAttribute(workloadResultItemNode);
    if (null != type) {
      double value = parseWorkloadResultItemValueAttribute(workloadResultItemNode);
      double deviation = getWorkloadResultItemDeviationAttribute(deviationNode);
      TypedWorkloadResultItem workloadResultItem =
          new TypedWorkloadResultItem(type, value, deviation, res.getStatus(),
              res.getErrorMessage());
      Preconditions.checkNotNull(workloadResultItem.getUnit());
      return workloadResultItem;
    } else {
      CustomWorkloadResultItem workloadResultItem = new CustomWorkloadResultItem();
      deserializeWorkloadResultItemAttributes(workloadResultItem, workloadResultItemNode,
          deviationNode);
      return workloadResultItem;
    }
  }

  /**
   * Returns null in two cases, and in both the caller falls back to a custom item. The first is a
   * missing or empty result_type, since DOM getAttribute gives an empty string for a missing
   * attribute. The second is a name TestDb does not know, and only that case is logged.
   */
  private static ResultType parseResultTypeAttribute(Element workloadResultItemNode) {
    String resultType = workloadResultItemNode.getAttribute("result_type");
    if (isNotEmpty(resultType)) {
      ResultType type = TestDb.findResultTypeByCamelCaseName(resultType);
      if (type != UnknownResultType.UNKNOWN) {
        return type;
      } else {
        log.warn("unknown result type {}", resultType);
      }
    }

    return null;
  }

  private static void deserializeWorkloadResultItemAttributes(
      CustomWorkloadResultItem workloadResultItem,
      Element workloadResultItemNode,
      Element deviationNode) {
    // The same text content feeds both the parsed number and the raw string, so a custom item
    // keeps the original text next to its double.
    workloadResultItem.setValue(parseWorkloadResultItemValueAttribute(workloadResultItemNode));
    workloadResultItem.setRawValue(getWorkloadResultRawValue(workloadResultItemNode));
    workloadResultItem.setDeviation(getWorkloadResultItemDeviationAttribute(deviationNode));
    // Unit and quantity are set only when non-empty, so an absent attribute leaves the item's own
    // default untouched.
    String unit = workloadResultItemNode.getAttribute("unit");
    if (isNotEmpty(unit)) {
      workloadResultItem.setUnit(unit);
    }
    String quantity = workloadResultItemNode.getAttribute("quantity");
    if (isNotEmpty(quantity)) {
      workloadResultItem.setQuantity(quantity);
    }
    // Start and stop reach DateTimeConverter only when non-empty, so an empty attribute is never
    // converted.
    String startAttr = workloadResultItemNode.getAttribute("start");
    if (isNotEmpty(startAttr)) {
      workloadResultItem.setStart(DateTimeConverter.deserialize(startAttr));
    }
    String stopAttr = workloadResultItemNode.getAttribute("stop");
    if (isNotEmpty(stopAttr)) {
      workloadResultItem.setStop(DateTimeConverter.deserialize(stopAttr));
    }
  }

  /**
   * Reads the element's text content, not an attribute. Empty text yields 0, "12.5" yields 12.5,
   * and "abc" raises SerializationException with the parse error as cause. Double.parseDouble
   * ignores leading and trailing whitespace.
   */
  private static double parseWorkloadResultItemValueAttribute(
      Element workloadResultItemNode) {
    double val = 0;
    if (isNotEmpty(workloadResultItemNode.getTextContent())) {
      try {
        val = Double.parseDouble(workloadResultItemNode.getTextContent());
      } catch (NumberFormatException e) {
        throw new SerializationException("XML deserialization failed."
            + ": Could not parse workload result value with value: " + workloadResultItemNode
            .getTextContent(), e);
      }
    }
    return val;
  }

  private static String getWorkloadResultRawValue(
      Element workloadResultItemNode) {
    if (workloadResultItemNode != null) {
      return workloadResultItemNode.getTextContent();
    } else {
      return "";
    }
  }

  /**
   * NaN marks a missing deviation element, so 0 stays a real deviation value. A malformed number
   * here surfaces as NumberFormatException rather than SerializationException.
   */
  private static double getWorkloadResultItemDeviationAttribute(
      Element deviationNode) {
    if (deviationNode != null) {
      return Double.parseDouble(deviationNode.getTextContent());
    } else {
      return Double.NaN;
    }
  }

  /**
   * Collects each secondary_result child in document order. No deviation element is passed, so
   * every secondary item gets NaN deviation, and each still takes status from res.
   */
  static ImmutableList<WorkloadResultItem> deserializeWorkloadResultsList(WorkloadResult res,
      Element resultNode) {
    ImmutableList.Builder<WorkloadResultItem> listBuilder = new ImmutableList.Builder<>();
    List<Element> secondaryResults = XmlUtil.getElementChildren(resultNode, "secondary_result");
    for (Element secondaryResultNode : secondaryResults) {
      listBuilder.add(deserializeWorkloadResultItem(res, secondaryResultNode, null));
    }
    return listBuilder.build();
  }

  /**
   * Status is read before the primary and secondary items, because typed items copy res's status
   * and error message when they are built.
   */
  static WorkloadResult deserializeWorkloadResult(Element resultNode) {
    WorkloadResult res = new WorkloadResult();

    // An absent or empty attribute leaves the WorkloadResult default, and a non-integer such as
    // "2a" raises SerializationException.
    String passIndex = resultNode.getAttribute("pass_index");
    if (isNotEmpty(passIndex)) {
      try {
        res.setPassIndex(Integer.parseInt(passIndex));
      } catch (NumberFormatException e) {
        throw new SerializationException(
            "Could not parse workload result pass_index attribute with value: " + passIndex,
            e);
      }
    }

    String repeat = resultNode.getAttribute("repeat");
    if (isNotEmpty(repeat)) {
      try {
        res.setRepeat(Integer.parseInt(repeat));
      } catch (NumberFormatException e) {
        throw new SerializationException(
            "Could not parse workload result repeat attribute with value: " + repeat, e);
      }
    }

    Element statusNode = XmlUtil.findSingleChildElement(resultNode, "status");
    if (statusNode != null) {
      // DOM returns an empty string, never null, for a missing attribute. So a status element
      // without a code passes "" to parseInt and fails with SerializationException. Status.get
      // maps the parsed integer to a Status.
      String statusCode = statusNode.getAttribute("code");
      if (statusCode != null) {
        try {
          res.setStatus(Status.get(Integer.parseInt(statusCode)));
        } catch (NumberFormatException e) {
          throw new SerializationException(
              "Could not parse workload status code attribute with value: " + statusCode, e);
        }
      }
      // Non-empty status text becomes the error message that typed items later copy.
      if (!isEmptyOrNull(statusNode.getTextContent())) {
        res.setErrorMessage(statusNode.getTextContent());
      }
    }

    Element warningNode = XmlUtil.findSingleChildElement(resultNode, "warning");
    if (warningNode != null && !isEmptyOrNull(warningNode.getTextContent())) {
      res.setWarningMessage(warningNode.getTextContent());
    }

    Element checksumNode = XmlUtil.findSingleChildElement(resultNode, "checksum");
    if (XmlUtil.elementIsNotEmpty(checksumNode)) {
      res.setChecksum(checksumNode.getTextContent());
    }

    Element primaryResultNode = XmlUtil.findSingleChildElement(resultNode, "primary_result");
    // The time_deviation element is used only as the primary item's deviation.
    Element timeDeviationNode = XmlUtil.findSingleChildElement(resultNode, "time_deviation");
    if (primaryResultNode != null) {
      res.setPrimaryResultItem(deserializeWorkloadResultItem(res, primaryResultNode,
          timeDeviationNode));
    }

    Element secondaryResultNodes = XmlUtil.findSingleChildElement(resultNode, "secondary_results");
    if (secondaryResultNodes != null) {
      res.setSecondaryResultItems(deserializeWorkloadResultsList(res, secondaryResultNodes));
    }

    Element outputsNode = XmlUtil.findSingleChildElement(resultNode, "outputs");
    if (outputsNode != null) {
      res.setOutputs(deserializeOutputsList(outputsNode));
    }

    return res;
  }

  /**
   * Builds outputs in document order; an outputs element with no output children gives an empty
   * list.
   */
  private static ImmutableList<WorkloadOutput> deserializeOutputsList(Element outputsNode) {
    ImmutableList.Builder<WorkloadOutput> builder = ImmutableList.builder();
    List<Element> outputNodes = XmlUtil.getElementChildren(outputsNode, "output");
    for (Element outputNode : outputNodes) {
      builder.add(deserializeWorkloadResultOutput(outputNode));
    }

    return builder.build();
  }

  /**
   * Missing name or value children become empty strings, and the type is then looked up by name
   * through OutputItemType.get.
   */
  private static WorkloadOutput deserializeWorkloadResultOutput(Element outputNode) {
    String name = XmlUtil.getTrimmedChildContentOrEmpty(outputNode, "name");
    String data = XmlUtil.getTrimmedChildContentOrEmpty(outputNode, "value");

    OutputItemType type = OutputItemType.get(name);

    return new WorkloadOutput(type, data);
  }

  static ImmutableList<WorkloadResult> deserializeWorkloadResults(
      Element workloadResultsNode) {
    ImmutableList.Builder<WorkloadResult> listBuilder = new ImmutableList.Builder<>();
    List<Element> results = XmlUtil.getElementChildren(workloadResultsNode, "result");
    for (Element resultNode : results) {
      listBuilder.add(deserializeWorkloadResult(resultNode));
    }
    return listBuilder.build();
  }

  static CompoundResult deserializeCompoundResult(Element compoundResultNode,
      WorkloadSet workloadSet) {
    String unit = compoundResultNode.getAttribute("unit");
    String residualString = compoundResultNode.getAttribute("residual");
    double residual = 0;
    // hasResidual tells an absent residual apart from an explicit 0, since both leave residual at
    // 0. For example, residual="0.5" gives 0.5 with hasResidual true, while no attribute keeps it
    // false.
    boolean hasResidual = false;
    if (isNotEmpty(residualString)) {
      try {
        residual = valueOf(residualString);
      } catch (NumberFormatException e) {
        throw new SerializationException(
            "XML deserialization failed." + ": Could not parse compound_result residual with "
                + "value: " + residualString);
      }
      hasResidual = true;
    }

    double value = 0;
    if (isNotEmpty(compoundResultNode.getTextContent())) {
      try {
        value = valueOf(compoundResultNode.getTextContent());
      } catch (NumberFormatException e) {
        throw new SerializationException(
            "XML deserialization failed." + ": Could not parse compound_result value with value: "
                + compoundResultNode.getTextContent());
      }
    }
    String spec = compoundResultNode.getAttribute("result_type");
    ResultType resultType = null;
    if (isNotEmpty(spec)) {
      resultType = TestDb.findResultTypeByCamelCaseName(spec);
    }
    // A missing, empty or unknown result_type yields a plain CompoundResultImpl that takes unit
    // and residual only when present. A known type yields CompoundResultTypeImpl, which never
    // receives the unit attribute. The four-argument constructor is used only when a residual was
    // given.
    if (resultType == null || resultType == UnknownResultType.UNKNOWN) {
      CompoundResultImpl cr = new CompoundResultImpl();
      if (hasResidual) {
        cr.setResidual(residual);
      }
      if (isNotEmpty(unit)) {
        cr.setUnit(unit);
      }
      cr.setValue(value);
      return cr;
    }
    if (hasResidual) {
      return new CompoundResultTypeImpl(resultType, value, true, residual);
    } else {
      return new CompoundResultTypeImpl(resultType, value);
    }

  }

}
