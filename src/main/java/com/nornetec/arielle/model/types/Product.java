/*
 * Lists every known product as an enum constant carrying an id, display name, short name, GUI and
 * command-line executable names, a Status, a numeric app id and in-development and legacy flags.
 * Static lookups scan values() in declaration order and return the first constant whose id, name,
 * short name or executable name matches. Most of them fall back to UNKNOWN on a miss;
 * getByShortName and parseProductByLowerCaseName throw instead. Hand-written ImmutableSets group
 * fixed constants, while SUPPORTED and WITH_ONLINE_RESULTS are derived from each constant's Status
 * when the class is initialised. JSON writes a Product as its short name and reads it back through
 * parseShortName.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.util.ODataValue;
import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Locale;

/**
 * Test Product Enumeration.
 */
public enum Product
{
  /**
   * Arguments in order are id, display name, short name, GUI executable, command-line executable,
   * status, numeric app id and in-development flag, plus an optional legacy flag. findByExeName
   * skips empty executable names.
   */
  DM(27, "3DMark", "3dm", "3DMark.exe", "", Status.ONLINE_RESULTS, 223850, false),
  DM_11(23, "3DMark 11", "3dm11", "3DMark11.exe", "3DMark11Cmd.exe", Status.ONLINE_RESULTS, 205270, false),
  DM_VANTAGE(19, "3DMark Vantage", "3dmv", "3DMarkVantage.exe", "3DMarkVantageCmd.exe", Status.ONLINE_RESULTS, 205250, false, true),
  DM_06(14, "3DMark06", "3dm06", "3DMark06.exe", "", Status.ONLINE_RESULTS, 0, false, true),
  DM_05(12, "3DMark05", "3dm05", "3DMark05.exe", "", Status.ONLINE_RESULTS, 0, false, true),
  DM_03(10, "3DMark03", "3dm03", "3DMark03.exe", "", Status.ONLINE_RESULTS, 0, false, true),
  DM_01(0, "3DMark2001", "3dm01", "", "", Status.RETIRED, 0, false),
  PCMARK_8(25, "PCMark 8", "pcm8", "PCMark8.exe", "PCMark8Cmd.exe", Status.ONLINE_RESULTS, 236890, false),
  PCMARK_E(26, "PCMark Eisa", "pcme", "PCMarkE.exe", "PCMarkECmd.exe", Status.ONLINE_RESULTS, 0, false),
  PCMARK_10(28, "PCMark 10", "pcm10", "PCMark10.exe", "PCMark10Cmd.exe", Status.ONLINE_RESULTS, 0, false),
  PCMARK_7(24, "PCMark 7", "pcm7", "PCMark7.exe", "PCMark7Cmd.exe", Status.ONLINE_RESULTS, 0, false),
  PCMARK_VANTAGE(18, "PCMark Vantage", "pcmv", "PCMark.exe", "", Status.ONLINE_RESULTS, 0, false, true),
  PCMARK_05(13, "PCMark05", "pcm05", "PCMark05.exe", "", Status.ONLINE_RESULTS, 0, false, true),
  PCM_04(0, "PCMark2004", "pcm04", "", "", Status.RETIRED, 0, false),

  SERVERMARK(54, "Servermark", "sm", "ServerMark.exe", "ServerMarkCmd.exe", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),
  POWER_MARK(30, "PowerMark", "pwrm", "PowerMark.exe", "PowermarkCmd.exe", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),
  SYSTEM_INFO(100, "Nornetec SystemInfo", "si", "EasyFMSI.exe", "", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),
  VIRTUAL_MARK(22, "VirtualMark", "vm", "fmsi.exe", "", Status.RETIRED, 0, false),
  VRMARK(40, "VRMark", "vrm", "VRMark.exe", "VRMarkCmd.exe", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),
  VRMARK_LATENCY(41, "VRMark Latency", "vrml", "VRMarkLatency.exe", "VRMarkLatencyCmd.exe", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),

