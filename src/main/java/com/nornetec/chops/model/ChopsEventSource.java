package com.nornetec.chops.model;

/**
 * Tells where an event came from; UpdateType reports DISCOVERY_UPDATE_INFO.
 */
public enum ChopsEventSource {
    /** Discovery engine. */
    DISCOVERY_ENGINE,
    /** Update engine. */
    UPDATE_ENGINE,

    /** Uninstall engine. */
    UNINSTALL_ENGINE,
    
    /** CHOPS client internal state change. */
    CHOPS_CLIENT_INTERNAL,
    /** Overall command. */
    OVERALL_COMMAND,
    /** Command for a particular DLC. */
    DLC_COMMAND,
    /** Update info produced by discovery. */
    DISCOVERY_UPDATE_INFO;
    
    /**
     * Only the two command sources count as commands.
     */
    public boolean isCommand() {
        return this == OVERALL_COMMAND || this == DLC_COMMAND;
    }
}
