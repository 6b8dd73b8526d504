/*
 * Forwards the engine's uninstall callbacks to an EngineCallbackAggregation, passing state changes
 * on as triggers and turning counter progress into a Progress value.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.engine.UninstallCallback;
import com.nornetec.chops.engine.UninstallCallbackAdapter;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.progress.SimpleProgress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;

class EngineUninstallListener extends UninstallCallbackAdapter {
  private final EngineCallbackAggregation engineCallbackAggregation;

  public EngineUninstallListener(EngineCallbackAggregation engineCallbackAggregation) {
    super();
    this.engineCallbackAggregation = engineCallbackAggregation;
  }

  @Override
  public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UninstallCallback.UninstallState stateEnum) {
    super.onStateChange(dlcKeys, stateEnum);
    engineCallbackAggregation.fireDlcTrigger(dlcKeys, stateEnum);
  }

  @Override
  public void onProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, String message, int progress, int maxProgress) {
    super.onProgress(dlcKeys, message, progress, maxProgress);

    // Scales to a whole percentage: progress 3 of maxProgress 8 gives 37.5, which rounds to 38.
    int toPro = (int) Math.round(progress * 100d / maxProgress);
    // The second argument falls as the percentage grows: 38 gives 10 - 3.8 = 6.2 and 100 gives 0.
    // The last two arguments are constants.
    Progress p = new SimpleProgress(toPro, 10d - toPro / 10d, 0d, 1024l);
    engineCallbackAggregation.fireDlcProgress(dlcKeys, p);
  }
}
