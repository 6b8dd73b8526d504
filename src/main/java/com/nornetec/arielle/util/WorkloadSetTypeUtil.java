/*
 * Resolves workload set types from their names. A static block builds two lookup maps: one from
 * every enum and OpenCL-off type name to its type, and one from the OpenCL-off name bases. Lookup
 * tries an exact name first, then a name-base prefix plus a device-id suffix split at the first
 * underscore, and otherwise returns UNKNOWN. Three entry points differ only in how they report a
 * failed lookup.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadSetTypeOpenClDeviceId;
import com.nornetec.arielle.model.types.WorkloadSetTypeOpenClOff;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

public class WorkloadSetTypeUtil {
    private static final ImmutableMap<String, WorkloadSetType> byName;
    private static final ImmutableMap<String, WorkloadSetTypeOpenClOff> byOpenClNameBase;

    static {
        // ImmutableMap.Builder.build throws on duplicate keys, so two types sharing a name would
        // fail class initialisation.
        ImmutableMap.Builder<String, WorkloadSetType> builder = new ImmutableMap.Builder<String, WorkloadSetType>();
        ImmutableMap.Builder<String, WorkloadSetTypeOpenClOff> builder2 = new ImmutableMap.Builder<String, WorkloadSetTypeOpenClOff>();

        // OpenCL-off types are registered in both maps: by full name for exact lookups and by name
        // base for suffixed lookups.
        for(WorkloadSetTypeEnum type : WorkloadSetTypeEnum.values() ) {
            builder.put(type.getName(), type);
        }
        for(WorkloadSetTypeOpenClOff type : WorkloadSetTypeOpenClOff.values() ) {
            builder.put(type.getName(), type);
            builder2.put(type.getNameBase(), type);
        }
        byName = builder.build();
        byOpenClNameBase = builder2.build();
    }

    /**
     * Turns UNKNOWN into an IllegalArgumentException, so a successful return is always a
     * recognised type.
     */
    public static WorkloadSetType getByName( String name ) {
        WorkloadSetType workloadSetType = findByName(name);
        if(workloadSetType == WorkloadSetTypeEnum.UNKNOWN) {
            throw new IllegalArgumentException("WorkloadSetType not found with name: " + name);
        }
        return workloadSetType;
    }

    // Throws an exception on invalid name
    public static WorkloadSetType findByName(String name) {
        // Null or empty names throw here, before any map lookup.
        if(StringUtils.isEmptyOrNull(name)) {
            throw new IllegalArgumentException("WorkloadSetType not found with name: " + name);
        }
        Preconditions.checkArgument(name != null, "Name can't be null.");
        if( byName.containsKey(name) ) {
            return byName.get(name);
        }
        // Try to handle OpenCL cases
        int separatorIndex = name.indexOf("_");
        // The index must be above zero, so a name that starts with "_" never takes the OpenCL path
        // and ends as UNKNOWN.
        if( separatorIndex > 0 ) {
            String namePrefix = name.substring(0, separatorIndex);
            String nameSuffix = name.substring(separatorIndex + 1);
            if( byOpenClNameBase.containsKey(namePrefix) ) {
                // Builds a device-specific type from the base type and the suffix after the first
                // underscore, converted through convertDeviceIdFromXml.
                return WorkloadSetTypeOpenClDeviceId.makeWorkloadSetTypeOpenCl(byOpenClNameBase.get(namePrefix), WorkloadSetTypeOpenClDeviceId.convertDeviceIdFromXml(nameSuffix));
            }
        }
        return WorkloadSetTypeEnum.UNKNOWN;
    }

    // Does not throw an exception on invalid name
    public static WorkloadSetType safeFindByName(String name) {
        // Turns the IllegalArgumentException thrown for null or empty names into UNKNOWN.
        try {
            return findByName(name);
        } catch (IllegalArgumentException ex) {
            return WorkloadSetTypeEnum.UNKNOWN;
        }
    }
}
