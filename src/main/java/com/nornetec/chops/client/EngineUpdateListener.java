/*
 * Forwards the engine's update callbacks to an EngineCallbackAggregation, running the adapter's
 * own handling first each time. State changes become DLC triggers, with the error passed along
 * when the engine supplies one, and progress is passed on unchanged.
 */
package com.nornetec.chops.client;

import com.nornetec.chops.constants.DlcError;
import com.nornetec.chops.engine.UpdateCallback;
import com.nornetec.chops.engine.UpdateCallbackAdapter;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableCollection;

public class EngineUpdateListener extends UpdateCallbackAdapter {
  private final EngineCallbackAggregation engineCallbackAggregation;

  public EngineUpdateListener(EngineCallbackAggregation engineCallbackAggregation) {
    super();
    this.engineCallbackAggregation = engineCallbackAggregation;
  }

  @Override
  public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateCallback.UpdateState stateEnum) {
    super.onStateChange(dlcKeys, stateEnum);
    // The variant without an error fires the trigger with no DlcError.
    engineCallbackAggregation.fireDlcTrigger(dlcKeys, stateEnum);
  }

  @Override
  public void onStateChange(ImmutableCollection<ChopsDlcKey> dlcKeys, UpdateCallback.UpdateState stateEnum, DlcError updateError) {
    super.onStateChange(dlcKeys, stateEnum, updateError);
    engineCallbackAggregation.fireDlcTrigger(dlcKeys, stateEnum, updateError);
  }

  @Override
  public void onUpdateProgress(ImmutableCollection<ChopsDlcKey> dlcKeys, Progress progress) {
    super.onUpdateProgress(dlcKeys, progress);
    // Progress goes on as received, unlike uninstall, which builds its own from counters.
    engineCallbackAggregation.fireDlcProgress(dlcKeys, progress);
  }
}
