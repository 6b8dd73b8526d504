/*
 * Kinds of device compatibility problem. CompatibilityIssue pairs each kind with a gravity, and
 * two issues are equal only when both the kind and the gravity match.
 */
package com.nornetec.flamenco.controller.product.compatibility;

/**
 * Enum of known compatibility problems
 */
public enum KnownProblem {
    VIDEO_ENCODER_MISSING_H264,
    OPENGL_ES_DRIVER_NOT_COMPATIBLE,
    OPENGL_ES_DRIVER_EXTENSIONS_NOT_COMPATIBLE,
    SDK_VERSION_NOT_SUPPORTED,
    VULKAN_SUPPORT_MISSING,
    VULKAN_OPTIONAL_SUPPORT_MISSING,
    OPENGL_ES_DRIVER_NOT_WORKING
}
