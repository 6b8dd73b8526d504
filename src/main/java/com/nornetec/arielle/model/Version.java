package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.collect.ComparisonChain;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version number for software platform, firmware, driver or any other software
 * component.
 * 
 */

public class Version implements Comparable<Version> {

    /**
     * Up to four dot-separated groups of at most six digits each (any of them may be empty), then
     * an optional flavor code of up to six lower-case letters or digits, with whitespace allowed
     * around them; groups 1 to 4 are the numbers and group 5 is the flavor. Because the flavor may
     * follow without a space, "1234567" matches as number 123456 with flavor code "7", which
     * Flavor.parseCode then rejects.
     */
    public final static String ONLY_DIGITS_VERSION_NUMBER_REGEX = "\\s*([0-9]{0,6})?(?:\\.([0-9]{0,6}))?(?:\\.([0-9]{0,6}))?(?:\\.([0-9]{0,6}))?(?:\\s*([0-9a-z]{0,6}))?\\s*";
    public final static Pattern ONLY_DIGITS_VERSION_NUMBER_PATTERN = Pattern.compile(ONLY_DIGITS_VERSION_NUMBER_REGEX);
    /**
     * Largest value that fits in six digits, the limit the pattern allows per numeric group; max()
     * uses it for all four parts.
     */
    public final static int MAX_NUMERIC_PART = 999999;
    /**
     * Matches every character that is not an ASCII letter or digit; getPackageFileString collapses
     * each run of them into a single '-'.
     */
    private final static CharMatcher matchNonAsciiDigitsAndLetters = CharMatcher.ascii().and(CharMatcher.javaLetterOrDigit()).negate();

    /**
     * Dot based separator
     */
    public final static String SEPARATOR = ".";

    /**
     * Names for the numerical components. First used component is MAJOR and
     * sequentially after that in the order defined.
     */
    public static enum NumberNames {
        /**
         * The ordinals double as indexes into the numbers array, so the declared order fixes both
         * the parse order and the comparison priority, with MAJOR first.
         */
        MAJOR, MINOR, BUILD_NUMBER, MICRO
    }

    public static enum Platform {
        WINDOWS_DESKTOP("win"),
        STEAM("steam"),
        ANDROID("android"),
        IOS("ios"),
        OSX("osx"),
        LINUX("linux");

        private static Platform detectedPlatform;
        private String shortName;

        Platform(String shortName) {
            this.shortName = shortName;
        }

        /**
         * Derives the platform once from the os.name system property and caches it in
         * detectedPlatform. Only OSX, WINDOWS_DESKTOP or LINUX can come out, and LINUX covers
         * every unmatched name, including the "generic" fallback used when the property is absent.
         */
        public static Platform currentPlatform() {
            if (detectedPlatform == null) {
                String osName = System.getProperty("os.name", "generic").toLowerCase(Locale.ROOT);
                // The mac/darwin test must come before the win test, because "darwin" itself
                // contains "win" and would otherwise be taken as Windows.
                if (osName.contains("mac") || osName.contains("darwin")) {
                    detectedPlatform = OSX;
                } else if (osName.contains("win")) {
                    detectedPlatform = WINDOWS_DESKTOP;
                } else {
                    detectedPlatform = LINUX;
                }
            }
            return detectedPlatform;
        }

        public String getShortName() {
            return shortName;
        }
    }

    public static enum Bitness {
        UNKNOWN, BIT64, BIT32
    }

    /**
     * Variants of a build, each holding the code written after the numbers in a version string
     * plus its platform and bitness. All codes are lower-case and at most four characters, so they
     * fit the pattern's flavor group and toString output parses back to the same flavor.
     */
    public static enum Flavor {
        WINDOWS_DESKTOP("", Platform.WINDOWS_DESKTOP, Bitness.UNKNOWN),
        WINDOWS_DESKTOP_32BIT("32", Platform.WINDOWS_DESKTOP, Bitness.BIT32),
        WINDOWS_DESKTOP_64BIT("64", Platform.WINDOWS_DESKTOP, Bitness.BIT64),
        STEAM_32BIT("s32", Platform.STEAM, Bitness.BIT32),
        STEAM_64BIT("s64", Platform.STEAM, Bitness.BIT64),
        STEAM("s", Platform.STEAM, Bitness.UNKNOWN),
        DMA_IOS_VOL1("ios1", Platform.IOS, Bitness.UNKNOWN),
        DMA_IOS_VOL2("ios2", Platform.IOS, Bitness.UNKNOWN),
        DMA_IOS_VOL3("ios3", Platform.IOS, Bitness.UNKNOWN),
        DMA_ANDROID_VOL1("a1", Platform.ANDROID, Bitness.UNKNOWN),
        DMA_ANDROID_VOL2("a2", Platform.ANDROID, Bitness.UNKNOWN)
        ;

