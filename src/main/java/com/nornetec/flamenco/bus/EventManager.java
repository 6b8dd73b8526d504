/*
 * Holds a single Otto Bus for the whole process, created once with the static instance; get() and
 * bus() both return that same object.
 */
package com.nornetec.flamenco.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventManager {

    private final Bus bus;
    private static final EventManager ourInstance = new EventManager();

    private EventManager() {

        // ThreadEnforcer.MAIN makes Otto reject posting, registering or unregistering from any
        // thread other than the main thread.
        bus = new Bus(ThreadEnforcer.MAIN);
    }

    public static EventManager get() {

        return ourInstance;
    }

    public static Bus bus() {

        return get().bus;
    }

}
