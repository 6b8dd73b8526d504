package com.nornetec.chops.enginemodel;

/**
 * Extra flags on an update decision, kept beside its update type.
 */
public enum UpdateClassifier {
    SIDELOADABLE // DLC has a known sideload package
}
