/*
 * Holds SPD module records in an ImmutableList that the getter exposes as a plain List; the
 * no-argument form supplies an empty list.
 */
package com.nornetec.arielle.model.si;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CpuIdSpdInfoXmlModel {

    private final ImmutableList<CpuIdSpdModuleXmlModel> spdModules;

    public CpuIdSpdInfoXmlModel(ImmutableList<CpuIdSpdModuleXmlModel> spdModules) {
        this.spdModules = spdModules;
    }

    public CpuIdSpdInfoXmlModel() {
        this(ImmutableList.of());
    }

    public List<CpuIdSpdModuleXmlModel> getSpdModules() {
        return spdModules;
    }
}
