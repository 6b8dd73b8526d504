/*
 * A mutable pair of a device name and its integer score, filled through setters. Equality and the
 * hash code cover both fields, so two scores with the same name and value are interchangeable.
 */
package com.nornetec.arielle.model;

import com.google.common.base.Objects;

/**
 * A named integer score measured for one OpenCL device.
 */
public class OpenCLDeviceScore {
    private String name;
    /**
     * Stays 0 until set, which cannot be told apart from a measured zero.
     */
    private int score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, score);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OpenCLDeviceScore other = (OpenCLDeviceScore) obj;
        return score == other.score && Objects.equal(name, other.name);
    }

    @Override
    public String toString() {
        return "OpenCLDeviceScore [name=" + name + ", score=" + score + "]";
    }
}
