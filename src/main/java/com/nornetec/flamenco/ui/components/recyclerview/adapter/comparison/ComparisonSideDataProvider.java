/*
 * Supplies what comparison cards need from the hosting screen: color resource maps keyed by OS
 * version or by device id string, an isMyDevice flag, and a selected test and filter stored per
 * parent id.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;

import java.util.List;
import java.util.Map;

public interface ComparisonSideDataProvider {

    @NonNull
    Map<String, Integer> getColorResMapByOsVersion(List<ResultJson> resultListFiltered);

    @NonNull
    Map<String, Integer> getColorResMapByDeviceId();

    boolean isMyDevice();

    /**
     * Nullable, so callers must handle a parent id that has no test chosen yet; the same holds for
     * getFilterSelected.
     */
    @Nullable
    TestAndPresetType getTestSelected(long parentId);

    void setTestSelected(long parentId, TestAndPresetType testType);

    @Nullable
    TestFilterWithApi getFilterSelected(long parentId);

    void setFilterSelected(long parentId, TestFilterWithApi filter);
}
