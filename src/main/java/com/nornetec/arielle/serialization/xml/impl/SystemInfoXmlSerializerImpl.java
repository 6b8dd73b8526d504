/*
 * Turns a parsed system-information XML DOM into an immutable SystemInfoXmlModel tree.
 * deserializeDocument finds the System_Info root and passes it to one private helper per section:
 * version, operating system, storage devices, CPUID data and GPU-Z data. Each helper looks up its
 * own child element and reads the leaf values through the statically imported XmlUtil functions.
 * The helpers share no state and do not depend on one another's results, so their call order is
 * free. Each helper returns a default-constructed model or an empty list when its section is
 * absent, so a partial document still yields a complete model.
 */
package com.nornetec.arielle.serialization.xml.impl;

import static com.nornetec.arielle.util.XmlUtil.findRootElement;
import static com.nornetec.arielle.util.XmlUtil.findSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.getElementChildren;
import static com.nornetec.arielle.util.XmlUtil.getLongOr;
import static com.nornetec.arielle.util.XmlUtil.getTrimmedChildContentOrEmpty;
import static com.nornetec.arielle.util.XmlUtil.getTrimmedIntOr;
import static com.nornetec.arielle.util.XmlUtil.getTrimmedTextOrEmpty;
import static com.nornetec.arielle.util.XmlUtil.parseLegacyDoubleValuElemToInt;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.si.CoreXmlModel;
import com.nornetec.arielle.model.si.CpuIdInfoXmlModel;
import com.nornetec.arielle.model.si.CpuIdLoadXmlModel;
import com.nornetec.arielle.model.si.CpuIdLoadsListXmlModel;
import com.nornetec.arielle.model.si.CpuIdMemoryXmlModel;
import com.nornetec.arielle.model.si.CpuIdMotherboardXmlModel;
import com.nornetec.arielle.model.si.CpuIdProcessorXmlModel;
import com.nornetec.arielle.model.si.CpuIdSpdInfoXmlModel;
import com.nornetec.arielle.model.si.CpuIdSpdModuleXmlModel;
import com.nornetec.arielle.model.si.GpuXmlModel;
import com.nornetec.arielle.model.si.GpuzInfoXmlModel;
import com.nornetec.arielle.model.si.OperatingSystemInfoXmlModel;
import com.nornetec.arielle.model.si.StorageDeviceXmlModel;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.serialization.SystemInfoXmlSerializer;
import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no instance fields, so the result of deserializeDocument depends only on the Document
 * passed in.
 */
public final class SystemInfoXmlSerializerImpl implements SystemInfoXmlSerializer {

  private static final Logger log = LoggerFactory.getLogger(SystemInfoXmlSerializerImpl.class);

  @Override
  public SystemInfoXmlModel deserializeDocument(final Document doc) {
    // When no System_Info root is found, the method returns the shared EMPTY_INSTANCE rather than
    // null, so callers always get a model back.
    Element sysInfoElem = findRootElement(doc, "System_Info");
    SystemInfoXmlModel sysInfo = null;
    if (sysInfoElem != null) {

      // The five sections are read independently. Each helper below returns a non-null value even
      // when its part of the XML is missing, so none of the constructor arguments is null.
      Version version = getSystemInfoVersion(sysInfoElem);
      OperatingSystemInfoXmlModel operatingSystemInfo = getOperatingSystemInfoXmlModel(sysInfoElem);

      ImmutableList<StorageDeviceXmlModel> storageDevices = getStorageDeviceXmlModels(sysInfoElem);
      CpuIdInfoXmlModel cpuIdInfo = getCpuIdInfoXmlModel(sysInfoElem);
      GpuzInfoXmlModel gpuzInfo = getGpuzInfoXmlModel(sysInfoElem);

      sysInfo = new SystemInfoXmlModel(version, operatingSystemInfo, storageDevices, cpuIdInfo,
          gpuzInfo);
    } else {
      sysInfo = SystemInfoXmlModel.EMPTY_INSTANCE;
    }
    return sysInfo;
  }

