/*
 * A double-valued counterpart of TimeUnit. Each constant converts an amount given in its own unit
 * into every other unit. Going to a larger unit divides, and going to a smaller unit multiplies
 * through scaleSaturating. convert hands the work to the source unit's matching toX method, so
 * every constant overrides all of them, and the base bodies only throw. The multiplications clamp
 * to plus or minus Double.MAX_VALUE instead of overflowing to infinity; the divisions are left
 * unguarded because they only shrink the magnitude.
 */
package com.nornetec.arielle.util;

/**
 * <p>
 * A TimeUnit but everything is double
 * </p>
 * 
 */
public enum DTimeUnit {

  /**
   * This is the smallest unit, so none of its conversions multiply and none of them call
   * scaleSaturating.
   */
  NANOSECONDS {

    @Override
    public double toNanos(double l) {
      return l;
    }

    @Override
    public double toMicros(double l) {
      return l / 1000d;
    }

    @Override
    public double toMillis(double l) {
      return l / (1000d * 1000d);
    }

    @Override
    public double toSeconds(double l) {
      return l / (1000d * 1000d * 1000d);
    }

    @Override
    public double toMinutes(double l) {
      return l / (60d * 1000d * 1000d * 1000d);
    }

    @Override
    public double toHours(double l) {
      return l / (60d * 60d * 1000d * 1000d * 1000d);
    }

    @Override
    public double toDays(double l) {
      return l / (24d * 60d * 60d * 1000d * 1000d * 1000d);
    }

    // Reads l as an amount in unit u and asks u for nanoseconds, so NANOSECONDS.convert(3,
    // MICROSECONDS) gives 3000.
    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toNanos(l);
    }

