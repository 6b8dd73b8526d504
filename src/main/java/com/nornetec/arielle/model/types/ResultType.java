/*
 * Immutable descriptor of one result type. It holds several names (Java constant, XML export, UI,
 * camel case, short and URL), a Preset, a ResultBaseType, a sort priority and an optional
 * formatter key. Level, target subsystems, units and the legacy formatters are delegated to the
 * ResultBaseType. getFormatterLocal asks the provider held by TestDb and falls back to a no-op
 * formatter. Instances sort by priority and then constant name, serialise to JSON as the constant
 * name, and compare equal on every field except the formatter key.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.arielle.model.types.internal.ResultValueFormatter;
import com.nornetec.arielle.model.util.ODataValue;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Immutable
public class ResultType implements Comparable<ResultType>
{
  private static final Logger logger = LoggerFactory.getLogger(ResultType.class);
  @Nonnull private final String javaConstantName;
  @Nonnull private final Preset preset;
  @Nonnull private final String xmlExportName;
  @Nonnull private final String uiName;
  @Nonnull private final String camelCaseName;
  @Nonnull private final ResultBaseType resultBaseType;
  @Nonnull private final String shortName;
  @Nonnull private final String urlName;
  private final int orderingPriority;
  /**
   * Passed unchanged to the provider and left out of equals and hashCode, so two types differing
   * only here are equal.
   */
  @Nullable private final String formatterKey;

  
  /**
   * Stores the arguments as given. equals and hashCode dereference every field except
   * formatterKey, so callers must pass non-null values for those.
   */
  public ResultType(String javaConstantName, Preset preset, String xmlExportName, String uiName, String camelCaseName, ResultBaseType resultBaseType, String shortName, String urlName, int orderingPriority, String formatterKey)
  {
    this.javaConstantName = javaConstantName;
    this.preset = preset;
    this.xmlExportName = xmlExportName;
    this.uiName = uiName;
    this.camelCaseName = camelCaseName;
    this.resultBaseType = resultBaseType;
    this.shortName = shortName;
    this.urlName = urlName;
    this.orderingPriority = orderingPriority;
    this.formatterKey = formatterKey;
  }

  public String getXmlExportName()
  {
    return xmlExportName;
  }

  /**
   * JSON writes a ResultType as this string alone, the same text that toString returns.
   */
  @JsonValue
  public String getJavaConstantName()
  {
    return javaConstantName;
  }

  public Preset getPreset()
  {
    return preset;
  }

  @ODataValue
  public String getUiName()
  {
    return uiName;
  }
  
  @Nullable
  public String getFormatterKey()
  {
    return formatterKey;
  }

  @Override
  public String toString()
  {
    return javaConstantName;
  }

  /**
   * Debug form with a subset of fields; shortName, urlName, priority and formatter key are left
   * out.
   */
  public String toStringLong()
  {
    return MoreObjects.toStringHelper(this)
        .add("javaConstantName", javaConstantName)
        .add("preset", preset)
        .add("xmlExportName", xmlExportName)
        .add("uiName", uiName)
        .add("resultBaseType", resultBaseType)
        .toString();
  }

  public String getCamelCaseName()
  {
    return camelCaseName;
  }

  public ResultBaseType getResultBaseType()
  {
    return resultBaseType;
  }

  public String getShortName()
  {
    return shortName;
  }

  public String getUrlName()
  {
    return urlName;
  }

  public ResultLevelType getResultLevelType()
  {
    return getResultBaseType().getResultLevelType();
  }


  public boolean isCustom()
  {
    return preset.isCustom();
  }

  public boolean isCustomPresetRequired()
  {
    return resultBaseType.isCustomPresetRequired();
  }

  @Deprecated
  public ResultValueFormatter getFormatter()
  {
    return resultBaseType.getFormatter();
  }

  /**
   * The provider is fetched again on every call. A missing provider and a provider that returns
   * null for formatterKey both log a warning and return the shared no-op, so this method never
   * returns null.
   */
  @Nonnull
  public ResultFormatterLocal getFormatterLocal()
  {
    final ResultFormatterProvider resultFormatterProvider = TestDb.getResultFormatterProvider();
    if (resultFormatterProvider != null)
    {
      final ResultFormatterLocal formatter = resultFormatterProvider.getFormatter(formatterKey);
      if (formatter != null)
      {
        return formatter;
      }
    }

    logger.warn("Missing ResultFormatterLocal for ResultType: " + javaConstantName);
    return ResultFormatterProvider.FORMATTER_NOOP;
  }


  /**
   * A lower priority sorts first, and ties are broken by the natural String order of the constant
   * name: priorities 10 and 20 order by number, and two types at 10 named "B" and "A" put "A"
   * first. The result is 0 whenever priority and name match, even if other fields differ, so a
   * sorted set keeps only one such type.
   */
  @Override
  public int compareTo(ResultType o)
  {
    return ComparisonChain.start()
        .compare(orderingPriority, o.orderingPriority)
        .compare(javaConstantName, o.javaConstantName)
        .result();
  }

  public ImmutableSet<ResultTargetSubsystem> getTargetSubsystem()
  {
    return resultBaseType.getScoreTargetSubsystems();
  }

  /**
   * True only if the base type's subsystem set contains the argument; with an empty set it is
   * false for every subsystem.
   */
  public boolean isDependentOn(ResultTargetSubsystem subsystem)
  {
    return getTargetSubsystem().contains(subsystem);
  }

  /**
   * Both unit getters go through the deprecated getFormatter, not getFormatterLocal.
   */
  public String getEnglishUnit()
  {
    return getFormatter().getUnit().getEnglishUnit();
  }

  public String getEnglishUnitForUi()
  {
    return getFormatter().getUnitForUi().getEnglishUnit();
  }

  @Nonnull
  public int getOrderingPriority()
  {
    return orderingPriority;
  }

  /**
   * Comes from the base type's export formatter, which can differ from the one getFormatter
   * returns.
   */
  public ResultValueFormatter getXmlExportFormatter()
  {
    return resultBaseType.getExportFormatter();
  }

  /**
   * The class comparison means a subclass instance is never equal to a plain one. preset and
   * resultBaseType are compared by reference.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ResultType that = (ResultType) o;
    if (orderingPriority != that.orderingPriority) return false;
    if (!javaConstantName.equals(that.javaConstantName)) return false;
    if (preset != that.preset) return false;
    if (!xmlExportName.equals(that.xmlExportName)) return false;
    if (!uiName.equals(that.uiName)) return false;
    if (!camelCaseName.equals(that.camelCaseName)) return false;
    if (resultBaseType != that.resultBaseType) return false;
    if (!shortName.equals(that.shortName)) return false;
    return urlName.equals(that.urlName);
  }

  /**
   * Mixes the same fields that equals compares, each step multiplying by 31. formatterKey is left
   * out, as in equals, so equal objects hash alike.
   */
  @Override
  public int hashCode()
  {
    int result = javaConstantName.hashCode();
    result = 31 * result + preset.hashCode();
    result = 31 * result + xmlExportName.hashCode();
    result = 31 * result + uiName.hashCode();
    result = 31 * result + camelCaseName.hashCode();
    result = 31 * result + resultBaseType.hashCode();
    result = 31 * result + shortName.hashCode();
    result = 31 * result + urlName.hashCode();
    result = 31 * result + orderingPriority;
    return result;
  }

}
