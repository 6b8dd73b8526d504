/*
 * Builds a transition from the last published state to each new state and hands it to the listener
 * registry, either on the caller's thread or on one daemon worker thread that delivers in
 * submission order. The worker is created lazily and again after a shutdown. Shutdown gives the
 * old executor to a background thread that drains it, and the next secureExecutor joins that
 * thread before building a new one. EXECUTOR_LOCK covers the executor and shutdown thread fields.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsStateImpl;
import com.nornetec.chops.clientmodel.ChopsTransition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChopsTransitionPublisher {
  private final static Logger log = LoggerFactory.getLogger(ChopsTransitionPublisher.class);

  /**
   * Null when no worker exists; every read and write here happens while EXECUTOR_LOCK is held.
   */
  @GuardedBy("this")
  private ExecutorService callbackExecutor = null;

  /**
   * Counts tasks submitted but not yet started: incremented on submit, decremented when a task
   * begins to run, and reset to 0 whenever a new executor is built.
   */
  private final AtomicInteger pendingTasks = new AtomicInteger(0);

  private final Object EXECUTOR_LOCK = new Object();

  /**
   * Set by shutdown; the next secureExecutor joins it and clears it so the old worker stops before
   * a new one starts.
   */
  private Thread executorShutdownProcess = null;
  /**
   * Last state sent to listeners; it advances only when at least one listener is registered.
   */
  private ChopsStateImpl prevChopsState;
  private final ChopsTransitionListeners stateListeners;
  private final boolean sameThread;

  public ChopsTransitionPublisher(ChopsStateImpl prevChopsState, ChopsTransitionListeners stateListeners, boolean sameThread) {
    this.prevChopsState = prevChopsState;
    this.stateListeners = stateListeners;
    this.sameThread = sameThread;
  }

  public ChopsStateImpl getPrevChopsState() {
    return prevChopsState;
  }

  /**
   * Does nothing if an executor is live. If interrupted while joining the old shutdown thread, it
   * still clears that reference and goes on to build the executor.
   */
  public void secureExecutor() {
    synchronized (EXECUTOR_LOCK) {
      if (executorShutdownProcess != null) {
        try {
          executorShutdownProcess.join();
        } catch (InterruptedException e) {
        } finally {
          executorShutdownProcess = null;
        }
      }

      if (callbackExecutor == null) {
        // Drops counts left by tasks that never ran on the previous executor.
        pendingTasks.set(0);

        callbackExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
          @Override
          public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "chops-event-publish");
            // Daemon, so an idle worker does not keep the JVM running.
            thread.setDaemon(true);
            return thread;
          }
        });
      }
    }
  }

  /**
   * Returns at once; draining runs on its own thread, which gives queued deliveries 3 s, then
   * interrupts them and waits up to 30 s more.
   */
  public void shutdown() {
    synchronized (EXECUTOR_LOCK) {
      if (callbackExecutor == null) {
        return;
      }
      final ExecutorService executorReference = callbackExecutor;
      // Cleared before the drain starts so a later send builds a fresh executor instead of
      // submitting to one that is shutting down.
      callbackExecutor = null;
      executorShutdownProcess = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            executorReference.shutdown();
            try {
              if (!executorReference.awaitTermination(3, TimeUnit.SECONDS)) {
                executorReference.shutdownNow();
                if (!executorReference.awaitTermination(30, TimeUnit.SECONDS)) {
                  log.error("Pool did not terminate");
                }
              }
            } catch (InterruptedException e) {
              executorReference.shutdownNow();
              Thread.currentThread().interrupt();
            }
          } catch (Exception e) {
            log.error("Chops event publisher threw exception on shutdown", e);
          }
        }
      }, "chops-publisher-shutdown");
      executorShutdownProcess.setDaemon(true);
      executorShutdownProcess.start();
    }

  }

  public void sendStateTransitionEvent(ChopsStateImpl chopsStateImpl) {
    final ChopsTransition transition = new ChopsTransition(prevChopsState, chopsStateImpl);
    // With no listeners the transition is dropped and prevChopsState stays put. So publishing A
    // with listeners, B with none, then C with listeners gives listeners A then a transition from
    // A to C.
    if (stateListeners.getListeners().size() == 0) {
      return;
    }
    prevChopsState = chopsStateImpl;
    final Runnable task = new Runnable() {
      @Override
      public void run() {
        // Decremented at the start of the task, so a task counts as pending only while it waits in
        // the queue.
        pendingTasks.decrementAndGet();
        stateListeners.sendStateTransitionEvent(transition);
      }
    };
    if (sameThread) {
      task.run();
    } else {
      // Holding the lock across secureExecutor and submit stops shutdown from clearing the
      // executor between the two; the lock is reentrant, so the nested lock in secureExecutor does
      // not block.
      synchronized (EXECUTOR_LOCK) {
        secureExecutor();
        pendingTasks.incrementAndGet();
        callbackExecutor.submit(task);
      }
    }
  }


  public int getPendingTasks() {
    return pendingTasks.get();
  }


}
