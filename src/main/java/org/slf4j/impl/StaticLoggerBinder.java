/*
 * slf4j 1.x finds this class by its fixed name, calls getSingleton, and then asks it for the
 * factory. The factory keeps one FlamencoLogger per logger name in a concurrent map, so every
 * getLogger call with the same name returns the same instance.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.spi.LoggerFactoryBinder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The project's slf4j binding: loggers write to logcat (or to stderr where there is no Android
 * runtime) and INFO and higher also to the InPlaceRollingLogFile.
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    /** The slf4j API version this binding is compiled against. */
    public static String REQUESTED_API_VERSION = "1.6.99";

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    private final ILoggerFactory loggerFactory = new ILoggerFactory() {
        private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

        @Override
        public Logger getLogger(String name) {
            Logger logger = loggers.get(name);
            if (logger == null) {
                Logger created = new FlamencoLogger(name);
                // Two threads may both create a logger for a new name; putIfAbsent keeps the first
                // one and returns it to the other thread, whose own instance is discarded.
                logger = loggers.putIfAbsent(name, created);
                if (logger == null) {
                    logger = created;
                }
            }
            return logger;
        }
    };

    private StaticLoggerBinder() {
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return FlamencoLogger.class.getName();
    }
}
