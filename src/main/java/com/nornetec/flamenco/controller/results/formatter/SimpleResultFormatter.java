/*
 * Formats a measured number with its unit for display, taking fraction digits and string templates
 * from the Unit given at construction. The constructor builds one US-locale number format with
 * space grouping and looks up the unit's DataForUnit. format renders the number, places it in the
 * unit's template and can wrap the number in a relative-size span. formatNoUnit and formatOnlyUnit
 * return the same output split into the bare number and the unit label, so the number can be shown
 * with the unit beside it.
 */
package com.nornetec.flamenco.controller.results.formatter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.nornetec.arielle.model.types.internal.Unit;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.SpanUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.annotation.Nonnull;

public class SimpleResultFormatter extends AndroidResultFormatterLocal {

  /**
   * Configured once in the constructor and shared by all three format methods, so the bare number
   * and the full text agree.
   */
  private final NumberFormat numberFormat;

  /**
   * Resource IDs and digit counts for the unit, fixed at construction.
   */
  private final DataForUnit dataForUnit;

  public SimpleResultFormatter() {
    this(null);
  }

  /**
   * A null unit is treated as UNITLESS, so the text is the bare number with no label.
   */
  public SimpleResultFormatter(@Nullable Unit unit) {
    if (unit == null) {
      unit = Unit.UNITLESS;
    }
    // By default, apply grouping separators. Default fraction part is 3 (x.123).
    numberFormat = DecimalFormat.getNumberInstance(Locale.US);
    // Locale.US fixes the decimal mark as a period. The cast is guarded because getNumberInstance
    // is declared to return only a NumberFormat.
    if (numberFormat instanceof DecimalFormat) {
      DecimalFormat f = (DecimalFormat) numberFormat;
      DecimalFormatSymbols sym = f.getDecimalFormatSymbols();
      // \u00A0  &nbsp;
      // \u2007  &numsp;
      // \u202F  &nnbsp;  NARROW NO-BREAK SPACE
      sym.setGroupingSeparator(' ');
      // getDecimalFormatSymbols hands back a copy, so the edited symbols take effect only once
      // they are set again.
      f.setDecimalFormatSymbols(sym);
    }
    dataForUnit = getDataForUnit(unit);

    // The maximum is set before the minimum. When a unit's minimum exceeds its maximum, as FPS
    // does with 2 over 0, NumberFormat raises the maximum to 2, so 59.937 prints as 59.94.
    numberFormat.setMaximumFractionDigits(dataForUnit.maximumFractionDigits);
    numberFormat.setMinimumFractionDigits(dataForUnit.minimumFractionDigits);
  }

  @Nonnull
  @Override
  public CharSequence format(double value, boolean withSpans) {
    // With POINTS, which allows no fraction digits, 12345.6 becomes "12 346". That string is then
    // passed into the unit's template.
    String number = numberFormat.format(value);
    String valueWithUnit = dataForUnit.getValueWithUnit(getContext(), number);

    if (withSpans == false) {
      return valueWithUnit;
    }

    // Only the number's text is resized, and getDataForUnit sets the ratio to 1.0 for every unit.
    return SpanUtils.applyTo(valueWithUnit).relativeSize(number, dataForUnit.valueSpanRatio).build();
  }

  @Nonnull
  @Override
  public CharSequence formatNoUnit(double value, boolean spans) {
    // Returns the bare number without its unit; the spans flag has no effect here.
    return numberFormat.format(value);
  }

  @Nonnull
  @Override
  public CharSequence formatOnlyUnit(boolean spans) {
    // Gives an empty string for UNITLESS, since its resource ID is 0.
    return dataForUnit.getUnit(getContext());
  }

