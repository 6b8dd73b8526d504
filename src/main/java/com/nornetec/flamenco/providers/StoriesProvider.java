/*
 * Abstract source of result story cards, recommendation messages and device comparisons, each
 * returned as an RxJava stream. Subclasses get a TestDetailsProvider through the constructor and
 * can use it while building these streams.
 */
package com.nornetec.flamenco.providers;

import android.support.annotation.NonNull;

import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.DisplayableText;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public abstract class StoriesProvider {

  /**
   * Required at construction and fixed afterwards; subclasses read it directly.
   */
  protected final @NonNull TestDetailsProvider testDetailProvider;

  protected StoriesProvider(@NonNull TestDetailsProvider testDetailProvider) {
    this.testDetailProvider = testDetailProvider;
  }

  /**
   * maxCardCount is the card limit passed to the implementation for one result.
   */
  public abstract Observable<BaseCardInfo> getSingleResultStories(
      BenchmarkResultDbEntry result, MyDeviceInfo deviceInfo, int maxCardCount);

  @NonNull public abstract Observable<DisplayableText> getRecommendedMessages(
      MyDeviceInfo myDeviceInfo);

  /**
   * Uses Maybe, so an implementation can complete without emitting any comparison list.
   */
  @NonNull
  public abstract Maybe<List<BaseCardInfo>> getSingleDeviceComparisons(
      Single<DeviceJson> deviceJsonSingle, boolean isMyOwn);
}
