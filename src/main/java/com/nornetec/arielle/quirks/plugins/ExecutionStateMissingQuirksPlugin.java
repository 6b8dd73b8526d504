/*
 * Makes sure a full benchmark document has an execution_state child under its benchmark root. When
 * none exists, it appends one serialized from a freshly constructed BmRunExecutionState. Documents
 * whose root is not benchmark are left untouched.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.xml.impl.BmRunExecutionStateSerializer;
import com.nornetec.arielle.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Add missing <execution_state> element to <benchmark> element.
 */
@QuirkConfig({Product.DM_ANDROID, Product.PCMARK_8, Product.DM})
public class ExecutionStateMissingQuirksPlugin extends AbstractQuirkPlugin {

  @Override
  public void handleQuirk(Document doc, Product product) {
    if (!XmlUtil.isRootElement(doc, "benchmark")) {
      // Not BenchmarkRunElement
      return;
    }

    Element benchmark = XmlUtil.getRootElement(doc, "benchmark");

    Element executionState = XmlUtil
        .findSingleChildElement(benchmark, "execution_state");
    // An existing execution_state is never replaced, so running the quirk again adds nothing.
    if (executionState == null) {
      BmRunExecutionState newExecution = new BmRunExecutionState();
      benchmark.appendChild(BmRunExecutionStateSerializer.serializeBmRunExecutionState(doc, newExecution));
    }
  }
}
