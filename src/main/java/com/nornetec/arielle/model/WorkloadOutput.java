/*
 * An immutable pair of an output type and its text value. A WorkloadResult keeps a list of these,
 * and findOutput picks the first one of a given type.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.OutputItemType;
import com.google.common.base.Objects;

/**
 * A named piece of text a workload reports with its result, such as the OpenCL device it used.
 */
public class WorkloadOutput {

    private final OutputItemType type;
    private final String value;

    public WorkloadOutput(OutputItemType type, String value) {
        this.type = type;
        this.value = value;
    }

    public OutputItemType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WorkloadOutput other = (WorkloadOutput) obj;
        // The type is compared with == and the value with null-tolerant equality; hashCode covers
        // the same two fields.
        return type == other.type && Objects.equal(value, other.value);
    }

    @Override
    public String toString() {
        return "WorkloadOutput [type=" + type + ", value=" + value + "]";
    }
}