        private final String code;
        private final Platform platform;
        private final Bitness bitness;
        /**
         * The default has the empty code, so toString adds no suffix for it, and a version string
         * without a flavor group gets this flavor.
         */
        public static final Flavor DEFAULT = WINDOWS_DESKTOP;

        private Flavor(String shortCode, Platform platform, Bitness bitness) {
            this.code = shortCode;
            this.platform = platform;
            this.bitness = bitness;
        }

        private String getCode() {
            return code;
        }

        /**
         * Linear search for an exact, case-sensitive code match; an unknown code, or null, ends in
         * IllegalArgumentException. The empty string yields WINDOWS_DESKTOP, though parsePosition
         * never passes it.
         */
        public static Flavor parseCode(String code) {
            for (Flavor f : Flavor.values()) {
                if (f.getCode().equals(code)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("Uknown version flavor " + code);
        }

        public Platform getPlatform() {
            return platform;
        }

        public Bitness getBitness() {
            return bitness;
        }
    }

    /**
     * Four numeric parts, one per NumberNames constant; the whole version has five parts, and the
     * flavor sits at index 4, which reads regex group 5.
     */
    public final static int VERSION_NUMBER_NUMERIC_PARTS = NumberNames.values().length;
    public final static int VERSION_NUMBER_PARTS = VERSION_NUMBER_NUMERIC_PARTS + 1;
    public final static int FLAVOR_POSITION = VERSION_NUMBER_NUMERIC_PARTS;

    /**
     * Always four entries, however many were given; unused parts hold 0, so comparison and
     * equality treat "1.2" as 1.2.0.0.
     */
    private final Integer[] numbers = { 0, 0, 0, 0 };
    private Flavor flavor = Flavor.DEFAULT;
    /**
     * How many leading numbers toString prints; it starts at 1, so a version built with the
     * no-argument constructor prints "0".
     */
    private int numericComponents = 1;

    /**
     * Creates Version object with value 0.0.0.0.
     */
    public Version() {
    }

    /**
     * Creates version object with given numerical components. Must have at
     * least one and maximum of
     * {@link Version#VERSION_NUMBER_NUMERIC_PARTS}
     * 
     * @param components
     *            numerical version components. First component represents the
     *            NumberName order 0 version part and so on.
     */
    public Version(int... components) {
        // Validation and zero padding happen in setNumbers; for example new Version(1, 2) stores
        // 1, 2, 0, 0 and prints "1.2".
        setNumbers(components);
    }

    /**
     * Creates version object with given numerical components. Flavor defaults
     * to {@link Flavor#DEFAULT}
     * 
     * @param major
     * @param minor
     * @param buildNumber
     * @param micro
     */
    public Version(int major, int minor, int buildNumber, int micro) {
        setNumbers(major, minor, buildNumber, micro);
    }

    /**
     * Creates version object with given numerical components
     * 
     * @param major
     * @param minor
     * @param buildNumber
     * @param micro
     * @param flavor
     */
    public Version(int major, int minor, int buildNumber, int micro, Flavor flavor) {
        setNumbers(major, minor, buildNumber, micro);
        this.flavor = flavor;
    }

    @JsonCreator
    public Version(final String versionString) {
        // Jackson calls this with the string produced by toString; a null string leaves the
        // numbers at 0 and the flavor at DEFAULT, as the field initialisers set them.
        parseVersion(this, versionString);
    }

    /**
     * Returns Version that is always lesser than every other existing Version
     * object.
     * 
     * @return
     */
    public static Version min() {
        return new Version();
    }

    /**
     * Returns Version that is always greater than every other existing Version
     * object.
     * 
     * @return
     */
    public static Version max() {
        return new Version(MAX_NUMERIC_PART, MAX_NUMERIC_PART, MAX_NUMERIC_PART, MAX_NUMERIC_PART);
    }

    /**
     * Copies the four numbers and the printed count from that, replacing only the flavor;
     * getWithoutFlavor relies on this.
     */
    public Version(Version that, Flavor newFlavor) {
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = that.numbers[i];
        }
        numericComponents = that.numericComponents;
        flavor = newFlavor;
    }

