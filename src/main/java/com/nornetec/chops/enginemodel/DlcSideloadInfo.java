/*
 * Holds where a sideloadable DLC package lives: a zip file on disk and the name of the entry
 * inside it that holds the package. DiscoveryResult keeps one per sideloadable DLC version, and
 * Jackson rebuilds it through the annotated constructor from the two named properties.
 */
package com.nornetec.chops.enginemodel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

import java.io.File;

public class DlcSideloadInfo {
    private final File outerZipFileLocation;
    private final String innerZipEntryName;

    @JsonCreator
    public DlcSideloadInfo(@JsonProperty("outerZipFileLocation") File outerZipFileLocation,
                           @JsonProperty("innerZipEntryName") String innerZipEntryName) {
        this.outerZipFileLocation = outerZipFileLocation;
        this.innerZipEntryName = innerZipEntryName;
    }

    public String getInnerZipEntryName() {
        return innerZipEntryName;
    }

    public File getOuterZipFileLocation() {
        return outerZipFileLocation;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("outerZipFileLocation", outerZipFileLocation)
                .add("innerZipEntryName", innerZipEntryName)
                .toString();
    }
}
