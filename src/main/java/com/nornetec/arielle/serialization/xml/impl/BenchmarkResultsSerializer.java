/*
 * Converts benchmark results between model objects and a results element made of result children.
 * Each result has a pass_index attribute, a name child, a value child with a unit attribute, an
 * optional status child and an optional residual child. deserializeBenchmarkResults finds results
 * under the benchmark root and passes each result child to deserializeBenchmarkResult. That method
 * fills in defaults for missing parts and throws SerializationException for a missing name or for
 * unparsable numbers.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.serialization.xml.impl.BmRunXmlConstants.*;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BenchmarkResultsSerializer {

  /**
   * The product argument matters only for whether the status code attribute is written.
   */
  static Element serializeBenchmarkResults(Document document,
          Product product,
          List<BenchmarkResult> benchmarkResults) {
    Element resultSetElement = document.createElement(NODE_RESULTS);
    for (BenchmarkResult result : benchmarkResults) {
      Element resultElement = document.createElement(NODE_RESULT);
      resultElement.setAttributeNode(XmlUtil.newAttribute(
              document,
              ATTRIBUTE_PASS_INDEX,
              String.valueOf(result.getPassIndex())));

      // The result type is written as its camel-case name, which is the form
      // TestDb.getResultTypeByCamelCaseName looks up when reading.
      Element typeElement = document.createElement(NODE_NAME);
      typeElement.setTextContent(result.getResultType().getCamelCaseName());
      resultElement.appendChild(typeElement);

      Element valueElement = document.createElement(NODE_VALUE);
      // The value is written with String.valueOf and read back with Double.valueOf.
      valueElement.setTextContent(String.valueOf(result.getValue()));
      resultElement.appendChild(valueElement);

      valueElement.setAttributeNode(XmlUtil.newAttribute(
              document,
              ATTRIBUTE_UNIT,
              result.getUnit()));

      Status status = result.getStatus();
      if (status != null) {
        Element statusElement = document.createElement(NODE_STATUS);
        // For PCMARK_8 the code attribute is left out. On reading, the status is then resolved
        // from its name text instead.
        if (product != Product.PCMARK_8) {
          statusElement.setAttribute(ATTRIBUTE_CODE, String.valueOf(status.
                  getCode()));
        }
        statusElement.setTextContent(status.getName());
        resultElement.appendChild(statusElement);
      }

      // A residual child is written only when the result reports one. On reading, its absence
      // yields NaN.
      if (result.isResidualProvided()) {
        Element residualElement = document.createElement(NODE_RESIDUAL);
        residualElement.setTextContent(String.valueOf(result.getResidual()));
        resultElement.appendChild(residualElement);
      }

      resultSetElement.appendChild(resultElement);
    }
    return resultSetElement;
  }

  /**
   * Name is required and throws SerializationException when missing or empty. A missing status
   * becomes OK, a missing pass_index becomes -1, and a missing value becomes 0.
   */
  static BenchmarkResult deserializeBenchmarkResult(Document document,
          Element result) {
    Element nameElement = XmlUtil.findSingleChildElement(result, NODE_NAME);
    // An absent pass_index attribute reads as an empty string, which selects -1. Non-numeric text
    // makes Integer.parseInt throw NumberFormatException, which is not caught here.
    String passIndex = result.getAttribute(ATTRIBUTE_PASS_INDEX);
    int passIndexValue = StringUtils.isNotEmpty(passIndex)
            ? Integer.parseInt(passIndex) : -1;

    ResultType resultType;
    // A name element that is missing or empty aborts the whole result with a
    // SerializationException.
    if (XmlUtil.elementIsNotEmpty(nameElement)) {
      resultType = TestDb.getResultTypeByCamelCaseName(nameElement.
              getTextContent());
    } else {
      throw new SerializationException(
              ERROR_DESERIALIZATION + ": ResultType not found for BenchmarkResult.");
    }

    Status status = Status.OK;
    Element statusElement = XmlUtil.findSingleChildElement(result, NODE_STATUS);
    if (XmlUtil.elementIsNotEmpty(statusElement)) {

      // Prefer the numeric code attribute; fall back to the status name
      // stored as element text.
      String codeString = statusElement.getAttribute(ATTRIBUTE_CODE);
      if (StringUtils.isNotEmpty(codeString)) {
        status = Status.get(Integer.parseInt(codeString));
      } else {
        String statusName = statusElement.getTextContent();
        // With neither a code attribute nor name text, the status stays OK.
        if (StringUtils.isNotEmpty(statusName)) {
          status = Status.get(statusName);
        }
      }
    } else {
      status = Status.OK;
    }

    double value = 0;
    Element valueElement = XmlUtil.findSingleChildElement(result, NODE_VALUE);
    if (valueElement != null && XmlUtil.elementIsNotEmpty(valueElement)) {
      try {
        // Double.valueOf accepts text such as "1e3" or "NaN" with surrounding whitespace. Any
        // other text becomes a SerializationException, with the NumberFormatException as its
        // cause.
        value = Double.valueOf(valueElement.getTextContent());
      } catch (NumberFormatException ne) {
        throw new SerializationException(
                ERROR_DESERIALIZATION + ": Could not parse BenchmarkResult value!", ne);
      }
    }
    // NaN is the value kept when no residual element is present.
    double residual = Double.NaN;
    Element residualElement = XmlUtil.findSingleChildElement(result,
            NODE_RESIDUAL);
    if (XmlUtil.elementIsNotEmpty(residualElement)) {
      try {
        residual = Double.valueOf(residualElement.getTextContent());
      } catch (NumberFormatException ne) {
        throw new SerializationException(
                ERROR_DESERIALIZATION + ": Could not parse BenchmarkResult residual!", ne);
      }
    }

    return new BenchmarkResult(passIndexValue, resultType, value, status,
            residual);
  }

  /**
   * Results keep document order. One malformed result aborts the whole list with the exception
   * thrown by deserializeBenchmarkResult.
   */
  static ImmutableList<BenchmarkResult> deserializeBenchmarkResults(Document document) {
    Element testRunTemplateElement = XmlUtil.getRootElement(document, NODE_BENCHMARK);
    ImmutableList.Builder<BenchmarkResult> results = ImmutableList.builder();
    Element resultSet = XmlUtil.findSingleChildElement(testRunTemplateElement,
            NODE_RESULTS);

    if (resultSet != null) {
      List<Element> resultList = XmlUtil.getElementChildren(resultSet,
              NODE_RESULT);
      for (Element resultElement : resultList) {
        BenchmarkResult benchmarkResult = deserializeBenchmarkResult(document,
                resultElement);
        results.add(benchmarkResult);
      }
    }

    return results.build();
  }
}
