/*
 * Base class that keeps the serializing context QuirksModeImpl assigns before each plugin runs;
 * subclasses read it through the protected field.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.quirks.QuirkPlugin;
import com.nornetec.arielle.quirks.SerializingContext;

public abstract class AbstractQuirkPlugin implements QuirkPlugin {
  /**
   * Stays CLIENT until setSerializingContext is first called.
   */
  protected SerializingContext serializingContext = SerializingContext.CLIENT;

  @Override
  public void setSerializingContext(SerializingContext serializingContext) {
    this.serializingContext = serializingContext;
  }
}
