/*
 * State-machine guard that returns true only when the engine's lock registry holds no locks.
 * Otherwise it logs the open locks and rejects the trigger.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.engine.impl.LockingUtil;
import com.github.oxo42.stateless4j.delegates.FuncBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IsChopsEngineIdle implements FuncBoolean {

  private static final Logger log = LoggerFactory.getLogger(IsChopsEngineIdle.class);
  /**
   * Holds no state, so this one instance can serve every guard.
   */
  public static final FuncBoolean FUNC = new IsChopsEngineIdle();

  @Override
  public boolean call() {
    if (LockingUtil.getCurrentLocks().size() > 0) {
      log.info("Chops Engine locks open when they shouldn't be. Trigger not accepted to avoid further mess. {}", LockingUtil.getCurrentLocks());
      return false;
    }
    return true;
  }

}
