/*
 * Read-only view of an item's name and checksum.
 */
package com.nornetec.arielle.model;

public interface FileInfoItem
{
    String getChecksum();

    String getName();
}
