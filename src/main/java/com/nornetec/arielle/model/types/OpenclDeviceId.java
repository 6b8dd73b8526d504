/*
 * Value wrapper around a device id string. equals and hashCode depend only on that string, with
 * null included, so instances can serve as map keys and set members.
 */
package com.nornetec.arielle.model.types;

import com.google.common.base.Objects;

/**
 * Identifies the OpenCL device a workload used, as the workload reported it.
 */
public final class OpenclDeviceId {

    private final String id;

    public OpenclDeviceId(String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Guava's Objects.equal treats two null ids as equal.
        return Objects.equal(id, ((OpenclDeviceId) obj).id);
    }

    @Override
    public String toString() {
        // Returns the raw id, which may be null.
        return id;
    }
}
