package com.nornetec.chops.enginemodel;

import com.nornetec.chops.clientmodel.ChopsTrigger;
import com.nornetec.chops.clientmodel.ChopsTriggerCommon;
import com.nornetec.chops.model.ChopsEventSource;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

/**
 * Chained types are the four chained variants, and each maps one to one to a plain type through
 * TO_CHAINED; UNKNOWN and UNINSTALL have no chained form.
 */
public enum UpdateType implements ChopsTrigger {
    /** Update type could not be determined. */
    UNKNOWN,

    /** Currently installed DLC is newer than target. Will downgrade. */
    ROLLBACK,

    /** Will update the DLC. */
    UPDATE,

    /** The DLC is already in the target version. Won't do anything. */
    NO_UPDATE,

    /** The DLC is not installed yet. */
    NEW,

    /** Chained variant of {@link #ROLLBACK}. */
    ROLLBACK_CHAINED,

    /** Chained variant of {@link #UPDATE}. */
    UPDATE_CHAINED,

    /** Chained variant of {@link #NO_UPDATE}. */
    NO_UPDATE_CHAINED,

    /** Chained variant of {@link #NEW}. */
    NEW_CHAINED,

    /** The DLC version is to be uninstalled. */
    UNINSTALL;

    /** Non-chained update types that change the installed DLC. */
    public static final ImmutableSet<UpdateType> CHANGE = Sets.immutableEnumSet(UPDATE, ROLLBACK, NEW);

    /** Maps each non-chained update type to its chained variant. */
    private static final ImmutableBiMap<UpdateType, UpdateType> TO_CHAINED = ImmutableBiMap.of(ROLLBACK,
            ROLLBACK_CHAINED,
            UPDATE,
            UPDATE_CHAINED,
            NO_UPDATE,
            NO_UPDATE_CHAINED,
            NEW,
            NEW_CHAINED);

    @Override
    public ChopsEventSource getEventSource() {
        return ChopsEventSource.DISCOVERY_UPDATE_INFO;
    }

    @Override
    public String toString() {
        return ChopsTriggerCommon.toString(this);
    }

    /**
     * True only for the four chained variants, because they are exactly the values of the map.
     */
    public boolean isChained() {
        return TO_CHAINED.containsValue(this);
    }

    /**
     * Converts between the plain and chained forms, e.g. UPDATE.setChained(true) gives
     * UPDATE_CHAINED and UPDATE_CHAINED.setChained(false) gives UPDATE; any type with no
     * counterpart, or already in the requested form, is returned unchanged.
     */
    public UpdateType setChained(boolean isChained) {
        if (isChained && TO_CHAINED.containsKey(this)) {
            return TO_CHAINED.get(this);
        }
        if (!isChained && TO_CHAINED.containsValue(this)) {
            return TO_CHAINED.inverse().get(this);
        }
        return this;
    }
}