  private OperatingSystemInfoXmlModel getOperatingSystemInfoXmlModel(Element sysInfoElem) {
    OperatingSystemInfoXmlModel operatingSystemInfo = null;
    // An absent Operating_System_Info gives the no-arg model. When it is present, each missing
    // leaf falls back on its own to an empty string or 0.
    Element operatingSystemInfoElem =
        findSingleChildElement(sysInfoElem, "Operating_System_Info");
    if (operatingSystemInfoElem != null) {
      Element nameElem = findSingleChildElement(operatingSystemInfoElem, "Name");
      String name = "";
      if (nameElem != null) {
        // Trimming keeps indentation and line breaks around the element text out of the stored
        // name.
        name = nameElem.getTextContent().trim();
      }

      Element windowsEnvaElem =
          findSingleChildElement(operatingSystemInfoElem, "Windows_Environment");
      String windowsEnvironment = "";
      if (windowsEnvaElem != null) {
        windowsEnvironment = windowsEnvaElem.getTextContent().trim();
      }

      int desktopWidth = 0;
      // The width sits one level deeper, at Desktop_Width/DoubleValue. Both elements must exist,
      // otherwise the width stays 0. The DoubleValue element goes to
      // parseLegacyDoubleValuElemToInt with 0 as its fallback argument.
      Element desktopWidthElem =
          findSingleChildElement(operatingSystemInfoElem, "Desktop_Width");
      if (desktopWidthElem != null) {
        Element dwDoubleValElem = findSingleChildElement(desktopWidthElem, "DoubleValue");
        if (dwDoubleValElem != null) {
          desktopWidth = parseLegacyDoubleValuElemToInt(dwDoubleValElem, 0);
        }
      }


      int desktopHeight = 0;
      // Uses the same two-level lookup as the width, Desktop_Height/DoubleValue, and stays 0 when
      // either level is missing.
      Element desktopHeightElem =
          findSingleChildElement(operatingSystemInfoElem, "Desktop_Height");
      if (desktopHeightElem != null) {
        Element dhDoubleValElem = findSingleChildElement(desktopHeightElem, "DoubleValue");
        if (dhDoubleValElem != null) {
          desktopHeight = parseLegacyDoubleValuElemToInt(dhDoubleValElem, 0);
        }
      }
      operatingSystemInfo =
          new OperatingSystemInfoXmlModel(name, windowsEnvironment, desktopWidth, desktopHeight);
    } else {
      // An absent section becomes the no-arg model rather than null, like the other helpers.
      operatingSystemInfo = new OperatingSystemInfoXmlModel();
    }
    return operatingSystemInfo;
  }

  private Version getSystemInfoVersion(Element sysInfoElem) {
    // A missing Version element keeps the no-arg Version. Otherwise the trimmed text is passed to
    // the String constructor.
    Element versionElem = findSingleChildElement(sysInfoElem, "Version");
    Version version = new Version();
    if (versionElem != null) {
      String versionStr = versionElem.getTextContent().trim();
      version = new Version(versionStr);
    }
    return version;
  }

  /**
   * Collects the Storage_Device children of Storage_Devices in document order. A missing container
   * gives an empty immutable list, not null.
   */
  private ImmutableList<StorageDeviceXmlModel> getStorageDeviceXmlModels(Element sysInfoElem) {
    Element storageDevicesElem = findSingleChildElement(sysInfoElem, "Storage_Devices");

    ImmutableList.Builder<StorageDeviceXmlModel> builder = ImmutableList.builder();

    if (storageDevicesElem != null) {
      ImmutableList<Element> storageDevices =
          getElementChildren(storageDevicesElem, "Storage_Device");
      for (Element sdElem : storageDevices) {
        // Adds one entry per Storage_Device child. Name is read with
        // getTrimmedChildContentOrEmpty, and Size with getLongOr using a default of 0L.
        builder.add(new StorageDeviceXmlModel(getTrimmedChildContentOrEmpty(sdElem, "Name"),
            getLongOr(sdElem, "Size", 0L)));
      }
    }
    return builder.build();
  }

