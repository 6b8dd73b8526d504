/*
 * Immutable key over a list of path parts, rendered in two forms. Joined with dots, it is a
 * properties key; joined with underscores and with SKIP_MARKER parts dropped, it is an XML key.
 * Equality and hashing use only the part list, so keys built from equal lists can stand in for
 * each other in maps.
 */
package com.nornetec.arielle.util;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Path of field names and array indices leading to one leaf of a flattened JSON tree. Two keys are
 * equal when their parts are equal.
 */
public final class FlatKey {

    /**
     * A part of this name stands for a placeholder property whose own name is left out of XML
     * keys, so its children appear as if they were on the level above.
     */
    private static final String SKIP_MARKER = "SKIP_MARKER";

    private final ImmutableList<String> parts;

    /**
     * Stores the list as given; an ImmutableList cannot change afterwards.
     */
    public FlatKey(ImmutableList<String> parts) {
        this.parts = parts;
    }

    /**
     * Copies the parts, so later changes to the given list do not reach the key.
     */
    public static FlatKey of(List<String> parts) {
        return new FlatKey(ImmutableList.copyOf(parts));
    }

    /**
     * @return the parts joined with dots, for example "a.b.0"
     */
    public String getPropsKey() {
        return Joiner.on('.').join(parts);
    }

    /**
     * @return the parts joined with underscores, leaving out SKIP_MARKER parts, for example "a_b_0"
     */
    public String getXmlKey() {
        // Example: the parts [a, SKIP_MARKER, b] give the XML key "a_b", while getPropsKey gives
        // "a.SKIP_MARKER.b".
        ImmutableList.Builder<String> xmlParts = ImmutableList.builder();
        for (String part : parts) {
            if (!SKIP_MARKER.equals(part)) {
                xmlParts.add(part);
            }
        }
        // An empty part list, or one holding only SKIP_MARKER parts, gives an empty string.
        return Joiner.on('_').join(xmlParts.build());
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return parts.equals(((FlatKey) obj).parts);
    }

    @Override
    public String toString() {
        // Uses the dotted form, which keeps any SKIP_MARKER parts.
        return getPropsKey();
    }
}
