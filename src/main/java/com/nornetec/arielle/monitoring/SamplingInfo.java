/*
 * Describes how a series was sampled as a type plus an interval in milliseconds, and toString
 * reverses the string constructor. In that text form, "I500" is an interval of 500 ms, "S500" a
 * sleep of 500 ms, "E" event-driven and an empty string unknown. The typed constructors enforce
 * which types carry an interval.
 */
package com.nornetec.arielle.monitoring;

import static com.nornetec.arielle.monitoring.SamplingInfoTypeEnum.EVENT;
import static com.nornetec.arielle.monitoring.SamplingInfoTypeEnum.INTERVAL;
import static com.nornetec.arielle.monitoring.SamplingInfoTypeEnum.SLEEP;
import static com.nornetec.arielle.monitoring.SamplingInfoTypeEnum.UNKNOWN;

public class SamplingInfo {
    public final int intervalMs;
    public final SamplingInfoTypeEnum type;

    public SamplingInfo(int intervalMs) {
        this(INTERVAL, intervalMs, true);
    }

    /**
     * For EVENT or UNKNOWN, whose interval is 0; INTERVAL and SLEEP throw
     * IllegalArgumentException.
     */
    public SamplingInfo(SamplingInfoTypeEnum site) {
        this(site, 0, true);
        if (site == INTERVAL || site == SLEEP) {
            throw new IllegalArgumentException("Wrong constructor for using SamplingInfoTypeEnum.INTERVAL or SLEEP");
        }
    }

    /**
     * Accepts only INTERVAL or SLEEP; any other type throws IllegalArgumentException.
     */
    public SamplingInfo(SamplingInfoTypeEnum site, int intervalMs) {
        this(site, intervalMs, true);
        if (site != INTERVAL && site != SLEEP) {
            throw new IllegalArgumentException("Wrong constructor for type " + site);
        }
    }

    /**
     * The unused boolean keeps this signature distinct from the public (type, interval)
     * constructor.
     */
    private SamplingInfo(SamplingInfoTypeEnum type, int intervalMs, boolean dummy) {
        this.intervalMs = intervalMs;
        this.type = type;
    }

    public SamplingInfo(final String samplingInfoString) {
        if (samplingInfoString == null || samplingInfoString.length() == 0) {
            type = UNKNOWN;
            intervalMs = 0;
        } else {
            switch (samplingInfoString.charAt(0)) {
                case 'S':
                    type = SLEEP;
                    intervalMs = Integer.parseInt(samplingInfoString.substring(1));
                    break;
                case 'I':
                    type = INTERVAL;
                    intervalMs = Integer.parseInt(samplingInfoString.substring(1));
                    break;
                case 'E':
                    type = EVENT;
                    intervalMs = 0;
                    break;
                default:
                    throw new IllegalStateException("Unknown SamplingInfoType " + samplingInfoString);
            }
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case SLEEP:
                return "S" + intervalMs;
            case INTERVAL:
                return "I" + intervalMs;
            case EVENT:
                return "E";
            case UNKNOWN:
                return "";
            default:
                throw new IllegalStateException("Unknown SamplingInfoType " + type);
        }
    }

    /**
     * Equal when both type and interval match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final SamplingInfo that = (SamplingInfo) o;

        if (intervalMs != that.intervalMs) {
            return false;
        }
        if (type != that.type) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (intervalMs);
        return result;
    }
}
