/*
 * Serializes a score map that holds a single pass as one flat JSON object, mapping each key's
 * export name to its value string.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.google.common.collect.ImmutableSortedSet;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreMapXmlExportSerializer extends JsonSerializer<Map<PassResultTypeKey, FormattedNameValueUnit>> {

  private static final Logger logger = LoggerFactory.getLogger(ScoreMapXmlExportSerializer.class);

  public ScoreMapXmlExportSerializer() {
  }

  /**
   * Collects the distinct pass indexes first. A map spanning more than one pass is logged and
   * rejected with IllegalArgumentException before anything is written, so callers must split
   * results per pass beforehand. An empty map writes {}.
   */
  @Override
  public void serialize(Map<PassResultTypeKey, FormattedNameValueUnit> value, JsonGenerator gen,
      SerializerProvider serializers) throws IOException, JsonProcessingException {

    Set<Integer> passes = new LinkedHashSet<>();
    for (Map.Entry<PassResultTypeKey, FormattedNameValueUnit> resultEntry : value.entrySet()) {
      passes.add(resultEntry.getKey().getPassIndex());
    }

    if (passes.size() > 1) {
      logger.error("{}", passes);
      throw new IllegalArgumentException("not allowed to serialize multiple passes");
    }

    gen.writeStartObject();
    // With at most one pass, this loop runs at most once and writes the entries in map order.
    for (int pass : ImmutableSortedSet.copyOf(passes)) {
      for (Map.Entry<PassResultTypeKey, FormattedNameValueUnit> resultEntry : value.entrySet()) {
        PassResultTypeKey passResultTypeKey = resultEntry.getKey();
        if (pass != passResultTypeKey.getPassIndex()) {
          continue;
        }

        String exportName = passResultTypeKey.getExportName();
        gen.writeStringField(exportName, resultEntry.getValue().getValue());
      }
    }
    gen.writeEndObject();
  }


}
