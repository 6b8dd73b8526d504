/*
 * Records every transition it receives and, after each one, queues a snapshot of the whole history
 * so a waiting thread can block until the next event. pollTransition takes snapshots in arrival
 * order with a 30-second limit. waitTransitionTo keeps polling until the latest overall state
 * matches and fails on the broken-idle state or after 500 snapshots.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsStateListener;
import com.nornetec.chops.clientmodel.ChopsTransition;
import com.nornetec.chops.clientmodel.OverallState;
import com.nornetec.chops.clientmodel.TransitionListHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransitionGatheringListener implements ChopsStateListener {
  private static final Logger log = LoggerFactory.getLogger(TransitionGatheringListener.class);
  private final LinkedBlockingQueue<TransitionListHelper> queue = Queues.newLinkedBlockingQueue();
  private ArrayList<ChopsTransition> transitions = new ArrayList<>();

  @Override
  public synchronized void onTransition(ChopsTransition transition) {
    transitions.add(transition);
    // The snapshot is made while the lock is held (reentrant), so it includes this transition and
    // no later one.
    queue.offer(getTransitions());
  }

  /**
   * Empties the queue and the history together so later waits see only new transitions.
   */
  public synchronized void clear() {
    queue.clear();
    transitions.clear();
  }

  public synchronized TransitionListHelper getTransitions() {
    return new TransitionListHelper(ImmutableList.copyOf(transitions));
  }

  public TransitionListHelper pollTransition() throws InterruptedException {
    // Returns null on timeout instead of throwing, which the check below turns into an error.
    TransitionListHelper poll = queue.poll(30, TimeUnit.SECONDS);
    if (poll == null) {
      log.error("Could not get any transitions in 30 seconds. Before failure: " + getTransitions());
      throw new RuntimeException("No transitions received in 30s. See log above for what happened before.");
    }
    return poll;
  }

  public TransitionListHelper waitTransitionTo(OverallState state) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      final TransitionListHelper helper = pollTransition();
      if (helper.getLatestOverallState() == state) {
        return helper;
      }
      // Checked after the match, so waiting for CHOPS_BROKEN_IDLE itself returns instead of
      // throwing.
      if (helper.getLatestOverallState() == OverallState.CHOPS_BROKEN_IDLE) {
        throw new RuntimeException("Chops broken");
      }
    }

    throw new RuntimeException("Too many transitions without the expected one");
  }
}