    // Returns d minus m million, and the int cast truncates toward zero; for d = 2500000 and m = 2
    // it gives 500000. Results beyond int range clamp to Integer.MIN_VALUE or MAX_VALUE.
    @Override
    int excessNanos(double d, double m) {
      return (int) (d - (m * 1000000));
    }
  },

  MICROSECONDS {

    @Override
    public double toNanos(double l) {
      // The limit is about MAX divided by the factor of 1000, so any larger l would overflow and
      // comes back as MAX instead.
      return DTimeUnit.scaleSaturating(l, 1000d, 1.7976931348623156E305);
    }

    @Override
    public double toMicros(double l) {
      return l;
    }

    @Override
    public double toMillis(double l) {
      return l / 1000d;
    }

    @Override
    public double toSeconds(double l) {
      return l / (1000d * 1000d);
    }

    @Override
    public double toMinutes(double l) {
      return l / (60d * 1000d * 1000d);
    }

    @Override
    public double toHours(double l) {
      return l / (60d * 60d * 1000d * 1000d);
    }

    @Override
    public double toDays(double l) {
      return l / (24d * 60d * 60d * 1000d * 1000d);
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toMicros(l);
    }

    @Override
    int excessNanos(double d, double m) {
      // Same as the nanosecond form, but d is first scaled by 1000; d = 2500 and m = 2 gives
      // 2500000 minus 2000000, which is 500000.
      return (int) (d * 1000 - (m * 1000000));
    }
  },

  MILLISECONDS {

    @Override
    public double toNanos(double l) {
      return DTimeUnit.scaleSaturating(l, 1000d * 1000d, 1.797693134862316E302);
    }

    @Override
    public double toMicros(double l) {
      return DTimeUnit.scaleSaturating(l, 1000d, 1.7976931348623156E305);
    }

    @Override
    public double toMillis(double l) {
      return l;
    }

    @Override
    public double toSeconds(double l) {
      return l / 1000d;
    }

    @Override
    public double toMinutes(double l) {
      return l / (60d * 1000d);
    }

    @Override
    public double toHours(double l) {
      return l / (60d * 60d * 1000d);
    }

    @Override
    public double toDays(double l) {
      return l / (24d * 60d * 60d * 1000d);
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toMillis(l);
    }

    // Every unit from milliseconds upward returns zero here.
    @Override
    int excessNanos(double d, double m) {
      return 0;
    }
  },

  SECONDS {

    @Override
    public double toNanos(double l) {
      return DTimeUnit.scaleSaturating(l, 1000d * 1000d * 1000d, 1.7976931348623156E299);
    }

    @Override
    public double toMicros(double l) {
      return DTimeUnit.scaleSaturating(l, 1000d * 1000d, 1.797693134862316E302);
    }

    @Override
    public double toMillis(double l) {
      return DTimeUnit.scaleSaturating(l, 1000d, 1.7976931348623156E305);
    }

    @Override
    public double toSeconds(double l) {
      return l;
    }

    @Override
    public double toMinutes(double l) {
      return l / 60d;
    }

    @Override
    public double toHours(double l) {
      return l / (60d * 60d);
    }

    @Override
    public double toDays(double l) {
      return l / (24d * 60d * 60d);
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toSeconds(l);
    }

    @Override
    int excessNanos(double d, double m) {
      return 0;
    }
  },

  MINUTES {

    @Override
    public double toNanos(double l) {
      // As in every saturating call, the limit is about MAX divided by the factor, here 60 billion
      // nanoseconds per minute.
      return DTimeUnit.scaleSaturating(l,
                                       60d * 1000d * 1000d * 1000d,
                                       2.996155224770526E297);
    }

    @Override
    public double toMicros(double l) {
      return DTimeUnit.scaleSaturating(l, 60d * 1000d * 1000d, 2.996155224770526E300);
    }

    @Override
    public double toMillis(double l) {
      return DTimeUnit.scaleSaturating(l, 60d * 1000d, 2.996155224770526E303);
    }

    @Override
    public double toSeconds(double l) {
      return DTimeUnit.scaleSaturating(l, 60d, 2.9961552247705265E306);
    }

    @Override
    public double toMinutes(double l) {
      return l;
    }

    @Override
    public double toHours(double l) {
      return l / 60d;
    }

    @Override
    public double toDays(double l) {
      return l / (24d * 60d);
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toMinutes(l);
    }

    @Override
    int excessNanos(double d, double m) {
      return 0;
    }
  },

  HOURS {

    @Override
    public double toNanos(double l) {
      return DTimeUnit.scaleSaturating(l,
                                       60d * 60d * 1000d * 1000d * 1000d,
                                       4.99359204128421E295);
    }

    @Override
    public double toMicros(double l) {
      return DTimeUnit.scaleSaturating(l, 60d * 60d * 1000d * 1000d, 4.993592041284211E298);
    }

    @Override
    public double toMillis(double l) {
      return DTimeUnit.scaleSaturating(l, 60d * 60d * 1000d, 4.9935920412842105E301);
    }

    @Override
    public double toSeconds(double l) {
      return DTimeUnit.scaleSaturating(l, 60d * 60d, 4.99359204128421E304);
    }

    @Override
    public double toMinutes(double l) {
      return DTimeUnit.scaleSaturating(l, 60d, 2.9961552247705265E306);
    }

    @Override
    public double toHours(double l) {
      return l;
    }

    @Override
    public double toDays(double l) {
      return l / (24d);
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toHours(l);
    }

    @Override
    int excessNanos(double d, double m) {
      return 0;
    }
  },

  DAYS {

    @Override
    public double toNanos(double l) {
      // For days the factor is 86,400,000,000,000 nanoseconds, so inputs beyond roughly 2.08E294
      // days saturate.
      return DTimeUnit.scaleSaturating(l,
                                       24d * 60d * 60d * 1000d * 1000d * 1000d,
                                       2.0806633505350875E294);
    }

    @Override
    public double toMicros(double l) {
      return DTimeUnit.scaleSaturating(l, 24d * 60d * 60d * 1000d * 1000d, 2.0806633505350875E297);
    }

    @Override
    public double toMillis(double l) {
      return DTimeUnit.scaleSaturating(l, 24d * 60d * 60d * 1000d, 2.0806633505350875E300);
    }

    @Override
    public double toSeconds(double l) {
      return DTimeUnit.scaleSaturating(l, 24d * 60d * 60d, 2.0806633505350878E303);
    }

    @Override
    public double toMinutes(double l) {
      return DTimeUnit.scaleSaturating(l, 24d * 60d, 1.2483980103210526E305);
    }

    @Override
    public double toHours(double l) {
      return DTimeUnit.scaleSaturating(l, 24d, 7.490388061926316E306);
    }

    @Override
    public double toDays(double l) {
      return l;
    }

    @Override
    public double convert(double l, DTimeUnit u) {
      return u.toDays(l);
    }

    @Override
    int excessNanos(double d, double m) {
      return 0;
    }
  };

  /**
   * Scale value by scaleFactor, saturating to the largest magnitude when value is beyond limit.
   */
  static double scaleSaturating(double value, double scaleFactor, double limit) {
    // Positive infinity also exceeds the limit, so it comes back as the finite MAX rather than as
    // infinity.
    if (value > limit)
      return MAX;
    // Mirrors the upper bound for negative values, so negative infinity becomes -MAX.
    if (value < -limit)
      return -MAX;
    // NaN fails both comparisons and reaches this line, so it comes back as NaN.
    return value * scaleFactor;
  }

  /**
   * The clamp target for scaleSaturating, equal to Double.MAX_VALUE.
   */
  static final double MAX = Double.MAX_VALUE;

  /**
   * These are placeholder bodies that every constant overrides; reaching one would mean a constant
   * lacks an override, and it is reported as AbstractMethodError.
   */
  public double toNanos(double l) {
    throw new AbstractMethodError();
  }

  public double toMicros(double l) {
    throw new AbstractMethodError();
  }

  public double toMillis(double l) {
    throw new AbstractMethodError();
  }

  public double toSeconds(double l) {
    throw new AbstractMethodError();
  }

  public double toMinutes(double l) {
    throw new AbstractMethodError();
  }

  public double toHours(double l) {
    throw new AbstractMethodError();
  }

  public double toDays(double l) {
    throw new AbstractMethodError();
  }

  /**
   * convert(l, u) turns l, given in unit u, into this unit by calling u's toX method for this
   * unit. For example, MILLISECONDS.convert(2, SECONDS) is SECONDS.toMillis(2), which is 2000.
   */
  public double convert(double l, DTimeUnit u) {
    throw new AbstractMethodError();
  }

  /**
   * This one is abstract, so each constant has to define it; the conversion methods instead fall
   * back to throwing.
   */
  abstract int excessNanos(double d, double m);

  /**
   * The number of nanoseconds in one of each unit, kept as doubles.
   */
  final static double NANOS_PER_NANO = 1d;

  final static double NANOS_PER_MICRO = 1000d;

  final static double NANOS_PER_MILLI = 1000d * 1000d;

  final static double NANOS_PER_SECOND = 1000d * 1000d * 1000d;

  final static double NANOS_PER_MINUTE = 60d * 1000d * 1000d * 1000d;

  final static double NANOS_PER_HOUR = 60d * 60d * 1000d * 1000d * 1000d;

  /**
   * 24 × 60 × 60 × 10^9 gives 8.64E13 nanoseconds, which a double holds exactly.
   */
  final static double NANOS_PER_DAY = 24d * 60d * 60d * 1000d * 1000d * 1000d;

}
