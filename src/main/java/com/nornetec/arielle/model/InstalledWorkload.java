/*
 * Both fields define identity. equals and hashCode combine the version, compared null-safely with
 * equals, and the workload type, compared by reference.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.types.WorkloadType;

/**
 * Immutable class holding an installed workload's type and version.
 *
 */
public class InstalledWorkload
{
    private final WorkloadType workloadType;

    private final Version version;

    public InstalledWorkload(WorkloadType workloadType, Version version)
    {

        this.workloadType = workloadType;
        this.version = version;
    }

    public Version getVersion()
    {
        return version;
    }

    public WorkloadType getWorkloadType()
    {
        return workloadType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstalledWorkload that = (InstalledWorkload) o;

        // A null version matches only another null version.
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        // The workload types must be the same instance to match.
        if (workloadType != that.workloadType) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Null fields hash as zero, which mirrors the null handling in equals.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (workloadType != null ? workloadType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "InstalledWorkload{" +
                "version=" + version +
                ", workloadType=" + workloadType +
                '}';
    }
}
