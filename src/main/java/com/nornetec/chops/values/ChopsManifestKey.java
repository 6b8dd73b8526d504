/*
 * Common contract for manifest keys: each key reports its type, folder, file name and encoded
 * string, and parseEncoded rebuilds a key of the same type from such a string. SpecialMode holds
 * the optional mode a key carries.
 */
package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.chops.types.ChopsManifestKeyType;

public interface ChopsManifestKey<T extends ChopsManifestKey> extends Comparable<T> {
    ChopsManifestKeyType getType();

    String toFolder();

    String toFileName();

    String toEncodedValue();

    @JsonIgnore
    SpecialMode getSpecialMode();

    T parseEncoded(String encodedValue);

    public static enum SpecialMode {
        NONE,
        RESOLVE_LATEST_BELOW;

        /**
         * Inputs that StringUtils.isEmptyOrNull accepts give NONE. Anything else must match a
         * constant name exactly, including case, or IllegalArgumentException is thrown.
         */
        public static SpecialMode valueOfDefaultNone(String s) {
            if (StringUtils.isEmptyOrNull(s)) {
                return NONE;
            } else {
                for (SpecialMode mode : SpecialMode.values()) {
                    if (mode.name().equals(s)) {
                        return mode;
                    }
                }
                throw new IllegalArgumentException("Unknown SpecialModel:'" + s + "'");
            }
        }

        public boolean isRange() {
            return this == RESOLVE_LATEST_BELOW;
        }
    }
}
