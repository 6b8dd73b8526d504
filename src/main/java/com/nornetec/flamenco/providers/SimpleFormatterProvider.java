/*
 * Hands out result formatters by string key, building each formatter once in the constructor or
 * field initializers and returning the same instance on every call. Callers therefore share
 * formatter instances, and the keys come from FlamencoFormatterProvider.
 */
package com.nornetec.flamenco.providers;

import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.arielle.model.types.internal.Unit;
import com.nornetec.flamenco.controller.results.formatter.AccuracyResultFormatter;
import com.nornetec.flamenco.controller.results.formatter.BinaryResultFormatter;
import com.nornetec.flamenco.controller.results.formatter.SimpleResultFormatter;
import com.nornetec.flamenco.controller.results.formatter.TimeResultFormatter;

import javax.annotation.Nullable;

/**
 * Getting cached versions of result formatters.
 */
public class SimpleFormatterProvider implements FlamencoFormatterProvider {

  private final SimpleResultFormatter noUnitFormatter;
  private final SimpleResultFormatter dcpsFormatter;
  private final SimpleResultFormatter percentageFormatter;
  private final SimpleResultFormatter fpsFormatter;
  private final TimeResultFormatter timeFormatter;

  private final BinaryResultFormatter binaryFormatter = new BinaryResultFormatter();
  private final ResultFormatterLocal accuracyFormatter = new AccuracyResultFormatter();

  /**
   * The time formatter is created with flag true; the unit formatters differ only by the Unit they
   * are given.
   */
  public SimpleFormatterProvider() {
    noUnitFormatter = new SimpleResultFormatter();
    dcpsFormatter = new SimpleResultFormatter(Unit.DCPS);
    fpsFormatter = new SimpleResultFormatter(Unit.FPS);
    timeFormatter = new TimeResultFormatter(true);
    percentageFormatter = new SimpleResultFormatter(Unit.PERCENTAGE);
  }

  /**
   * A null key or any unrecognised key, including SIMPLE_UNITLESS, returns the unitless formatter,
   * so this method never returns null.
   */
  @Override public ResultFormatterLocal getFormatter(@Nullable String jsCallbackIdentifier) {
    if (jsCallbackIdentifier == null) {
      return noUnitFormatter;
    }

    switch (jsCallbackIdentifier) {
      case FORMATTER_KEY_DCPS:
        return dcpsFormatter;
      case FORMATTER_KEY_SIMPLE_FPS:
        return fpsFormatter;
      case FORMATTER_KEY_SIMPLE_PERCENTAGE:
        return percentageFormatter;
      case FORMATTER_KEY_BINARY:
        return binaryFormatter;
      case FORMATTER_KEY_TIME:
        return timeFormatter;
      case FORMATTER_KEY_ACCURACY:
        return accuracyFormatter;
      case FORMATTER_KEY_SIMPLE_UNITLESS:
      default:
        return noUnitFormatter;
    }
  }
}