    /**
     * Sets numerical version components. First component is major and so on.
     * 
     * @param components
     *            Cannot be empty or have more than
     *            {@link Version#VERSION_NUMBER_NUMERIC_PARTS}.
     * @throws IllegalArgumentException
     *             on bad argument
     */
    private void setNumbers(int... components) {
        // Length must be 1 to 4. numericComponents follows the given length and the rest is
        // zero-filled, so a later call with fewer components clears the old higher parts.
        if (components.length == 0) {
            throw new IllegalArgumentException("Too few components");
        }
        if (components.length > VERSION_NUMBER_NUMERIC_PARTS) {
            throw new IllegalArgumentException("Too many components");
        }
        numericComponents = components.length;
        for (int i = 0; i < VERSION_NUMBER_NUMERIC_PARTS; i++) {
            if (i < components.length) {
                this.numbers[i] = components[i];
            } else {
                this.numbers[i] = 0;
            }
        }
    }

    public int getMajor() {
        return numbers[NumberNames.MAJOR.ordinal()];
    }

    public int getMinor() {
        return numbers[NumberNames.MINOR.ordinal()];
    }

    public int getBuildNumber() {
        return numbers[NumberNames.BUILD_NUMBER.ordinal()];
    }

    public int getMicro() {
        return numbers[NumberNames.MICRO.ordinal()];
    }

