/*
 * Lists the flags a provided test can carry, covering recommendation roles, test kinds, license
 * levels and hardware or API requirements. Two static helpers classify memory flags by the prefix
 * of their constant name, and getGBCount maps each memory flag to its size in gigabytes.
 */
package com.nornetec.arielle.productdb;

public enum DlcProvidedTestFlag {
  RECOMMENDED,
  DEFAULT_RECOMMENDED,
  RECOMMENDED_STRESS_TEST,
  BENCHMARK,
  CUSTOM,
  FEATURE_TEST,
  STRESS_TEST,
  BASIC_LICENSE,
  ADVANCED_LICENSE,
  PROFESSIONAL_LICENSE,
  DEVELOPER_LICENSE,
  DX_API_LEVEL_12,
  DX_FEATURE_LEVEL_12,
  DX_FEATURE_LEVEL_11,
  DX_FEATURE_LEVEL_10,
  DX_FEATURE_LEVEL_9,
  OPENGL_4_3,
  MANTLE,
  VULKAN,
  VRAM_3_GB,
  VRAM_1_5_GB,
  VRAM_1_GB,
  VRAM_2_GB,
  RAM_6_GB,
  RAM_4_GB,
  RAM_3_GB,
  WINDOWS_10,
  BITNESS_64,
  GSYNC_DISABLED,
  FREESYNC_DISABLED,
  VSYNC_DISABLED,
  SLI_2,
  PANEL_4K,
  NOT_HASWELL,
  NOT_IVY_BRIDGE,
  VERSION_1_4,
  HIDDEN,
  PROMO,

  TEASER,
  NO_RESULT,

  TEST_VARIANT,
  SSE_41,
  BATTERY_REQUIRED
  ;

  /**
   * This relies on the constant name, so renaming a constant changes the result. "VRAM_1_GB" does
   * not start with "RAM_", so the two helpers never both match the same flag.
   */
  public static boolean isVramFlag(DlcProvidedTestFlag flag) {
    return flag.name().startsWith("VRAM_");
  }

  public static boolean isRamFlag(DlcProvidedTestFlag flag) {
    return flag.name().startsWith("RAM_");
  }

  /**
   * The size comes from the constant, for example VRAM_1_5_GB gives 1.5. Every flag that is not a
   * memory flag gives 0.0, so callers should check isVramFlag or isRamFlag first.
   */
  public double getGBCount() {
    switch (this) {
      case VRAM_3_GB:
        return 3.0;
      case VRAM_2_GB:
        return 2.0;
      case VRAM_1_5_GB:
        return 1.5;
      case VRAM_1_GB:
        return 1.0;
      case RAM_6_GB:
        return 6.0;
      case RAM_4_GB:
        return 4.0;
      case RAM_3_GB:
        return 3.0;
      default:
        return 0.0;
    }
  }
}
