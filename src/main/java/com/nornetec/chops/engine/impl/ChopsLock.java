/*
 * Identifies a lock by its name alone. The constructor rejects a null name, and equals and
 * hashCode compare only that name, so two instances built from the same string match as keys.
 */
package com.nornetec.chops.engine.impl;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * A named lock held in LockingUtil's registry; two locks with the same name are the same lock.
 */
public final class ChopsLock
{
    private final String name;

    public ChopsLock(String name)
    {
        this.name = Preconditions.checkNotNull(name);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because the class is final, instanceof is enough to match the type; a null argument
        // fails this check.
        if (!(o instanceof ChopsLock)) return false;
        return name.equals(((ChopsLock) o).name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this).add("name", name).toString();
    }
}
