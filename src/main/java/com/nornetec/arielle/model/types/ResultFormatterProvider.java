/*
 * Supplies a ResultFormatterLocal for an optional key, and defines a shared no-op formatter for
 * callers to fall back on.
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ResultFormatterProvider
{
  ResultFormatterLocal FORMATTER_NOOP = new ResultFormatterLocal()
  {
    @Override
    @Nonnull
    public CharSequence format(double value, boolean withUnit)
    {
      // Ignores withUnit and prints the raw double, so 1234.5 gives "1234.5".
      return String.valueOf(value);
    }

    @Override
    @Nonnull
    public CharSequence formatNoUnit(double value, boolean withThousandSeparator)
    {
      return String.valueOf(value);
    }

    @Override
    @Nonnull
    public CharSequence formatOnlyUnit(boolean withUiUnit)
    {
      return "";
    }

    @Override
    public boolean isValueAnimatable(double value)
    {
      return false;
    }
  };

  /**
   * May return null; ResultType.getFormatterLocal then falls back to FORMATTER_NOOP.
   */
  @Nullable
  ResultFormatterLocal getFormatter(@Nullable String formatterKey);
}