  /**
   * Builds the CPUID section from five optional subsections: motherboard, memory, SPD modules,
   * processors and loads. An absent subsection becomes a no-arg model or an empty list. An absent
   * CPUID_Info becomes the no-arg CpuIdInfoXmlModel.
   */
  private CpuIdInfoXmlModel getCpuIdInfoXmlModel(Element sysInfoElem) {
    CpuIdInfoXmlModel cpuIdInfo = null;
    Element cpuIdInfoElem = findSingleChildElement(sysInfoElem, "CPUID_Info");
    if (cpuIdInfoElem != null) {
      CpuIdMotherboardXmlModel motherboard = null;
      Element motherboardElem = findSingleChildElement(cpuIdInfoElem, "Motherboard");
      if (motherboardElem != null) {
        // The result of findSingleChildElement goes straight into getTrimmedTextOrEmpty without a
        // null check here. The same pattern is used for every string leaf in the rest of the file.
        String biosVendor =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "BIOS_Vendor"));
        String biosVersion =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "BIOS_Version"));
        String biosDate =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "BIOS_Date"));
        String mainboardVendor =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "Mainboard_Vendor"));
        String mainboardModel =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "Mainboard_Model"));
        String northBridgeVendor =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "North_Bridge_Vendor"));
        String northBridgeModel =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "North_Bridge_Model"));
        String systemProductName =
            getTrimmedTextOrEmpty(findSingleChildElement(motherboardElem, "System_Product_Name"));
        motherboard =
            new CpuIdMotherboardXmlModel(biosVendor, biosVersion, biosDate, mainboardVendor,
                mainboardModel, northBridgeVendor, northBridgeModel, systemProductName);

      } else {
        motherboard = new CpuIdMotherboardXmlModel();
      }

      CpuIdMemoryXmlModel memory = null;
      Element memoryElem = findSingleChildElement(cpuIdInfoElem, "Memory");
      if (memoryElem != null) {
        // Memory timings are kept as trimmed text rather than parsed into numbers, so the model
        // stores the XML values as they appear.
        String clockFrequency =
            getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "Clock_Frequency"));
        String casLatency =
            getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "CAS_Latency"));
        String rasToCasDelay =
            getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "RAS_To_CAS_Delay"));
        String rasPrecharge =
            getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "RAS_Precharge"));
        String tras = getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "TRAS"));
        String commandRate =
            getTrimmedTextOrEmpty(findSingleChildElement(memoryElem, "Command_Rate"));
        memory = new CpuIdMemoryXmlModel(clockFrequency, casLatency, rasToCasDelay, rasPrecharge,
            tras, commandRate);
      } else {
        memory = new CpuIdMemoryXmlModel();
      }

      CpuIdSpdInfoXmlModel spdInfo = null;
      Element spdInfoElem = findSingleChildElement(cpuIdInfoElem, "SPD_Info");
      // SPD_Info present but SPD_Modules missing gives the same empty module list as a missing
      // SPD_Info.
      if (spdInfoElem != null) {
        ImmutableList.Builder<CpuIdSpdModuleXmlModel> spdModulesBuilder = ImmutableList.builder();
        Element spdModulesElem = findSingleChildElement(spdInfoElem, "SPD_Modules");
        if (spdModulesElem != null) {
          // Produces one module model per SPD_Module child, in document order, each with six
          // trimmed string fields.
          for (Element spdModuleElem : getElementChildren(spdModulesElem, "SPD_Module")) {
            String manufacturer = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Manufacturer"));
            String moduleSpec = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Module_Specification"));
            String moduleSize = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Module_Size"));
            String moduleType = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Module_Type"));
            String marketingFrequency = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Marketing_Frequency"));
            String maxTransferRate = getTrimmedTextOrEmpty(findSingleChildElement(spdModuleElem, "Max_Transfer_Rate"));
            spdModulesBuilder.add(new CpuIdSpdModuleXmlModel(manufacturer, moduleSpec, moduleSize, moduleType, marketingFrequency, maxTransferRate));
          }
        }
        spdInfo = new CpuIdSpdInfoXmlModel(spdModulesBuilder.build());
      } else {
        spdInfo = new CpuIdSpdInfoXmlModel(ImmutableList.of());
      }

      Element processorsElem = findSingleChildElement(cpuIdInfoElem, "Processors");
      // The builder is created outside the null check, so a missing Processors element still
      // passes an empty list to the CpuIdInfoXmlModel constructor.
      ImmutableList.Builder<CpuIdProcessorXmlModel> processorsBuilder = ImmutableList.builder();
      if (processorsElem != null) {
        for (Element processorElem : getElementChildren(processorsElem, "Processor")) {
          // The core count, thread count and stock clock frequency are parsed as ints through
          // getTrimmedIntOr with 0 as the fallback argument. The other processor fields stay
          // trimmed strings.
          int coreCount = getTrimmedIntOr(findSingleChildElement(processorElem, "Core_Count"), 0);
          int threadCount = getTrimmedIntOr(findSingleChildElement(processorElem, "Thread_Count"), 0);
          String name = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Name"));
          String cpuFamily = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Family"));
          String cpuExtendedFamily = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Extended_Family"));
          String cpuId = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Model"));
          String cpuExtendedId = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Extended_Model"));
          String cpuSteppingId = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Stepping_ID"));
          String cpuCodeName = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Code_Name"));
          String packageName = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Package"));
          String specification = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Processor_Specification"));
          String maxCacheLevel = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Max_Cache_Level"));
          String voltageId = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Voltage_ID"));
          int clockFrequency = getTrimmedIntOr(findSingleChildElement(processorElem, "Stock_Clock_Frequency"), 0);
          String technology = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Manufacturing_Process"));
          String virtualization = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Virtual_Technology_Enabled"));
          String hyperThreading = getTrimmedTextOrEmpty(findSingleChildElement(processorElem, "Hyper_Threading_Enabled"));
          // Each Processor_Instruction_Sets child adds its raw, untrimmed text followed by one
          // space. Unlike the other fields, this text bypasses getTrimmedTextOrEmpty.
          ImmutableList<Element> instructionSetElems = getElementChildren(processorElem, "Processor_Instruction_Sets");
          StringBuilder sb = new StringBuilder();
          for (Element instructionSetElem : instructionSetElems) {
            sb.append(instructionSetElem.getTextContent());
            sb.append(' ');
          }
          // Cuts off the trailing separator. For example, children with text MMX and SSE build
          // "MMX SSE " (length 8), and substring(0, 7) gives "MMX SSE". With no such children the
          // field is null, not an empty string, unlike the other string fields. A single child
          // with empty text gives "".
          String instructionSet = sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
          Element coresElem = findSingleChildElement(processorElem, "Cores");
          ImmutableList.Builder<CoreXmlModel> coresBuilder = ImmutableList.builder();
          if (coresElem != null) {
            // Each Core child becomes a CoreXmlModel with four int fields, each defaulting to 0
            // through getTrimmedIntOr. A missing Cores element leaves the core list empty.
            for (Element coreElem : getElementChildren(coresElem, "Core")) {
              int coreThreadCount = getTrimmedIntOr(findSingleChildElement(coreElem, "Thread_Count"), 0);
              int coreClockFrequency =
                  getTrimmedIntOr(findSingleChildElement(coreElem, "Core_Clock_Frequency"), 0);
              int coreClockMultiplier =
                  getTrimmedIntOr(findSingleChildElement(coreElem, "Core_Clock_Multiplier"), 0);
              int coreTemperature = getTrimmedIntOr(findSingleChildElement(coreElem, "Core_Temperature"), 0);
              CoreXmlModel core =
                  new CoreXmlModel(coreThreadCount,coreClockFrequency, coreClockMultiplier, coreTemperature);
              coresBuilder.add(core);
            }
          }
          // The arguments are positional and many are Strings. Reordering them would still compile
          // but silently swap fields. Note that Processor_Model feeds cpuId and
          // Processor_Extended_Model feeds cpuExtendedId.
          CpuIdProcessorXmlModel processor =
              new CpuIdProcessorXmlModel(coreCount, threadCount, name, cpuFamily, cpuExtendedFamily, cpuId,
              cpuExtendedId, cpuSteppingId, cpuCodeName, packageName, specification, maxCacheLevel,
              voltageId, clockFrequency, technology, virtualization, hyperThreading, instructionSet,
              coresBuilder.build());
          processorsBuilder.add(processor);
        }
      }

      // Starts as the no-arg model and is replaced only when a Loads element exists.
      CpuIdLoadsListXmlModel loadList = new CpuIdLoadsListXmlModel();
      Element loadsElem = findSingleChildElement(cpuIdInfoElem, "Loads");
      if (loadsElem != null) {
        ImmutableList<Element> loads = getElementChildren(loadsElem, "Load");
        ImmutableList.Builder<CpuIdLoadXmlModel> loadsBuilder = ImmutableList.builder();
        for (Element loadElem : loads) {
          // Load values stay trimmed strings. Thread_Count here is therefore text, while the
          // processor's Thread_Count above is parsed to an int.
          loadsBuilder.add(new CpuIdLoadXmlModel(
              getTrimmedTextOrEmpty(findSingleChildElement(loadElem, "Thread_Count")),
              getTrimmedTextOrEmpty(findSingleChildElement(loadElem, "Highest_Freq"))));
        }
        // Max_Freq is a direct child of Loads, beside the Load entries, and stays an empty string
        // when absent.
        String maxFreq = "";
        Element maxFreqElem = findSingleChildElement(loadsElem, "Max_Freq");
        if (maxFreqElem != null) {
          maxFreq = getTrimmedTextOrEmpty(maxFreqElem);
        }
        loadList = new CpuIdLoadsListXmlModel(maxFreq, loadsBuilder.build());
      }
      // The processors list is always built here, even when every processor subsection was
      // missing, in which case it is empty.
      cpuIdInfo = new CpuIdInfoXmlModel(motherboard, memory, spdInfo,
           processorsBuilder.build() , loadList);
    } else {
      cpuIdInfo = new CpuIdInfoXmlModel();
    }
    return cpuIdInfo;
  }

  /**
   * Reads GPU-Z data as one GpuXmlModel per GPU child of GPUs, in document order. GPUZ_Info
   * present without GPUs gives an empty list. A missing GPUZ_Info gives the no-arg
   * GpuzInfoXmlModel instead.
   */
  private GpuzInfoXmlModel getGpuzInfoXmlModel(Element sysInfoElem) {
    GpuzInfoXmlModel gpuzInfo = null;
    Element gpuzInfoElem = findSingleChildElement(sysInfoElem, "GPUZ_Info");
    if (gpuzInfoElem != null) {
      ImmutableList.Builder<GpuXmlModel> gpusListBuilder = ImmutableList.builder();
      Element gpusElem = findSingleChildElement(gpuzInfoElem, "GPUs");
      if (gpusElem != null) {
        for (Element gpuElement : getElementChildren(gpusElem, "GPU")) {
          Element cardNameElem = findSingleChildElement(gpuElement, "CARD_NAME");
          // All fourteen GPU fields, clocks and sizes included, are kept as trimmed strings. No
          // numeric parsing happens in this method.
          String cardName = getTrimmedTextOrEmpty(cardNameElem);

          Element gpuNameElem = findSingleChildElement(gpuElement, "GPU_NAME");
          String gpuName = getTrimmedTextOrEmpty(gpuNameElem);

          Element vendorNameElem = findSingleChildElement(gpuElement, "VENDOR_NAME");
          String vendorName = getTrimmedTextOrEmpty(vendorNameElem);

          Element memSizeElem = findSingleChildElement(gpuElement, "MEM_SIZE");
          String memSize = getTrimmedTextOrEmpty(memSizeElem);

          Element processSizeElem = findSingleChildElement(gpuElement, "PROCESS_SIZE");
          String processSize = getTrimmedTextOrEmpty(processSizeElem);

          Element clockGpuElem = findSingleChildElement(gpuElement, "CLOCK_GPU");
          String clockGpu = getTrimmedTextOrEmpty(clockGpuElem);

          Element clockGpuDefaultElem =
              findSingleChildElement(gpuElement, "CLOCK_GPU_DEFAULT");
          String clockGpuDefault = getTrimmedTextOrEmpty(clockGpuDefaultElem);

          Element clockMemElem = findSingleChildElement(gpuElement, "CLOCK_MEM");
          String clockMem = getTrimmedTextOrEmpty(clockMemElem);

          Element clockMemDefaultElem =
              findSingleChildElement(gpuElement, "CLOCK_MEM_DEFAULT");
          String clockMemDefault = getTrimmedTextOrEmpty(clockMemDefaultElem);

          Element clockShaderElem = findSingleChildElement(gpuElement, "CLOCK_SHADER");
          String clockShader = getTrimmedTextOrEmpty(clockShaderElem);

          Element clockShaderDefaultElem =
              findSingleChildElement(gpuElement, "CLOCK_SHADER_DEFAULT");
          String clockShaderDefault = getTrimmedTextOrEmpty(clockShaderDefaultElem);

          Element driverVerElem = findSingleChildElement(gpuElement, "DRIVER_VER");
          String driverVer = getTrimmedTextOrEmpty(driverVerElem);

          Element driverDateElem = findSingleChildElement(gpuElement, "DRIVER_DATE");
          String driverDate = getTrimmedTextOrEmpty(driverDateElem);

          Element multiGpuStatusElem = findSingleChildElement(gpuElement, "MULTI_GPU_STATUS");
          String multiGpuStatus = getTrimmedTextOrEmpty(multiGpuStatusElem);

          // These constructor arguments are all Strings and positional. Swapping two of them, such
          // as a current clock and its default, would compile and silently mix up the values.
          GpuXmlModel gpuXmlModel =
              new GpuXmlModel(cardName, gpuName, vendorName, memSize, processSize, clockGpu,
                  clockGpuDefault, clockMem, clockMemDefault, clockShader, clockShaderDefault,
                  driverVer, driverDate, multiGpuStatus);
          gpusListBuilder.add(gpuXmlModel);
        }
      }

      // The list is immutable once built, and it is empty when GPUs was absent or had no GPU
      // children.
      gpuzInfo = new GpuzInfoXmlModel(gpusListBuilder.build());
    } else {
      gpuzInfo = new GpuzInfoXmlModel();
    }
    return gpuzInfo;
  }
}