  DM_ANDROID(50, "3DMarkAndroid", "dma", "", "", Status.ONLINE_RESULTS, 0, true),//Mobile in development
  PCM_ANDROID(51, "PCMark for Android", "pcma", "", "", Status.ONLINE_RESULTS, 0, true),//Mobile
  VRM_ANDROID(53, "VRMarkAndroid", "vrma", "", "", Status.ONLINE_RESULTS, 0, true),//Mobile VRMark
  TESTDRIVER_THIRD_PARTY(42, "Third Party Product", "thirdparty", "", "", Status.UNKNOWN, 0, false),
  @Deprecated DM_ANDROID_SLING_SHOT(52, "3DMarkAndroidSlingshot", "dmass", "", "", Status.NO_PUBLIC_ONLINE_RESULTS, 0, true),

  TEST(-2, "Tests", "test", "test", "", Status.UNKNOWN, 0, false),
  UNSTOPPABLE_GORG(500, "Unstoppable Gorg", "ug", "", "", Status.NO_PUBLIC_ONLINE_RESULTS, 0, false),

  // always last
  UNKNOWN(-1, "Unknown", "unknown", "unknown", "unknown", Status.UNKNOWN, 0, false);

  /**
   * Matches every character that is not both ASCII and a letter or digit, so accented and other
   * non-ASCII letters also count as separators in getFilePackageName.
   */
  private static final CharMatcher matchNonAsciiDigitsAndLetters = CharMatcher.ascii().and(CharMatcher.javaLetterOrDigit()).negate();
  /**
   * The fixed sets below change only when edited here; a new constant joins none of them on its
   * own, and ImmutableSet.of keeps the listed order for iteration.
   */
  public static final ImmutableSet<Product> WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT = ImmutableSet.of(DM, PCMARK_8, PCM_ANDROID, DM_ANDROID);
  public static final ImmutableSet<Product> DM_PRODUCTS = ImmutableSet.of(
      DM, DM_ANDROID, DM_11, DM_VANTAGE, DM_06, DM_03, DM_05, DM_01);
  public static final ImmutableSet<Product> DM_WINDOWS_ONLY_SET = ImmutableSet.of(DM);
  public static final ImmutableSet<Product> PCM8_ONLY_SET = ImmutableSet.of(PCMARK_8);
  public static final ImmutableSet<Product> PCM10_DM_SET = ImmutableSet.of(PCMARK_10, DM);
  public static final ImmutableSet<Product> PCM10_ONLY_SET = ImmutableSet.of(PCMARK_10);
  public static final ImmutableSet<Product> SERVERMARK_ONLY_SET = ImmutableSet.of(SERVERMARK);
  public static final ImmutableSet<Product> PCMA_ONLY_SET = ImmutableSet.of(PCM_ANDROID);
  public static final ImmutableSet<Product> DM_ALL_PLATFORMS_SET = ImmutableSet.of(DM, DM_ANDROID, DM_ANDROID_SLING_SHOT);
  public static final ImmutableSet<Product> DM_MOBILE_PLATFORMS_SET = ImmutableSet.of(DM_ANDROID);
  public static final ImmutableSet<Product> VRM_MOBILE_SET = ImmutableSet.of(VRM_ANDROID);
  /**
   * Enum constants are initialised before the other static fields, so values() is complete when
   * these two sets are built; a new constant joins them through its Status alone.
   */
  public static final ImmutableSet<Product> WITH_ONLINE_RESULTS = getHasOnlineResultsSet();// a Product has online results if its status is ONLINE_RESULTS
  public static final ImmutableSet<Product> SUPPORTED = getSupported(); // Product Status can be ONLINE_RESULTS or NO_PUBLIC_ONLINE_RESULTS

  private final int id;
  private final String name;
  private final String shortName;
  private final String exeName;
  private final String cmdLineExeName;
  private final Status status;
  private final int steamAppId;
  private final boolean isInDevelopment;
  /**
   * Set only by the nine-argument constructor; the eight-argument one stores false.
   */
  private final boolean isLegacy;

  /**
   * Keeps the constants that pass isSupported, in declaration order, so SUPPORTED iterates in the
   * same order as values().
   */
  private static ImmutableSet<Product> getSupported()
  {
    ImmutableSet.Builder<Product> builder = new ImmutableSet.Builder<>();
    for (Product product : values())
    {
      if (product.isSupported())
      {
        builder.add(product);
      }
    }
    return builder.build();
  }
  private static ImmutableSet<Product> getHasOnlineResultsSet() {
    ImmutableSet.Builder<Product> builder = new ImmutableSet.Builder<>();
    for (Product product : values())
    {
      if (product.getStatus() == Product.Status.ONLINE_RESULTS)
      {
        builder.add(product);
      }
    }
    return builder.build();
  }

