/*
 * Collects application information: typed info items, file info items, OpenCL device info and
 * storage device models. setInfo keeps at most one info item per type by replacing any existing
 * item of that type. setFileInfo prepends without removing duplicates, and lookups by name return
 * the first match, so the most recently added item wins. The file items and the OpenCL info are
 * marked JsonIgnore and left out of Jackson serialization.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.si.StorageDeviceXmlModel;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public class ApplicationInfo {
  /**
   * The fields start as empty lists or a fresh object, so getters return non-null values unless a
   * setter was given null.
   */
  private ImmutableList<InfoItem> infoItems = ImmutableList.of();
  @JsonIgnore
  private ImmutableList<FileInfoItem> fileInfoItems = ImmutableList.of();
  @JsonIgnore
  private OpenCLDeviceInfo openCLDeviceInfo = new OpenCLDeviceInfo();
  private ImmutableList<StorageDeviceXmlModel> systemStorageInfo = ImmutableList.of();

  public void setInfo(InfoItem infoItem) {
    ImmutableList.Builder<InfoItem> b = ImmutableList.builder();

    // Drops existing items whose type is the same instance, then appends the new one at the end,
    // so [A, B] after setInfo(A') becomes [B, A'].
    for (InfoItem i : getInfoItems()) {
      if (infoItem.getType() != i.getType()) {
        b.add(i);
      }
    }

    b.add(infoItem);
    setInfoItems(b.build());
  }

  public ImmutableList<InfoItem> getInfoItems() {
    return infoItems;
  }

  public void setInfoItems(ImmutableList<InfoItem> infoItems) {
    this.infoItems = infoItems;
  }

  public InfoItem getInfoItem(InfoItemType type) {
    // Types are compared with equals; the first match is returned, or null when there is none.
    for (InfoItem i : getInfoItems()) {
      if (type.equals(i.getType())) {
        return i;
      }
    }
    return null;
  }
  public Boolean existInfoItem(InfoItemType type){
    Boolean result=false;
    for (InfoItem i : getInfoItems()) {
      if (type.equals(i.getType())) {
        // Returns true on the first match; the false result is returned only when no item matched.
        return true;
      }
    }
    return result;
  }


  public void setFileInfo(FileInfoItem f) {
    ImmutableList.Builder<FileInfoItem> b = ImmutableList.builder();
    // Putting the new item first makes getFileInfoItem find the newest of several items sharing a
    // name.
    b.add(f);
    b.addAll(getFileInfoItems());
    setFileInfoItems(b.build());
  }

  public ImmutableList<FileInfoItem> getFileInfoItems() {
    return fileInfoItems;
  }

  public void setFileInfoItems(ImmutableList<FileInfoItem> fileInfoItems) {
    this.fileInfoItems = fileInfoItems;
  }

  public FileInfoItem getFileInfoItem(String name) {
    // A null or empty name returns null without scanning the list.
    if (Strings.isNullOrEmpty(name)) {
      return null;
    }

    for (FileInfoItem i : getFileInfoItems()) {
      if (name.equals(i.getName())) {
        return i;
      }
    }
    return null;
  }

  public OpenCLDeviceInfo getOpenCLDeviceInfo() {
    return openCLDeviceInfo;
  }

  public void setOpenCLDeviceInfo(OpenCLDeviceInfo openCLDeviceInfo) {
    this.openCLDeviceInfo = openCLDeviceInfo;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // systemStorageInfo is not part of hashCode or equals, so two instances differing only there
    // compare equal.
    result = prime * result + (fileInfoItems == null ? 0 : fileInfoItems.hashCode());
    result = prime * result + (infoItems == null ? 0 : infoItems.hashCode());
    result = prime * result + (openCLDeviceInfo != null ? openCLDeviceInfo.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ApplicationInfo other = (ApplicationInfo) obj;
    if (fileInfoItems == null) {
      if (other.fileInfoItems != null) {
        return false;
      }
    } else if (!fileInfoItems.equals(other.fileInfoItems)) {
      return false;
    }
    if (infoItems == null) {
      if (other.infoItems != null) {
        return false;
      }
    } else if (!infoItems.equals(other.infoItems)) {
      return false;
    }
    if (openCLDeviceInfo == null) {
      if (other.openCLDeviceInfo != null) {
        return false;
      }
    } else if (!openCLDeviceInfo.equals(other.openCLDeviceInfo)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Passes the two lists through StringUtils.countOrNull instead of printing their contents,
    // while the OpenCL info is printed in full.
    return "ApplicationInfo [infoItems=" + StringUtils.countOrNull(infoItems) + ", fileInfoItems="
        + StringUtils.countOrNull(fileInfoItems) + ", openCLDeviceInfo=" + openCLDeviceInfo + "]";
  }

  public ImmutableList<StorageDeviceXmlModel> getSystemStorageInfo() {
    return systemStorageInfo;
  }

  public void setSystemStorageInfo(
      ImmutableList<StorageDeviceXmlModel> systemStorageInfo) {
    this.systemStorageInfo = systemStorageInfo;
  }
}
