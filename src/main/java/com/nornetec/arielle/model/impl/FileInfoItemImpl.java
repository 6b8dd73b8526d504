/*
 * Mutable pair of file name and checksum, set through setters and compared and hashed on both
 * fields together.
 */
package com.nornetec.arielle.model.impl;

import com.nornetec.arielle.model.FileInfoItem;
import com.google.common.base.Objects;

/**
 * File name with its checksum; both stay null until set.
 */
public class FileInfoItemImpl implements FileInfoItem {

    private String name;
    private String checksum;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public int hashCode() {
        // Items naming the same file with different checksums are distinct in sets and maps.
        // Changing a field after the item is put into a hash set leaves it in the wrong bucket.
        return Objects.hashCode(name, checksum);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileInfoItemImpl other = (FileInfoItemImpl) obj;
        // Objects.equal treats two nulls as equal, so two items that were never filled compare
        // equal.
        return Objects.equal(name, other.name) && Objects.equal(checksum, other.checksum);
    }

    @Override
    public String toString() {
        return "FileInfoItemImpl [name=" + name + ", checksum=" + checksum + "]";
    }
}
