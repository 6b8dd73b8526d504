/*
 * Converts a per-test score histogram into normalised frequencies for Observable or Single
 * streams. It uses the same two steps as the per-device variant. trimDistribution copies the input
 * and drops trailing points whose amount is at most 1. distributionToFrequency then divides each
 * amount by the total and adds zero-valued points at the first score and one bucket past the last.
 * Only the test-and-preset type and the bucket size carry over to the emitted object.
 */
package com.nornetec.flamenco.observable.operator;

import com.nornetec.flamenco.model.Point;
import com.nornetec.flamenco.model.json.DistributionByTest;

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

public class DistributionToFrequency<T extends DistributionByTest>
        implements ObservableTransformer<T, DistributionByTest>,
                   SingleTransformer<T, DistributionByTest> {

  private static final Logger log = LoggerFactory.getLogger(DistributionToFrequency.class);

  public static <T extends DistributionByTest> DistributionToFrequency<T> instance() {
    // Every caller gets the same instance through an unchecked cast. This works at runtime because
    // generics are erased and the object never stores a T.
    return (DistributionToFrequency<T>)Holder.INSTANCE;
  }

  @Override
  public Observable<DistributionByTest> apply(Observable<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  @Override
  public SingleSource<DistributionByTest> apply(Single<T> upstream) {
    return upstream
        .map(this::trimDistribution)
        .map(this::distributionToFrequency);
  }

  private DistributionByTest trimDistribution(T dist) {
    DistributionByTest copyDist = new DistributionByTest();
    copyDist.setTestAndPresetType(dist.getTestAndPresetType());
    copyDist.setBucketSize(dist.getBucketSize());
    copyDist.setValues(new ArrayList<>(dist.getValues()));

    ListIterator<Point> iterator = copyDist.getValues().listIterator(copyDist.getValues().size());
    // Removal runs on the list held by the copy, which was given a new ArrayList, so the input's
    // own list is left alone.
    while (iterator.hasPrevious() && iterator.previous().getAmount() <= 1) {
      iterator.remove();
    }

    return copyDist;
  }

  private DistributionByTest distributionToFrequency(DistributionByTest dist) {
    List<Point> frequencies = new ArrayList<>();

    float sum = 0;
    for (Point dp : dist.getValues()) {
      sum += dp.getAmount();
    }

    List<Point> newValues = dist.getValues();
    for (int i = 0, newValuesSize = newValues.size(); i < newValuesSize; i++) {
      Point dataPoint = newValues.get(i);
      if (i == 0) {
        frequencies.add(new Point(Math.max(0, dataPoint.getScore()), 0));
      }
      float freq = (sum == 0 ? 0 : dataPoint.getAmount() / sum);
      frequencies.add(new Point(dataPoint.getScore(), freq));
      if (i == newValues.size() - 1) {
        frequencies.add(new Point(dataPoint.getScore() + dist.getBucketSize(), 0));
      }
    }

    DistributionByTest newDist = new DistributionByTest();
    // Only logs the frequency total at debug level. Whenever the amounts have a non-zero total,
    // this comes to about 1, because the added end points contribute 0.
    checkFrequencies(frequencies);
    newDist.setValues(frequencies);
    newDist.setBucketSize(dist.getBucketSize());
    newDist.setTestAndPresetType(dist.getTestAndPresetType());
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
    static final DistributionToFrequency<DistributionByTest> INSTANCE = new DistributionToFrequency<>();
  }

}
