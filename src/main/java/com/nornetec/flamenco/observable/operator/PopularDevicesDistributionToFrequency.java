/*
 * Applies the same trim-then-normalise conversion to every per-device distribution inside a
 * popular-devices bundle, for Observable and Single streams. cloneDistributions builds a fresh
 * bundle with copied device and point lists, so neither step alters the incoming item.
 * trimDistribution drops each series' trailing points whose amount is at most 1.
 * distributionToFrequency then clones again and swaps in one frequency series per device, keeping
 * each device's order, test, id, device id and bucket size.
 */
package com.nornetec.flamenco.observable.operator;

import com.nornetec.flamenco.model.Point;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.PopularDevicesDistributions;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopularDevicesDistributionToFrequency<T extends PopularDevicesDistributions>
        implements ObservableTransformer<T, PopularDevicesDistributions>,
                   SingleTransformer<T, PopularDevicesDistributions> {

  private static final Logger log = LoggerFactory.getLogger(PopularDevicesDistributionToFrequency.class);

  public static <T extends PopularDevicesDistributions> PopularDevicesDistributionToFrequency<T> instance() {
    // Hands out the shared Holder instance, cast without checks to the caller's type parameter.
    return (PopularDevicesDistributionToFrequency<T>)PopularDevicesDistributionToFrequency.Holder.INSTANCE;
  }

  @Override
  public Observable<PopularDevicesDistributions> apply(Observable<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  @Override
  public SingleSource<PopularDevicesDistributions> apply(Single<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  private PopularDevicesDistributions trimDistribution(T dist) {
    PopularDevicesDistributions clone = cloneDistributions(dist);

    for (DistributionByDeviceAndTest distribution : clone.getDistributions()) {
      ListIterator<Point> iterator = distribution.getValues().listIterator(distribution.getValues().size());
      // Each distribution is trimmed on its own. One device may lose several tail points while
      // another keeps all of them, and a device whose amounts are all at most 1 ends with an empty
      // series.
      while (iterator.hasPrevious() && iterator.previous().getAmount() <= 1) {
        iterator.remove();
      }
    }
    return clone;
  }

  private PopularDevicesDistributions distributionToFrequency(PopularDevicesDistributions dist) {
    // Cloning here leaves the trimmed bundle unchanged. The clone's distributions list is then
    // replaced wholesale by newDistributions at the end.
    PopularDevicesDistributions copy = cloneDistributions(dist);
    List<DistributionByDeviceAndTest> newDistributions = new ArrayList<>();

    for (DistributionByDeviceAndTest distribution : copy.getDistributions()) {

      List<Point> frequencies = new ArrayList<>();
      float sum = 0;
      for (Point dp : distribution.getValues()) {
        sum += dp.getAmount();
      }

      List<Point> newValues = distribution.getValues();
      // Take one device with amounts 3 and 5 at scores 0 and 50 and bucket size 50. The sum is 8,
      // giving (0,0), (0,0.375), (50,0.625), (100,0). A negative first score is clamped to 0 for
      // the leading point only.
      for (int i = 0, newValuesSize = newValues.size(); i < newValuesSize; i++) {
        Point dataPoint = newValues.get(i);
        if (i == 0) {
          frequencies.add(new Point(Math.max(0, dataPoint.getScore()), 0));
        }
        float freq = (sum == 0 ? 0 : dataPoint.getAmount() / sum);
        frequencies.add(new Point(dataPoint.getScore(), freq));
        if (i == newValues.size() - 1) {
          frequencies.add(new Point(dataPoint.getScore() + distribution.getBucketSize(), 0));
        }
      }

      DistributionByDeviceAndTest newDist = new DistributionByDeviceAndTest();
      checkFrequencies(frequencies);
      newDist.setValues(frequencies);
      newDist.setBucketSize(distribution.getBucketSize());
      newDist.setTest(distribution.getTest());
      newDist.setId(distribution.getId());
      newDist.setDeviceId(distribution.getDeviceId());
      newDistributions.add(newDist);
    }
    copy.setDistributions(newDistributions);
    return copy;
  }

  private void checkFrequencies(List<Point> frequencies) {
    float freqSum = 0;
    for (Point dp : frequencies) {
      freqSum += dp.getAmount();
    }
    log.debug("frequencies total amount: {}", freqSum);
  }

  /**
   * Copies the test, the devices list, and each distribution's fields and point list into new
   * objects. The Point instances themselves are shared, which is enough here because neither step
   * changes a Point.
   */
  private PopularDevicesDistributions cloneDistributions(PopularDevicesDistributions distributions) {
    PopularDevicesDistributions clone = new PopularDevicesDistributions();
    clone.setTest(distributions.getTest());
    clone.setDevices(new ArrayList<>(distributions.getDevices()));
    clone.setDistributions(new ArrayList<>());
    for (DistributionByDeviceAndTest dist : distributions.getDistributions()) {
      DistributionByDeviceAndTest copyDist = new DistributionByDeviceAndTest();
      copyDist.setDeviceId(dist.getDeviceId());
      copyDist.setId(dist.getId());
      copyDist.setTest(dist.getTest());
      copyDist.setBucketSize(dist.getBucketSize());
      copyDist.setValues(new ArrayList<>(dist.getValues()));
      clone.getDistributions().add(copyDist);
    }
    return clone;
  }

  private static final class Holder {
    static final PopularDevicesDistributionToFrequency<PopularDevicesDistributions> INSTANCE = new PopularDevicesDistributionToFrequency<>();
  }
}