  Product(int id, String name, String shortName, String exeName, String cmdLineExeName, Status status, int steamAppId, boolean isInDevelopment, boolean isLegacy)
  {
    this.id = id;
    this.name = name;
    this.shortName = shortName;
    this.exeName = exeName;
    this.cmdLineExeName = cmdLineExeName;
    this.status = status;
    this.steamAppId = steamAppId;
    this.isInDevelopment = isInDevelopment;
    this.isLegacy = isLegacy;
  }

  Product(int id, String name, String shortName, String exeName, String cmdLineExeName, Status status, int steamAppId, boolean isInDevelopment)
  {
    this.id = id;
    this.name = name;
    this.shortName = shortName;
    this.exeName = exeName;
    this.cmdLineExeName = cmdLineExeName;
    this.status = status;
    this.steamAppId = steamAppId;
    this.isInDevelopment = isInDevelopment;
    this.isLegacy = false;
  }

  public int getId()
  {
    return id;
  }

  @ODataValue
  public String getName()
  {
    return name;
  }

  @JsonValue
  public String getShortName()
  {
    return shortName;
  }

  public String getExeName()
  {
    return exeName;
  }

  /**
   * The first declared match wins. DM_01 and PCM_04 both have id 0, so getProductById(0) returns
   * DM_01, and any id that is not declared returns UNKNOWN.
   */
  public static Product getProductById(int id)
  {
    for (Product product : Product.values())
    {
      if (product.getId() == id)
      {
        return product;
      }
    }
    return UNKNOWN;
  }

  /**
   * Exact, case-sensitive match against the GUI executable only. A command-line executable name
   * gives UNKNOWN here, although findByExeName finds it. Null gives UNKNOWN because
   * String.equals(null) is false.
   */
  public static Product getProductByExeName(String exeName)
  {
    for (Product product : Product.values())
    {
      if (product.getExeName().equals(exeName))
      {
        return product;
      }
    }
    return UNKNOWN;
  }

  /**
   * Parse shortName to Product. UNKNOWN if no match.
   *
   * @param shortName short name of product
   * @return matching Product or UNKNOWN if no match.
   */
  @JsonCreator
  public static Product parseShortName(final String shortName)
  {
    // The comparison is exact and case-sensitive, unlike tryParseProductByShortName; a null input
    // matches nothing and yields UNKNOWN.
    for (Product product : Product.values())
    {
      if (product.getShortName().equals(shortName))
      {
        return product;
      }
    }
    return UNKNOWN;
  }

  /**
   * Runs the same search as parseShortName but throws on a miss, so the input "unknown", which
   * returns UNKNOWN, can be told apart from text that matches nothing.
   */
  @JsonIgnore
  public static Product getByShortName(final String shortName)
  {
    for (Product product : Product.values())
    {
      if (product.getShortName().equals(shortName))
      {
        return product;
      }
    }
    throw new IllegalArgumentException("No product short name for: '" + shortName + "'");
  }

  /**
   * Parse short name or java enum name to Product. UNKNOWN if no match.
   */
  public static Product parseNameOrShortName(final String name)
  {
    // The short name takes precedence, and the enum constant name is tried only when that returns
    // UNKNOWN. For example, "PCMARK_8" matches no short name, so it is then found through name();
    // null ends as UNKNOWN.
    Product product = parseShortName(name);
    if (product == UNKNOWN)
    {
      for (Product potentialProduct : Product.values())
      {
        if (potentialProduct.name().equals(name))
        {
          return potentialProduct;
        }
      }
      return UNKNOWN;
    }
    return product;
  }

  /**
   * Parse display name to Product. UNKNOWN if no match.
   */
  public static Product parseName(final String name)
  {
    // Compares the private display-name field rather than name(), so a constant name such as
    // "PCMARK_8" does not match; the match is case-sensitive.
    for (Product product : Product.values())
    {
      if (product.name.equals(name))
      {
        return product;
      }
    }
    return UNKNOWN;
  }

