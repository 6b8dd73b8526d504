/*
 * Wraps one Jackson JsonGenerator bound to an output stream, with the two-space pretty printer
 * installed at construction. Objects are serialized into it through the given ObjectMapper, and
 * successive writeValue calls share that generator and stream. The deprecated constructor supplies
 * an in-memory buffer, which the deprecated toByteArray and toString read back.
 */
package com.nornetec.arielle.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JacksonPrettyPrintingGenerator {

  private final ObjectMapper mapper;
  private final OutputStream outputStream;
  private JsonGenerator jsonGenerator;

  public JacksonPrettyPrintingGenerator(ObjectMapper mapper, OutputStream outputStream){
    this.mapper = mapper;
    this.outputStream = outputStream;
    // This must run before setPrettyPrinter, which would otherwise hit a null generator.
    initWithStringWriter();
    jsonGenerator.setPrettyPrinter(
        JacksonPrettyPrinterUtil.getPrettyPrinter());
  }

  @Deprecated
  public JacksonPrettyPrintingGenerator(ObjectMapper mapper)
  {
    this.mapper = mapper;
    this.outputStream = new ByteArrayOutputStream();
    initWithStringWriter();
    jsonGenerator.setPrettyPrinter(
      JacksonPrettyPrinterUtil.getPrettyPrinter());
  }

  private void initWithStringWriter()
  {
    try
    {
      jsonGenerator = mapper.getFactory().createGenerator(outputStream);
    } catch (IOException e)
    {
      // A failure to create the generator is rethrown unchecked, so the constructors declare no
      // checked exceptions.
      throw new RuntimeException("Creating Jackson JsonGenerator failed", e);
    }
  }
  public void writeValue(Object object)
  {
    try
    {
      mapper.writeValue(jsonGenerator, object);
    } catch (JsonGenerationException e) {
      throw new RuntimeException("Jackson writeValue failed", e);
    } catch (JsonMappingException e) {
      throw new RuntimeException("Jackson writeValue failed", e);
    } catch (IOException e) {
      throw new RuntimeException("Jackson writeValue failed", e);
    }
  }

  @Deprecated
  public byte[] toByteArray(){
    // The cast works only when the deprecated constructor created the stream; a stream passed to
    // the other constructor throws ClassCastException here.
    return ((ByteArrayOutputStream) outputStream).toByteArray();
  }

  @Deprecated
  @Override
  public String toString(){
    ByteArrayOutputStream bos = (ByteArrayOutputStream) outputStream;
    // The bytes are decoded as UTF-8, which is the encoding a generator created on an OutputStream
    // writes by default.
    return new String(bos.toByteArray(), Charsets.UTF_8);
  }
}
