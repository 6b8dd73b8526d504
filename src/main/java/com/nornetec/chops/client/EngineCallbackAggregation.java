/*
 * Gathers the engine's discovery, update and uninstall callbacks into one sink: per-DLC triggers,
 * either plain, with registration or with an error, an overall trigger from the discovery state,
 * the discovery result, and progress for a set of DLCs or for discovery as a whole. Each listener
 * adapter in this package forwards to one instance of it.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.engine.DiscoveryCallback;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;

public interface EngineCallbackAggregation {
  void fireDlcTrigger(ImmutableCollection<ChopsDlcKey> dlcKeys, ChopsTrigger trigger);

  void fireDlcTriggerWithRegister(ImmutableCollection<ChopsDlcKey> dlcKeys, ChopsTrigger trigger);

  void fireDlcTrigger(ImmutableCollection<ChopsDlcKey> dlcKeys, ChopsTrigger trigger, DlcError dlcError);

  void fireOverallTrigger(DiscoveryCallback.DiscoveryState discoveryState);

  void setDiscoveryResult(DiscoveryResult discoveryResult);

  void fireDlcProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, Progress progress);

  void fireDiscoveryProgress(Progress progress);
}
