/*
 * Parses license keys and checks product and type codes using regular expressions, and also hashes
 * text to a Base64 SHA-512 string. A key has one of two forms. The first is six dash-separated
 * parts: product code, type code and four five-character data groups. The second is the same with
 * an eight-digit date inserted after the type code. parseGenericLicenseKey normalizes the input
 * and fills a ParsedLicenseKey from whichever form matches. The activation-count helpers read the
 * trailing digits of a type code, and the key variant gets that type code through the parser
 * first.
 */
package com.nornetec.arielle.license.util;

import com.nornetec.cryptoutil.SecureHash;
import com.nornetec.cryptoutil.SecureHashSha512;
import com.google.common.io.BaseEncoding;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseKeyUtility {
  /**
   * Group 1 captures the leading uppercase letters and group 2 the trailing digits, so "PRO12"
   * splits into "PRO" and "12"; a code without trailing digits does not match.
   */
  private static final String typeCodeParts = "^([A-Z]+)([0-9]+)$";

  /**
   * One to seven uppercase letters or digits, used for both the product code and the type code.
   */
  private static final String prefixPartRegex = "[A-Z0-9]{1,7}";
  /**
   * Exactly five characters, each from the listed set of digits and uppercase letters.
   */
  private static final String dataPartRegex = "[2345679ACDEFHJKLMNPQRSTUVWXYZ]{5}";
  private static final String datePartRegex = "[0-9]{8}";


  private static final Pattern whiteSpacePattern = Pattern.compile("\\s+");
  private static final SecureHash secureHash = new SecureHashSha512();
  private static final Pattern typeCodePartsPattern = Pattern.compile(typeCodeParts);
  /**
   * Anchored at both ends, so a key with more or fewer parts fails; groups 1 and 2 are the codes
   * and groups 3 to 6 the data parts.
   */
  private static final Pattern licenseKeyPattern = Pattern
      .compile("^(" + prefixPartRegex + ")-(" + prefixPartRegex + ")-(" + dataPartRegex + ")-(" +
          dataPartRegex + ")-(" + dataPartRegex + ")-(" + dataPartRegex + ")$");

  /**
   * Groups 1 and 2 are the codes and group 3 the date, which shifts the four data parts to groups
   * 4 to 7.
   */
  private static final Pattern licenseKeyPatternDated = Pattern
      .compile("^(" + prefixPartRegex + ")-(" + prefixPartRegex + ")-(" + datePartRegex + ")-("
          + dataPartRegex + ")-(" + dataPartRegex + ")-(" + dataPartRegex + ")-(" + dataPartRegex
          + ")$");

  private static final Pattern prefixPartPattern = Pattern.compile("^" + prefixPartRegex + "$");

  public static String getSha512Base64Hash(String text) {
    byte[] hash = secureHash.hashToBytes(text);
    String base64Hash = BaseEncoding.base64().encode(hash);
    // Strips any whitespace from the Base64 output so the result is a single unbroken string.
    return whiteSpacePattern.matcher(base64Hash).replaceAll("");
  }

  /**
   * Gets type code without original activation count number.
   *
   * @param typeCode type code
   * @return type code with stripped number.
   */
  public static String getTypeCodeWithoutNumber(String typeCode) {
    // "ABC12" gives "ABC", while "ABC" or lowercase "abc1" do not match and come back unchanged.
    Matcher typeCodeParsed = typeCodePartsPattern.matcher(typeCode);
    if (!typeCodeParsed.matches()) {
      return typeCode;
    } else {
      return typeCodeParsed.group(1);
    }
  }

  public static int getOriginalActivationCountFromKey(String genericLicenseKey) {
    // The parser throws IllegalArgumentException for a malformed key, and that exception
    // propagates to the caller.
    ParsedLicenseKey parsedLicenseKey = parseGenericLicenseKey(genericLicenseKey);
    return getOriginalActivationCountFromTypeCode(parsedLicenseKey.getTypeCode());
  }

  public static int getOriginalActivationCountFromTypeCode(String typeCode) {
    Matcher typeCodeParsed = typeCodePartsPattern.matcher(typeCode);
    if (!typeCodeParsed.matches()) {
      // A type code with no trailing digits counts as zero activations.
      return 0;
    }
    // Group 2 holds only digits, so this parses without a format error, but a digit run beyond int
    // range throws NumberFormatException.
    return Integer.parseInt(typeCodeParsed.group(2));
  }

  public static boolean checkProductCodeFormat(String productCode) {
    return prefixPartPattern.matcher(productCode).matches();
  }

  /**
   * Uses the same one-to-seven character pattern as the product code, so "AB-1" or an
   * eight-character code fails.
   */
  public static boolean checkTypeCodeFormat(String typeCode) {
    return prefixPartPattern.matcher(typeCode).matches();
  }

  public static ParsedLicenseKey parseGenericLicenseKey(String genericLicenseKey) {
    // Whitespace anywhere, including line breaks, is dropped, and uppercasing with Locale.ROOT
    // keeps the result independent of the default locale; "abc-pro5-..." therefore parses like
    // "ABC-PRO5-...".
    String withoutWhiteSpace =
        whiteSpacePattern.matcher(genericLicenseKey).replaceAll("").toUpperCase(Locale.ROOT);
    Matcher licenseKeyMatcher = licenseKeyPattern.matcher(withoutWhiteSpace);
    Matcher licenseKeyMatcherDated = licenseKeyPatternDated.matcher(withoutWhiteSpace);

    boolean isLicenseKeyPatternMatch = licenseKeyMatcher.matches();
    boolean isLicenseKeyPatternDatedMatch = licenseKeyMatcherDated.matches();

    // The two forms differ in part count, so at most one of them can match; the error message
    // carries the normalized input.
    if ((!licenseKeyMatcher.matches()) && (!isLicenseKeyPatternDatedMatch)) {
      throw new IllegalArgumentException(
          "Input does not look like license key:" + withoutWhiteSpace);
    }

    ParsedLicenseKey pk = new ParsedLicenseKey();

    // Data groups are joined without separators, so the data string is always twenty characters.
    if (isLicenseKeyPatternMatch) {
      pk.setData(
          licenseKeyMatcher.group(3) + licenseKeyMatcher.group(4) + licenseKeyMatcher.group(5)
              + licenseKeyMatcher.group(6));
      pk.setProductCode(licenseKeyMatcher.group(1));
      pk.setTypeCode(licenseKeyMatcher.group(2));
    } else {
      // Dated key: the third part is the end date
      pk.setData(licenseKeyMatcherDated.group(4) + licenseKeyMatcherDated.group(5)
          + licenseKeyMatcherDated.group(6) + licenseKeyMatcherDated.group(7));
      pk.setProductCode(licenseKeyMatcherDated.group(1));
      pk.setTypeCode(licenseKeyMatcherDated.group(2));
      // The end date is kept as the raw eight-digit string; it is not parsed or checked as a
      // calendar date here.
      pk.setEndDate(licenseKeyMatcherDated.group(3));
    }

    return pk;
  }

}
