/*
 * Plain enum of three result category tags, with no fields or behaviour.
 */
package com.nornetec.arielle.model.types;

public enum ResultCategory
{
  DMA_RESULT,
  PCMA_RESULT,
  BATTERY_RESULT;

}