  /**
   * Works because every declared short name is lower-case. "PCM8" becomes "pcm8" and returns
   * PCMARK_8; null returns UNKNOWN before toLowerCase can be called on it.
   */
  public static Product tryParseProductByShortName(final String shortName)
  {
    if (shortName == null)
    {
      return UNKNOWN;
    }
    final String lower = shortName.toLowerCase(Locale.ROOT);
    for (Product product : Product.values())
    {
      if (product.getShortName().equals(lower))
      {
        return product;
      }
    }
    return UNKNOWN;
  }

  /**
   * Product for lower case enum name.
   *
   * @param lowerCaseNameOfProduct name of product in lower case.
   * @return Product
   * @throws IllegalArgumentException if no product for name.
   */
  public static Product parseProductByLowerCaseName(final String lowerCaseNameOfProduct)
  {
    // A null argument fails here with NullPointerException, not IllegalArgumentException.
    Preconditions.checkNotNull(lowerCaseNameOfProduct);
    for (Product product : Product.values())
    {
      // The input itself is not lower-cased: "pcmark_8" returns PCMARK_8, while "PCMARK_8" throws.
      if (product.getLowerCaseName().equals(lowerCaseNameOfProduct))
      {
        return product;
      }
    }
    throw new IllegalArgumentException("No product for lower case name " + lowerCaseNameOfProduct);
  }

  public Status getStatus()
  {
    return status;
  }

  /**
   * RETIRED and UNKNOWN are the two statuses that make this false.
   */
  public boolean isSupported()
  {
    return getStatus() == Status.ONLINE_RESULTS || getStatus() == Status.NO_PUBLIC_ONLINE_RESULTS;
  }

  /**
   * Returns matches in declaration order. Every constant has a non-null status, so passing null
   * gives an empty list.
   */
  public static List<Product> getByStatus(final Status status)
  {
    final ImmutableList.Builder<Product> builder = new ImmutableList.Builder<>();
    for (Product product : Product.values())
    {
      if (product.getStatus() == status)
      {
        builder.add(product);
      }
    }
    return builder.build();
  }

  public int getSteamAppId()
  {
    return steamAppId;
  }

  /**
   * Case-insensitive lookup. For each product the command-line name is checked before the GUI
   * name, and empty names are skipped, so "" returns UNKNOWN. A file name that differs only in
   * case from PCMARK_8's command-line executable returns PCMARK_8.
   */
  public static Product findByExeName(String fileName)
  {
    if (fileName == null)
    {
      return UNKNOWN;
    }

    final String lowerCaseName = fileName.toLowerCase(Locale.ROOT);
    for (Product product : Product.values())
    {
      if (product.getCmdLineExeName().length() > 0 && product.getCmdLineExeName().toLowerCase(Locale.ROOT).equals(lowerCaseName))
      {
        return product;
      }
      if (product.getExeName().length() > 0 && product.getExeName().toLowerCase(Locale.ROOT).equals(lowerCaseName))
      {
        return product;
      }
    }

    return UNKNOWN;
  }

  private String getCmdLineExeName()
  {
    return cmdLineExeName;
  }

  public boolean isInDevelopment()
  {
    return isInDevelopment;
  }

  public boolean isLegacy()
  {
    return isLegacy;
  }

  /**
   * Locale.ROOT keeps the result independent of the default locale: PCMARK_8 gives "pcmark_8",
   * which parseProductByLowerCaseName maps back to the same constant.
   */
  public String getLowerCaseName()
  {
    return name().toLowerCase(Locale.ROOT);
  }

  public String getFilePackageName()
  {
    // The display name is lower-cased, then trimmed and each run of non-alphanumerics becomes one
    // dash. For example, "Nornetec SystemInfo" becomes "nornetec-systeminfo", and "3DMark 11"
    // becomes "3dmark-11".
    return matchNonAsciiDigitsAndLetters.trimAndCollapseFrom(getName().toLowerCase(Locale.ROOT), '-');
  }

  /**
   * Only ONLINE_RESULTS puts a product in WITH_ONLINE_RESULTS; both ONLINE_RESULTS and
   * NO_PUBLIC_ONLINE_RESULTS put it in SUPPORTED.
   */
  public enum Status
  {
    /**
     * Status unknown.
     */
    UNKNOWN,

    /**
     * Results are public.
     */
    ONLINE_RESULTS,

    /**
     * Results are NOT public.
     */
    NO_PUBLIC_ONLINE_RESULTS,

    RETIRED;
  }
}
