/*
 * Root workload set types for OpenCL workloads with the device turned off. Each constant carries a
 * name base, a UI name base and a required OpenCL version, and serves as its own root type.
 * getName appends "_off", so "Pcm8OpenCLVideoChat" becomes "Pcm8OpenCLVideoChat_off".
 * WorkloadSetTypeOpenClDeviceId builds names of the same shape from these bases when a device id
 * is given.
 */
package com.nornetec.arielle.model.types;

public enum WorkloadSetTypeOpenClOff implements WorkloadSetTypeOpenCl {

  PCM8_OPENCL_VIDEO_CHAT_DEVICE_OFF("Pcm8OpenCLVideoChat", "OpenCL test - Video Chat", "1.1"),
  PCM8_OPENCL_VIDEO_GROUP_CHAT_DEVICE_OFF("Pcm8OpenCLVideoGroupChat", "OpenCL test - Video Group Chat", "1.1"),
  PCM8_OPENCL_VIDEO_EDITING2_DEVICE_OFF("Pcm8OpenCLVideoEditing2", "OpenCL test - Video Editing 2", "1.2"),

  PCM85_OPENCL_VIDEO_CHAT_DEVICE_OFF("Pcm85OpenCLVideoChat", "OpenCL test - Video Chat encoding", "1.1"),
  PCM85_OPENCL_VIDEO_GROUP_CHAT_DEVICE_OFF("Pcm85OpenCLVideoGroupChat", "OpenCL test - Video Group Chat", "1.1"),
  PCM85_OPENCL_VIDEO_EDITING_4K_1_DEVICE_OFF("Pcm85OpenCLVideoEditing4k1", "OpenCL test - Video Editing 4k 1", "1.2"),
  PCM85_OPENCL_VIDEO_EDITING_4K_2_DEVICE_OFF("Pcm85OpenCLVideoEditing4k2", "OpenCL test - Video Editing 4k  2", "1.2"),
  PCM85_OPENCL_PHOTO_EDITING_DEVICE_OFF("Pcm85OpenCLPhotoEditing", "OpenCL test - Advanced Photo Editing", "1.1");

  /**
   * Serves both as the name suffix and as the device id for which the device-id factory returns
   * the enum constant itself instead of a new instance.
   */
  public static final String OFF_ID = "off";
  public static final String XML_SEPARATOR = "_";

  private final String uiNameBase;
  private final String nameBase;
  private final String requiredOpenClVersion;

  /**
   * The parameters come in the order name base, UI name base, version, which matches the order of
   * arguments in the constants above.
   */
  WorkloadSetTypeOpenClOff(String nameBase, String uiNameBase, String requiredOpenClVersion) {
    this.uiNameBase = uiNameBase;
    this.nameBase = nameBase;
    this.requiredOpenClVersion = requiredOpenClVersion;
  }

  @Override
  public String getName() {
    return nameBase + XML_SEPARATOR + OFF_ID;
  }

  @Override
  @Deprecated
  public String getUiName() {
    return uiNameBase;
  }

  @Override
  public String getOpenClRequiredVersion() {
    return requiredOpenClVersion;
  }

  public String getNameBase() {
    return nameBase;
  }

  public String getUiNameBase() {
    return uiNameBase;
  }

  @Override
  public Preset getPreset() {
    // Every constant reports CONVENTIONAL, and device-id instances inherit this value through
    // delegation.
    return Preset.CONVENTIONAL;
  }

  @Override
  public String getOpenClDeviceId() {
    return WorkloadSetTypeOpenClOff.OFF_ID;
  }

  @Override
  public WorkloadSetType getRootType() {
    return this;
  }

  @Override
  public boolean isDemo() {
    return false;
  }
}
