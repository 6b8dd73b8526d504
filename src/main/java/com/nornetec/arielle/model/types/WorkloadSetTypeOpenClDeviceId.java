/*
 * Workload set type for an OpenCL workload bound to one device, layered over one of the device-off
 * enum constants. The factory returns the device-off constant itself when the id is "off", and
 * otherwise accepts only ids of the form one to three digits, a dot, then one to three digits. It
 * caches one instance per name, so repeated calls with the same arguments return the same object.
 * The name is the base name, an underscore, then the id with dots turned into underscores:
 * "Pcm8OpenCLVideoChat" with "1.0" gives "Pcm8OpenCLVideoChat_1_0".
 */
package com.nornetec.arielle.model.types;

import java.util.HashMap;
import java.util.regex.Pattern;

public class WorkloadSetTypeOpenClDeviceId implements WorkloadSetTypeOpenCl {

  public static final String CORRECT_ID_SEPARATOR = ".";
  public static final String XML_ID_SEPARATOR = "_";

  private static Pattern OPEN_CL_DEVICE_ID_PATTERN = Pattern.compile("^\\d{1,3}\\.\\d{1,3}$");

  /**
   * Keyed by the name from getName. This is a plain HashMap, and only the synchronized factory
   * reads or writes it.
   */
  private static final HashMap<String, WorkloadSetTypeOpenClDeviceId> recycledInstances = new HashMap<>();

  private final WorkloadSetTypeOpenClOff deviceOffType;
  private final String openClDeviceId;

  private WorkloadSetTypeOpenClDeviceId(WorkloadSetTypeOpenClOff deviceOffType, String deviceId) {
    this.deviceOffType = deviceOffType;
    this.openClDeviceId = deviceId;
  }

  public synchronized static WorkloadSetTypeOpenCl makeWorkloadSetTypeOpenCl(
      WorkloadSetTypeOpenClOff deviceOffType, String openClDeviceId) {
    if (WorkloadSetTypeOpenClOff.OFF_ID.equals(openClDeviceId)) {
      return deviceOffType;
    }
    // Rejects ids such as "1.2.3" or "1234.0", so every cached instance holds an id that converts
    // cleanly to and from the XML form.
    if (!OPEN_CL_DEVICE_ID_PATTERN.matcher(openClDeviceId).matches()) {
      throw new IllegalArgumentException("The deviceId " + openClDeviceId + " did not match built in pattern.");
    }
    String name = getName(deviceOffType, openClDeviceId);
    if (recycledInstances.containsKey(name)) {
      return recycledInstances.get(name);
    } else {
      WorkloadSetTypeOpenClDeviceId id = new WorkloadSetTypeOpenClDeviceId(deviceOffType, openClDeviceId);
      recycledInstances.put(name, id);
      return id;
    }
  }

  @Override
  public String getUiName() {
    // The UI name is the device-off base name and does not include the device id.
    return deviceOffType.getUiNameBase();
  }

  @Override
  public String getName() {
    return getName(deviceOffType, openClDeviceId);
  }

  public static String getName(WorkloadSetTypeOpenClOff deviceOffType, String deviceId) {
    // Uses the same base and separator as the device-off type, which ends in "_off" instead of a
    // device id.
    return deviceOffType.getNameBase() + WorkloadSetTypeOpenClOff.XML_SEPARATOR + convertDeviceIdToXml(deviceId);
  }

  @Override
  public WorkloadSetType getRootType() {
    return deviceOffType;
  }

  @Override
  public String getOpenClDeviceId() {
    return openClDeviceId;
  }

  @Override
  public String getOpenClRequiredVersion() {
    return deviceOffType.getOpenClRequiredVersion();
  }

  @Override
  public String toString() {
    return getName();
  }

  /**
   * Turns underscores back into dots, for example "1_0" becomes "1.0", undoing
   * convertDeviceIdToXml for ids that match the pattern.
   */
  public static String convertDeviceIdFromXml(String deviceId) {
    return deviceId.replace(XML_ID_SEPARATOR, CORRECT_ID_SEPARATOR);
  }

  public static String convertDeviceIdToXml(String deviceId) {
    return deviceId.replace(CORRECT_ID_SEPARATOR, XML_ID_SEPARATOR);
  }

  @Override
  public Preset getPreset() {
    return deviceOffType.getPreset();
  }

  @Override
  public boolean isDemo() {
    return false;
  }
}
