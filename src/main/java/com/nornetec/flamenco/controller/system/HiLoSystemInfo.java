package com.nornetec.flamenco.controller.system;

import com.nornetec.arielle.model.systeminfo.SystemInfo;

/**
 * System info that also carries a high and a low SystemInfo, both null until set.
 */
public class HiLoSystemInfo extends SystemInfo {
    private SystemInfo high;
    private SystemInfo low;

    public SystemInfo getHigh() {
        return high;
    }

    public SystemInfo getLow() {
        return low;
    }

    public void setHigh(SystemInfo high) {
        this.high = high;
    }

    public void setLow(SystemInfo low) {
        this.low = low;
    }

    public static class HiloCollector {
        double sum;
        long count;
        /**
         * -Double.MAX_VALUE is the most negative finite double, so any collected value,
         * including negative or zero input, replaces it as the highest value.
         */
        private double highestValue = -Double.MAX_VALUE;
        /**
         * With no items collected, the lowest stays Double.MAX_VALUE and the highest stays
         * -Double.MAX_VALUE, so check hasItems first.
         */
        private double lowestValue = Double.MAX_VALUE;

        public void collect(Number num) {
            sum += num.doubleValue();
            highestValue = Math.max(highestValue, num.doubleValue());
            lowestValue = Math.min(lowestValue, num.doubleValue());
            count++;
        }

        public double getAverage() {
            // Returns NaN instead of dividing by zero when nothing has been collected.
            if (count == 0) {
                return Double.NaN;
            }

            return (sum / count);
        }

        public long getRoundedAverage() {
            // Math.round of NaN gives 0, so an empty collector reports a rounded average of 0.
            return Math.round(getAverage());
        }

        public long getCount() {
            return count;
        }

        public boolean hasItems() {
            return (getCount() > 0);
        }

        public double getHighestValue() {
            return highestValue;
        }

        public double getLowestValue() {
            return lowestValue;
        }

        public long getRoundedHighestValue() {
            return Math.round(getHighestValue());
        }

        public long getRoundedLowestValue() {
            return Math.round(getLowestValue());
        }
    }
}
