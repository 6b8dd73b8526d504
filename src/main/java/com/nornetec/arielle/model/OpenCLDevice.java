/*
 * Mutable bean that describes one device by id and name, together with the scores recorded for it.
 * The score list starts empty, getScores hands it out live, and addScore grows it. setScores swaps
 * in the caller's list. Equality and hashing cover all three fields, including the contents of the
 * scores.
 */
package com.nornetec.arielle.model;

import java.util.ArrayList;
import java.util.List;

public class OpenCLDevice {
    private String id;
    private String name;
    private List<OpenCLDeviceScore> scores = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OpenCLDeviceScore> getScores() {
        return scores;
    }

    public void setScores(List<OpenCLDeviceScore> scores) {
        this.scores = scores;
    }

    /**
     * Appends to the current list, which after setScores is the caller's own list.
     */
    public void addScore(OpenCLDeviceScore score) {
        this.scores.add(score);
    }

    @Override
    public String toString() {
        return "OpenCLDevice [id=" + id + ", name=" + name + ", scores=" + scores + "]";
    }

    /**
     * The hash changes whenever a score is added, so an instance should not be mutated while it is
     * held in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((scores == null) ? 0 : scores.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OpenCLDevice other = (OpenCLDevice) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (scores == null) {
            if (other.scores != null)
                return false;
        } else if (!scores.equals(other.scores))
            return false;
        return true;
    }

}
