/*
 * Immutable key that carries only a DLC name and serves as a DLC's product binding. For Jackson it
 * is encoded as the bare name, and it uses the same folder layout that ChopsDlcKey builds for that
 * name. Ordering, equality and hashing all use the name alone, and the special mode is always
 * NONE.
 */
package com.nornetec.chops.values;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.chops.constants.ChopsConstants;
import com.nornetec.chops.types.ChopsManifestKeyType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class ChopsDlcToProductBindingKey
    implements ChopsManifestKey<ChopsDlcToProductBindingKey>, Comparable<ChopsDlcToProductBindingKey> {

    /**
     * The private constructor sets a placeholder name without the validity check.
     */
    public static final ChopsDlcToProductBindingKey UNKNOWN_INSTANCE = new ChopsDlcToProductBindingKey();

    private final String name;

    /**
     * Copy constructor
     */
    public ChopsDlcToProductBindingKey(final ChopsDlcToProductBindingKey copy) {
        this(copy.name);
    }

    /**
     * Constructor doing necessary preprocessing of the name
     */
    @JsonCreator
    public ChopsDlcToProductBindingKey(final String name) {
        // Null is rejected first; an empty name then fails isValid and raises
        // IllegalArgumentException.
        Preconditions.checkNotNull(name);
        this.name = name;
        if (!isValid()) {
            throw new IllegalArgumentException("Trying to construct invalid ChopsDlcKey " + this);
        }

    }

    private ChopsDlcToProductBindingKey() {
        this.name = "UNKNOWN_DLC_NAME";
    }


    public boolean isValid() {
        return name.length() > 0;
    }

    @Override
    @JsonValue
    public String toEncodedValue() {
        // The encoded value is the name unchanged, so parseEncoded(toEncodedValue()) returns an
        // equal key.
        return getName();
    }

    @JsonIgnore
    public String getName() {
        return name;
    }

    @Override
    public int compareTo(final ChopsDlcToProductBindingKey o) {
        return ComparisonChain.start().
            compare(this.name, o.name).
            result();
    }

    @Override
    public String toFolder() {
        // Same path as ChopsDlcKey.toFolder for the same name, so a DLC and its binding share one
        // folder.
        return "dlcmanifests" + ChopsConstants.FILE_SEPARATOR + toDlcFolderPrefix() + getName();
    }

    private String toDlcFolderPrefix() {
        return getType().getLowerCaseName() + "-";
    }

    @Override
    public ChopsManifestKeyType getType() {
        return ChopsManifestKeyType.DLC;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChopsDlcToProductBindingKey)) {
            return false;
        }
        ChopsDlcToProductBindingKey other = (ChopsDlcToProductBindingKey) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toFileName() {
        // Yields null for every binding key, unlike the other key types, which append ".manifest"
        // to the encoded value.
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public SpecialMode getSpecialMode() {
        return SpecialMode.NONE;
    }

    @Override
    public ChopsDlcToProductBindingKey parseEncoded(String encodedKey) {
        return new ChopsDlcToProductBindingKey(encodedKey);
    }
}
