/*
 * Measures named time spans while global debug mode is on: startEvent records a start time under a
 * name, endEvent stamps the end, logs that one event and returns its object to a reusable pool,
 * and logAllEvents prints every recorded event in insertion order. A single process-wide instance
 * owns the pool and the name-to-event map, and all work runs under one static lock. Every entry
 * point returns at once unless BaseApplication reports global debug, and endEvent finds an event
 * only by the exact name given to startEvent.
 */
package com.nornetec.flamenco.util;

import com.nornetec.flamenco.BaseApplication;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tracer {

    /**
     * Fields are mutable so pooled instances can be renamed and restarted. The duration is
     * endMillis minus startMillis, e.g. 1000 and 1250 give 250 ms; an event not yet ended prints a
     * negative value because endMillis is 0.
     */
    public static class Event {

        String name;
        long startMillis;
        long endMillis;

        public Event(String name, long startMillis) {
            this.name = name;
            this.startMillis = startMillis;
        }

        public void setEnd(long endMillis) {
            this.endMillis = endMillis;
        }

        @Override
        public String toString() {
            return "Event: " + name + " | duration: " + (endMillis - startMillis) + " ms";
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(Tracer.class);
    private static final Object lock = new Object();
    private static Tracer ourInstance = new Tracer();
    /**
     * Spare Event objects; poll and push both work at the head, so the most recently ended event
     * is the next one reused.
     */
    private LinkedBlockingDeque<Event> eventPool = new LinkedBlockingDeque<>();
    /**
     * Keyed by event name in insertion order, so starting a name already present replaces its
     * entry while the key keeps its original position.
     */
    private Map<String, Event> allEvents = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Tracer get() {
        return ourInstance;
    }

    /**
     * Pre-fills the pool with 100 events; when the pool runs dry, startEvent allocates new ones
     * instead.
     */
    private Tracer() {
        for(int i = 0; i < 100; i++) {
            eventPool.add(new Event(null, 0));
        }
    }

    public synchronized void startEvent(String name) {
        synchronized (lock) {
            if(!BaseApplication.get().isGlobalDebug()) {
                return;
            }
            Event event = eventPool.poll();
            if(event == null) {
                event = new Event(name, System.currentTimeMillis());
            } else {
                event.name = name;
                event.startMillis = System.currentTimeMillis();
                event.endMillis = 0;
            }
            allEvents.put(event.name, event);
        }
    }

    public synchronized void endEvent(String name) {
        synchronized (lock) {
            if(!BaseApplication.get().isGlobalDebug()) {
                return;
            }
            final long end = System.currentTimeMillis();
            Event event = allEvents.get(name);
            if(event == null) {
                logger.error("Event never started: " + name);
                return;
            }
            event.setEnd(end);
            // logEvent reads the event back from the map by name, so it must run after setEnd
            // while the entry is still present; the lock is reentrant, so its nested synchronized
            // block cannot deadlock here.
            logEvent(name, Thread.currentThread().getName());
            eventPool.push(event);
        }
    }

    private void logEvent(String name, String threadName) {
        synchronized (lock) {
            if(!BaseApplication.get().isGlobalDebug()) {
                return;
            }
            String start = String.format("--- Event on thread: \"%1s\" ---\n", threadName);
            String event = allEvents.get(name).toString();
            logger.info(start + event + "\n--- End event ---\n");
        }
    }

    public void logAllEvents() {
        synchronized (lock) {
            if(!BaseApplication.get().isGlobalDebug()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            String newLine = "\n";
            sb.append("--- Event list ---\n");
            for(String key : allEvents.keySet()) {
                sb.append(allEvents.get(key).toString());
                sb.append(newLine);
            }
            sb.append("--- End list ---\n");
            logger.info(sb.toString());
        }
    }
}
