package com.nornetec.flamenco.controller.system;

import com.nornetec.arielle.model.systeminfo.SystemInfo;

/**
 * System info service contains logic for collecting information about the current system.
 */
public interface SystemInfoService {

    /**
     * Pauses updating.
     */
    void pause();

    /**
     * Resumes updating.
     */
    void resume();

    /**
     * Requests update.
     * @return system info
     */
    SystemInfo refresh();

    /**
     * @return The latest system info.
     */
    SystemInfo getSystemInfo();
}
