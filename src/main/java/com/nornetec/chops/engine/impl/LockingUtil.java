/*
 * Keeps a process-wide set of held ChopsLock values, used to keep updates and discovery from
 * running on the same DLCs at the same time. Every method that reads or changes the set is
 * synchronized on the class, so a check followed by an add happens as one step. Locking is
 * all-or-nothing: if any requested lock is already held, nothing is added. Locks stay held until
 * globalChopsUnlock removes them.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LockingUtil
{
    private static final Logger log = LoggerFactory.getLogger(LockingUtil.class);

    /**
     * A single fixed lock that discovery can take through the same calls as DLC locks.
     */
    public static final ImmutableList<ChopsLock> DISCOVERY = ImmutableList.of(new ChopsLock("<DISCOVERY>"));

    /**
     * Membership depends on ChopsLock equality, so two distinct lock objects that are equal count
     * as the same lock.
     */
    private static final Set<ChopsLock> ON_GOING_UPDATES = Collections.newSetFromMap(new ConcurrentHashMap<ChopsLock, Boolean>());

    synchronized public static ImmutableSet<ChopsLock> getCurrentLocks()
    {
        // Returns a copy, so the caller's view does not change when locks are taken or released
        // later.
        return ImmutableSet.copyOf(ON_GOING_UPDATES);
    }

    synchronized public static void throwIfLocked(Collection<ChopsLock> lockCollection)
    {
        final ImmutableSet<ChopsLock> overlappingLocks = getCurrentOverlappingLocks(lockCollection);
        if (overlappingLocks.size() > 0)
        {
            throw new RuntimeException(
                overlappingLocks.toString() + " is locked when it shouldn't be in lock container instance {}");
        }
    }

    synchronized public static ImmutableSet<ChopsLock> getCurrentOverlappingLocks(Collection<ChopsLock> lockCollection)
    {
        return ImmutableSet.copyOf(Sets.intersection(ImmutableSet.copyOf(lockCollection), ON_GOING_UPDATES));
    }

    synchronized public static void throwIfAnyLocks()
    {
        if (ON_GOING_UPDATES.size() > 0)
        {
            throw new RuntimeException(ON_GOING_UPDATES + " is locked when no locks should be present");
        }
    }

    synchronized public static void globalChopsLockIfNoOtherLocksOrThrow(ImmutableList<ChopsLock> locks)
    {
        throwIfAnyLocks();
        globalChopsLockOrThrow(locks);
    }

    /**
     * The held set is checked against one collection but the other collection is the one locked;
     * for example, checking every DLC lock before locking only DISCOVERY.
     */
    synchronized public static boolean globalChopsLockCheckNotLockedAndLock(Collection<ChopsLock> checkLockCollection, Collection<ChopsLock> lockCollection)
    {
        ImmutableSet<ChopsLock> overlappingLocks = getCurrentOverlappingLocks(checkLockCollection);
        if (overlappingLocks.size() > 0)
        {
            log.warn("Can't lock {}, because {} is locked in lock container instance {}", lockCollection, overlappingLocks, System.identityHashCode(ON_GOING_UPDATES));
            return false;
        }
        return globalChopsLock(lockCollection);
    }

    synchronized public static void globalChopsUnlock(Collection<ChopsLock> locks)
    {
        ImmutableList<ChopsLock> l = ImmutableList.copyOf(locks);

        log.trace("Unlocking {} in lock container instance {}", l, System.identityHashCode(ON_GOING_UPDATES));

        for (ChopsLock lock : l)
        {
            // Releasing a lock that is not held only logs a warning, so unlocking twice is
            // tolerated.
            if (!ON_GOING_UPDATES.remove(lock))
            {
                log.warn("Could not clear on going flag {}", lock);
            }
        }
    }

    synchronized public static boolean globalChopsLock(Collection<ChopsLock> locks)
    {
        ImmutableList<ChopsLock> l = ImmutableList.copyOf(locks);

        ImmutableSet<ChopsLock> overlappingLocks = getCurrentOverlappingLocks(l);
        if (overlappingLocks.size() > 0)
        {
            log.warn("Failed to lock {}, already locked {}, in lock container instance {}", l, overlappingLocks, System.identityHashCode(ON_GOING_UPDATES));
            return false;
        }

        // Duplicates in the request simply collapse into one entry in the set.
        ON_GOING_UPDATES.addAll(l);

        log.trace("Locked {} in lock container instance {}", l, System.identityHashCode(ON_GOING_UPDATES));

        return true;
    }

    public static ImmutableList<ChopsLock> getLocksForDlcKeys(Collection<ChopsDlcKey> dlclKeys)
    {
        ImmutableList.Builder<ChopsLock> builder = new ImmutableList.Builder<ChopsLock>();
        for (ChopsDlcKey dlcKey : dlclKeys)
        {
            // Each lock is named after the string form of the key's product binding key.
            builder.add(new ChopsLock(dlcKey.getChopsDlcToProductBindingKey().toString()));
        }
        return builder.build();
    }

    public static void globalChopsLockOrThrow(Collection<ChopsLock> locks)
    {
        // Unlike globalChopsLock, this turns a conflict into an exception instead of a false
        // result.
        if (!globalChopsLock(locks))
        {
            throw new RuntimeException("Failed to lock " + locks);
        }
    }

}
