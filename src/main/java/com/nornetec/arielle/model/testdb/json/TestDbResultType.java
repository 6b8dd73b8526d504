/*
 * Immutable description of one result type, held by Java constant name inside
 * TestDbResultTypeGroup. The creator binds each property by name, so the order of keys in the
 * input does not matter. The getters return the values unchanged, and formatter is the only value
 * marked nullable.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nornetec.arielle.model.types.ResultBaseType;

import javax.annotation.Nullable;

/**
 * Output keys are sorted alphabetically, so the written JSON has a fixed key order whatever the
 * order of the fields or the constructor parameters.
 */
@JsonPropertyOrder(alphabetic=true)
public final class TestDbResultType {

  private final String camelCaseName;
  private final ResultBaseType resultBaseType;
  private final String shortName;
  private final String uiName;
  private final String urlName;
  private final String xmlExportName;
  /**
   * A primitive int, so under Jackson's default settings a missing orderingPriority property is
   * bound as 0 rather than null.
   */
  private final int orderingPriority;
  @Nullable
  private final String formatter;

  @JsonCreator
  public TestDbResultType(
      @JsonProperty("xmlExportName") String xmlExportName,
      @JsonProperty("uiName") String uiName,
      @JsonProperty("resultBaseType") ResultBaseType resultBaseType,
      @JsonProperty("camelCaseName") String camelCaseName,
      @JsonProperty("shortName") String shortName,
      @JsonProperty("urlName") String urlName,
      @JsonProperty("orderingPriority") int orderingPriority,
      @JsonProperty("formatter") @Nullable String formatter) {
    this.camelCaseName = camelCaseName;
    this.resultBaseType = resultBaseType;
    this.shortName = shortName;
    this.uiName = uiName;
    this.urlName = urlName;
    this.xmlExportName = xmlExportName;
    this.orderingPriority = orderingPriority;
    this.formatter = formatter;
  }

  public String getXmlExportName() {
    return xmlExportName;
  }

  public String getUiName() {
    return uiName;
  }

  public String getCamelCaseName() {
    return camelCaseName;
  }

  public ResultBaseType getResultBaseType() {
    return resultBaseType;
  }

  public String getShortName() {
    return shortName;
  }

  public String getUrlName() {
    return urlName;
  }

  public int getOrderingPriority () {
    return orderingPriority;
  }

  @Nullable
  public String getFormatter() {
    return formatter;
  }
}