  /**
   * A resource ID of 0 stands for "none" here, and DataForUnit checks for a positive ID before
   * calling getString. Units not named in the switch share the UNITLESS settings.
   */
  private static DataForUnit getDataForUnit(@NonNull Unit unit) {
    @StringRes int unitRes;
    @StringRes int valueWithUnitRes;
    int minimumFractionDigits;
    int maximumFractionDigits;
    float valueSpanRatio;

    switch (unit) {
      case POINTS:
        unitRes = R.string.flm_formatter_unit_points;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_points;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case FPS:
        unitRes = R.string.flm_formatter_unit_fps;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_fps;
        minimumFractionDigits = 2;
        maximumFractionDigits = 0;
        break;
      case FP100S:
        unitRes = R.string.flm_formatter_unit_fps100s;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_fps100s;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case FP10S:
        unitRes = R.string.flm_formatter_unit_fps10s;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_fps10s;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case MB_S:
        unitRes = R.string.flm_formatter_unit_mbps;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_mbps;
        minimumFractionDigits = 2;
        maximumFractionDigits = 0;
        break;
      case DCPS:
        unitRes = R.string.flm_formatter_unit_dcps;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_dcps;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case DCPF:
        unitRes = R.string.flm_formatter_unit_dcpf;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_dcpf;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      // Only PERCENTAGE keeps up to three fraction digits, so 12.3456 shows as 12.346 and 12.5 as
      // 12.5.
      case PERCENTAGE:
        unitRes = R.string.flm_formatter_unit_perc;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_perc;
        minimumFractionDigits = 0;
        maximumFractionDigits = 3;
        break;
      case BASIS_POINT:
        unitRes = R.string.flm_formatter_unit_basis_point;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_basis_point;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case PERMILLE:
        unitRes = R.string.flm_formatter_unit_permille;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_permille;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case SECONDS:
        unitRes = R.string.flm_formatter_unit_seconds;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_seconds;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case BYTES_PER_S:
        unitRes = R.string.flm_formatter_unit_bps;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_bps;
        minimumFractionDigits = 2;
        maximumFractionDigits = 0;
        break;
      case TPS:
        unitRes = R.string.flm_formatter_unit_tps;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_tps;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case MILLISECONDS:
        unitRes = R.string.flm_formatter_unit_ms;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_ms;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case MICROSECONDS:
        unitRes = R.string.flm_formatter_unit_us;
        valueWithUnitRes = R.string.flm_formatter_value_with_unit_us;
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
        break;
      case UNITLESS:
      default:
        unitRes = 0; // empty
        valueWithUnitRes = 0; // just number
        minimumFractionDigits = 0;
        maximumFractionDigits = 0;
    }

    valueSpanRatio = 1.0f; // normal
    return new DataForUnit(unitRes, valueWithUnitRes, minimumFractionDigits, maximumFractionDigits, valueSpanRatio);
  }

  @Override
  public boolean isValueAnimatable(double value) {
    // Zero and negative values are shown at once instead of being animated.
    return value > 0d;
  }

  /**
   * Holds the per-unit settings built by getDataForUnit. A zero resource ID makes its getters fall
   * back to an empty unit or to the bare number.
   */
  private static class DataForUnit {
    @StringRes int unitRes;
    @StringRes int valueWithUnitRes;
    int minimumFractionDigits;
    int maximumFractionDigits;
    float valueSpanRatio;

    DataForUnit(int unitRes, int valueWithUnitRes, int minimumFractionDigits, int maximumFractionDigits, float valueSpanRatio) {
      this.unitRes = unitRes;
      this.valueWithUnitRes = valueWithUnitRes;
      this.minimumFractionDigits = minimumFractionDigits;
      this.maximumFractionDigits = maximumFractionDigits;
      this.valueSpanRatio = valueSpanRatio;
    }

    String getUnit(Context context) {
      if (unitRes > 0) {
        return context.getString(unitRes);
      } else {
        return "";
      }
    }

    String getValueWithUnit(Context context, String value) {
      if (valueWithUnitRes > 0) {
        // The formatted number is passed as the only format argument to the unit's template.
        return context.getString(valueWithUnitRes, value);
      } else {
        return value;
      }
    }
  }
}
