/*
 * Holds an immutable list of GPU records and picks the first one for callers that want a single
 * GPU.
 */
package com.nornetec.arielle.model.si;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class GpuzInfoXmlModel {

    private final ImmutableList<GpuXmlModel> gpus;


    public GpuzInfoXmlModel(ImmutableList<GpuXmlModel> gpus) {
        this.gpus = gpus;
    }

    public GpuzInfoXmlModel() {
        this(ImmutableList.of());
    }

    public List<GpuXmlModel> getGpus() {
        return gpus;
    }

    /**
     * Returns the shared EMPTY_INSTANCE for an empty list instead of null, so callers always get
     * an object, and every empty case returns that same object.
     */
    @JsonIgnore
    public GpuXmlModel getFirstGpu() {
        if(this.gpus.size()==0) {
            return GpuXmlModel.EMPTY_INSTANCE;
        } else {
            return gpus.get(0);
        }
    }
}
