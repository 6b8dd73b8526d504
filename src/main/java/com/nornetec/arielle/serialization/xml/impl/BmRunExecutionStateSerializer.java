/*
 * Saves and restores a BmRunExecutionState as an execution_state element. The FSM state goes into
 * the fsm_state attribute by enum name, and the looping counter and current workload index go into
 * optional child elements. Counters are written only when greater than zero, and the reader uses 0
 * for a missing child, so zero values round-trip without any element. The Document overload finds
 * execution_state under the benchmark root and returns BmRunExecutionState.INVALID_STATE when it
 * is absent.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.serialization.xml.impl.BmRunXmlConstants.*;

import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BmRunExecutionStateSerializer {

  public static Element serializeBmRunExecutionState(Document document,
          BmRunExecutionState state) {
    Element executionStateElement = document.createElement(
            NODE_BM_RUN_EXECUTION_STATE);
    executionStateElement.setAttribute(
            ATTRIBUTE_BM_RUN_EXECUTION_FSM_STATE,
            state.getFsmState().name());
    // For example, a looping counter of 0 with index 2 produces only a current_workload_index
    // child with text 2. A negative value is likewise omitted and reads back as 0.
    if (state.getLoopingCounter() > 0) {
      Element loopingCounterElement = document.createElement(
              NODE_BM_RUN_EXECUTION_STATE_LOOPING_COUNTER);
      loopingCounterElement.setTextContent(
              Integer.toString(state.getLoopingCounter()));
      executionStateElement.appendChild(loopingCounterElement);
    }
    if (state.getCurrentWorkloadIndex() > 0) {
      Element workloadIndexElement = document.createElement(
              NODE_BM_RUN_EXECUTION_STATE_CURRENT_WORKLOAD_INDEX);
      workloadIndexElement.setTextContent(
              Integer.toString(state.getCurrentWorkloadIndex()));
      executionStateElement.appendChild(workloadIndexElement);
    }
    return executionStateElement;
  }

  public static BmRunExecutionState deserializeBmRunExecutionState(
          Element executionStateElement) {

    // valueOf requires the exact enum constant name. A missing attribute reads as an empty string
    // and throws IllegalArgumentException.
    BmRunExecutionFsmState fsmState = BmRunExecutionFsmState.valueOf(
            executionStateElement.getAttribute(
                    BmRunXmlConstants.ATTRIBUTE_BM_RUN_EXECUTION_FSM_STATE));

    int loopingCounter = 0;
    Element loopingCounterElement = XmlUtil.findSingleChildElement(
            executionStateElement,
            NODE_BM_RUN_EXECUTION_STATE_LOOPING_COUNTER);
    if (loopingCounterElement != null) {
      // Integer.parseInt does not trim, so the child text must be the bare number, for example
      // "3".
      loopingCounter = Integer.parseInt(loopingCounterElement.getTextContent());
    }

    int currentWorkloadIndex = 0;
    Element workloadIndexElement = XmlUtil.findSingleChildElement(
            executionStateElement,
            NODE_BM_RUN_EXECUTION_STATE_CURRENT_WORKLOAD_INDEX);
    if (workloadIndexElement != null) {
      currentWorkloadIndex = Integer.parseInt(workloadIndexElement.
              getTextContent());
    }

    return new BmRunExecutionState(fsmState, loopingCounter,
            currentWorkloadIndex);
  }

  public static BmRunExecutionState deserializeBmRunExecutionState(
          Document document) {
    Element testRunTemplateElement = XmlUtil.getRootElement(document, NODE_BENCHMARK);
    Element executionStateElement = XmlUtil.findSingleChildElement(
            testRunTemplateElement,
            NODE_BM_RUN_EXECUTION_STATE);

    if (executionStateElement != null) {
      return deserializeBmRunExecutionState(executionStateElement);
    } else {
      return BmRunExecutionState.INVALID_STATE;
    }
  }
}
