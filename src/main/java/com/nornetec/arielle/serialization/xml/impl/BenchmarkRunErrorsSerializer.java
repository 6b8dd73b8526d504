/*
 * Writes and reads a run's errors as elements that each hold a status attribute and the error
 * message as text. The status attribute is the enum constant name of Status. NODE_RUN_ERROR and
 * NODE_RUN_ERRORS share the tag run_errors, so the output is a run_errors element with run_errors
 * children. Reading looks for that container directly under the benchmark root.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.serialization.xml.impl.BmRunXmlConstants.*;

import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BenchmarkRunErrorsSerializer {

  public static Element serializeRunErrors(Document document,
          ImmutableList<BenchmarkRunError> benchmarkRunErrors) {
    Element runErrorElement = document.createElement(NODE_RUN_ERROR);
    for (BenchmarkRunError error : benchmarkRunErrors) {
      Element errorElement = document.createElement(
              BmRunXmlConstants.NODE_RUN_ERRORS);
      errorElement.setAttribute(BmRunXmlConstants.ATTRIBUTE_STATUS, error.
              getStatus().name());
      errorElement.setTextContent(error.getMessage());
      runErrorElement.appendChild(errorElement);
    }
    return runErrorElement;
  }

  public static ImmutableList<BenchmarkRunError> deserializeRunErrors(
          Document document) {
    Element testRunTemplateElement = XmlUtil.getRootElement(document, NODE_BENCHMARK);
    Element runErrors = XmlUtil.findSingleChildElement(
            testRunTemplateElement,
            BmRunXmlConstants.NODE_RUN_ERROR);

    // Without the container element, an empty list is returned.
    if (runErrors == null) {
      return ImmutableList.of();
    }
    ImmutableList.Builder<BenchmarkRunError> builder = ImmutableList.builder();

    List<Element> nodes = XmlUtil.getElementChildren(runErrors,
            BmRunXmlConstants.NODE_RUN_ERRORS);
    for (Element node : nodes) {
      // Status.valueOf needs the exact constant name that name() wrote. An absent attribute reads
      // as an empty string and makes valueOf throw IllegalArgumentException.
      Status status = Status.valueOf(
              node.getAttribute(BmRunXmlConstants.ATTRIBUTE_STATUS));
      String message = node.getTextContent();
      builder.add(new BenchmarkRunError(status, message));
    }

    return builder.build();
  }
}
