/*
 * Supplies a Jackson pretty printer that starts each object entry on a new line, indented two
 * spaces per nesting level.
 */
package com.nornetec.arielle.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;

public class JacksonPrettyPrinterUtil {
  /**
   * Indenter writing a newline and two spaces per level.
   */
  public final static DefaultPrettyPrinter.Indenter NICE_INDENTER = new JacksonIndenter();

  public static DefaultPrettyPrinter getPrettyPrinter(){
    DefaultPrettyPrinter prettyPrinter = new DefaultPrettyPrinter();
    // Only the object indentation is replaced; arrays keep the DefaultPrettyPrinter's own array
    // indenter.
    prettyPrinter.indentObjectsWith(NICE_INDENTER);
    return prettyPrinter;
  }

  private static class JacksonIndenter implements DefaultPrettyPrinter.Indenter {

    private static final char[] SPACES = new char[]{' ', ' '};

    @Override
    public void writeIndentation(JsonGenerator jg, int level)
        throws IOException, JsonGenerationException {
      // Every call writes a newline first, then one two-space block per level, so level 2 writes a
      // newline and four spaces.
      jg.writeRaw("\n");
      for (int i = 0; i < level; ++i) {
        jg.writeRaw(SPACES, 0, SPACES.length);
      }
    }

    @Override
    public boolean isInline() {
      return false;
    }
  }
}
