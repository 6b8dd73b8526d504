/*
 * Writes a list of name-value pairs as one JSON object keyed by each name with its spaces removed.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoXmlExportSerializer extends JsonSerializer<List<FormattedNameValue>> {

  public SystemInfoXmlExportSerializer() {
  }

  /**
   * Removes only space characters; a null name throws NullPointerException here.
   */
  private String sanitize(String str) {
    return str.replace(" ", "");
  }

  @Override
  public void serialize(List<FormattedNameValue> systemInfo, JsonGenerator gen,
                        SerializerProvider serializers) throws IOException, JsonProcessingException {
    // Write the list as a map keyed by the names with spaces removed
    Map<String, String> result = new HashMap<>();
    // Backed by a HashMap, so field order need not follow the list. Names that collide once spaces
    // are removed, such as "Total RAM" and "TotalRAM", keep only the later value.
    for (FormattedNameValue more : systemInfo) {
      result.put(sanitize(more.getName()), more.getValue());
    }
    gen.writeObject(result);
  }

}
