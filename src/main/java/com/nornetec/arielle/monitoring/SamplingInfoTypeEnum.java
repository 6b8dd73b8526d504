/*
 * Sampling kinds a SamplingInfo can hold; UNKNOWN matches an empty text form.
 */
package com.nornetec.arielle.monitoring;

public enum SamplingInfoTypeEnum {
    UNKNOWN, INTERVAL, SLEEP, EVENT
}
