/*
 * Rebuilds an ApplicationInfo from the application_info element under the benchmark root of a DOM
 * document. deserializeApplicationInfo finds that element and passes it to three helpers in turn.
 * Each helper fills one part of the shared result: typed info items (with storage-device entries
 * split off into their own list), file name/checksum items, and OpenCL device info, which
 * OpenClDeviceSerializer reads. Within each helper, a missing section still produces an empty
 * immutable list. deserializeSelectedWorkloadSets and the public deserializeGeneralAppInfoItem
 * stand apart and can be called on any element.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.serialization.xml.impl.BmRunXmlConstants.*;

import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.FileInfoItem;
import com.nornetec.arielle.model.InfoItem;
import com.nornetec.arielle.model.impl.FileInfoItemImpl;
import com.nornetec.arielle.model.impl.InfoItemImpl;
import com.nornetec.arielle.model.si.StorageDeviceXmlModel;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to parse Application Info nodes.
 */
public final class ApplicationInfoDeserializer {

  /**
   * When the document has no application_info element, none of the setters run, and the
   * ApplicationInfo is returned as its constructor left it.
   */
  public static ApplicationInfo deserializeApplicationInfo(Document document) {
    ApplicationInfo applicationInfo = new ApplicationInfo();

    Element rootElement = XmlUtil.getRootElement(document, NODE_BENCHMARK);
    Element appInfoElement = XmlUtil.findSingleChildElement(rootElement,
            NODE_APPLICATION_INFO);
    if (appInfoElement != null) {
      parseTypedInfoItems(applicationInfo, appInfoElement);
      deserializeFileInfoItems(applicationInfo, appInfoElement);
      deserializeOpenClInfo(applicationInfo, appInfoElement);
    }

    return applicationInfo;
  }

  /**
   * Each info child is classified by its name text. Items of type SYSTEM_STORAGE are expanded into
   * the storage list instead of being added here, so they never appear among the general info
   * items. The setter runs even when there are no info children, which gives an empty list.
   */
  private static void parseTypedInfoItems(ApplicationInfo result,
          Element appInfoElement) {
    ImmutableList.Builder<InfoItem> infoItems = ImmutableList.builder();

    List<Element> appInfoNodes = XmlUtil.getElementChildren(appInfoElement,
            NODE_INFO);
    for (Element node : appInfoNodes) {
      InfoItemType type = getAppInfoItemType(node);
      switch (type) {
        case SYSTEM_STORAGE:
          // Each SYSTEM_STORAGE node replaces the storage list as a whole, so if several occur,
          // only the drives of the last one remain.
          parseSystemStorageInfo(result, node);
          break;

        default:
          InfoItem appInfoItem = deserializeGeneralAppInfoItem(type, node);
          infoItems.add(appInfoItem);
          break;
      }
    }
    result.setInfoItems(infoItems.build());
  }

  /**
   * Expects the shape info/value/Storage_Info/Drive*, where each Drive has Caption and Size
   * children. A missing value or Storage_Info element still sets an empty list.
   */
  private static void parseSystemStorageInfo(ApplicationInfo result,
          Element appInfo) {
    ImmutableList.Builder<StorageDeviceXmlModel> storageInfos
            = new ImmutableList.Builder<>();

    Element value = XmlUtil.findSingleChildElement(appInfo, NODE_VALUE);
    if (value != null) {
      Element storageInfo = XmlUtil.findSingleChildElement(value,
              NODE_APP_INFO_STORAGE_INFO);
      if (storageInfo != null) {

        List<Element> storeList = XmlUtil.getElementChildren(storageInfo,
                NODE_APP_INFO_DRIVE);
        for (Element storageDevice : storeList) {
          String caption = XmlUtil.getTrimmedChildContentOrEmpty(storageDevice,
                  NODE_APP_INFO_DRIVE_CAPTION);
          // 0L is the fallback passed to getLongOr for the Size child.
          long sizeInBytes = XmlUtil.getLongOr(storageDevice,
                  NODE_APP_INFO_DRIVE_SIZE_IN_BYTES, 0L);
          StorageDeviceXmlModel tempStorage = new StorageDeviceXmlModel(
                  caption,
                  sizeInBytes);
          storageInfos.add(tempStorage);
        }
      }
    }
    result.setSystemStorageInfo(storageInfos.build());
  }

