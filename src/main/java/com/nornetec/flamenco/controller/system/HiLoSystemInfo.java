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
         * Double.MIN_VALUE is the smallest positive double, not the most negative, so with only
         * negative or zero input the highest value stays that tiny positive number.
         */
        private double highestValue = Double.MIN_VALUE;
        /**
         * With no items collected, the lowest stays Double.MAX_VALUE and the highest stays
         * Double.MIN_VALUE, so check hasItems first.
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
            // Math.round of NaN gives 0, so an empty collector reports a rounded average of 0; the
            // int cast also truncates averages beyond the int range.
            return (int) Math.round(getAverage());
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
