/*
 * Reactive transformer, for both Observable and Single streams, that turns a per-device
 * distribution of raw amounts into relative frequencies. trimDistribution first copies each item
 * and strips its trailing low-amount points. distributionToFrequency then divides each amount by
 * the total and wraps the series in zero-valued end points. A new distribution carrying the same
 * test, device id, id and bucket size is emitted in place of the input.
 */
package com.nornetec.flamenco.observable.operator;

import com.nornetec.flamenco.model.Point;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;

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

public class DeviceDistributionToFrequency<T extends DistributionByDeviceAndTest>
        implements ObservableTransformer<T, DistributionByDeviceAndTest>,
                   SingleTransformer<T, DistributionByDeviceAndTest> {

  private static final Logger log = LoggerFactory.getLogger(DeviceDistributionToFrequency.class);

  /**
   * Returns one shared instance through an unchecked cast, which works because the class keeps no
   * per-call fields. The Holder class is initialised on first use.
   */
  public static <T extends DistributionByDeviceAndTest> DeviceDistributionToFrequency<T> instance() {
    return (DeviceDistributionToFrequency<T>)Holder.INSTANCE;
  }

  @Override
  public Observable<DistributionByDeviceAndTest> apply(Observable<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  @Override
  public SingleSource<DistributionByDeviceAndTest> apply(Single<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  private DistributionByDeviceAndTest trimDistribution(T dist) {
    DistributionByDeviceAndTest copyDist = new DistributionByDeviceAndTest();
    copyDist.setTest(dist.getTest());
    copyDist.setDeviceId(dist.getDeviceId());
    copyDist.setId(dist.getId());
    copyDist.setBucketSize(dist.getBucketSize());
    copyDist.setValues(new ArrayList<>(dist.getValues()));

    ListIterator<Point> iterator = copyDist.getValues().listIterator(copyDist.getValues().size());
    // Walks back from the end and removes points while their amount is at most 1, stopping at the
    // first larger one. With amounts 4, 0, 3, 1, 1, only the last two are removed; a list whose
    // amounts are all low becomes empty.
    while (iterator.hasPrevious() && iterator.previous().getAmount() <= 1) {
      iterator.remove();
    }
    return copyDist;
  }

  private DistributionByDeviceAndTest distributionToFrequency(DistributionByDeviceAndTest dist) {
    List<Point> frequencies = new ArrayList<>();

    float sum = 0;
    for (Point dp : dist.getValues()) {
      sum += dp.getAmount();
    }

    List<Point> newValues = dist.getValues();
    for (int i = 0, newValuesSize = newValues.size(); i < newValuesSize; i++) {
      Point dataPoint = newValues.get(i);
      // Prepends a zero point at the first score, floored at 0, and the last iteration appends one
      // a bucket past the final score. For scores 10 and 20 with amounts 2 and 6 and bucket size
      // 10, the output is (10,0), (10,0.25), (20,0.75), (30,0).
      if (i == 0) {
        frequencies.add(new Point(Math.max(0, dataPoint.getScore()), 0));
      }
      float freq = (sum == 0 ? 0 : dataPoint.getAmount() / sum);
      frequencies.add(new Point(dataPoint.getScore(), freq));
      if (i == newValues.size() - 1) {
        frequencies.add(new Point(dataPoint.getScore() + dist.getBucketSize(), 0));
      }
    }

    DistributionByDeviceAndTest newDist = new DistributionByDeviceAndTest();
    checkFrequencies(frequencies);
    newDist.setValues(frequencies);
    newDist.setBucketSize(dist.getBucketSize());
    newDist.setDeviceId(dist.getDeviceId());
    newDist.setId(dist.getId());
    newDist.setTest(dist.getTest());
    return newDist;
  }

  private void checkFrequencies(List<Point> frequencies) {
    float freqSum = 0;
    for (Point dp : frequencies) {
      freqSum += dp.getAmount();
    }
    log.debug("frequencies total amount: {}", freqSum);
  }

  private static final class Holder {
    static final DeviceDistributionToFrequency<DistributionByDeviceAndTest> INSTANCE = new DeviceDistributionToFrequency<>();
  }

}
