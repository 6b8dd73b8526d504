/*
 * Wraps an atomic counter in an Espresso IdlingResource and exposes it through static methods, so
 * production code can mark work as pending without holding a reference. increment and decrement
 * change the counter. The resource reports idle when the counter is zero. The decrement that
 * brings the counter to zero notifies the callback that Espresso registered.
 */
package com.nornetec.flamenco.util;

import android.support.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One app-wide counter of pending background work. Code increments it before work that UI tests
 * must wait for and decrements it when the work is done; tests see the app as idle at zero.
 */
public final class EspressoIdlingResource {

    private static final Logger logger = LoggerFactory.getLogger(EspressoIdlingResource.class);

    private static final String RESOURCE = "GLOBAL";

    /**
     * Single shared instance: every caller of increment and decrement, and the test registration,
     * use it.
     */
    private static final CountingIdlingResource countingIdlingResource = new CountingIdlingResource(RESOURCE);

    private EspressoIdlingResource() {
    }

    public static void increment() {
        countingIdlingResource.increment();
    }

    public static void decrement() {
        countingIdlingResource.decrement();
    }

    public static IdlingResource getIdlingResource() {
        return countingIdlingResource;
    }

    private static final class CountingIdlingResource implements IdlingResource {
        private final String name;
        private final AtomicInteger counter = new AtomicInteger(0);
        /**
         * Volatile so that a callback registered on one thread is seen by a decrement running on
         * another.
         */
        private volatile ResourceCallback resourceCallback;

        CountingIdlingResource(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isIdleNow() {
            return counter.get() == 0;
        }

        @Override
        public void registerIdleTransitionCallback(ResourceCallback callback) {
            this.resourceCallback = callback;
        }

        void increment() {
            counter.getAndIncrement();
        }

        void decrement() {
            // decrementAndGet returns the new value atomically, so when two decrements run
            // concurrently from 2, only one of them sees 0 and fires the callback.
            int counterVal = counter.decrementAndGet();
            if (counterVal < 0) {
                // More decrements than increments: stay idle instead of going negative.
                counter.compareAndSet(counterVal, 0);
                logger.warn("idling resource {} decremented below zero", name);
                return;
            }
            if (counterVal == 0) {
                ResourceCallback callback = resourceCallback;
                if (callback != null) {
                    callback.onTransitionToIdle();
                }
            }
        }
    }
}