    public boolean isValid() {
        for (int i = 0; i < VERSION_NUMBER_NUMERIC_PARTS; i++) {
            if (numbers[i] > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses version string and returns Version-object initialized with the
     * corresponding values. Only digits and single label are supported.
     * 
     * @param versionString
     *            Version string to parse
     * @return
     * @throws IllegalArgumentException
     *             if versionString does not match allowed pattern
     */
    public static Version parseVersion(final String versionString) {
        final Version result = new Version();
        parseVersion(result, versionString);
        return result;
    }

    /**
     * Checks only the pattern: "1.0 xyz" passes here, yet parsing it throws because xyz is no
     * flavor code.
     */
    public static boolean isValid(final String versionString) {
        return ONLY_DIGITS_VERSION_NUMBER_PATTERN.matcher(versionString).matches();
    }

    /**
     * For a non-null string the numbers and flavor are cleared to 0 and DEFAULT only after the
     * pattern matches, so a rejected string leaves them as they were; a null string leaves them
     * untouched too.
     */
    static void parseVersion(final Version dst, final String versionString) {
        dst.numericComponents = 1;
        if (versionString != null) {
            final Matcher m = ONLY_DIGITS_VERSION_NUMBER_PATTERN.matcher(versionString);
            if (!m.matches()) {
                throw new IllegalArgumentException("Version " + versionString + " does not match pattern");
            } else {
                // Clearing before parsePosition matters because empty groups are skipped, and they
                // would otherwise keep values from an earlier parse done through setVersionString.
                Arrays.fill(dst.numbers, 0);
                dst.flavor = Flavor.DEFAULT;
                parseRegexMatches(dst, m);
            }
        }
    }

    private static void parseRegexMatches(final Version dst, final Matcher m) {
        // Walks all five groups in order, so numericComponents ends at the highest non-empty
        // numeric group: "1.2 a1" gives numbers 1, 2, 0, 0, count 2 and flavor DMA_ANDROID_VOL1.
        for (int posIndex = 0; posIndex < VERSION_NUMBER_PARTS; posIndex++) {
            parsePosition(dst, posIndex, m.group(posIndex + 1));
        }
    }

    /**
     * Empty groups are skipped, so "1..3" sets parts 0 and 2 and leaves part 1 at 0. The
     * printed count becomes the highest filled index + 1, which is 3 in that case.
     */
    private static void parsePosition(final Version dst, final int index, final String posValue) {
        if (posValue != null && posValue.length() > 0) {
            if (index < VERSION_NUMBER_NUMERIC_PARTS) {
                dst.numericComponents = index + 1;
                dst.numbers[index] = parseInt(posValue);
            } else if (index == FLAVOR_POSITION) {
                dst.flavor = Flavor.parseCode(posValue);
            } else {
                throw new IllegalArgumentException("Invalid position index");
            }
        }
    }

    /**
     * Matched groups hold at most six digits, so the value fits an int; any NumberFormatException
     * maps to 0.
     */
    private static int parseInt(String posValue) {
        try {
            return Integer.parseInt(posValue);
        } catch (NumberFormatException e) {
            // unparsable values count as zero
        }
        return 0;
    }

    @Override
    public int compareTo(final Version o) {
        // A null argument ranks below every version.
        if (o == null) {
            return 1;
        }
        // Compares the four numbers major first and stops at the first difference. Flavor and
        // printed count play no part, so "1.2" and "1.2.0 s64" compare as equal even though equals
        // says otherwise.
        ComparisonChain result = ComparisonChain.start();
        for (int i = 0; i < VERSION_NUMBER_NUMERIC_PARTS; i++) {
            result = result.compare(numbers[i], o.numbers[i]);
        }
        return result.result();
    }

    @Override
    @JsonValue
    public String toString() {
        // Prints numericComponents numbers joined by dots, then a space and the flavor code unless
        // it is empty: numbers 1, 2, 3, 0 with count 3 and flavor STEAM_64BIT give "1.2.3 s64".
        // The output parses back through the string constructor as long as each part lies within 0
        // to 999999.
        String versionNumber = Joiner.on(SEPARATOR).join(Arrays.copyOf(numbers, numericComponents));
        return (flavor.getCode().length() > 0) ? (versionNumber + " " + flavor.getCode()) : versionNumber;
    }

    public String getVersionString(int numericParts) {
        // Prints exactly numericParts numbers, capped at four, regardless of numericComponents:
        // for "1" with 3 the result is "1.0.0". A value of 0 leaves only the flavor suffix, and a
        // negative count makes Arrays.copyOf throw.
        String versionNumber = Joiner.on(SEPARATOR).join(Arrays.copyOf(numbers, Math.min(numbers.length, numericParts)));
        return (flavor.getCode().length() > 0) ? (versionNumber + " " + flavor.getCode()) : versionNumber;
    }

    public void setVersionString(final String versionString) {
        parseVersion(this, versionString);
    }

    public String getVersionString() {
        return toString();
    }

    /**
     * Major is index 0 and the count is never below 1, so the count needs no update here.
     */
    public void setMajor(int major) {
        numbers[NumberNames.MAJOR.ordinal()] = major;
    }

    public void setMinor(int minor) {
        int index = NumberNames.MINOR.ordinal();
        numbers[index] = minor;
        // Grows the printed count to cover this part but never shrinks it: new Version(1) followed
        // by setMinor(0) prints "1.0", and setBuildNumber(5) on it would print "1.0.5".
        numericComponents = Math.max(index + 1, numericComponents);
    }

    public void setBuildNumber(int buildNumber) {
        int index = NumberNames.BUILD_NUMBER.ordinal();
        numbers[index] = buildNumber;
        numericComponents = Math.max(index + 1, numericComponents);
    }

    public void setMicro(int micro) {
        int index = NumberNames.MICRO.ordinal();
        numbers[index] = micro;
        numericComponents = Math.max(index + 1, numericComponents);
    }

    public String getWithoutExtraZeroes() {
        int lastNonzero = getLastNonzeroPosition();
        String versionNumber = Joiner.on(SEPARATOR).join(Arrays.copyOf(numbers, lastNonzero + 1));
        return (flavor.getCode().length() > 0) ? (versionNumber + " " + flavor.getCode()) : versionNumber;
    }

    public Version getWithoutFlavor() {
        return new Version(this, Flavor.DEFAULT);
    }

    public int getLastNonzeroPosition() {
        // Starting at 0 means an all-zero version reports position 0, not -1.
        int lastNonzero = 0;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] != 0) {
                lastNonzero = i;
            }
        }
        return lastNonzero;
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals checks, the flavor and all four numbers, so versions
        // that differ only in printed count hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((flavor == null) ? 0 : flavor.hashCode());
        result = prime * result + Arrays.hashCode(numbers);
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
        Version other = (Version) obj;
        if (flavor != other.flavor) {
            return false;
        }
        if (!Arrays.equals(numbers, other.numbers)) {
            return false;
        }
        return true;
    }

    public boolean isGreaterThan(Version other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThanOrEquals(Version other) {
        return compareTo(other) >= 0;
    }

    public Flavor getFlavor() {
        return flavor;
    }

    public Bitness getBitness() {
        return flavor.getBitness();
    }

    public Platform getPlatform() {
        return flavor.getPlatform();
    }

    public void setFlavor(Flavor newFlavor) {
        this.flavor = newFlavor;
    }

    /**
     * Returns how many numeric components this version has.
     * E.g. for 0.0.0.0 the result would be 4, but for 1.20 it would be 2.
     * 
     * @return Count of the numeric components.
     */
    public int getNumericComponentCount() {
        return this.numericComponents;
    }

    public String getPackageFileString()
    {
        // Takes three parts plus the flavor and collapses each run of characters other than ASCII
        // letters and digits into one '-': "1.2.3 s64" becomes "v1-2-3-s64", and a version "1.2"
        // becomes "v1-2-0".
        return "v" + matchNonAsciiDigitsAndLetters.collapseFrom(getVersionString(3), '-');
    }

    public static final Version version(String versionstring) {
        return new Version(versionstring);
    }
}
