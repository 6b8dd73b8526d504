/*
 * Builds the card streams for a VR benchmark: device comparison cards and per-result story cards.
 * Each stream is assembled as a list of Maybe sources, concatenated in order, with errors delayed
 * until every source has run. getSingleDeviceComparisons zips the device, optional user results
 * and device-list metadata, then emits an OS-version comparison card and a hardware card, skipping
 * either when it has nothing. getSingleResultStories builds a result card (with no device if the
 * device lookup fails) followed by a monitoring chart card, and lets the caller skip leading cards
 * by position.
 */
package com.ul.benchmarks.vrmark.provider;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.ResultDataHelper;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.DisplayableText;
import com.nornetec.flamenco.model.device.cardinfo.DeviceHwCardInfo;
import com.nornetec.flamenco.model.device.cardinfo.WithApiOSVersionCardInfo;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.model.result.cardinfo.BenchmarkResultCardInfo;
import com.nornetec.flamenco.model.result.cardinfo.MonitoringDataCardInfo;
import com.nornetec.flamenco.providers.StoriesProvider;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.nornetec.flamenco.util.FOptional;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.TripleP;
import com.google.common.collect.ImmutableList;
import com.ul.benchmarks.vrmark.MainApplication;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VrmStoriesProvider extends StoriesProvider {

  public static final int ID_PIXEL = 6270;

  private static final Logger logger = LoggerFactory.getLogger(VrmStoriesProvider.class);

  /**
   * Each pair names two data series that are handed to MonitoringDataCardInfo, and the three pairs
   * are passed in this order.
   */
  private static final ImmutableList<PairP<String, String>> CHART_DATA_TYPE_PAIRS = ImmutableList.of(
      PairP.create("BATTERY", "FPS"),
      PairP.create("TEMPERATURE", "FPS"),
      PairP.create("CPU_FREQUENCY", "TEMPERATURE"));

  public VrmStoriesProvider(@NonNull TestDetailsProvider testDetailsProvider) {
    super(testDetailsProvider);

  }

  @NonNull
  @Override
  public Observable<DisplayableText> getRecommendedMessages(MyDeviceInfo myDeviceInfo) {
    // There are no recommendation messages, so the observable completes at once without emitting
    // anything.
    return Observable.empty();
  }

  @Override
  @NonNull
  public Maybe<List<BaseCardInfo>> getSingleDeviceComparisons(Single<DeviceJson> deviceSingle, boolean includeUserResults) {
    // Zip waits for all three singles, and an error from any of them fails the whole Maybe. When
    // includeUserResults is false, an empty list takes the second slot, so no user results are
    // fetched and the zip still has three inputs.
    return Single.zip(
        deviceSingle,
        includeUserResults ? Flamenco.resultsCtrl().getUserResults() : Single.just(new ArrayList<>()),
        Flamenco.networkCtrl().getDeviceListMetadata(),
        TripleP::create
    ).subscribeOn(Schedulers.io())
        .flatMapMaybe(p -> {
          final DeviceJson mineDeviceJson = p.first;
          final DeviceJsonMinimal myDevice = DeviceJsonMinimal.from(p.first);
          final List<?> userResults = (List<?>) p.second;
          final DeviceListMetadata metadata = p.third;

          List<Maybe<? extends BaseCardInfo>> entries = new ArrayList<>();
          // createTestFilters returns a pair, and only its filter list is used here.
          List<TestFilterWithApi> testFilters = Flamenco.productCtrl().createTestFilters(metadata).first;

          // The OS-version card appears only if the network Maybe yields results; if it completes
          // empty, no card is added.
          entries.add(Flamenco.networkCtrl().getOSVersionComparisonResultsFlat(myDevice)
              .map(results -> new WithApiOSVersionCardInfo(metadata, myDevice, testFilters, results, includeUserResults))
              .subscribeOn(Schedulers.io()));

          // The filter turns an empty hardware-info list into an empty Maybe, so the hardware card
          // is added only when the device reports at least one entry.
          entries.add(
              Maybe.just(mineDeviceJson.getDeviceHwInfos(MainApplication.get()))
                  .filter(l -> !l.isEmpty())
                  .map(DeviceHwCardInfo::new)
          );

          // Cards keep their order, OS card first and then hardware card. An error from the first
          // source is delivered only after the second has run. Filtering after toList makes the
          // result an empty Maybe, rather than an empty list, when neither card was produced.
          return Maybe.concatDelayError(entries)
              .toList()
              .filter(l -> !l.isEmpty())
              .subscribeOn(Schedulers.io());

        });

  }

  @Override
  public Observable<BaseCardInfo> getSingleResultStories(BenchmarkResultDbEntry benchmarkResult, final MyDeviceInfo mydevice, @IntRange(from = 0) int startPosition) {
    TestAndPresetType testAndPresetType = benchmarkResult.getResult().getTestAndPresetType();
    // A failed device lookup becomes an empty optional, so the result card is built with a null
    // device instead of failing the stream.
    return Flamenco.networkCtrl()
        .getMyDevice(mydevice)
        .map(FOptional::of).onErrorReturnItem(FOptional.empty())
        .map(mydevicePossibly -> BenchmarkResultCardInfo.from(
            MainApplication.get(),
            benchmarkResult,
            mydevicePossibly.isPresent() ? mydevicePossibly.get() : null,
            true))
        .flatMapObservable(card -> {
          // Index 0 holds the result card and index 1 the monitoring card, and startPosition
          // counts into this list.
          List<Maybe<? extends BaseCardInfo>> ret = new ArrayList<>();

          ret.add(Maybe.just(card));
          ret.add(Maybe.just(benchmarkResult)
              .map(r -> ResultDataHelper.getChartDataForTest(BaseApplication.get(), r))
              .map(monitoringData -> new MonitoringDataCardInfo(testAndPresetType, monitoringData, CHART_DATA_TYPE_PAIRS)));

          // startPosition 0 emits both cards, 1 emits only the monitoring card and 2 emits
          // nothing. Values above 2 make subList throw IndexOutOfBoundsException inside
          // flatMapObservable, which reaches the subscriber as an error.
          return Maybe.concatDelayError(ret.subList(startPosition, ret.size()))
              .subscribeOn(Schedulers.io())
              .toObservable();
        });
  }
}