  private static void deserializeOpenClInfo(ApplicationInfo result,
          Element element) {
    result.setOpenCLDeviceInfo(
            OpenClDeviceSerializer.deserializeOpenCLDeviceInfo(element));
  }

  /**
   * Reads file_info/info children as name/checksum pairs, keeping document order. Without a
   * file_info element, the result gets an empty list.
   */
  private static void deserializeFileInfoItems(ApplicationInfo result,
          Element element) {
    ImmutableList.Builder<FileInfoItem> fileInfoItems = new ImmutableList.Builder<>();

    Element fileInfo = XmlUtil.findSingleChildElement(element, NODE_FILE_INFO);
    if (fileInfo != null) {
      List<Element> fileInfoNodes = XmlUtil.getElementChildren(fileInfo,
              NODE_INFO);
      for (Element node : fileInfoNodes) {
        FileInfoItem fileInfoItem = deserializeFileInfo(node);
        fileInfoItems.add(fileInfoItem);
      }
    }
    result.setFileInfoItems(fileInfoItems.build());
  }

  /**
   * Each selected_workload contributes its name attribute, mapped through
   * WorkloadSetTypeUtil.getByName. DOM getAttribute returns an empty string when the attribute is
   * absent, so unnamed entries are skipped. Because the result is an ImmutableSet, a repeated name
   * appears once.
   */
  public static ImmutableSet<WorkloadSetType> deserializeSelectedWorkloadSets(
          Element element) {
    Element selectedWorkloads
            = XmlUtil.findSingleChildElement(element, NODE_SELECTED_WORKLOADS);
    ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
    if (selectedWorkloads != null) {
      List<Element> selectedWorkloadSet = XmlUtil.getElementChildren(
              selectedWorkloads,
              NODE_SELECTED_WORKLOAD);
      for (Element selectedWorkload : selectedWorkloadSet) {
        String setName = selectedWorkload.getAttribute(ATTRIBUTE_NAME);
        if (StringUtils.isNotEmpty(setName)) {
          builder.add(WorkloadSetTypeUtil.getByName(setName));
        }
      }
    }
    return builder.build();
  }

  /**
   * Name and checksum are each set only when their element is non-empty, so an item that lacks
   * either keeps whatever FileInfoItemImpl starts with.
   */
  private static FileInfoItem deserializeFileInfo(Element infoNode) {
    FileInfoItemImpl item = new FileInfoItemImpl();

    Element nameElement = XmlUtil.getSingleChildElement(infoNode, NODE_NAME);
    if (XmlUtil.elementIsNotEmpty(nameElement)) {
      item.setName(nameElement.getTextContent());
    }
    Element checksumElement = XmlUtil.getSingleChildElement(infoNode,
            NODE_CHECKSUM);
    if (XmlUtil.elementIsNotEmpty(checksumElement)) {
      item.setChecksum(checksumElement.getTextContent());
    }

    return item;
  }

  /**
   * Deserializes single application info item from XML.
   *
   * @param infoNode the DOM element containing application info item
   */
  public static InfoItem deserializeGeneralAppInfoItem(Element infoNode) {
    return deserializeGeneralAppInfoItem(getAppInfoItemType(infoNode),
            infoNode);
  }

  /**
   * The value is the raw text content of the value child, not trimmed.
   */
  private static InfoItem deserializeGeneralAppInfoItem(InfoItemType type,
          Element element) {
    Element valueElement = XmlUtil.getSingleChildElement(element, NODE_VALUE);
    String value = valueElement.getTextContent();
    return new InfoItemImpl(type, value);
  }

  /**
   * The type comes from the text of the name child. ApplicationInfoSerializer writes that same
   * text from getType().getName().
   */
  private static InfoItemType getAppInfoItemType(Element infoNode) {
    return InfoItemType.get(
            XmlUtil.getSingleChildElement(infoNode, NODE_NAME)
            .getTextContent());
  }
}
