/*
 * Jackson bean that groups one device's ResultJson entries under its id. It is filled through the
 * empty constructor and the setters and, unlike the other models, is not Parcelable.
 */
package com.nornetec.flamenco.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * All results of one device, as served by resultsByDevice; id is the device id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultsByDevice {

    /** Constant placeholder instance */
    public static final ResultsByDevice IRRELEVANT = new ResultsByDevice();

    private int id;
    /**
     * Starts as an empty list, so a new or never-filled instance such as IRRELEVANT returns a list
     * from getResults rather than null, unless setResults(null) is called.
     */
    private List<ResultJson> results = new ArrayList<>();

    public ResultsByDevice() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ResultJson> getResults() {
        return results;
    }

    public void setResults(List<ResultJson> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "ResultsByDevice{" +
                "id=" + id +
                ", results=" + results +
                '}';
    }
}
