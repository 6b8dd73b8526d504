/*
 * Pairs one device with its results, copying the results into a new ArrayList in the given
 * collection's iteration order, so later changes to the source collection are not seen here.
 */
package com.nornetec.flamenco.model.device;

import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.ResultJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceResultsOfTestFilter {

    public final DeviceJsonMinimal device;
    public final List<ResultJson> resultsByApi;

    public DeviceResultsOfTestFilter(DeviceJsonMinimal deviceJsonMinimal, Collection<ResultJson> resultJsons) {
        this.device = deviceJsonMinimal;
        this.resultsByApi = new ArrayList<>(resultJsons);
    }
}
