/*
 * Jackson mix-in for BenchmarkResult, used in the XML export. It sets the property names for the
 * run id and the two notes getters, and it hides the display and hardware getters. It also sends
 * the score map through a custom serializer, so the XML holds a smaller set of fields than the
 * model.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.scores.Score;
import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * Jackson copies these annotations onto the BenchmarkResult methods with the same signatures, so
 * each signature must match exactly or its annotation is dropped.
 */
interface XmlBenchmarkResultMixin extends BenchmarkResult {

  @JsonProperty("benchmarkRunId")
  @Override
  String getBenchmarkRunId();

  /**
   * getName and getDescription get no annotation here, so their output depends on BenchmarkResult
   * itself and the mapper defaults.
   */
  @Override
  String getName();

  @JsonProperty("nameNotes")
  @Override
  String getNameNotes();

  @Override
  String getDescription();

  @JsonProperty("descriptionNotes")
  @Override
  String getDescriptionNotes();

  @JsonIgnore
  @Override
  String getTitle();

  @JsonIgnore
  @Override
  String getHeader();

  @JsonIgnore
  @Override
  Score getScore();

  @JsonIgnore
  @Override
  List<FormattedNameValue> getGeneralInfo();

  @JsonIgnore
  @Override
  List<FormattedNameValue> getSettings();

  @JsonIgnore
  @Override
  String getGpu();

  @JsonIgnore
  @Override
  String getCpu();

  @JsonIgnore
  @Override
  List<FormattedNameValue> getCpuInfo();

  @JsonIgnore
  @Override
  List<FormattedNameValueObject> getGpuInfo();

  @JsonIgnore
  @Override
  List<FormattedNameValue> getOpenCLs();

  /**
   * The score map is written under the property name SKIP_MARKER, and ScoreMapXmlExportSerializer
   * produces its content.
   */
  @JsonProperty("SKIP_MARKER")
  @JsonSerialize(using = ScoreMapXmlExportSerializer.class)
  @Override
  ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> getScores();

  @JsonIgnore
  @JsonSerialize(using = SystemInfoXmlExportSerializer.class)
  @Override
  List<FormattedNameValue> getResultDetails();
}
