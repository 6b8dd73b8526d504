/*
 * Writes a PassResultTypeKey as a field name using its export name, so maps keyed by these keys
 * become objects with those names as fields.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.nornetec.arielle.model.PassResultTypeKey;

import java.io.IOException;

final class PassResultTypeKeyXmlExportSerializer extends JsonSerializer<PassResultTypeKey> {

  @Override
  public void serialize(PassResultTypeKey key, JsonGenerator gen, SerializerProvider serializers)
      throws IOException {
    gen.writeFieldName(key.getExportName());
  }
}
