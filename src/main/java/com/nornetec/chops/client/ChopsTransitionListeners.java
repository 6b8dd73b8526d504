/*
 * Keeps a copy-on-write list of state listeners and sends each transition to them in list order.
 * Every add or remove swaps in a new immutable list, so a send loop walks the snapshot it read at
 * the start and is not disturbed by changes made meanwhile. A listener that throws is logged and
 * removed so it gets no later transitions, and any other exception is logged rather than passed to
 * the caller.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsStateListener;
import com.nornetec.chops.clientmodel.ChopsTransition;
import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds set of available {@link ChopsStateListener} instances and offers
 * method for propagating state transition events for those listeners.
 * Is responsible for catching exceptions raised by listeners.
 */
public class ChopsTransitionListeners {
  private static final Logger log = LoggerFactory.getLogger(ChopsTransitionListeners.class);

  /**
   * Never changed in place, only replaced; volatile so a send on another thread sees the newest
   * list.
   */
  private volatile ImmutableList<ChopsStateListener> stateListeners;

  public ChopsTransitionListeners(ImmutableList<ChopsStateListener> listeners) {
    stateListeners = listeners;
  }

  public void sendStateTransitionEvent(ChopsTransition transition) {
    try {
      log.trace("Sending event {} to ChopsStateListeners", transition);

      for (ChopsStateListener listener : getListeners()) {
        try {
          listener.onTransition(transition);
        } catch (Exception e) {
          log.error("ChopsStateListener " + listener + " threw exception while handling " + transition
                  + "\n OFFENDING LISTENER WILL BE REMOVED\n", e);
          try {
            // Removal swaps the field but the loop keeps its old snapshot, so the listeners after
            // the offender still get this transition.
            removeListener(listener);
          } catch (Exception ee) {
            log.error("Failed to remove offending listener", ee);
          }
        }
      }
    } catch (Exception e) {
      log.error("Sending event to ChopsStateListeners failed", e);
    }
  }

  public void addListener(ChopsStateListener listener) {
    stateListeners = new ImmutableList.Builder<ChopsStateListener>().addAll(stateListeners)
            .add(listener)
            .build();
  }

  public void removeListener(ChopsStateListener listener) {
    ImmutableList.Builder<ChopsStateListener> builder = new ImmutableList.Builder<>();
    for (ChopsStateListener stateListener : stateListeners) {
      // Compares by identity, so an equal but distinct listener stays; every occurrence of this
      // instance is dropped, and an absent listener leaves the contents unchanged.
      if (stateListener != listener) {
        builder.add(stateListener);
      }
    }
    stateListeners = builder.build();
  }

  public ImmutableList<ChopsStateListener> getListeners() {
    return stateListeners;
  }
}
