/*
 * Jackson module that plugs the XML-export mix-ins into a mapper. When the module is registered,
 * Jackson calls setupModule, which attaches XmlBenchmarkResultMixin to BenchmarkResult and the
 * private mix-in classes below to the value and system-info types. Jackson reads only the
 * annotations of a mix-in and never calls its method bodies, so those bodies (including the null
 * returns) add nothing to the output. The overall effect is to flatten FormattedNameValueUnit to a
 * string and to leave out selected timestamp, battery, power, memory and CPU frequency/load
 * fields.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.model.device.DeviceClassifier;
import com.nornetec.arielle.model.device.DeviceIdentifier;
import com.nornetec.arielle.model.device.DeviceOs;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.systeminfo.BatteryData;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.MemoryData;
import com.nornetec.arielle.model.systeminfo.PowerSource;
import com.nornetec.arielle.model.systeminfo.SystemInfo;

class XmlExportJacksonModule extends SimpleModule {

    public XmlExportJacksonModule() {
        // The name and the 1.0.0 version, with empty snapshot, group and artifact parts, are
        // module metadata only.
        super("XmlExportJacksonModule", new Version(1, 0, 0, "", "", ""));
    }

    /**
     * SimpleModule is Serializable, so a fixed id keeps serialized forms of this module
     * compatible.
     */
    private static final long serialVersionUID = -7023933588524631363L;

    @Override
    public void setupModule(SetupContext context) {
        // Each call pairs a target type with the class whose annotations it borrows. A target
        // listed twice would keep only the last mix-in.
        context.setMixInAnnotations(BenchmarkResult.class,
                XmlBenchmarkResultMixin.class);
        context.setMixInAnnotations(FormattedNameValueUnit.class,
                FormattedNameValueUnitMixin.class);
        context.setMixInAnnotations(CpuData.class, CpuDataMixin.class);
        context.setMixInAnnotations(MemoryData.class, MemoryDataMixin.class);
        context.setMixInAnnotations(MobileSystemInfo.class,
                MobileSystemInfoMixin.class);
        context.setMixInAnnotations(SystemInfo.class, SystemInfoMixin.class);
    }

    private static class FormattedNameValueUnitMixin extends
            FormattedNameValueUnit {

        @JsonValue
        @Override
        public String getValue() {
            return super.getValue();
        }

    }

    /**
     * This is a concrete class that implements the interface, so every method needs a body. Only
     * getSystemData carries an annotation and is hidden; the other three overrides add nothing.
     */
    private static class MobileSystemInfoMixin implements MobileSystemInfo {

        @JsonIgnore
        @Override
        public SystemInfo getSystemData() {
            return null;
        }

        @Override
        public DeviceOs getDeviceOs() {
            return null;
        }

        @Override
        public DeviceClassifier getDeviceClassifier() {
            return null;
        }

        @Override
        public DeviceIdentifier getDeviceIdentifier() {
            return null;
        }
    }

    /**
     * Hides the available RAM figure and leaves the other MemoryData properties as they are.
     */
    private class MemoryDataMixin extends MemoryData {

        @JsonIgnore
        @Override
        public int getAvailableRamMB() {
            return super.getAvailableRamMB();
        }
    }

    /**
     * Leaves the two timestamps, the battery data and the power source out of the exported system
     * info.
     */
    private class SystemInfoMixin extends SystemInfo {

        @JsonIgnore
        @Override
        public long getUtcTimestampMs() {
            return super.getUtcTimestampMs();
        }

        @JsonIgnore
        @Override
        public long getRelativeTimestampNs() {
            return super.getRelativeTimestampNs();
        }

        @JsonIgnore
        @Override
        public BatteryData getBattery() {
            return super.getBattery();
        }

        @JsonIgnore
        @Override
        public PowerSource getPowerSource() {
            return super.getPowerSource();
        }
    }

    /**
     * Leaves out the averaged, maximum, minimum and per-core frequencies, the load percentage and
     * the scaling governor, so only the other CpuData properties are exported.
     */
    private class CpuDataMixin extends CpuData {

        @JsonIgnore
        @Override
        public double getAvgOfCoreFrequenciesMhz() {
            return super.getAvgOfCoreFrequenciesMhz();
        }

        @JsonIgnore
        @Override
        public int getMaximumFrequencyHz() {
            return super.getMaximumFrequencyHz();
        }

        @JsonIgnore
        @Override
        public int getMinimumFrequencyHz() {
            return super.getMinimumFrequencyHz();
        }

        @JsonIgnore
        @Override
        public int[] getCoreFrequenciesHz() {
            return super.getCoreFrequenciesHz();
        }

        @JsonIgnore
        @Override
        public long getLoadPercentage() {
            return super.getLoadPercentage();
        }

        @JsonIgnore
        @Override
        public String getScalingGovernor() {
            return super.getScalingGovernor();
        }
    }

}
