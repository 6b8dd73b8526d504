/*
 * Immutable value holding the make, model and CPU fields of a device. Jackson builds it from JSON
 * through the annotated constructor, and Guava's toStringHelper prints it. JSON properties with no
 * matching constructor parameter are skipped rather than failing the read. No equals or hashCode
 * is declared here, so two instances with the same values count as distinct objects in hash-based
 * collections.
 */
package com.nornetec.arielle.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

/**
 * The values a device is classified by when results are compared: make, model and CPU. The CPU
 * clock frequency is the maximum frequency of the first CPU.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceClassifier {

    private final String brand;
    private final String model;
    private final String device;
    private final String manufacturer;
    private final String cpuModel;
    private final String cpuModel2;
    /**
     * Plain int, so under Jackson's default settings a JSON document without this property yields
     * 0 rather than null.
     */
    private final int cpuClockFrequency;

    /**
     * Jackson binds each parameter by its property name; absent string properties arrive as null,
     * and nothing here checks them.
     */
    @JsonCreator
    public DeviceClassifier(
            @JsonProperty("brand") String brand,
            @JsonProperty("model") String model,
            @JsonProperty("device") String device,
            @JsonProperty("manufacturer") String manufacturer,
            @JsonProperty("cpuModel") String cpuModel,
            @JsonProperty("cpuModel2") String cpuModel2,
            @JsonProperty("cpuClockFrequency") int cpuClockFrequency) {
        this.brand = brand;
        this.model = model;
        this.device = device;
        this.manufacturer = manufacturer;
        this.cpuModel = cpuModel;
        this.cpuModel2 = cpuModel2;
        this.cpuClockFrequency = cpuClockFrequency;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getCpuModel2() {
        return cpuModel2;
    }

    public int getCpuClockFrequency() {
        return cpuClockFrequency;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("brand", brand)
                .add("model", model)
                .add("device", device)
                .add("manufacturer", manufacturer)
                .add("cpuModel", cpuModel)
                .add("cpuModel2", cpuModel2)
                .add("cpuClockFrequency", cpuClockFrequency)
                .toString();
    }
}
