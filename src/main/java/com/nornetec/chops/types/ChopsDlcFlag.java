package com.nornetec.chops.types;

/**
 * Flags a DLC manifest can carry to steer client registration and download choices.
 */
public enum ChopsDlcFlag {

    /**
     * Tells the client registration that the DLC is part of the main executable application.
     * The user cannot choose to disable this DLC.
     */
    MAIN_PROGRAM,

    /**
     * Tells the client registration that the DLC contains content for MAIN_PROGRAM thus
     * should be installed together with the main program.
     */
    MAIN_PROGRAM_COMPONENT,

    /**
     * Tells the client registration that the DLC only supports devices which run OpenGL ES 2 or later
     */
    REQUIRES_OPENGL_ES2,

    /**
     * Tells the client registration that the DLC only supports devices which run OpenGL ES 3 or later
     */
    REQUIRES_OPENGL_ES3,

    /** Tells that the user is allowed to choose if this DLC will be download or not. */
    ALLOW_USER_TO_CHOOSE_IF_PLATFORM_SUPPORTS,

    /** Tells that this DLC should be downloaded automatically. */
    DOWNLOAD_AUTOMATICALLY_IF_PLATFORM_SUPPORTS,

    /**
     * Tells that the DLC contains test data for a benchmark test.
     */
    BENCHMARK_TEST_DATA,

    /** Tells explicitly that the DLC is a benchmark test. */
    BENCHMARK_TEST,

    ;
}
