package com.nornetec.arielle.quirks;

/**
 * Lightweight hook into the serialization process that tells whether the data is being
 * prepared for the server or for the client.
 */
public enum SerializingContext {
  /**
   * Data being prepared for the server side.
   */
  SERVER,
  CLIENT
}
