/*
 * Forwards the engine's discovery callbacks to an EngineCallbackAggregation. Each override first
 * runs the adapter's own handling and then passes its value on, turning discovery events into
 * triggers, a stored result or progress.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.engine.DiscoveryCallback;
import com.nornetec.chops.engine.DiscoveryCallbackAdapter;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.UpdateType;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableMap;

final class EngineDiscoveryListener extends DiscoveryCallbackAdapter {

  private final EngineCallbackAggregation engineCallbackAggregation;

  EngineDiscoveryListener(EngineCallbackAggregation engineCallbackAggregation) {
    this.engineCallbackAggregation = engineCallbackAggregation;
  }

  @Override
  public void onInstalledDlcs(ImmutableMap<ChopsDlcKey, ChopsDlcManifest<DisembodiedChunk>> dlcs) {
    super.onInstalledDlcs(dlcs);
    // Only the keys go on, with the NO_UPDATE trigger through the register variant; the manifests
    // are not forwarded.
    engineCallbackAggregation.fireDlcTriggerWithRegister(dlcs.keySet(), UpdateType.NO_UPDATE);
  }

  @Override
  public void onUpdateAnalysisCompleted(DiscoveryResult discoveryResult) {
    super.onUpdateAnalysisCompleted(discoveryResult);

    // The result is stored rather than fired; this callback raises no trigger here.
    engineCallbackAggregation.setDiscoveryResult(discoveryResult);
  }

  @Override
  public void onStateChange(DiscoveryCallback.DiscoveryState state) {
    super.onStateChange(state);
    // Each discovery state change becomes a trigger on the overall machine.
    engineCallbackAggregation.fireOverallTrigger(state);
  }

  @Override
  public void onDiscoveryProgress(Progress progress) {
    super.onDiscoveryProgress(progress);

    engineCallbackAggregation.fireDiscoveryProgress(progress);
  }
}
